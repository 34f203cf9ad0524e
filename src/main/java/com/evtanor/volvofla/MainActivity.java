/*
 * Launches the app's main screen, a Cordova web view that loads the configured launch URL.
 */
package com.evtanor.volvofla;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
