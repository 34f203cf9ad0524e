package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the offline store keeps of a request: the preferences it was made with, its
 * connectivity parameters and the request itself.
 */
public class SerializableOfflineObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private final HashMap<String, Object> preferences;
	private final IConnectivityParameters parameters;
	private final IRequest request;

	public SerializableOfflineObject(Map<String, ? extends Object> preferences, IConnectivityParameters parameters, IRequest request) {
		this.preferences = new HashMap<String, Object>(preferences);
		this.parameters = parameters;
		this.request = request;
	}

	public Map<String, ? extends Object> getPrefernces() {
		return preferences;
	}

	public IConnectivityParameters getParameters() {
		return parameters;
	}

	public IRequest getRequest() {
		return request;
	}
}
