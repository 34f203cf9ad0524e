/*
 * Robolectric tests of HttpsTrustManager and RequestSupportabilitySettings. The constructor reads
 * the certificates and sets the static connectionHost to "sample". forgetListeners clears both
 * static listeners and supportability after each test, so none carries over to the next. Server
 * trust is checked against the host, then the given trust managers, then the trust listener;
 * client keys and chains come from the client certificate listener.
 */
package com.sap.mobile.lib.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpsTrustManagerTest {

    /**
     * The auth type string passed to every checkServerTrusted call.
     */
    private static final String AUTH = "ECDHE_ECDSA";
    /** certificates.pem, made with keytool (EC, 100 years): CN=sample and CN=other.host, both issued by CN=Test Root, then that root. */
    private final X509Certificate[] certs;
    /**
     * The sample leaf followed directly by the root, leaving out certs[1].
     */
    private final X509Certificate[] sampleChain;

    public HttpsTrustManagerTest() throws Exception {
        certs = CertificateFactory.getInstance("X.509")
                .generateCertificates(getClass().getResourceAsStream("certificates.pem"))
                .toArray(new X509Certificate[0]);
        sampleChain = new X509Certificate[] {certs[0], certs[2]};
        // Static, so it applies to every manager; a chain whose leaf names another host is
        // refused.
        HttpsTrustManager.connectionHost = "sample";
    }

    @After
    public void forgetListeners() {
        HttpsTrustManager.setTrustManagerListener(null);
        HttpsTrustManager.setClientCertificateListener(null);
        RequestSupportabilitySettings.getInstance().useSupportability(false, null);
    }

    @Test
    public void serverTrustChecksHostThenChainThenListener() throws Exception {
        // With null trust managers and no listener, the sample chain is refused.
        HttpsTrustManager manager = new HttpsTrustManager(null);
        // certs[1] belongs to other.host, so the host check refuses the chain with a message about
        // the hostname.
        CertificateException otherHost = assertThrows(CertificateException.class,
                () -> manager.checkServerTrusted(new X509Certificate[] {certs[1], certs[2]}, AUTH));
        assertTrue(otherHost.getMessage().contains("different Hostname"));

        assertThrows(CertificateException.class, () -> manager.checkServerTrusted(sampleChain, AUTH));
        // A listener that returns false still leaves the chain refused.
        HttpsTrustManager.setTrustManagerListener(chain -> false);
        assertThrows(CertificateException.class, () -> manager.checkServerTrusted(sampleChain, AUTH));
        X509Certificate[][] asked = new X509Certificate[1][];
        // The lambda records the chain it gets and returns true; assertSame then shows the
        // listener receives the very array passed in.
        HttpsTrustManager.setTrustManagerListener(chain -> (asked[0] = chain) != null);
        manager.checkServerTrusted(sampleChain, AUTH);
        assertSame(sampleChain, asked[0]);

        HttpsTrustManager.setTrustManagerListener(null);
        // A key store loaded empty from null and holding only the test root gives default trust
        // managers that accept the sample chain with no listener.
        KeyStore roots = KeyStore.getInstance(KeyStore.getDefaultType());
        roots.load(null);
        roots.setCertificateEntry("root", certs[2]);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(roots);
        new HttpsTrustManager(factory.getTrustManagers()).checkServerTrusted(sampleChain, AUTH);
    }

    @Test
    public void clientCertificatesComeFromTheListener() throws Exception {
        HttpsTrustManager manager = new HttpsTrustManager(null);
        Principal[] issuers = {new X500Principal("CN=A"), new X500Principal("CN=B")};
        // The alias is each issuer name followed by "|"; with null issuers it is "Unknown".
        assertEquals("CN=A|CN=B|", manager.chooseClientAlias(new String[] {"EC"}, issuers, null));
        assertEquals("Unknown", manager.chooseClientAlias(new String[] {"EC"}, null, null));

        // With no client listener set, both the key and the chain are null.
        assertNull(manager.getPrivateKey("CN=A|"));
        assertNull(manager.getCertificateChain("CN=A|"));

        PrivateKey key = KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate();
        // The listener maps the alias CN=A| to the sample certificate and any other alias to
        // other.host, all with one key.
        HttpsTrustManager.setClientCertificateListener(alias -> new HttpsTrustManager.HttpsClientCertInfo(alias.equals("CN=A|") ? certs[0] : certs[1], key));
        assertSame(key, manager.getPrivateKey("CN=A|"));
        // A handshake on another thread in between leaves this one's certificate as it was.
        Thread other = new Thread(() -> manager.getPrivateKey("CN=B|"));
        other.start();
        // join makes the other lookup finish before the chain is read, so the order of the two
        // lookups is fixed.
        other.join();
        // The chain holds just the listener's certificate, one element.
        assertArrayEquals(new X509Certificate[] {certs[0]}, manager.getCertificateChain("CN=A|"));
    }

    @Test
    public void supportabilityNeedsAContextAndThenLogsThroughIt() throws Exception {
        RequestSupportabilitySettings settings = RequestSupportabilitySettings.getInstance();
        // A context is needed only to turn supportability on; forgetListeners turns it off with
        // null.
        assertThrows(IllegalArgumentException.class, () -> settings.useSupportability(true, null));
        settings.useSupportability(true, RuntimeEnvironment.getApplication());
        assertTrue(settings.isUsingSupportability());

        // Building a manager with null trust managers loads the device trust store and, once
        // supportability is on, logs under this tag.
        new HttpsTrustManager(null);
        assertTrue(ShadowLog.getLogsForTag("com.sap.smp.request").stream()
                .anyMatch(log -> log.msg.equals("Loaded default device trust store")));
    }
}
