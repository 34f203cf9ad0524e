/*
 * Exercises ConnectionFactory under Robolectric against local servers: request methods, headers,
 * bodies, cookies and basic credentials, proxy choice from preferences, concurrent HTTPS requests
 * through a hand-written tunnelling proxy, and the HTTPS scheme of the static client. Each test
 * gets its factories from factory(), which shares the test's logger and preferences and asks the
 * trustManagers field for trust managers. Tests assign the static SDMBaseRequest.HostURL before
 * making requests. The two servers opened by the constructor are closed by stop() after each test.
 */
package com.sap.mobile.lib.sdmconnectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evtanor.volvofla.LocalServer;
import com.sap.mobile.lib.request.HttpsTrustManager;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.supportability.Logger;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionFactoryTest {

    private final Logger logger = new Logger();
    /**
     * One preferences object goes to both the request manager and the factory, so a preference set
     * later still reaches the later requests of an existing factory.
     */
    private final SDMPreferences preferences = new SDMPreferences(RuntimeEnvironment.getApplication(), logger);
    private final LocalServer server;
    private final LocalServer proxy;
    private TrustManager[] trustManagers;

    /**
     * JUnit makes a new instance for each test method, so every test starts with two fresh servers
     * on their own ports.
     */
    public ConnectionFactoryTest() throws Exception {
        server = new LocalServer();
        proxy = new LocalServer();
    }

    /**
     * Runs after each test whether it passed or failed, so these two servers never outlive their
     * test.
     */
    @After
    public void stop() {
        server.close();
        proxy.close();
    }

    private ConnectionFactory factory(String user, String password) {
        // getTrustManagers reads the field on each call, so trust managers assigned after the
        // factory is built are still returned.
        ISDMConnectivitiyParameters parameters = new ISDMConnectivitiyParameters() {
            public boolean isAutoRedirectEnabled() { return true; }
            public String getUserName() { return user; }
            public String getUserPassword() { return password; }
            public TrustManager[] getTrustManagers() { return trustManagers; }
        };
        return new ConnectionFactory(logger, new SDMRequestManager(logger, preferences, parameters), preferences);
    }

    /** An HTTPS server with the key and self-signed certificate of the PKCS12 file (made with keytool; password "secret"), which the trust managers trust. */
    private HttpsServer https(String keys, KeyStore trusted) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(getClass().getResourceAsStream(keys), "secret".toCharArray());
        String alias = store.aliases().nextElement();
        // Adds this server's certificate to the shared store; both https calls run before the
        // trust manager factory is initialised from that store.
        trusted.setCertificateEntry(alias, store.getCertificate(alias));
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so socket reads, writes and sleeps
     * can sit in lambdas.
     */
    private interface Step {
        void run() throws Exception;
    }

    /**
     * Exceptions are dropped and threads never joined, so a failure in a step shows only through
     * what the main thread waits on, such as the future in the concurrent test.
     */
    private static void background(Step step) {
        new Thread(() -> {
            try {
                step.run();
            } catch (Exception ignored) {
            }
        }).start();
    }

    private static int status(ConnectionFactory factory, String url) throws Exception {
        return factory.makeRequest(url, null).getStatusLine().getStatusCode();
    }

    /**
     * Consuming the entity reads the response fully before the next request; the result is
     * whatever the server recorded last.
     */
    private LocalServer.Request send(ConnectionFactory factory, int method, String url) throws Exception {
        factory.setRequestMethod(method);
        EntityUtils.consume(factory.makeRequest(url, "body".getBytes(StandardCharsets.UTF_8)).getEntity());
        return server.requests.get(server.requests.size() - 1);
    }

    @Test
    public void requestsCarryHeadersBodyCredentialsAndCookies() throws Exception {
        SDMBaseRequest.HostURL = server.url("/");
        server.answer("/r", 200, "ok", "Set-Cookie", "session=abc; Path=/");
        ConnectionFactory factory = factory(null, null);
        // No request method has been set on this factory yet, and makeRequest is expected to fail
        // with HttpException.
        assertThrows(HttpException.class, () -> factory.makeRequest(server.url("/r"), null));

        factory.setConnectionHeader("X-Custom", "1");
        String[] methods = {"GET", "POST", "PUT", "DELETE"};
        // Codes 1 to 4 map through methods[method - 1], so code 3 is expected to arrive as PUT.
        for (int method = 1; method <= 4; method++) {
            LocalServer.Request request = send(factory, method, server.url("/r"));
            assertEquals(methods[method - 1], request.method);
            assertEquals("1", request.headers.getFirst("X-Custom"));
            // Only POST (2) and PUT (3) are expected to carry the body and an X-Request-With of X;
            // GET and DELETE arrive with an empty body though send passes the same bytes.
            boolean withBody = method == 2 || method == 3;
            assertEquals(withBody ? "body" : "", request.body);
            assertEquals(withBody ? "X" : null, request.headers.getFirst("X-Request-With"));
            // The first response's cookie is kept on the route of SDMBaseRequest.HostURL.
            assertEquals(method == 1 ? null : "session=abc", request.headers.getFirst("Cookie"));
        }
        factory.setConnectionHeader("X-Request-With", "Y");
        // With the header set to Y explicitly, the POST is expected to carry a single
        // X-Request-With value, not the default beside it.
        assertEquals(1, send(factory, 2, server.url("/r")).headers.get("X-Request-With").size());

        server.answer("/secret", 200, "ok").requireBasic("/secret", "ann", "pw");
        // A second factory with user ann and password pw; the last recorded request carries the
        // Basic header built from them.
        assertEquals("Basic YW5uOnB3", send(factory("ann", "pw"), 1, server.url("/secret")).headers.getFirst("Authorization"));
        assertNull(server.requests.get(server.requests.size() - 2).headers.getFirst("Authorization"));
    }

    @Test
    public void proxyIsUsedUnlessBypassedAndFollowsPreferenceChanges() throws Exception {
        preferences.setStringPreference("SDM_CONNECTIVITY_PROXY_HOST", "127.0.0.1");
        preferences.setIntPreference("SDM_CONNECTIVITY_PROXY_PORT", proxy.port());
        preferences.setStringPreference("BYPASS_PROXY", "127.0.0.1");
        SDMBaseRequest.HostURL = server.url("/");
        ConnectionFactory factory = factory(null, null);
        factory.setRequestMethod(1);

        factory.makeRequest(server.url("/direct"), null);
        assertEquals(1, server.requests.size());
        // The same server named as localhost is not on the bypass list, so the request goes to the
        // proxy, which sees the full URL as its target.
        String viaProxy = "http://localhost:" + server.port() + "/via";
        factory.makeRequest(viaProxy, null);
        assertEquals(viaProxy, proxy.requests.get(0).uri);

        try (LocalServer other = new LocalServer()) {
            // Changing the port after the factory is built sends the next request to the other
            // server while the old proxy keeps its single request, so the proxy is read from
            // preferences per request.
            preferences.setIntPreference("SDM_CONNECTIVITY_PROXY_PORT", other.port());
            factory.makeRequest(viaProxy, null);
            assertEquals(viaProxy, other.requests.get(0).uri);
            assertEquals(1, proxy.requests.size());
        }
    }

    @Test
    public void concurrentHttpsRequestsAreEachCheckedAgainstTheirOwnHost() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) initialises an empty store that the two https calls then fill.
        trusted.load(null);
        Map<String, HttpsServer> servers = Map.of("one.test", https("one.p12", trusted), "two.test", https("two.p12", trusted));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        trustManagers = trust.getTrustManagers();
        SDMBaseRequest.HostURL = server.url("/");
        CompletableFuture<Integer> second = new CompletableFuture<>();
        // A proxy that tunnels to the server of the name asked for. While it holds the tunnel to
        // one.test, a request to two.test starts and is given a second to go first.
        try (ServerSocket proxy = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            preferences.setStringPreference("SDM_CONNECTIVITY_PROXY_HOST", "127.0.0.1");
            preferences.setIntPreference("SDM_CONNECTIVITY_PROXY_PORT", proxy.getLocalPort());
            ConnectionFactory factory = factory(null, null);
            factory.setRequestMethod(1);
            background(() -> {
                while (true) {
                    Socket in = proxy.accept();
                    background(() -> {
                        StringBuilder head = new StringBuilder();
                        while (!head.toString().endsWith("\r\n\r\n")) {
                            head.append((char) in.getInputStream().read());
                        }
                        // The head starts with a line such as "CONNECT one.test:443 HTTP/1.1", and
                        // splitting on space or colon puts the host name at index 1.
                        String name = head.toString().split("[ :]")[1];
                        if (name.equals("one.test")) {
                            background(() -> {
                                try {
                                    second.complete(status(factory, "https://two.test/"));
                                } catch (Exception e) {
                                    second.completeExceptionally(e);
                                }
                            });
                            // Up to 100 rounds of 10 ms, ending early once
                            // HttpsTrustManager.connectionHost no longer holds one.test because
                            // the two.test request has set it; only then is the one.test tunnel
                            // opened, so both handshakes pass only if each is checked against its
                            // own host.
                            for (int i = 0; i < 100 && name.equals(HttpsTrustManager.connectionHost); i++) {
                                Thread.sleep(10);
                            }
                        }
                        Socket out = new Socket("127.0.0.1", servers.get(name).getAddress().getPort());
                        // The CONNECT reply goes out after the socket to the HTTPS server is open;
                        // then bytes are copied both ways.
                        in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        background(() -> in.getInputStream().transferTo(out.getOutputStream()));
                        out.getInputStream().transferTo(in.getOutputStream());
                    });
                }
            });
            assertEquals(200, status(factory, "https://one.test/"));
            // Waits up to 30 seconds for the two.test status that a proxy thread completes.
            assertEquals(200, (int) second.get(30, TimeUnit.SECONDS));
        } finally {
            servers.values().forEach(https -> https.stop(0));
        }
    }

    @Test
    public void httpsClientUsesTheTrustingFactoryOnTheRightPort() {
        factory(null, null);
        // The port in the URL, 8443, becomes the scheme's default port, and the scheme uses the
        // trusting socket factory class.
        Scheme https = ConnectionFactory.getHttpClient("https://127.0.0.1:8443/x").getConnectionManager().getSchemeRegistry().getScheme("https");
        assertEquals(8443, https.getDefaultPort());
        assertTrue(https.getSocketFactory() instanceof TrustSAPSSLSocketFactory);

        // With no port in the URL the preference gives 9443; a value that is not a number falls
        // back to 443.
        preferences.setIntPreference("SDM_CONNECTIVITY_HTTPS_PORT", 9443);
        assertEquals(9443, ConnectionFactory.getHttpClient("https://host.example/x").getConnectionManager().getSchemeRegistry().getScheme("https").getDefaultPort());
        preferences.setStringPreference("SDM_CONNECTIVITY_HTTPS_PORT", "not a number");
        assertEquals(443, ConnectionFactory.getHttpClient("https://host.example/x").getConnectionManager().getSchemeRegistry().getScheme("https").getDefaultPort());
    }
}
