// Stand-in for the base class of the SMP Cordova plug-ins (com.sap.mp.cordova.plugins.core),
// which no registry serves: a CordovaPlugin that gives its subclasses a ClientLogger.
package com.sap.mp.cordova.plugins.core;

import android.util.Log;

import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import org.apache.cordova.CordovaPlugin;

public class SMPBasePlugin extends CordovaPlugin
{
    protected ClientLogger getLogger(String id)
    {
        return Supportability.getInstance().getClientLogger(cordova.getActivity(), id);
    }

    /** Logs the throwable's stack trace as an error. */
    public static void logStackTrace(ClientLogger logger, Throwable throwable)
    {
        logger.logError(Log.getStackTraceString(throwable));
    }
}
