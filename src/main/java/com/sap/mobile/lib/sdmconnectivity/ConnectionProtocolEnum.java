package com.sap.mobile.lib.sdmconnectivity;

/**
 * The protocols of the connectivity layer; toString gives the URL scheme.
 */
public enum ConnectionProtocolEnum {
	HTTP, HTTPS;

	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
