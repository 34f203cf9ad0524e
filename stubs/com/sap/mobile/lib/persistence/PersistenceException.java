// Stand-in for the SMP mobile persistence library (com.sap.mobile.lib.persistence), which no
// registry serves: the offline store could not be read.
package com.sap.mobile.lib.persistence;

public class PersistenceException extends Exception
{
    public PersistenceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
