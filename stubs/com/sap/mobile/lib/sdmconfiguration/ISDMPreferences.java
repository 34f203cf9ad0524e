// Stand-in for the SDM configuration library (com.sap.mobile.lib.sdmconfiguration), which no
// registry serves: typed settings by name, with change listeners.
package com.sap.mobile.lib.sdmconfiguration;

public interface ISDMPreferences
{
    String getStringPreference(String name) throws SDMPreferencesException;

    int getIntPreference(String name) throws SDMPreferencesException;

    void setStringPreference(String name, String value);

    void setIntPreference(String name, int value);

    void registerPreferenceChangeListener(String name, ISDMPreferenceChangeListener listener);
}
