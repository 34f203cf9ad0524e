// Stand-in for the MAF logon core (com.sap.maf.tools.logon.core), the sign-in service this build
// does not have: no client certificate has been registered with it.
package com.sap.maf.tools.logon.core;

import java.util.Map;

public class LogonCore
{
    /** The client certificate ("x509") and its key ("pkey") of the app; null, as none is registered. */
    public static Map<String, Object> getClientCertInfoMap(String appId) throws LogonCoreException
    {
        return null;
    }
}
