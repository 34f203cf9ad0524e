package com.sap.mp.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's intents: a message is stored and handed to PushPlugin, and a
 * registration result is passed to the page while PushPlugin is active.
 */
public class PushIntentService extends IntentService {
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/** The plug-in version the page gave initPush. */
	public static int pluginVersion = 1;

	public PushIntentService() {
		super("PushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();

		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			// Once the activity is gone there is no page to tell.
			if (!PushPlugin.isActive()) {
				return;
			}
			String registrationId = extras.getString("registration_id");
			if (registrationId != null) {
				PushPlugin.handleRegistrationSuccess(this, registrationId);
			} else {
				PushPlugin.handleRegistrationError(this, extras.getString("error"));
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			// The message is the JSON object of the push's data.
			JSONObject message = new JSONObject();
			for (String key : extras.keySet()) {
				try {
					message.put(key, JSONObject.wrap(extras.get(key)));
				} catch (JSONException e) {
					// JSONObject.put throws for a NaN or infinite number: that extra is dropped.
				}
			}
			if (isInForeground()) {
				PushPlugin.storeNotification(message.toString());
			} else {
				PushPlugin.storeBackgroundNotification(message.toString());
			}
			PushPlugin.handleMessage(this, extras, this);
		}
	}

	/**
	 * True while the app's web view is up and its page has asked for notifications (initPush or
	 * checkForNotification).
	 */
	public boolean isInForeground() {
		return PushPlugin.isActive() && PushPlugin.isApplicationReadyForNotificaiton;
	}
}
