/*
 * Turns arbitrary objects into text: toJSON lets DataValue instances serialize themselves and
 * sends everything else through toString, which spells out exceptions with their messages and
 * cause chains and otherwise uses the object's own toString.
 */
package com.sap.xscript.core;

import com.sap.xscript.data.DataValue;

public abstract class ObjectFunction
{
    // Object.

    public static String toJSON(
        Object that)
    {
        return that instanceof DataValue ?
            ((DataValue)that).toJSON() :
            toString(that);
    }

    public static String toString(
        Object that)
    {
        String result;

        if(that instanceof Throwable)
        {
            Throwable exception = (Throwable)that;
            String message = exception.getMessage();
            Throwable cause = exception.getCause();

            CharBuffer buffer = new CharBuffer();
            buffer.append(exception.getClass().getName());

            if(message != null)
            {
                buffer.append(": ");
                buffer.append(message);
            }

            // Recursion walks the whole cause chain, e.g. an IllegalStateException "x" caused by
            // an IOException without a message gives "java.lang.IllegalStateException: x; Caused
            // by: java.io.IOException".
            if(cause != null)
            {
                buffer.append("; Caused by: ");
                buffer.append(toString(cause));
            }

            result = buffer.toString();
        }
        else
        {
            result = that.toString();
        }

        return result;
    }
}
