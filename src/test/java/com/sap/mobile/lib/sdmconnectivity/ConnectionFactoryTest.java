package com.sap.mobile.lib.sdmconnectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evtanor.volvofla.LocalServer;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.supportability.Logger;

import java.nio.charset.StandardCharsets;

import javax.net.ssl.TrustManager;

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
    private final SDMPreferences preferences = new SDMPreferences(RuntimeEnvironment.getApplication(), logger);
    private final LocalServer server;
    private final LocalServer proxy;

    public ConnectionFactoryTest() throws Exception {
        server = new LocalServer();
        proxy = new LocalServer();
    }

    @After
    public void stop() {
        server.close();
        proxy.close();
    }

    private ConnectionFactory factory(String user, String password) {
        ISDMConnectivitiyParameters parameters = new ISDMConnectivitiyParameters() {
            public boolean isAutoRedirectEnabled() { return true; }
            public String getUserName() { return user; }
            public String getUserPassword() { return password; }
            public TrustManager[] getTrustManagers() { return null; }
        };
        return new ConnectionFactory(logger, new SDMRequestManager(logger, preferences, parameters), preferences);
    }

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
        assertThrows(HttpException.class, () -> factory.makeRequest(server.url("/r"), null));

        factory.setConnectionHeader("X-Custom", "1");
        String[] methods = {"GET", "POST", "PUT", "DELETE"};
        for (int method = 1; method <= 4; method++) {
            LocalServer.Request request = send(factory, method, server.url("/r"));
            assertEquals(methods[method - 1], request.method);
            assertEquals("1", request.headers.getFirst("X-Custom"));
            boolean withBody = method == 2 || method == 3;
            assertEquals(withBody ? "body" : "", request.body);
            assertEquals(withBody ? "X" : null, request.headers.getFirst("X-Request-With"));
            // The first response's cookie is kept on the route of SDMBaseRequest.HostURL.
            assertEquals(method == 1 ? null : "session=abc", request.headers.getFirst("Cookie"));
        }
        factory.setConnectionHeader("X-Request-With", "Y");
        assertEquals(1, send(factory, 2, server.url("/r")).headers.get("X-Request-With").size());

        server.answer("/secret", 200, "ok").requireBasic("/secret", "ann", "pw");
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
        String viaProxy = "http://localhost:" + server.port() + "/via";
        factory.makeRequest(viaProxy, null);
        assertEquals(viaProxy, proxy.requests.get(0).uri);

        try (LocalServer other = new LocalServer()) {
            preferences.setIntPreference("SDM_CONNECTIVITY_PROXY_PORT", other.port());
            factory.makeRequest(viaProxy, null);
            assertEquals(viaProxy, other.requests.get(0).uri);
            assertEquals(1, proxy.requests.size());
        }
    }

    @Test
    public void httpsClientUsesTheTrustingFactoryOnTheRightPort() {
        factory(null, null);
        Scheme https = ConnectionFactory.getHttpClient("https://127.0.0.1:8443/x").getConnectionManager().getSchemeRegistry().getScheme("https");
        assertEquals(8443, https.getDefaultPort());
        assertTrue(https.getSocketFactory() instanceof TrustSAPSSLSocketFactory);

        preferences.setIntPreference("SDM_CONNECTIVITY_HTTPS_PORT", 9443);
        assertEquals(9443, ConnectionFactory.getHttpClient("https://host.example/x").getConnectionManager().getSchemeRegistry().getScheme("https").getDefaultPort());
        preferences.setStringPreference("SDM_CONNECTIVITY_HTTPS_PORT", "not a number");
        assertEquals(443, ConnectionFactory.getHttpClient("https://host.example/x").getConnectionManager().getSchemeRegistry().getScheme("https").getDefaultPort());
    }
}
