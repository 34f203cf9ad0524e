// Stand-in for the MAF logon core (com.sap.maf.tools.logon.core), the sign-in service this build
// does not have: the error its calls declare.
package com.sap.maf.tools.logon.core;

public class LogonCoreException extends Exception
{
    public LogonCoreException(String message)
    {
        super(message);
    }
}
