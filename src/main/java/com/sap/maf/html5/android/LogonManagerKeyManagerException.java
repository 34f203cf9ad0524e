package com.sap.maf.html5.android;

/**
 * Why LogonManagerKeyManager could not provide the client certificate.
 */
class LogonManagerKeyManagerException extends Exception {
    enum Reason {
        /** The Logon Manager failed to give the certificate information. */
        LOGONEXCEPTION,
        /** No certificate is registered. */
        NOCERTIFICATE,
        /** The certificate is expired or not yet valid. */
        CERTNOTVALID
    }

    LogonManagerKeyManagerException(Reason reason) {
        this(reason, null);
    }

    LogonManagerKeyManagerException(Reason reason, Throwable cause) {
        super(reason.name(), cause);
    }
}
