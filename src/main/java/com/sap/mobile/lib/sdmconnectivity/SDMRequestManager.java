/*
 * Stores the logger, preferences and connectivity parameters given at construction and hands them
 * back unchanged. TrustSAPSSLSocketFactory reads trust managers from these parameters when it is
 * given none of its own.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.supportability.ISDMLogger;

/**
 * Holds what the connectivity layer's requests are made with: logger, preferences and
 * connectivity parameters.
 */
public class SDMRequestManager implements ISDMRequestManager {
	private final ISDMLogger logger;
	private final ISDMPreferences preferences;
	private final ISDMConnectivitiyParameters parameters;

	/**
	 * None of the three is checked, so a null argument comes back as null.
	 */
	public SDMRequestManager(ISDMLogger logger, ISDMPreferences preferences, ISDMConnectivitiyParameters parameters) {
		this.logger = logger;
		this.preferences = preferences;
		this.parameters = parameters;
	}

	public ISDMLogger getLogger() {
		return logger;
	}

	public ISDMPreferences getPreferences() {
		return preferences;
	}

	@Override
	public ISDMConnectivitiyParameters getConnectivityParameters() {
		return parameters;
	}
}
