/*
 * A process-wide debug log. The level methods (trace, debug, info, warn, error) each build one
 * timestamped line and send it to standard error, to an in-memory capture when one is active, to a
 * socket when one is connected, and to a file when one is open. formatAndLog builds the line as
 * time, padded level, thread name and message. write then feeds it one char at a time into a
 * shared line buffer, and writeLine emits each finished line to every active sink. The sinks and
 * the line buffer are static and shared by all threads, and the public methods hold the
 * DebugConsole class lock while they change them. Trace indentation is kept separately for each
 * thread.
 */
package com.sap.xscript.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class DebugConsole
{
    /**
     * Each captured line gets a trailing '\n'. Nothing is stored while no capture is active.
     */
    private static void addCaptured(String line)
    {
        CharBuffer cb = getCapture();
        if (cb != null)
        {
            cb.append(line);
            cb.add('\n');
        }
    }

    public static void append(String file)
    {
        synchronized (DebugConsole.class)
        {
            // Runs before any file is opened, on every call to append as well as open.
            DebugConsole_FlushThread.startOnce();

            // The previous file is closed first. If opening the new file then fails, the console
            // is left with no file writer.
            if (getWriter() != null)
            {
                close();
            }
            try
            {
                setWriter(DebugWriter.append(file));
            }
            catch (RuntimeException ex)
            {
                // The failure is logged as a warning rather than thrown, so the caller goes on and
                // the entry still reaches standard error and any other open sink.
                warn("DebugConsole.append failed", ex);
            }
        }
    }

    public static void close()
    {
        synchronized (DebugConsole.class)
        {
            if (getWriter() != null)
            {
                DebugWriter w = getWriter();
                // The field is cleared before close is called, so the console no longer refers to
                // the old writer even if close throws.
                setWriter(null);
                w.close();
            }
        }
    }

    public static void connect(String host, int port)
    {
        synchronized (DebugConsole.class)
        {
            Ignore.valueOf_string(host);
            Ignore.valueOf_int(port);

            // An existing connection is closed before the new one is opened. If the open fails,
            // the socket stays null.
            if (getSocket() != null)
            {
                disconnect();
            }
            try
            {
                DebugSocket newSocket = DebugSocket.open(host, port);
                setSocket(newSocket);
            }
            catch (RuntimeException ex)
            {
                warn("DebugConsole.connect failed", ex);
            }
        }
    }

    public static void debug(String message)
    {
        debug(message, null, false);
    }

    public static void debug(String message, RuntimeException cause)
    {
        debug(message, cause, false);
    }

    /**
     * Every debug overload ends here. log also routes to this method, so log output is labelled
     * DEBUG.
     */
    public static void debug(String message, RuntimeException cause, boolean dump)
    {
        synchronized (DebugConsole.class)
        {
            formatAndLog("DEBUG", message, cause, dump);
        }
    }

    public static void disconnect()
    {
        synchronized (DebugConsole.class)
        {
            DebugSocket current = getSocket();
            if (current != null)
            {
                setSocket(null);
                current.close();
            }
        }
    }

    public static void dumpStack()
    {
        synchronized (DebugConsole.class)
        {
            try
            {
                // Throwing and catching the exception yields an object whose stack trace is the
                // current call stack. It is logged at TRACE with dump set, so the whole trace is
                // printed.
                throw new StackDumpException();
            }
            catch (RuntimeException ex)
            {
                trace("Stack Dump", ex, true);
            }
        }
    }

    public static void error(String message)
    {
        error(message, null, false);
    }

    public static void error(String message, RuntimeException cause)
    {
        error(message, cause, false);
    }

    public static void error(String message, RuntimeException cause, boolean dump)
    {
        synchronized (DebugConsole.class)
        {
            formatAndLog("ERROR", message, cause, dump);
        }
    }

    /**
     * Only the file sink is flushed, and nothing happens when no file is open.
     */
    public static void flush()
    {
        DebugWriter currentWriter = getWriter();
        if (currentWriter != null)
        {
            currentWriter.flush();
        }
    }

    private static void formatAndLog(String level, String message, RuntimeException cause)
    {
        formatAndLog(level, message, cause, false);
    }

    private static void formatAndLog(String levelName, String msg, RuntimeException cause, boolean dump)
    {
        // The level is padded to 5 chars, so "INFO" and "WARN" become "INFO " and "WARN ". They
        // then match the width of "DEBUG", "ERROR" and "TRACE" and the columns line up.
        final String level = StringFunction.padRight(levelName, 5);
        final String message;

        if (cause != null)
        {
            if (dump)
            {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);

                cause.printStackTrace(pw);
                pw.flush();
                // Tabs are turned into spaces here because writeChar would otherwise replace a tab
                // (code 9, below 32) with unicodePlus text.
                String text  = sw.toString().replace("\t", "    ");

                message = msg + "\n" + text;
            }
            else
            {
                message = CharBuffer.append3(msg, "\n", ObjectFunction.toString(cause));
            }
        }
        else
        {
            message = msg;
        }
        // The trailing "\n" makes writeChar emit the line. Any "\n" inside the message, such as
        // between stack frames, splits it into several output lines, and only the first carries
        // the time, level and thread.
        write(CharBuffer.append8(timePrefix(), " ", level, " ", threadInfo(), " ", message, "\n"));
    }

    private static CharBuffer getBuffer()
    {
        return buffer;
    }

    private static CharBuffer getCapture()
    {
        return capture;
    }

    public static String getCaptured()
    {
        synchronized (DebugConsole.class)
        {
            CharBuffer captured = getCapture();

            // Returns an empty string when capturing is off, so callers never receive null.
            return (captured != null) ? captured.toString() : "";
        }
    }

    private static int getIndent()
    {
        // Each thread's counter is created on that thread's first call, so indentation in one
        // thread never shifts another thread's trace lines.
        Object holder = getMy_indent().get();
        if (holder == null)
        {
            holder = new IntCounter();
            getMy_indent().set(holder);
        }
        IntCounter counter = (IntCounter) NullableObject.getValue(holder);

        return counter.getCount();
    }

    private static ThreadLocal getMy_indent()
    {
        return my_indent;
    }

    private static DebugSocket getSocket()
    {
        return socket;
    }

    private static String getSpaces()
    {
        final String space = " ";

        // One space per indent step, so an indent of 6 gives six spaces.
        return StringFunction.repeat(space, getIndent());
    }

    private static DebugWriter getWriter()
    {
        return writer;
    }

    public static void info(String message)
    {
        info(message, null, false);
    }

    public static void info(String message, RuntimeException cause)
    {
        info(message, cause, false);
    }

    public static void info(String message, RuntimeException cause, boolean dump)
    {
        synchronized (DebugConsole.class)
        {
            formatAndLog("INFO", message, cause, dump);
        }
    }

    public static void log(String message)
    {
        log(message, null, false);
    }

    public static void log(String message, RuntimeException cause)
    {
        log(message, cause, false);
    }

    public static void log(String message, RuntimeException cause, boolean dump)
    {
        debug(message, cause, dump);
    }

    public static void mainException(RuntimeException cause)
    {
        // The error is logged with its full stack trace, and the file writer is flushed before the
        // process exits with status 1.
        error("Unhandled Exception", cause, true);
        flush();
        SystemProcess.exit(1);
    }

    public static void open(String file)
    {
        synchronized (DebugConsole.class)
        {
            DebugConsole_FlushThread.startOnce();

            if (getWriter() != null)
            {
                close();
            }
            try
            {
                // Same steps as append, except that DebugWriter.open is used to create the writer.
                setWriter(DebugWriter.open(file));
            }
            catch (RuntimeException ex)
            {
                warn("DebugConsole.open failed", ex);
            }
        }
    }

    private static void setBuffer(CharBuffer value)
    {
        buffer = value;
    }

    private static void setCapture(CharBuffer value)
    {
        capture = value;
    }

    private static void setIndent(int value)
    {
        Object holder = getMy_indent().get();
        if (holder == null)
        {
            holder = new IntCounter();
            getMy_indent().set(holder);
        }
        IntCounter counter = (IntCounter) NullableObject.getValue(holder);
        counter.setCount(value);
    }

    private static void setMy_indent(ThreadLocal value)
    {
        my_indent = value;
    }

    private static void setSocket(DebugSocket value)
    {
        socket = value;
    }

    private static void setWriter(DebugWriter value)
    {
        writer = value;
    }

    public static void startCapture()
    {
        synchronized (DebugConsole.class)
        {
            // Replaces any current capture with an empty buffer, which discards text captured
            // earlier.
            setCapture(new CharBuffer());
        }
    }

    public static void stopCapture()
    {
        synchronized (DebugConsole.class)
        {
            // Captured text is dropped here, so read it with getCaptured before stopping.
            setCapture(null);
        }
    }

    private static String threadInfo()
    {
        return CharBuffer.append3("[", threadName(), "]");
    }

    private static String threadName()
    {
        return Thread.currentThread().getName();
    }

    private static String timePrefix()
    {
        return DATE_FORMAT.format(new Date());
    }

    public static void trace(String message)
    {
        trace(message, null, false);
    }

    public static void trace(String message, RuntimeException cause)
    {
        trace(message, cause, false);
    }

    public static void trace(String message, RuntimeException cause, boolean dump)
    {
        synchronized (DebugConsole.class)
        {
            formatAndLog("TRACE", message, cause, dump);
        }
    }

    public static void traceEx(RuntimeException cause)
    {
        synchronized (DebugConsole.class)
        {
            String spaces  = getSpaces();
            // The exception text is flattened to one line: newlines become spaces and the ends are
            // trimmed. The full stack trace is still printed below it.
            String message = StringFunction.trim(StringFunction.replaceAll(ObjectFunction.toString(cause), "\n", " "));

            trace(CharBuffer.append3(spaces, "!! ", message), cause, true);
        }
    }

    public static void traceIn(String method)
    {
        synchronized (DebugConsole.class)
        {
            String spaces = getSpaces();
            // The line is printed at the old indent and nested calls move 3 further right.
            // traceOut does the reverse order, so each ">>" and its matching "<<" line up. For
            // example, traceIn("a") then traceIn("b") print "a" at 0 spaces and "b" at 3, and
            // traceOut("b") prints at 3 again.
            setIndent(getIndent() + 3);
            trace(CharBuffer.append3(spaces, ">> ", method));
        }
    }

    public static void traceOut(String method)
    {
        synchronized (DebugConsole.class)
        {
            setIndent(getIndent() - 3);
            trace(CharBuffer.append3(getSpaces(), "<< ", method));
        }
    }

    public static void warn(String message)
    {
        warn(message, null, false);
    }

    public static void warn(String message, RuntimeException cause)
    {
        warn(message, cause, false);
    }

    public static void warn(String message, RuntimeException cause, boolean dump)
    {
        synchronized (DebugConsole.class)
        {
            formatAndLog("WARN", message, cause, dump);
        }
    }

    private static void write(String text)
    {
        // Text that does not end in '\n' stays in the shared buffer until a later write finishes
        // the line.
        int n = text.length();

        for (int i = 0; i < n; ++i)
        {
            char c = text.charAt(i);
            writeChar(c);
        }
    }

    private static void writeChar(char c)
    {
        // '\r' is dropped, so "\r\n" line endings behave like "\n".
        if (c != '\r')
        {
            CharBuffer lineBuffer = getBuffer();

            if (c == '\n')
            {
                // Empty lines are skipped: "a\n\nb\n" emits just "a" and "b".
                if (lineBuffer.getLength() != 0)
                {
                    writeLine(lineBuffer.toString());
                    lineBuffer.setLength(0);
                }
            }
            else
            {
                int code = c;
                // Control chars, DEL and all non-ASCII chars (code below 32 or 127 and up, such as
                // 'é' at 233) are replaced by the text CharFunction.unicodePlus returns for them.
                if (code < 32 || code >= 127)
                {
                    lineBuffer.append(CharFunction.unicodePlus(c));
                }
                else
                {
                    lineBuffer.add(c);
                }
            }
        }
    }

    private static void writeLine(String text)
    {
        // Lines go to the capture first, then standard error, the socket and the file. The socket
        // gets the line's bytes from StringFunction.toBinary, and no newline is added here.
        addCaptured(text);
        System.err.println(text);

        DebugSocket currentSocket = getSocket();
        if (currentSocket != null)
        {
            byte[] bytes = StringFunction.toBinary(text);
            currentSocket.send(bytes);
        }
        DebugWriter currentWriter = getWriter();
        if (currentWriter != null)
        {
            currentWriter.write(text);
        }
    }

    /**
     * The pattern gives the date, the time with milliseconds and the zone offset. SimpleDateFormat
     * is not thread-safe, and the public logging methods reach timePrefix only while they hold the
     * class lock.
     */
    private static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");
    private static DebugSocket socket;
    private static DebugWriter writer;
    /**
     * Holds the unfinished line between writeChar calls. One buffer is shared by all threads.
     */
    private static CharBuffer buffer = new CharBuffer();
    /**
     * A null capture means capturing is off.
     */
    private static CharBuffer capture = null;

    /**
     * Holds each thread's IntCounter for trace indentation.
     */
    private static ThreadLocal my_indent = new ThreadLocal();
    static
    {
        // Timestamps are printed in the JVM default time zone.
        DATE_FORMAT.setTimeZone(TimeZone.getDefault());
    }
}
