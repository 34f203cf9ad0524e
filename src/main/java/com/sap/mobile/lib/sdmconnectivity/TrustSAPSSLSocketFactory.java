package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.request.SAPSSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.TrustManager;

/**
 * The request library's SAPSSLSocketFactory for the connectivity layer: without trust managers
 * of its own, it takes those of the request manager's parameters.
 */
public class TrustSAPSSLSocketFactory extends SAPSSLSocketFactory {
	public TrustSAPSSLSocketFactory(KeyStore truststore, TrustManager[] trustManagers, ISDMRequestManager requestManager)
			throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore, trustManagers != null ? trustManagers : requestManager.getConnectivityParameters().getTrustManagers());
	}
}
