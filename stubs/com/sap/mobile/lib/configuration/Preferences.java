// Stand-in for the SMP mobile configuration library (com.sap.mobile.lib.configuration), which no
// registry serves: settings kept in the app's SharedPreferences.
package com.sap.mobile.lib.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.mobile.lib.supportability.Logger;

public class Preferences implements IPreferences
{
    private final SharedPreferences preferences;

    public Preferences(Context context, Logger logger)
    {
        preferences = context.getSharedPreferences("com.sap.mobile.lib.configuration", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor edit(String key) throws PreferencesException
    {
        if (key == null)
        {
            throw new PreferencesException("Preference name is null");
        }
        return preferences.edit();
    }

    @Override
    public void setIntPreference(String key, int value) throws PreferencesException
    {
        edit(key).putInt(key, value).apply();
    }

    @Override
    public void setLongPreference(String key, long value) throws PreferencesException
    {
        edit(key).putLong(key, value).apply();
    }

    @Override
    public void setFloatPreference(String key, float value) throws PreferencesException
    {
        edit(key).putFloat(key, value).apply();
    }

    @Override
    public void setStringPreference(String key, String value) throws PreferencesException
    {
        edit(key).putString(key, value).apply();
    }

    @Override
    public void setBooleanPreference(String key, boolean value) throws PreferencesException
    {
        edit(key).putBoolean(key, value).apply();
    }
}
