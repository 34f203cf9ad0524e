// Stand-in for the SAP end-to-end trace library (com.sap.smd.e2e.trace.bustrans), which no
// registry serves: nothing in this app starts business transaction tracing.
package com.sap.smd.e2e.trace.bustrans;

public class BusTransXmlWriter
{
    private static final BusTransXmlWriter INSTANCE = new BusTransXmlWriter();

    public static BusTransXmlWriter getInstance()
    {
        return INSTANCE;
    }

    public boolean isBusinessTransactionTracingStarted()
    {
        return false;
    }
}
