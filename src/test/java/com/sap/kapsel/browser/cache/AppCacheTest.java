/*
 * Robolectric tests of the browser cache classes, each run against its own LocalServer, which is
 * stopped after the test. They cover DownloadHelper's download and POST, CacheEvictor's comparison
 * of a text manifest and of app manifests (given as JSON or fetched from the server), and
 * CacheStats' counters. Files go in a TemporaryFolder that JUnit clears after each test.
 */
package com.sap.kapsel.browser.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evtanor.volvofla.LocalServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {

    /**
     * Holds one value for index.html and one each for the text and binary entries; tests swap a
     * single value with replace to make one kind of change.
     */
    private static final String MANIFEST = "{\"index.html\":\"h1\",\".Ui5RepositoryTextFiles\":\"t1\",\".Ui5RepositoryBinaryFiles\":\"b1\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so every test starts with its own server and an
     * empty requests list indexed from 0.
     */
    private final LocalServer server;
    private final DownloadHelper helper = DownloadHelper.getInstance();

    public AppCacheTest() throws IOException {
        server = new LocalServer();
    }

    @After
    public void stop() {
        server.close();
    }

    private File write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void downloadsToTheFileOrLeavesNone() throws Exception {
        server.answer("/app/data.json", 200, "{\"a\":\"1\"}", "Content-Type", "application/json");
        File file = new File(folder.getRoot(), "data.json");
        DownloadHelper.DownloadResult result = helper.downloadFile(server.url("/app/data.json"), file, server.url("/app/"));
        // 9 is the byte count of {"a":"1"}.
        assertEquals(9, result.getSize());
        assertEquals("application/json", result.getContentType());
        assertEquals("{\"a\":\"1\"}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The first two requests differ in URL and third argument, and the test expects a
        // different Accept header for each.
        assertEquals("*/*", server.requests.get(0).headers.getFirst("Accept"));

        File missing = new File(folder.getRoot(), "odata.json");
        // The unregistered path gets LocalServer's 404; the call must throw and leave no file
        // behind.
        assertThrows(IOException.class, () -> helper.downloadFile(server.url("/odata/missing"), missing, null));
        assertFalse(missing.exists());
        assertEquals("application/json, application/xml", server.requests.get(1).headers.getFirst("Accept"));

        // Binding port 0 and then closing the socket gives a port that is very likely free, so the
        // connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection is expected to return an empty result rather than throw, unlike the
        // 404 above.
        DownloadHelper.DownloadResult none = helper.downloadFile("http://127.0.0.1:" + closedPort + "/x", file, null);
        assertEquals(0, none.getSize());
        assertEquals("", none.getContentType());

        server.answer("/post", 200, "line1\r\nline2");
        // The CRLF-separated body is expected back with each line ended by \n, the last one
        // included.
        assertEquals("line1\nline2\n", helper.postData(server.url("/post"), "payload", null));
        assertEquals("POST", server.requests.get(2).method);
        assertEquals("payload", server.requests.get(2).body);
        // An unregistered path answers 404 with no body, and the expected result is an empty
        // string rather than an exception.
        assertEquals("", helper.postData(server.url("/nothing"), "payload", null));
    }

    @Test
    public void ui5ChangedComparesTheServersTextManifest() throws Exception {
        server.answer("/sap/ui5/manifest.txt", 200, "1.2.3\n");
        CacheEvictor evictor = new CacheEvictor(server.url("/app/index.html"), folder.getRoot());
        // The server's manifest ends in a newline, yet it is expected to match a file holding
        // 1.2.3 without one.
        assertFalse(evictor.ui5Changed(write("same.txt", "1.2.3"), "/sap/ui5/manifest.txt", null).ui5changed);
        // This path has no leading slash and is still expected to reach the same server file.
        CacheEvictor.EvictorResult changed = evictor.ui5Changed(write("old.txt", "1.2.2"), "sap/ui5/manifest.txt", null);
        assertTrue(changed.ui5changed);
        assertFalse(changed.appchanged);
    }

    @Test
    public void appChangedComparesTheAppsManifests() throws Exception {
        File saved = write("manifest.json", MANIFEST);
        CacheEvictor evictor = new CacheEvictor(server.url("/app/"), folder.getRoot());

        // appChanged takes the saved manifest file and either a manifest as JSON or a path or URL
        // to fetch one from.
        CacheEvictor.EvictorResult same = evictor.appChanged(saved, new JSONObject(MANIFEST));
        assertFalse(same.appchanged || same.ui5changed);
        // Changing only the index.html value marks the app changed but not UI5.
        CacheEvictor.EvictorResult app = evictor.appChanged(saved, new JSONObject(MANIFEST.replace("h1", "h2")));
        assertTrue(app.appchanged);
        assertFalse(app.ui5changed);
        // Changing the text-files value is expected to set both flags.
        CacheEvictor.EvictorResult ui5 = evictor.appChanged(saved, new JSONObject(MANIFEST.replace("t1", "t2")));
        assertTrue(ui5.appchanged && ui5.ui5changed);

        // The server now serves a manifest with the binary-files value changed, which is also
        // expected to set both flags.
        server.answer("/app/manifest.json", 200, MANIFEST.replace("b1", "b2"));
        CacheEvictor.EvictorResult downloaded = evictor.appChanged(saved, "/app/manifest.json", null);
        assertTrue(downloaded.appchanged && downloaded.ui5changed);
        server.answer("/app/manifest.json", 200, MANIFEST);
        // A full URL works as well as the path used just above.
        assertFalse(evictor.appChanged(saved, server.url("/app/manifest.json"), null).appchanged);
    }

    @Test
    public void statsCountAndKeepTheLastInvalidation() {
        CacheStats stats = new CacheStats();
        stats.incrementCacheHit();
        stats.incrementCacheHit();
        stats.incrementCacheMiss();
        stats.incrementCacheError();
        stats.addDownloadInfo(5000, 2);
        stats.addDownloadInfo(0, 1);
        assertEquals(2, stats.getCacheHits());
        assertEquals(1, stats.getCacheMisses());
        assertEquals(1, stats.getCacheErrors());
        // The expected 1666 equals 5000 divided by 2 + 1, truncated to an int.
        assertEquals(1666, stats.getDownloadSpeed());

        stats.cacheInvalidated("app changed");
        // The reset zeroes the counters and the speed, but the last invalidation message is kept.
        stats.resetCacheStats();
        assertEquals(0, stats.getCacheHits());
        assertEquals(0, stats.getDownloadSpeed());
        assertEquals("app changed", stats.getLastCacheInvalidationMessage());
    }
}
