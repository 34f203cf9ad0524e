package com.evtanor.volvofla;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The app as its host runs it: MainActivity started by Robolectric, and plug-in actions called
 * through Cordova's PluginManager as the page's cordova.exec calls them.
 */
public class RunningApp {
    public final ActivityController<MainActivity> controller;
    public final CordovaWebView appView;
    private final NativeToJsMessageQueue queue;
    private int callbackIds;

    public RunningApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        appView = (CordovaWebView) read(CordovaActivity.class, "appView", controller.get());
        queue = (NativeToJsMessageQueue) read(CordovaWebViewImpl.class, "nativeToJsMessageQueue", appView);
        // As cordova.js does: the page polls the queue.
        queue.setBridgeMode(0);
    }

    static Object read(Class<?> type, String name, Object owner) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The plug-ins that have been created, by service name (the plug-in map also names those only registered). */
    @SuppressWarnings("unchecked")
    public Map<String, CordovaPlugin> startedPlugins() {
        Map<String, CordovaPlugin> plugins = new LinkedHashMap<>(
                (Map<String, CordovaPlugin>) read(appView.getPluginManager().getClass(), "pluginMap", appView.getPluginManager()));
        plugins.values().removeIf(Objects::isNull);
        return plugins;
    }

    /** Calls the action with the arguments, and returns what the page has been sent since. */
    public String exec(String service, String action, Object... args) {
        appView.getPluginManager().exec(service, action, service + ++callbackIds, new JSONArray(Arrays.asList(args)).toString());
        return messages();
    }

    /** The messages queued for the page, as the bridge encodes them; taking them empties the queue. */
    public String messages() {
        shadowOf(Looper.getMainLooper()).idle();
        String messages = queue.popAndEncode(false);
        return messages == null ? "" : messages;
    }

    public String lastLoadedUrl() {
        return shadowOf((WebView) appView.getView()).getLastLoadedUrl();
    }
}
