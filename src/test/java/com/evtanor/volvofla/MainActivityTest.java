/*
 * Boots MainActivity through RunningApp the way the host would. It prints the loaded page and the
 * created plug-ins, then checks the launch URL and three plug-ins by service name.
 */
package com.evtanor.volvofla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Starts the app as its host does; `mvn test -Dtest=MainActivityTest` prints what started. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsLaunchPageAndOnloadPlugins() {
        RunningApp app = new RunningApp();
        Map<String, CordovaPlugin> plugins = app.startedPlugins();
        System.out.println("Loaded page: " + app.lastLoadedUrl());
        System.out.println("Started plug-ins: " + plugins.keySet());

        assertEquals("https://localhost/index.html", app.lastLoadedUrl());
        // startedPlugins leaves out plug-ins that are only registered, so each of these must have
        // been created during setup.
        for (String plugin : new String[] {"MAFLogonCoreCDVPlugin", "PushPlugin", "SettingsExchange"}) {
            assertTrue(plugin, plugins.containsKey(plugin));
        }
    }
}
