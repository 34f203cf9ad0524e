/*
 * Drives the push plugin in a Robolectric-run app by executing its actions and reading back answer
 * strings and the JavaScript URLs loaded into the page, and hands registration and message intents
 * straight to the intent service. Tests cover registration and tokens, a registration result
 * arriving after the activity is destroyed, and messages held until initPush.
 */
package com.sap.mp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evtanor.volvofla.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {

    @Test
    public void registersAndPassesTheDeviceToken() {
        RunningApp app = new RunningApp();
        String answer = app.exec("PushPlugin", "registerForNotificationTypes", "2", "1234");
        assertTrue(PushPlugin.getSoundEnabled());
        // The generated token is expected in the 36-character form of lowercase hex digits and
        // dashes.
        assertTrue(app.lastLoadedUrl(), app.lastLoadedUrl().matches("javascript:sap\\.Settings\\.updateDeviceToken\\(\"[-0-9a-f]{36}\"\\)"));
        // Status S01, callback id PushPlugin1, then s marking a string payload.
        assertTrue(answer, answer.endsWith(" S01 PushPlugin1 sSuccessfully Registered for remote notification"));

        // A null sender id fails through a call into the page rather than an exception.
        app.exec("PushPlugin", "registerForNotificationTypes", "0", null);
        assertEquals("javascript:sap.Push.RegisterFailed(\"GCM Sender id is null\")", app.lastLoadedUrl());

        app.exec("PushPlugin", "updateWithDeviceToken", "token-1");
        assertEquals("javascript:sap.Settings.updateDeviceToken(\"token-1\")", app.lastLoadedUrl());
        assertTrue(app.exec("PushPlugin", "unregisterForNotification").endsWith(" sSuccessfully Unregisterd from remote notification"));
    }

    @Test
    public void leavesARegistrationResultAloneOnceTheAppHasClosed() {
        RunningApp app = new RunningApp();
        app.exec("PushPlugin", "registerForNotificationTypes", "0", "1234");
        app.controller.pause().stop().destroy();
        assertFalse(PushPlugin.isActive());
        // No assertion follows: the test passes if handling the late registration intent throws
        // nothing.
        Robolectric.buildService(PushIntentService.class).create().get()
                .onHandleIntent(new Intent(PushIntentService.ACTION_REGISTRATION).putExtra("registration_id", "id-1"));
    }

    @Test
    public void keepsMessagesUntilThePageIsReadyThenDeliversThem() {
        RunningApp app = new RunningApp();
        PushIntentService service = Robolectric.buildService(PushIntentService.class).create().get();
        service.onHandleIntent(new Intent(PushIntentService.ACTION_RECEIVE).putExtra("alert", "one"));
        service.onHandleIntent(new Intent(PushIntentService.ACTION_RECEIVE).putExtra("alert", "two"));
        PushPlugin.storeNotification("plain text");
        // Nothing reaches the page before initPush. In its answer each entry starts with the
        // length of what follows the space: "S11 PushPlugin1 " is 16 characters and
        // {"alert":"one"} is 15, giving 31.
        assertEquals("", app.messages());

        // Kept callbacks (S11): JSON goes as it is, other text as a string (s).
        assertEquals("31 S11 PushPlugin1 {\"alert\":\"one\"}31 S11 PushPlugin1 {\"alert\":\"two\"}"
                + "27 S11 PushPlugin1 splain text", app.exec("PushPlugin", "initPush", 2));
        assertEquals(2, PushIntentService.pluginVersion);
        assertTrue(service.isInForeground());

        service.onHandleIntent(new Intent(PushIntentService.ACTION_RECEIVE).putExtra("alert", "three"));
        // After initPush a new message goes to the page at once instead of being kept.
        assertEquals("33 S11 PushPlugin1 {\"alert\":\"three\"}", app.messages());

        PushPlugin.storeNotification("{\"alert\":\"four\"}");
        // checkForNotification answers S01 with a string (s) even for JSON, unlike the kept S11
        // callbacks; the callback number has moved on to 2.
        assertEquals("33 S01 PushPlugin2 s{\"alert\":\"four\"}", app.exec("PushPlugin", "checkForNotification"));
    }
}
