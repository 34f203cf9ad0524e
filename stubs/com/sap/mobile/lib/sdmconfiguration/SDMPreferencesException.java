// Stand-in for the SDM configuration library (com.sap.mobile.lib.sdmconfiguration), which no
// registry serves: a setting that is missing or of another type.
package com.sap.mobile.lib.sdmconfiguration;

public class SDMPreferencesException extends Exception
{
    public SDMPreferencesException(String message)
    {
        super(message);
    }
}
