package com.sap.mobile.lib.request;

import android.net.Uri;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The routes of the process, one per server (scheme, host and port of a URL).
 */
public class RouteManager {
	/**
	 * By route key; PendingRequestProcessor replaces it with the routes of the offline store.
	 */
	public static HashMap<String, SUPRoute> routeManager = new HashMap<String, SUPRoute>();

	private static String routeKey(String url) {
		Uri uri = Uri.parse(url);
		return (uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "")).toLowerCase();
	}

	/**
	 * The route of the URL's server, made on first use.
	 */
	public static synchronized SUPRoute getRoute(String url) {
		String key = routeKey(url);
		SUPRoute route = routeManager.get(key);
		if (route == null) {
			route = new SUPRoute();
			routeManager.put(key, route);
		}
		return route;
	}

	/**
	 * Adds the cookies of the request's route to it as a Cookie header.
	 */
	public static synchronized void addHeaders(HttpUriRequest request, DefaultHttpClient client) {
		SUPRoute route = routeManager.get(routeKey(request.getURI().toString()));
		String cookies = (route == null) ? null : route.getCookieHeader();
		if (cookies != null) {
			request.addHeader("Cookie", cookies);
		}
	}
}
