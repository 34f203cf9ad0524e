// Stand-in for the SMP mobile configuration library (com.sap.mobile.lib.configuration), which no
// registry serves: a setting that could not be written.
package com.sap.mobile.lib.configuration;

public class PreferencesException extends Exception
{
    public PreferencesException(String message)
    {
        super(message);
    }
}
