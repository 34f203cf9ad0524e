/*
 * Exception thrown by Assert.fail. Its withMessage factory sets the message through the base
 * constructor and also in the inherited message_ field.
 */
package com.sap.xscript.core;

public class AssertException extends ExceptionBase {
    protected AssertException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public AssertException() {
    }

    public static AssertException withMessage(String message) {
        return create(message);
    }

    private static AssertException create(String message) {
        AssertException x = new AssertException(message, null);

        x.message_ = message;

        return x;
    }
}
