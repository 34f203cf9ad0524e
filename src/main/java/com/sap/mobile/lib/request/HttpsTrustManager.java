package com.sap.mobile.lib.request;

import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

/**
 * Combined trust and key manager: validates server certificates (including
 * self-signed roots accepted by a registered listener) and supplies client
 * certificates provided by the application.
 */
public class HttpsTrustManager implements X509TrustManager, X509KeyManager {

	protected static final String TAG = "Connectivity";
	private final ILogger mLogger = new Logger();
	/**
	 * These listeners are static, so one registration applies to every instance and every
	 * connection in the process.
	 */
	public static TrustManagerListener s_oAppListener = null;
	protected static ClientCertListener c_oAppListener = null;

	/**
	 * Written by getClientPrivatekey and read by getClientX509Certificate, so the certificate
	 * returned for a handshake is whatever the listener supplied on the last private-key request
	 * of the same thread, the one that runs that handshake.
	 */
	protected static final ThreadLocal<HttpsClientCertInfo> s_oLastClientCertInfo = new ThreadLocal<HttpsClientCertInfo>();
	private X509TrustManager m_oDefaultTrustManager;
	private X509KeyManager m_oDefaultKeyManager;
	/**
	 * Hostname that checkServerTrusted matches against the leaf certificate; it is static, so all
	 * connections share one value, and those that set it hold the lock on this class until they
	 * have connected.
	 */
	public static String connectionHost = "sample";
	private ClientLogger clientLogger;

