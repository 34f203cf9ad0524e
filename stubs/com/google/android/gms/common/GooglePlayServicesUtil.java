// Stand-in for Google Play services (com.google.android.gms.common), a device service this build
// cannot have: it answers as a device on which Google Play services are available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil
{
    public static int isGooglePlayServicesAvailable(Context context)
    {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode)
    {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode)
    {
        return new Dialog(activity);
    }
}
