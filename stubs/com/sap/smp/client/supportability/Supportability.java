// Stand-in for the SMP client's supportability library (com.sap.smp.client.supportability), which
// no registry serves: hands out one ClientLogger per id, writing to android.util.Log.
package com.sap.smp.client.supportability;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Supportability
{
    private static final Supportability INSTANCE = new Supportability();

    private final Map<String, ClientLogger> loggers = new HashMap<>();

    public static Supportability getInstance()
    {
        return INSTANCE;
    }

    /** The logger for the id; the context may be null. */
    public synchronized ClientLogger getClientLogger(Context context, String id)
    {
        ClientLogger logger = loggers.get(id);
        if (logger == null)
        {
            logger = new ClientLogger(id);
            loggers.put(id, logger);
        }
        return logger;
    }
}
