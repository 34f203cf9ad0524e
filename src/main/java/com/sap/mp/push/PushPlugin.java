package com.sap.mp.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.supportability.ClientLogger;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushPlugin extends SMPBasePlugin {
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String PLUGIN_LOGGER_ID = "SMP_PUSH_PLUGIN";

	private static CordovaWebView cordovaWebView = null;
	private static Activity activity = null;
	private static Context context = null;
	private static String senderIdString = "";
	private static boolean soundEnabled;
	public static boolean isApplicationReadyForNotificaiton = false;
	private static ArrayList<String> notificationList = null;
	static ClientLogger clientLogger = null;

	private static CallbackContext pushCallbackContext = null;

	public static boolean getSoundEnabled() {
		return soundEnabled;
	}

	public static void setSoundEnabled(boolean enabled) {
		PushPlugin.soundEnabled = enabled;
	}

	public static Context getApplicationContext() {
		return context;
	}

	private static Activity getActivity() {
		return activity;
	}

	public static void setSenderIdString(String sendername) {
		PushPlugin.senderIdString = sendername;
	}

	public static String getSenderIdString() {
		return PushPlugin.senderIdString;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		clientLogger = super.getLogger(PLUGIN_LOGGER_ID);
		isApplicationReadyForNotificaiton = false;
	}

	private static ArrayList<String> getNotificationList() {
		if (notificationList == null) {
			notificationList = new ArrayList<String>();
		}
		return notificationList;
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean ok = true;
		PushPlugin.cordovaWebView = this.webView;
		PushPlugin.activity = this.cordova.getActivity();
		PushPlugin.context = activity.getApplicationContext();
		String param = null;

		if (action.equalsIgnoreCase("registerForNotificationTypes")) {
			String types = args.getString(0);
			String senderid = args.isNull(1) ? null : args.getString(1);
			int flags = Integer.parseInt(types);
			this.registerForNotificationTypes(flags, senderid, callbackContext);

		} else if (action.equalsIgnoreCase("unregisterForNotification")) {
			if (args.length() > 0)
				param = args.getString(0);
			this.unregisterForNotification(param, callbackContext);

		} else if (action.equalsIgnoreCase("updateWithDeviceToken")) {
			if (args.length() > 0)
				param = args.getString(0);
			this.updateWithDeviceToken(param);

		} else if (action.equalsIgnoreCase("initPlugin")) {
			if (args.length() > 0)
				param = args.getString(0);
			this.initPlugin(param);

		} else if (action.equalsIgnoreCase("checkForNotification")) {
			if (args.length() > 0)
				param = args.getString(0);
			checkForNotification(param, callbackContext);

		} else if (action.equalsIgnoreCase("initPush")) {

			int version = 1;
			if (args.length() > 0)
				version = args.getInt(0);

			initPush(version, callbackContext);
		} else {
			ok = super.execute(action, args, callbackContext);
		}

		return ok;
	}

	@Override
	public void onReset() {
		PushPlugin.isApplicationReadyForNotificaiton = false;
		PushPlugin.pushCallbackContext = null;

	}

	/**
	 * Initializes the push plugin and delivers any pending notifications.
	 * 
	 * @param version
	 *            -- plugin version
	 * @param callbackcontext
	 *            - callback context of the plugin through which message will be
	 *            pushed to Javascript
	 */
	public void initPush(int version, CallbackContext callbackcontext) {
		clientLogger.logDebug("PUSH: InitPush Called");
		PushIntentService.pluginVersion = version;

		isApplicationReadyForNotificaiton = true;
		PushPlugin.pushCallbackContext = callbackcontext;

		// Send the first pending notification
		String backgroundNotification = readBackgroundNotification();
		sendNotfication(backgroundNotification);

		// Send the remaining notifications in the notification list.

		while (!getNotificationList().isEmpty()) {
			String msg = readNotification();
			sendNotfication(msg);
		}

	}

	/**
	 * Sends a notification to the registered javascript callback, or to the
	 * javascript handler if no callback is registered.
	 * 
	 * @param msg
	 */
	public static void sendNotfication(String msg) {

		if (msg != null && msg.length() > 0) {
			try {
				clientLogger.logDebug("PUSH: Sending Notification to Javascript");

				if (PushPlugin.pushCallbackContext != null) {
					JSONObject json = new JSONObject(msg);

					// Send notification back to javascript, and apply callback
					// there
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
							json);
					pluginResult.setKeepCallback(true);
					PushPlugin.pushCallbackContext
							.sendPluginResult(pluginResult);
				} else {
					// Otherwise call the javascript handler directly
					PushPlugin
							.executeJavaScript("sap.Push.ProcessNotification("
									+ JSONObject.quote(msg) + ")");
				}

			} catch (JSONException e) {
				// Not valid JSON: send the raw message instead
				PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, msg);
				pluginResult.setKeepCallback(true);
				PushPlugin.pushCallbackContext.sendPluginResult(pluginResult);
			}

		}

	}

	/**
	 * Returns the first pending notification to the callback and sends the
	 * remaining ones.
	 * 
	 * @param param
	 * @param callbackcontext
	 */
	public void checkForNotification(String param,
			CallbackContext callbackcontext) {

		PushPlugin.isApplicationReadyForNotificaiton = true;
		String backgroundNotification = readBackgroundNotification();
		callbackcontext.success(backgroundNotification);
		while (!getNotificationList().isEmpty()) {
			String msg = readNotification();
			sendNotfication(msg);
		}

	}

	/**
	 * Sends all notifications which are stored but not yet processed.
	 */
	public static void forceProcessNotification() {
		while (!getNotificationList().isEmpty()) {
			String msg = readNotification();
			sendNotfication(msg);
		}
	}

	/**
	 * Intentionally empty.
	 * 
	 * @param param
	 */
	public void initPlugin(String param) {

	}

	/**
	 * Passes a new device token for this device to javascript.
	 * 
	 * @param param -- the device token
	 */
	public void updateWithDeviceToken(String param) {
		PushPlugin.onBoardDevice(param, PushPlugin.context);
	}

	/**
	 * This method will be called to register application for notification
	 * 
	 * @param sound
	 *            notification type flags; bit 0x02 enables sound
	 * @param gcmsenderId
	 *            to be used for registering with google cloud messaging
	 * @param callbackContext
	 *            javascript method to be used for notification workflow
	 */
	public void registerForNotificationTypes(int sound, String gcmsenderId,
			CallbackContext callbackContext) {
		Log.d("Notification", "Processing Notification");
		clientLogger.logDebug("Processing Notification");

		if ((sound & 0x02) != 0) {
			PushPlugin.setSoundEnabled(true);
		} else {
			PushPlugin.setSoundEnabled(false);
		}
		try {

			if (gcmsenderId != null) {
				String regId;

				if (checkPlayServices()) {
					gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					regId = gcm.register(gcmsenderId);
				} else {
					Log.i(TAG, "No valid Google Play Services APK found. Trying with GCMRegistrar");
					GCMRegistrar.checkDevice(getApplicationContext());
					GCMRegistrar.checkManifest(getApplicationContext());
					regId = GCMRegistrar.getRegistrationId(PushPlugin.getApplicationContext());
				}

				if (regId.equals("")) {
					PushPlugin.setSenderIdString(gcmsenderId);
					GCMRegistrar.register(PushPlugin.getApplicationContext(),
							new String[] { gcmsenderId });
				} else {
					Log.v("Device", "Registered: " + regId);
					PushPlugin.onBoardDevice(regId, PushPlugin.context);
				}

			} else {
				String errormessage = "GCM Sender id is null";
				PushPlugin.handleRegistrationError(PushPlugin.context,
						errormessage);
			}

		} catch (IllegalStateException | UnsupportedOperationException e) {

			String errormessage = "Device doesn't contain all the required libraries";
			PushPlugin.handleRegistrationError(PushPlugin.context,
					errormessage);

		} catch (IOException e) {

			String errormessage = "Register for notification failed to reach gcm server";
			PushPlugin.handleRegistrationError(PushPlugin.context,
					errormessage);
		}
		callbackContext
		.success("Successfully Registered for remote notification");
	}

	private GoogleCloudMessaging gcm = null;

	private static final String TAG = "PushPlugin";
	public static boolean checkPlayServices() {
		
		boolean success = false;
		try {
			int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getApplicationContext());
			if (resultCode == ConnectionResult.SUCCESS) {
				success = true;
			} else {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					// A dialog is shown on the UI thread; execute runs on the bridge thread.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							GooglePlayServicesUtil.getErrorDialog(resultCode,
									getActivity(), PushPlugin.PLAY_SERVICES_RESOLUTION_REQUEST)
									.show();
						}
					});
				} else {
					Log.i(TAG, "This device is not supported.");

				}
			}
		} catch (NullPointerException e) {
			// No context or activity available yet: treat as unavailable
		}

		return success;
	}

	/**
	 * This method for unregister the device for notification
	 * 
	 * @param param
	 * @param callbackContext
	 */
	public void unregisterForNotification(String param,
			CallbackContext callbackContext) {

		Log.d("Notification", "Unregister Notification");
		clientLogger.logDebug("Unregister Notification");

		if(!checkPlayServices()){
			GCMRegistrar.unregister(getApplicationContext());
			GCMRegistrar.onDestroy(getApplicationContext());
		}else{
			gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
			try {
				gcm.unregister();
			} catch (IOException e) {
				Log.d(PUSH, "Unregistration failed");
				callbackContext.error("Unregister for notification failed to reach gcm server");
				return;
			}
		}
		callbackContext
		.success("Successfully Unregisterd from remote notification");

	}

	/**
	 * Notifies javascript of a successful registration.
	 * 
	 * @param context
	 * @param id
	 */
	public static void handleRegistrationSuccess(Context context, String id) {

		PushPlugin.executeJavaScript("sap.Push.RegisterSuccess("
				+ JSONObject.quote(id) + ")");
	}

	/**
	 * Notifies javascript of a failed registration.
	 * 
	 * @param context
	 * @param errormsg
	 */
	public static void handleRegistrationError(Context context, String errormsg) {

		PushPlugin.executeJavaScript("sap.Push.RegisterFailed("
				+ JSONObject.quote(errormsg) + ")");
	}

	/**
	 * Passes the registration id to javascript as device token.
	 * 
	 * @param reg_id
	 * @param context
	 */
	public static void onBoardDevice(String reg_id, Context context) {

		PushPlugin
		.executeJavaScript("sap.Settings.updateDeviceToken("
				+ JSONObject.quote(reg_id) + ")");

	}

	/**
	 * Handles a received notification; if the app is in the foreground the
	 * next stored notification is sent to javascript.
	 * 
	 * @param context
	 * @param extras
	 * @param intentservice
	 */
	public static void handleMessage(Context context, Bundle extras,
			PushIntentService intentservice) {

		extras.getString("collapse_key");
		clientLogger.logDebug("PUSH: Notification Received");
		boolean foreground = intentservice.isInForeground();

		if (foreground) {
			CordovaActivity activity = (CordovaActivity) getActivity();
			if (activity != null) {
				String msg = readNotification();
				PushPlugin.sendNotfication(msg);
			}
		}

	}
	/**
	 * Save the message in NotificationList array, and it should be fetched
	 * in the workflow.
	 * 
	 * @param msg
	 */
	public static void storeNotification(String msg) {
		getNotificationList().add(msg);
	}

	private static String readNotification() {

		String msg = "";
		if (getNotificationList().isEmpty()) {
			msg = "";
		} else {
			msg = getNotificationList().get(0);

			getNotificationList().remove(0);
		}
		return msg;
	}

	/**
	 * Save the background notification in the notification list.
	 * 
	 * @param msg
	 */
	public static void storeBackgroundNotification(String msg) {

		getNotificationList().add(msg);

	}

	public static String readBackgroundNotification() {
		String msg = "";
		if (getNotificationList().isEmpty()) {
			msg = "";
		} else {
			msg = getNotificationList().get(0);
			getNotificationList().remove(0);
		}
		return msg;

	}

	private static final String PUSH = "PUSH";

	private static void executeJavaScript(final String commandstr) {

		PushPlugin.getActivity().runOnUiThread(new Runnable() {
			public void run() {

				PushPlugin.cordovaWebView.loadUrl("javascript:" + commandstr);
			}
		});

	}

	public static boolean isActive() {
		return PushPlugin.cordovaWebView != null;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		PushPlugin.cordovaWebView = null;
	}
}
