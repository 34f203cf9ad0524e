// Stand-in for the SMP mobile configuration library (com.sap.mobile.lib.configuration), which no
// registry serves: typed settings by name.
package com.sap.mobile.lib.configuration;

public interface IPreferences
{
    void setIntPreference(String key, int value) throws PreferencesException;

    void setLongPreference(String key, long value) throws PreferencesException;

    void setFloatPreference(String key, float value) throws PreferencesException;

    void setStringPreference(String key, String value) throws PreferencesException;

    void setBooleanPreference(String key, boolean value) throws PreferencesException;
}