	public HttpsTrustManager(TrustManager[] trustManagers)
			throws GeneralSecurityException {

		// clientLogger stays null unless supportability is on; every later log call checks the
		// same setting before using it.
		if (RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
			clientLogger = Supportability.getInstance()
					.getClientLogger(
							RequestSupportabilitySettings.getInstance()
									.getApplicationContext(),
							"com.sap.smp.request");
		}

		TrustManagerFactory oTMF = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trust store.
		oTMF.init((KeyStore) null);
		m_oDefaultTrustManager = null;

		if (trustManagers != null) {
			// A supplied array replaces the device trust store, and only its first element is
			// used; it must be an X509TrustManager.
			m_oDefaultTrustManager = (X509TrustManager) trustManagers[0];
		} else {
			// There is no break, so if several X509 trust managers are returned, the last one
			// wins.
			for (TrustManager oTM : oTMF.getTrustManagers()) {
				if (oTM instanceof X509TrustManager) {
					m_oDefaultTrustManager = (X509TrustManager) oTM;
					if (!RequestSupportabilitySettings.getInstance()
							.isUsingSupportability())
						mLogger.i(TAG, "Loaded default device trust store");
					else
						clientLogger.logInfo("Loaded default device trust store");
				}
			}

			if (m_oDefaultTrustManager == null) {
				throw new GeneralSecurityException(
						"No default trust manager found");
			}
		}

		KeyManagerFactory oKMF = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		m_oDefaultKeyManager = null;
		// Null key material gives a key manager holding no keys; it only serves the server-side
		// alias delegations below.
		oKMF.init(null, null);
		for(KeyManager oKM : oKMF.getKeyManagers()) {
			if(oKM instanceof X509KeyManager) {
				m_oDefaultKeyManager = (X509KeyManager)oKM;
			}
		}
		if(m_oDefaultKeyManager == null) {
			throw new GeneralSecurityException("No default key manager found");
		}
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] aoChain, String sAuthType)
			throws CertificateException {
		try {
			m_oDefaultTrustManager.checkClientTrusted(aoChain, sAuthType);
		} catch (CertificateException e) {
			throw new CertificateException(
					"Connection could not be extablished: "
							+ "Client certificate was not trusted\n"
							+ e.getMessage(), e);

		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String sAuthType)
			throws CertificateException {

		// Verify hostname.
		BrowserCompatHostnameVerifier bchv = new BrowserCompatHostnameVerifier();

		try {
			// The host is checked against chain[0], the leaf, before any chain validation, so a
			// name mismatch fails even when a listener would accept the chain.
			bchv.verify(connectionHost, chain[0]);

		} catch (SSLException e1) {
			String msg = "Connection could not be extablished: Server certificate contained a different Hostname\n";
			if (!RequestSupportabilitySettings.getInstance()
					.isUsingSupportability())
				mLogger.e("Connectivity", msg);
			else
				clientLogger.logError(msg);
			throw new CertificateException(msg, e1);
		}

		// Validate the certificate.
		int iLastIndex = chain.length - 1;
		try {
			m_oDefaultTrustManager.checkServerTrusted(chain, sAuthType);
			return;
		} catch (CertificateException ces) {
			if (!RequestSupportabilitySettings.getInstance()
					.isUsingSupportability())
				mLogger.e(TAG, "Default certificate chain validation failed");
			else
				clientLogger.logError("Default certificate chain validation failed");

			// Fallback: only a chain whose last certificate is self-issued (issuer equals subject)
			// can still be accepted; any other failure is rethrown unchanged.
			X509Certificate oLastCert = chain[iLastIndex];
			// The name of the last certificate issuer.
			X500Principal oIssuer = oLastCert.getIssuerX500Principal();
			// The name of the last certificate subject.
			X500Principal oSubject = oLastCert.getSubjectX500Principal();

			// If the last certificate is not self-issued, bail out immediately and
			// propagate the original exception back.
			if (!oIssuer.equals(oSubject)) {
				if (!RequestSupportabilitySettings.getInstance()
						.isUsingSupportability())
					mLogger.i(TAG, "the last cert is not self-signed");
				else
					clientLogger.logInfo("the last cert is not self-signed");
				throw ces;
			}

			if (!RequestSupportabilitySettings.getInstance()
					.isUsingSupportability())
				mLogger.i(TAG, "the last cert is self-signed");
			else
				clientLogger.logInfo("the last cert is self-signed");

			X509TrustManager oTM = null;
			try {
				// If the last certificate is self issued, then create a temporary
				// trust manager that
				// will trust the last certificate after the default validation.
				TrustManagerFactory oTMF = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());

				// A keystore holding only the chain's own root, so the next check proves the chain
				// is internally consistent up to that root.
				KeyStore oTemporaryKS = KeyStore
						.getInstance(KeyStore.getDefaultType());
				oTemporaryKS.load(null);
				KeyStore.TrustedCertificateEntry oTCE = new KeyStore.TrustedCertificateEntry(
						chain[iLastIndex]);
				oTemporaryKS.setEntry("temporary CA", oTCE, null);
				oTMF.init(oTemporaryKS);
				TrustManager[] aoTrustMgrs = oTMF.getTrustManagers();

				for (TrustManager oTestMgr : aoTrustMgrs) {
					if (oTestMgr instanceof X509TrustManager) {
						oTM = (X509TrustManager) oTestMgr;
						break;
					}
				}

			} catch (Exception ex) {
				if (!RequestSupportabilitySettings.getInstance()
						.isUsingSupportability())
					mLogger.i(TAG,
							"Couldn't create a temporary X509TrustManager", ex);
				else
					clientLogger.logInfo("Couldn't create a temporary X509TrustManager",
							ex);
				// Any failure to build the temporary manager reports the original
				// default-validation error, not the setup error.
				throw ces;
			}

			if (oTM == null) {
				if (!RequestSupportabilitySettings.getInstance()
						.isUsingSupportability())
					mLogger.i(TAG, "Couldn't create a temporary X509TrustManager");
				else
					clientLogger.logInfo("Couldn't create a temporary X509TrustManager");
				throw ces;
			}

			// Now validate the entire chain using a temporary trust manager that
			// will
			// trust the self-issued CA certificate that issued the server's
			// certificate.
			oTM.checkServerTrusted(chain, sAuthType);

			// If there is no registered application listener, even though the
			// last certificate in the chain is self-signed, reject it.
			if (s_oAppListener == null) {
				// Even a chain that is consistent with its self-issued root is refused unless an
				// application listener exists and returns true.
				throw ces;
			}

			if (!RequestSupportabilitySettings.getInstance()
					.isUsingSupportability())
				mLogger.i(TAG, "Call back to TrustManagerListener from client");
			else
				clientLogger.logInfo("Call back to TrustManagerListener from client");
			// Call back into the client and ask whether to accept the
			// self-issued CA's certificate.
			if (!s_oAppListener.checkServerTrusted(chain)) {
				if (!RequestSupportabilitySettings.getInstance()
						.isUsingSupportability())
					mLogger.e(
							TAG,
							"Server certificate is refused by the TrustManagerListener from client");
				else
					clientLogger.logError("Server certificate is refused by the TrustManagerListener from client");
				throw ces;
			}

			if (!RequestSupportabilitySettings.getInstance()
					.isUsingSupportability())
				mLogger.i(TAG,
						"Server certificate is accepted by the TrustManagerListener from client");
			else
				clientLogger.logInfo("Server certificate is accepted by the TrustManagerListener from client");
		}

	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return m_oDefaultTrustManager.getAcceptedIssuers();
	}

	/**
	 * @param oListener
	 *            the TrustManagerListener to set
	 */
	public synchronized static void setTrustManagerListener(
			TrustManagerListener oListener) {
		s_oAppListener = oListener;
	}

	/**
	 * @param clientListener
	 *            the ClientCertListener to set
	 */
	public synchronized static void setClientCertificateListener(
			ClientCertListener clientListener) {
		c_oAppListener = clientListener;
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers,
			Socket socket) {

		if (!RequestSupportabilitySettings.getInstance()
				.isUsingSupportability())
			mLogger.i(TAG, "Call back from transport layer for client certificate");
		else
			clientLogger.logInfo("Call back from transport layer for client certficate");

		String sAlias;

		// The alias encodes the issuers the server asked for, and it is what the listener later
		// receives. Issuer DNs are joined with a trailing bar: "CN=A" and "CN=B" give
		// "CN=A|CN=B|". No issuer list gives "Unknown", an empty list gives "", and non-X500
		// principals are skipped.
		if (issuers == null) {
			sAlias = "Unknown";
		} else {
			sAlias = "";

			for (int i = 0; i < issuers.length; i++) {
				if (issuers[i] instanceof X500Principal) {
					X500Principal oPrince = (X500Principal) issuers[i];
					String sName = oPrince.getName();
					sAlias = sAlias + sName + "|";
				}
			}
		}
		return sAlias;
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers,
			Socket socket) {
		return m_oDefaultKeyManager.chooseServerAlias(keyType, issuers, socket);
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		X509Certificate[] certArray = null;

		if (!RequestSupportabilitySettings.getInstance()
				.isUsingSupportability())
			mLogger.i(TAG,
					"Call back to return client certificate to the transport layer");
		else
			clientLogger.logInfo("Call back to return client certificate to the transport layer");

		// Any exception, including the case where no certificate info has been stored yet, is
		// logged and results in null, which means no client certificate is sent.
		try {
			X509Certificate oClientCert = getClientX509Certificate(alias);
			if (oClientCert != null) {
				if (!RequestSupportabilitySettings.getInstance()
						.isUsingSupportability())
					mLogger.i(TAG,
							"Received a client certificate from the application");
				else
					clientLogger.logInfo("Received a client certificate from the application");
				certArray = new X509Certificate[1];
				certArray[0] = oClientCert;
			}
		} catch (Exception x) {
			if (!RequestSupportabilitySettings.getInstance()
					.isUsingSupportability())
				mLogger.e(TAG,
						"ClientCertificates: Exception thrown retrieving client certificate:"
								+ x);
			else
				clientLogger.logError("ClientCertificates: Exception thrown retrieving client certificates:"
						+ x);
		}

		return certArray;
	}

	private X509Certificate getClientX509Certificate(String alias) {
		// This does not consult the alias; it relies on the info stored by the last getPrivateKey
		// call.
		return s_oLastClientCertInfo.get().X509Certificate;
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return m_oDefaultKeyManager.getClientAliases(keyType, issuers);
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {

		if (!RequestSupportabilitySettings.getInstance()
				.isUsingSupportability())
			mLogger.i(TAG,
					"Call back to return client certificate to the transport layer");
		else
			clientLogger.logInfo("Call back to return client certificates to the transport layer");

		PrivateKey clientPrivatekey = null;
		// Failures are printed and swallowed, so the transport layer sees null, which means no
		// private key.
		try {
			clientPrivatekey = getClientPrivatekey(alias);
		} catch (Exception io) {

			try {
				throw new Exception(
						"Client certificate error: No or invalid client certificate provided.");
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
		return clientPrivatekey;
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return m_oDefaultKeyManager.getServerAliases(keyType, issuers);
	}

	private PrivateKey getClientPrivatekey(String alias) {

		PrivateKey oPrivKey = null;
		// Cleared first so that a missing or null-returning listener leaves no certificate from an
		// earlier connection behind.
		s_oLastClientCertInfo.set(null);
		if (c_oAppListener != null) {
			s_oLastClientCertInfo.set(c_oAppListener.getClientCertificate(alias));

			if (s_oLastClientCertInfo.get() != null) {
				oPrivKey = s_oLastClientCertInfo.get().PrivateKey;
			} else {
				if (!RequestSupportabilitySettings.getInstance()
						.isUsingSupportability())
					mLogger.w(TAG,
							"Application callback returned null certificate info!");
				else
					clientLogger.logWarning("Application callback returned null certificate info!");
			}
		} else {
			if (!RequestSupportabilitySettings.getInstance()
					.isUsingSupportability())
				mLogger.w(TAG, "No certificate listener is registered!");
			else
				clientLogger.logWarning("No certificate listener is registered");
		}
		return oPrivKey;
	}

	private static class HttpsHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	}

	public static interface TrustManagerListener {
		/**
		 * checkServerTrusted
		 * 
		 * Method called by the TrustManager during server certificate
		 * validation when the chain ends in a self-signed certificate.
		 * 
		 * @param chain
		 *            - the X509Certs in the certificate chain
		 * @return true if the certs are acceptable; otherwise, return false.
		 */
		public boolean checkServerTrusted(X509Certificate[] chain);

	}

	public static interface ClientCertListener {
		/**
		 * getClientCertificate Callback that allows app to provide client
		 * certificate to be used for client authentication.
		 *
		 *
		 * @return NULL if no client certificate is to be used.
		 */
		public HttpsClientCertInfo getClientCertificate(String alias);

	}

	public static class HttpsClientCertInfo {
		/**
		 * The client certificate to be used for client authentication. Set this
		 * to NULL to indicate that no client authentication is to be used.
		 */
		public X509Certificate X509Certificate;

		/**
		 * The PrivateKey to be used with the client certificate for client
		 * authentication. Set this to NULL to indicate no client
		 * authentication.
		 */
		public PrivateKey PrivateKey;

		/**
		 * Constructs a HttpsClientCertInfo instance setting the Certificate and
		 * PrivateKey property values.
		 * 
		 * @param xcer
		 * @param pk
		 */
		public HttpsClientCertInfo(X509Certificate xcer, PrivateKey pk) {
			X509Certificate = xcer;
			PrivateKey = pk;
		}
	}

}
