package com.sap.mobile.lib.sdmconnectivity;

/**
 * The connectivity layer's requests go to one host; the route there keeps the session cookies
 * that responses set.
 */
public class SDMBaseRequest {
	/** The URL of that host, set by the app. */
	public static String HostURL;
}
