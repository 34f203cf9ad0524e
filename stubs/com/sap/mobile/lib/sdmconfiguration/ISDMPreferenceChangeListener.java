// Stand-in for the SDM configuration library (com.sap.mobile.lib.sdmconfiguration), which no
// registry serves: told when a setting it registered for changes.
package com.sap.mobile.lib.sdmconfiguration;

public interface ISDMPreferenceChangeListener
{
    void onPreferenceChanged(String name, Object value);
}
