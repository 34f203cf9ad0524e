// Stand-in for the SMP client's supportability library (com.sap.smp.client.supportability), which
// no registry serves: a logger that writes to android.util.Log under its id.
package com.sap.smp.client.supportability;

import android.util.Log;

public class ClientLogger
{
    private final String id;

    ClientLogger(String id)
    {
        this.id = id;
    }

    public void logDebug(String message)
    {
        Log.d(id, message);
    }

    public void logInfo(String message)
    {
        Log.i(id, message);
    }

    public void logInfo(String message, Throwable cause)
    {
        Log.i(id, message, cause);
    }

    public void logWarning(String message)
    {
        Log.w(id, message);
    }

    public void logError(String message)
    {
        Log.e(id, message);
    }
}
