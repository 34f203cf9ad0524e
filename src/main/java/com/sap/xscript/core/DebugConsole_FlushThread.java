package com.sap.xscript.core;

/**
 * A daemon thread that flushes DebugConsole's file once a second, so lines reach the file
 * without each write flushing it.
 */
class DebugConsole_FlushThread extends Thread
{
    private DebugConsole_FlushThread()
    {
        super("DebugConsole_FlushThread");
        setDaemon(true);
    }

    @Override
    public void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ex)
            {
                return;
            }
            DebugConsole.flush();
        }
    }

    public static void startOnce()
    {
        if (STARTED.compareAndSet(false, true))
        {
            new DebugConsole_FlushThread().start();
        }
    }

    private static final AtomicBoolean STARTED = new AtomicBoolean();
}
