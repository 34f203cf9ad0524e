package com.evtanor.volvofla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

/** Starts the app as its host does; `mvn test -Dtest=MainActivityTest` prints what started. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Builds MainActivity through create, start and resume, as the launcher would. */
    public static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The activity's Cordova web view (CordovaActivity.appView). */
    public static CordovaWebView appView(CordovaActivity activity) throws Exception {
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(activity);
    }

    @SuppressWarnings("unchecked")
    static Map<String, CordovaPlugin> startedPlugins(PluginManager manager) throws Exception {
        Field field = PluginManager.class.getDeclaredField("pluginMap");
        field.setAccessible(true);
        return (Map<String, CordovaPlugin>) field.get(manager);
    }

    @Test
    public void startLoadsLaunchPageAndOnloadPlugins() throws Exception {
        CordovaWebView appView = appView(start().get());
        String url = shadowOf((WebView) appView.getView()).getLastLoadedUrl();
        Map<String, CordovaPlugin> plugins = startedPlugins(appView.getPluginManager());
        System.out.println("Loaded page: " + url);
        System.out.println("Started plug-ins: " + plugins.keySet());

        assertEquals("https://localhost/index.html", url);
        assertTrue(plugins.containsKey("CoreAndroid"));
    }
}
