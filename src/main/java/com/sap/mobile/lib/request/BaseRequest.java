/*
 * Keeps a request's method, URL, headers and body as given and returns them through IRequest;
 * every field is serializable, so the request can be stored offline.
 */
package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain request that can be stored for offline replay.
 */
public class BaseRequest implements IRequest, Serializable {
	private static final long serialVersionUID = 1L;
	private final String method;
	private final String url;
	private final LinkedHashMap<String, String> headers;
	private final byte[] data;

	public BaseRequest(String method, String url, Map<String, String> headers, byte[] data) {
		this.method = method;
		this.url = url;
		// Copied into a LinkedHashMap, which keeps the caller's header order and is serializable
		// whatever map came in.
		this.headers = new LinkedHashMap<String, String>(headers);
		this.data = data;
	}

	@Override
	public String getRequestMethod() {
		return method;
	}

	@Override
	public String getRequestUrl() {
		return url;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public byte[] getData() {
		return data;
	}
}
