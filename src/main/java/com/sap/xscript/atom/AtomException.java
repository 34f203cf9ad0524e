/*
 * Exception thrown while reading Atom delta feeds. It is built only through withMessage, which
 * also stores the message in the inherited message_ field.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.ExceptionBase;

public class AtomException extends ExceptionBase {
    protected AtomException(String message, Throwable innerException) {
        super(message, innerException);
    }

    private AtomException() {
    }

    public static AtomException withMessage(String message) {
        return create(message);
    }

    private static AtomException create(String message) {
        AtomException x = new AtomException(message, null);

        x.message_ = message;

        return x;
    }
}
