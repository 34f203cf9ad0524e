/*
 * Runtime checks. isTrue and isFalse call fail when the condition is not as expected, and fail
 * logs "Assertion Failed" with the exception to the debug console before throwing it.
 */
package com.sap.xscript.core;

public abstract class Assert {
    public static void fail(String message) {
        AssertException ex = AssertException.withMessage(message);
        DebugConsole.error("Assertion Failed", ex);
        throw ex;
    }

    public static void isFalse(boolean condition, String message) {
        if (condition) {
            Assert.fail(message);
        }
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) {
            Assert.fail(message);
        }
    }
}
