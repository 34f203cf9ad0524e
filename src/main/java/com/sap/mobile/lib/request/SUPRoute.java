package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * A route to one server, with the cookies it has set; they go with every later request on the
 * route (RouteManager.addHeaders).
 */
public class SUPRoute implements Serializable {
	private static final long serialVersionUID = 1L;
	private final LinkedHashMap<String, String> cookies = new LinkedHashMap<String, String>();

	/**
	 * Keeps each cookie's value by name; an expired cookie is removed.
	 */
	public synchronized void storeCookie(List<Cookie> httpCookies) {
		for (Cookie cookie : httpCookies) {
			if (cookie.getExpiryDate() != null && cookie.isExpired(new java.util.Date())) {
				cookies.remove(cookie.getName());
			} else {
				cookies.put(cookie.getName(), cookie.getValue());
			}
		}
	}

	/**
	 * The stored cookies as a Cookie header value, "a=1; b=2"; null when there are none.
	 */
	synchronized String getCookieHeader() {
		StringBuilder header = new StringBuilder();
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			header.append(header.length() == 0 ? "" : "; ").append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		return header.length() == 0 ? null : header.toString();
	}
}
