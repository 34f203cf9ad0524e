// Stand-in for the SMP mobile logging library (com.sap.mobile.lib.supportability), which no
// registry serves: the logger the SDM connectivity layer writes to. p() logs performance
// figures, which callers only measure at log level 1 or lower.
package com.sap.mobile.lib.supportability;

public interface ISDMLogger
{
    void d(String tag, String message);

    void i(String tag, String message);

    void p(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable cause);

    void wtf(String tag, String message, Throwable cause);

    int getLogLevel();
}
