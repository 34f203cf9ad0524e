/*
 * Runs the settings exchange plugin in a Robolectric app with a fixed screen and checks how the
 * base URL, the whitelist and the module list decide which features a page URL may use, then an
 * unknown action and the reported screen size.
 */
package com.sap.mp.settingsexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import com.evtanor.volvofla.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsExchangeTest {

    private static final String FIORI = "https://fiori.example.com/sap/bc/ui5_ui5/";

    @Test
    @Config(qualifiers = "w600dp-h800dp-xhdpi")
    public void settingsDecideWhichFeaturesAreEnabled() {
        RunningApp app = new RunningApp();
        assertEquals("", app.exec("SettingsExchange", "setFioriURL", FIORI));
        // An https URL with no port gives 443.
        assertEquals(443, SettingsExchange.getFioriURLPort());
        // Hosts match regardless of case and the path need not match; file URLs are allowed too.
        assertTrue(SettingsExchange.isFeatureEnabled("Camera", "https://FIORI.example.com/other"));
        assertFalse(SettingsExchange.isFeatureEnabled("Camera", "https://www.example.org/"));
        assertTrue(SettingsExchange.isFeatureEnabled("Camera", "file:///android_asset/www/index.html"));

        assertEquals("25 S01 SettingsExchange2 sOK", app.exec("SettingsExchange", "setWhiteList", "*.example.org"));
        assertTrue(SettingsExchange.isFeatureEnabled("Camera", "https://www.example.org/"));
        assertTrue(SettingsExchange.isFeatureEnabled("Camera", "https://example.org/"));
        assertFalse(SettingsExchange.isFeatureEnabled("Camera", "https://www.example.net/"));

        String page = app.exec("SettingsExchange", "invalidateModuleList",
                "{\"Camera\":[\"navigator.camera.getPicture,navigator.camera.cleanup\"],\"CoreAndroid\":[\"navigator.app\"]}");
        // Each listed name is set to null, the camera names in a different order from the input;
        // afterwards Camera is off for the base URL, unlisted Geolocation stays on, and so does
        // the listed CoreAndroid.
        assertTrue(page, page.contains("Jnavigator.camera.cleanup=null;navigator.camera.getPicture=null;"));
        assertTrue(page, page.contains("Jnavigator.app=null;"));
        assertTrue(page, page.endsWith(" sFeature vector enforcement completed"));
        assertFalse(SettingsExchange.isFeatureEnabled("Camera", FIORI));
        assertTrue(SettingsExchange.isFeatureEnabled("Geolocation", FIORI));
        assertTrue(SettingsExchange.isFeatureEnabled("CoreAndroid", FIORI));

        app.exec("SettingsExchange", "setWhiteList", "*");
        assertTrue(SettingsExchange.isFeatureEnabled("Geolocation", "https://www.example.net/"));
        assertEquals("37 F07 SettingsExchange5 sInvalid action", app.exec("SettingsExchange", "noSuchAction"));

        DisplayMetrics metrics = app.controller.get().getResources().getDisplayMetrics();
        // 600 by 800 dp at xhdpi is 1200 by 1600 pixels at 320 dots per inch, a 6.25-inch
        // diagonal, which rounds up to 7.
        double inches = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
        assertEquals(7.0, Math.ceil(inches), 0);
        assertTrue(app.exec("SettingsExchange", "getScreenSize").endsWith(" s7.0"));
    }
}
