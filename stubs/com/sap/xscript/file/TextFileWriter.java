// Stand-in for the xscript runtime's file library (com.sap.xscript.file), which no registry
// serves: a text file written line by line in UTF-8 over java.io.
package com.sap.xscript.file;

import com.sap.xscript.core.RuntimeIOException;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class TextFileWriter
{
    private TextFileWriter(String file, boolean append)
    {
        try
        {
            writer_ = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8));
        }
        catch (IOException ex)
        {
            throw new RuntimeIOException(ex);
        }
    }

    /** Opens the file, emptied if it exists. */
    public static TextFileWriter open(String file)
    {
        return new TextFileWriter(file, false);
    }

    /** Opens the file to write after what it holds. */
    public static TextFileWriter append(String file)
    {
        return new TextFileWriter(file, true);
    }

    public void writeLine(String line)
    {
        try
        {
            writer_.write(line);
            writer_.write('\n');
        }
        catch (IOException ex)
        {
            throw new RuntimeIOException(ex);
        }
    }

    public void flush()
    {
        try
        {
            writer_.flush();
        }
        catch (IOException ex)
        {
            throw new RuntimeIOException(ex);
        }
    }

    public void close()
    {
        try
        {
            writer_.close();
        }
        catch (IOException ex)
        {
            throw new RuntimeIOException(ex);
        }
    }

    private final Writer writer_;
}
