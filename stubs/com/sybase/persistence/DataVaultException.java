// Stand-in for the data vault library (com.sybase.persistence), which no registry serves: the
// error a vault operation fails with, and its code.
package com.sybase.persistence;

public class DataVaultException extends RuntimeException
{
    public static final int VAULT_EXISTS = 1;
    public static final int INVALID_PASSWORD = 2;
    public static final int NO_SUCH_VAULT = 3;
    public static final int INVALID_ARGUMENT = 4;
    public static final int VAULT_LOCKED = 8;
    /** The password is right but the vault's password policy refuses it. */
    public static final int PASSWORD_POLICY = 9;
    public static final int IO_ERROR = 10;

    private final int errorCode;

    public DataVaultException(String message, int errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
