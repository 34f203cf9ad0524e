// Stand-in for Google Play services (com.google.android.gms.common), a device service this build
// cannot have: the result code PushPlugin checks.
package com.google.android.gms.common;

public class ConnectionResult
{
    public static final int SUCCESS = 0;
}
