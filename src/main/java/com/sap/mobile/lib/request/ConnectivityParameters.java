package com.sap.mobile.lib.request;

import java.io.Serializable;

import javax.net.ssl.TrustManager;

/**
 * Connectivity parameters that can be stored with an offline request. Trust managers are not
 * serializable, so a stored copy uses the device trust store.
 */
public class ConnectivityParameters implements IConnectivityParameters, Serializable {
	private static final long serialVersionUID = 1L;
	private transient TrustManager[] trustManagers;

	public ConnectivityParameters(TrustManager[] trustManagers) {
		this.trustManagers = trustManagers;
	}

	@Override
	public TrustManager[] getTrustManagers() {
		return trustManagers;
	}
}
