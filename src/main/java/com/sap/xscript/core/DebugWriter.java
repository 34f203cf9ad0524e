/*
 * Wraps a TextFileWriter as DebugConsole's file sink. The two factories differ only in calling
 * TextFileWriter.append or TextFileWriter.open, and close, flush and write (one line per call)
 * pass straight through to it.
 */
package com.sap.xscript.core;

import com.sap.xscript.file.TextFileWriter;

class DebugWriter
{
    public DebugWriter()
    {
    }

    public static DebugWriter append(String file)
    {
        DebugWriter result = new DebugWriter();
        result.writer = TextFileWriter.append(file);
        return result;
    }

    public void close()
    {
        writer.close();
    }

    public void flush()
    {
        writer.flush();
    }

    public static DebugWriter open(String file)
    {
        DebugWriter result = new DebugWriter();
        result.writer = TextFileWriter.open(file);
        return result;
    }

    public void write(String line)
    {
        writer.writeLine(line);
    }

    private TextFileWriter writer;
}
