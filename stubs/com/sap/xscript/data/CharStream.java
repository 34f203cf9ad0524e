// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves:
// a character source over a java.io.Reader.
package com.sap.xscript.data;

import com.sap.xscript.core.RuntimeIOException;

import java.io.IOException;
import java.io.Reader;

public class CharStream
{
    public CharStream(Reader reader)
    {
        reader_ = reader;
    }

    public Reader getReader()
    {
        return reader_;
    }

    public void close()
    {
        try
        {
            reader_.close();
        }
        catch (IOException ex)
        {
            throw new RuntimeIOException(ex);
        }
    }

    private final Reader reader_;
}
