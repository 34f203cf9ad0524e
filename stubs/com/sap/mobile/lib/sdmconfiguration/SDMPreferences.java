// Stand-in for the SDM configuration library (com.sap.mobile.lib.sdmconfiguration), which no
// registry serves: settings kept in the app's SharedPreferences, with defaults for the
// connectivity settings; a setter tells the listeners registered for that name.
package com.sap.mobile.lib.sdmconfiguration;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.mobile.lib.supportability.ISDMLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDMPreferences implements ISDMPreferences
{
    private static final Map<String, Object> DEFAULTS = new HashMap<>();

    static
    {
        DEFAULTS.put("SDM_CONNECTIVITY_PROXY_HOST", "");
        DEFAULTS.put("SDM_CONNECTIVITY_PROXY_PORT", 0);
        DEFAULTS.put("BYPASS_PROXY", "");
        DEFAULTS.put("SDM_CONNECTIVITY_CONNECTION_TIMEOUT", 60000);
        DEFAULTS.put("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", 60000);
        DEFAULTS.put("SDM_CONNECTIVITY_HTTP_PORT", 80);
        DEFAULTS.put("SDM_CONNECTIVITY_HTTPS_PORT", 443);
    }

    private final SharedPreferences preferences;
    private final Map<String, List<ISDMPreferenceChangeListener>> listeners = new HashMap<>();

    public SDMPreferences(Context context, ISDMLogger logger)
    {
        preferences = context.getSharedPreferences("com.sap.mobile.lib.sdmconfiguration", Context.MODE_PRIVATE);
    }

    private <T> T get(String name, Class<T> type) throws SDMPreferencesException
    {
        Object value = preferences.getAll().get(name);
        if (value == null)
        {
            value = DEFAULTS.get(name);
        }
        if (!type.isInstance(value))
        {
            throw new SDMPreferencesException(name + " is not a " + type.getSimpleName() + ": " + value);
        }
        return type.cast(value);
    }

    @Override
    public String getStringPreference(String name) throws SDMPreferencesException
    {
        return get(name, String.class);
    }

    @Override
    public int getIntPreference(String name) throws SDMPreferencesException
    {
        return get(name, Integer.class);
    }

    @Override
    public void setStringPreference(String name, String value)
    {
        preferences.edit().putString(name, value).commit();
        changed(name, value);
    }

    @Override
    public void setIntPreference(String name, int value)
    {
        preferences.edit().putInt(name, value).commit();
        changed(name, value);
    }

    @Override
    public synchronized void registerPreferenceChangeListener(String name, ISDMPreferenceChangeListener listener)
    {
        listeners.computeIfAbsent(name, key -> new ArrayList<>()).add(listener);
    }

    private synchronized void changed(String name, Object value)
    {
        for (ISDMPreferenceChangeListener listener : listeners.getOrDefault(name, new ArrayList<>()))
        {
            listener.onPreferenceChanged(name, value);
        }
    }
}
