/*
 * Reacts to each received broadcast by asking ConnectivityManager for the active network; when
 * that network is connected it starts a new PendingRequestProcessor with the receiver's context,
 * and otherwise it only logs the loss. Each status message goes to the Android log or to the
 * supportability client logger, as RequestSupportabilitySettings selects.
 */
package com.sap.mobile.lib.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

/*
 * NetworkStateListener monitors Network connectivity change.
 */
public class NetworkStateListener extends BroadcastReceiver {

	private static final String TAG = "Connectivity";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Check network available
		ClientLogger clientLogger = Supportability.getInstance()
				.getClientLogger(context, "com.sap.smp.request");
		// Unlike the later messages, this entry is written to both loggers whatever the
		// supportability setting.
		Log.d(TAG, "in NetworkStateListener ");
		clientLogger.logDebug("in NetworkStateListener ");

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		// A null result means there is no active network, so it is treated like a network that is
		// not connected.
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			if (!RequestSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				Log.d(TAG, "NetworkStateListener:Network available");
			} else {
				clientLogger.logDebug("NetworkStateListener:Network available");
			}
			// Every broadcast that finds a connection starts its own processor, so repeated
			// broadcasts start several.
			new PendingRequestProcessor(context).start();
		} else {
			if (!RequestSupportabilitySettings.getInstance()
					.isUsingSupportability()) {
				Log.d(TAG, "NetworkStateListener: Network connection lost");
			} else {
				clientLogger
						.logDebug("NetworkStateListener: Network connection lost");
			}
		}
	}
}
