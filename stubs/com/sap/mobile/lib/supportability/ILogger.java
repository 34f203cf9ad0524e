// Stand-in for the SMP mobile logging library (com.sap.mobile.lib.supportability), which no
// registry serves: the logger the request library writes to.
package com.sap.mobile.lib.supportability;

public interface ILogger
{
    void d(String tag, String message);

    void i(String tag, String message);

    void i(String tag, String message, Throwable cause);

    void w(String tag, String message);

    void e(String tag, String message);
}
