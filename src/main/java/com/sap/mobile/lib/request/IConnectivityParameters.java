package com.sap.mobile.lib.request;

import javax.net.ssl.TrustManager;

/**
 * How requests connect. Trust managers, if any, replace the device trust store.
 */
public interface IConnectivityParameters {
	public TrustManager[] getTrustManagers();
}
