package com.sap.maf.html5.android;

import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.supportability.ClientLogger;
import com.sybase.persistence.DataVaultException;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * The logon plug-in, loaded at start: it provides the logger of this package, and tells the
 * secure store when the app goes to the background (where its lock timeout applies) or returns.
 */
public class MAFLogonCoreCDVPlugin extends SMPBasePlugin {
	private static final String LOGGER_ID = "SMP_LOGON";

	/** The DataVault error code, as text, of an unlock that the password policy refuses. */
	public static final String UNLOCK_PASSCODE_POLICY_ERROR = String.valueOf(DataVaultException.PASSWORD_POLICY);

	public static ClientLogger clientLogger = null;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		clientLogger = getLogger(LOGGER_ID);
	}

	@Override
	public void onPause(boolean multitasking) {
		KapselSecureStoreManager.getInstance().setAppInBackground();
	}

	@Override
	public void onResume(boolean multitasking) {
		KapselSecureStoreManager.getInstance().setAppInForeground();
	}
}
