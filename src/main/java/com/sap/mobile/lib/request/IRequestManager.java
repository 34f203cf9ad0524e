package com.sap.mobile.lib.request;

import java.util.Vector;

/**
 * Sends queued requests with the connectivity parameters it was given.
 */
public interface IRequestManager {
	public IConnectivityParameters getConnectivityParameters();

	/**
	 * The requests that change data on the server, in the order they are to be sent.
	 */
	public void setModifyingRequestQueue(Vector<IRequest> queue);

	/**
	 * Sends the modifying queue, if modifying is set: on a thread of its own when async, else on
	 * the caller's; with stopOnError, a request that fails ends the run.
	 */
	public void prepareSocketHandler(boolean modifying, boolean async, boolean stopOnError)
			throws RequestManager.InvalidHandlerClassException;
}
