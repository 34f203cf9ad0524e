/*
 * Package-private exception whose withMessage factory passes the message both to the base
 * constructor and to the inherited message_ field. It has no inner exception.
 */
package com.sap.xscript.core;

class AndroidSystemException extends ExceptionBase {
    protected AndroidSystemException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public AndroidSystemException() {
    }

    public static AndroidSystemException withMessage(String message) {
        return create(message);
    }

    private static AndroidSystemException create(String message) {
        AndroidSystemException x = new AndroidSystemException(message, null);

        x.message_ = message;

        return x;
    }
}
