/*
 * Holds one connected client socket and the output stream taken from it once in the constructor. A
 * caller opens it first, then sends any number of byte arrays, then closes it.
 */
package com.sap.xscript.core;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A TCP connection that DebugConsole sends its lines to. I/O failures are thrown as
 * RuntimeIOException.
 */
class DebugSocket
{
    private DebugSocket(Socket socket) throws IOException
    {
        socket_ = socket;
        output_ = socket.getOutputStream();
    }

    /**
     * Connects before returning; an unknown host or a refused connection is an IOException and
     * comes out unchecked.
     */
    public static DebugSocket open(String host, int port)
    {
        try
        {
            return new DebugSocket(new Socket(host, port));
        }
        catch (IOException ex)
        {
            throw new RuntimeIOException(ex);
        }
    }

    public void send(byte[] data)
    {
        try
        {
            output_.write(data);
            // Flushing after every write pushes the bytes out before send returns, so callers
            // never flush themselves.
            output_.flush();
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
            socket_.close();
        }
        catch (IOException ex)
        {
            throw new RuntimeIOException(ex);
        }
    }

    private final Socket socket_;
    private final OutputStream output_;
}
