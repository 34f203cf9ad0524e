/*
 * Holds one shared constant naming a socket connection handler class.
 */
package com.sap.mp.push;

public class SDMHelper {

	public final static String channel = "com.sap.mobile.lib.request.SocketConnectionHandler";

}
