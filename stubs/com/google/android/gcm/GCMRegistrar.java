// Stand-in for the GCM client library (com.google.android.gcm), a push service this build cannot
// reach. PushPlugin falls back to it only without Google Play services, which the stand-in of
// those always reports available; here no device is ever registered.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar
{
    public static void checkDevice(Context context)
    {
    }

    public static void checkManifest(Context context)
    {
    }

    /** "" while the device is not registered. */
    public static String getRegistrationId(Context context)
    {
        return "";
    }

    public static void register(Context context, String... senderIds)
    {
    }

    public static void unregister(Context context)
    {
    }

    public static void onDestroy(Context context)
    {
    }
}
