/*
 * Exercises DebugConsole's static logging: the line format of each level, indentation from traceIn
 * and traceOut, writing to a file through open and append, warnings when a file or socket cannot
 * be opened, and sending lines to a TCP listener. Capture, file and connection are static state
 * that every test shares, so each test switches on only the sinks it needs and the @After method
 * ends all three. Output is read back by splitting getCaptured() into lines.
 */
package com.sap.xscript.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DebugConsoleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit runs this even after a failed assertion, so a failing test still detaches its capture,
     * file and socket before the next test starts.
     */
    @After
    public void detach() {
        DebugConsole.stopCapture();
        DebugConsole.close();
        DebugConsole.disconnect();
    }

    private static String[] captured() {
        // String.split drops trailing empty strings, so a final line break yields no empty last
        // element.
        return DebugConsole.getCaptured().split("\n");
    }

    @Test
    public void eachLevelWritesOneFormattedLine() {
        DebugConsole.startCapture();
        DebugConsole.debug("d");
        DebugConsole.info("i");
        DebugConsole.warn("w");
        DebugConsole.error("e\tx");
        DebugConsole.trace("t", new FormatException());
        String[] lines = captured();
        // A local timestamp with milliseconds and a four-digit zone offset such as +0100, followed
        // by one space.
        String prefix = "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}[-+]\\d{4} ";
        String thread = " \\[" + Thread.currentThread().getName() + "\\] ";
        // Level names are padded to five characters, so "INFO " and "WARN " carry a trailing space
        // and the thread column lines up.
        assertTrue(lines[0], lines[0].matches(prefix + "DEBUG" + thread + "d"));
        assertTrue(lines[1], lines[1].matches(prefix + "INFO " + thread + "i"));
        assertTrue(lines[2], lines[2].matches(prefix + "WARN " + thread + "w"));
        // The expected text has the tab in "e\tx" written as U+0009, which keeps the entry on one
        // line.
        assertTrue(lines[3], lines[3].matches(prefix + "ERROR" + thread + "eU\\+0009x"));
        assertTrue(lines[4], lines[4].matches(prefix + "TRACE" + thread + "t"));
        // The exception passed to trace is expected on the next line as its class name alone.
        assertEquals(FormatException.class.getName(), lines[5]);
    }

    @Test
    public void traceInAndOutIndent() {
        DebugConsole.startCapture();
        DebugConsole.traceIn("outer");
        DebugConsole.traceIn("inner");
        DebugConsole.traceOut("inner");
        DebugConsole.traceOut("outer");
        String[] lines = captured();
        assertTrue(lines[0].endsWith("] >> outer"));
        assertTrue(lines[1].endsWith("]    >> inner"));
        assertTrue(lines[2].endsWith("]    << inner"));
        assertTrue(lines[3].endsWith("] << outer"));
    }

    @Test
    public void openAndAppendWriteLinesToTheFile() throws Exception {
        File file = new File(folder.getRoot(), "debug.log");
        // open starts the file, append continues the same file, and close flushes it, so exactly
        // two lines are expected.
        DebugConsole.open(file.getPath());
        DebugConsole.info("first");
        DebugConsole.append(file.getPath());
        DebugConsole.info("second");
        DebugConsole.close();
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(" first"));
        assertTrue(lines.get(1).endsWith(" second"));

        // Reopening with open starts the file over, so only "third" remains. flush is needed
        // because the file stays open until @After.
        DebugConsole.open(file.getPath());
        DebugConsole.info("third");
        DebugConsole.flush();
        assertEquals(1, Files.readAllLines(file.toPath()).size());
    }

    @Test
    public void failingOpenIsAWarning() {
        DebugConsole.startCapture();
        // The parent folder does not exist, so open fails. The test expects a WARN line and no
        // exception.
        DebugConsole.open(new File(folder.getRoot(), "missing/debug.log").getPath());
        // Port 1 on loopback is expected to refuse the connection. lines[2] assumes that the open
        // failure took exactly two lines: the message and the exception class name.
        DebugConsole.connect("127.0.0.1", 1);
        String[] lines = captured();
        assertTrue(lines[0], lines[0].contains(" WARN  ") && lines[0].endsWith(" DebugConsole.open failed"));
        assertTrue(lines[1].startsWith(RuntimeIOException.class.getName()));
        assertTrue(lines[2], lines[2].endsWith(" DebugConsole.connect failed"));
    }

    @Test
    public void connectSendsLinesToTheListener() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 1, bound to loopback, lets connect
        // complete before accept is called.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            DebugConsole.connect("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                DebugConsole.info("over the wire");
                // Disconnecting first ends the stream, so readAllBytes returns instead of waiting.
                DebugConsole.disconnect();
                InputStream in = peer.getInputStream();
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // matches() must cover the whole text, so the line is expected without a trailing
                // line break.
                assertTrue(text, text.matches("\\S+ INFO  \\[[^]]+\\] over the wire"));
            }
        }
    }
}
