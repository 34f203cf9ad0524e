package com.sap.mobile.lib.request;

import java.util.Map;

/**
 * A request that RequestManager sends.
 */
public interface IRequest {
	/** GET, POST, PUT or DELETE. */
	public String getRequestMethod();

	public String getRequestUrl();

	public Map<String, String> getHeaders();

	/** The body; null for none. */
	public byte[] getData();
}
