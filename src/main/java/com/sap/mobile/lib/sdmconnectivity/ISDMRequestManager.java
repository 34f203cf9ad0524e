package com.sap.mobile.lib.sdmconnectivity;

/**
 * Makes the connectivity layer's requests with the parameters it was given.
 */
public interface ISDMRequestManager {
	public ISDMConnectivitiyParameters getConnectivityParameters();
}
