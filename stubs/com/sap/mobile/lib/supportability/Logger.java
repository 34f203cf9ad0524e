// Stand-in for the SMP mobile logging library (com.sap.mobile.lib.supportability), which no
// registry serves: writes to android.util.Log once logToAndroid(true) is set; the library's own
// log store is not part of this stand-in, so until then messages are dropped.
package com.sap.mobile.lib.supportability;

import android.util.Log;

public class Logger implements ILogger, ISDMLogger
{
    /** The level callers compare with: 0 performance, 1 debug, 2 info, 3 warning, 4 error. */
    private static final int LOG_LEVEL = 2;

    private volatile boolean toAndroid;

    public void logToAndroid(boolean enabled)
    {
        toAndroid = enabled;
    }

    @Override
    public void d(String tag, String message)
    {
        if (toAndroid) Log.d(tag, message);
    }

    @Override
    public void i(String tag, String message)
    {
        if (toAndroid) Log.i(tag, message);
    }

    @Override
    public void i(String tag, String message, Throwable cause)
    {
        if (toAndroid) Log.i(tag, message, cause);
    }

    @Override
    public void w(String tag, String message)
    {
        if (toAndroid) Log.w(tag, message);
    }

    @Override
    public void e(String tag, String message)
    {
        if (toAndroid) Log.e(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable cause)
    {
        if (toAndroid) Log.e(tag, message, cause);
    }

    @Override
    public void wtf(String tag, String message, Throwable cause)
    {
        if (toAndroid) Log.wtf(tag, message, cause);
    }

    @Override
    public void p(String tag, String message)
    {
        if (toAndroid) Log.v(tag, message);
    }

    @Override
    public int getLogLevel()
    {
        return LOG_LEVEL;
    }
}
