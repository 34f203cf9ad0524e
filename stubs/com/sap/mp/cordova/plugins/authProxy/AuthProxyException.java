// Stand-in for the SMP AuthProxy plug-in library (com.sap.mp.cordova.plugins.authProxy), which no
// registry serves: a request that could not be made or answered.
package com.sap.mp.cordova.plugins.authProxy;

public class AuthProxyException extends Exception
{
    public AuthProxyException(Throwable cause)
    {
        super(cause.toString(), cause);
    }
}
