package com.sap.mobile.lib.sdmconnectivity;

import javax.net.ssl.TrustManager;

/**
 * How the connectivity layer's requests connect.
 */
public interface ISDMConnectivitiyParameters {
	/** Whether redirects are followed. */
	public boolean isAutoRedirectEnabled();

	/** With the password, answers the server's authentication challenges; null for none. */
	public String getUserName();

	public String getUserPassword();

	/** If not null, they replace the device trust store for HTTPS. */
	public TrustManager[] getTrustManagers();
}
