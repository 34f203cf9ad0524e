package com.sap.mobile.lib.request;

import android.annotation.TargetApi;
import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.params.HttpParams;

/**
 * <code>InternalTlsSocketFactory</code> is a {@link LayeredSocketFactory} that
 * negotiates TLS protocol connection to remote hosts.&nbsp;<code>InternalTlsSocketFactory</code>
 * has two operating "modes": if a connected tunnel socket is supplied, the
 * <code>Socket</code> is created over that connection. Otherwise, the
 * <code>Socket</code> is created with a direct connection to the remote host.
 */
@TargetApi(19)
final class InternalTlsSocketFactory implements LayeredSocketFactory {
	/**
	 * Constructing the factory below API level 14 throws AndroidRuntimeException.
	 */
	private static final int minApi = 14;

	private static final String className = InternalTlsSocketFactory.class
			.getSimpleName();
	private static final String TAG = className;
	private static final int buildApi = Build.VERSION.SDK_INT;

	private final boolean strictSNI;

	private final boolean forceTLS;

	private String[] enabledTLSProtocols;

	private final int handshakeTimeoutMillis;

	private final SSLCertificateSocketFactory factory;
	private final SSLSocketFactory factoryWithReflection;

	private Method sslSocketSetHandshakeTimeoutMethod;
	private boolean sslSocketSetHandshakeTimeoutDisabled;

	private Method sslSocketSetHostnameMethod;
	private boolean sslSocketSetHostnameDisabled;

	/**
	 * Creates a new <code>InternalTlsSocketFactory</code> with the provided 
	 * {@link IRequestManager} and default parameters for SNI and TLS. 
	 */
	public InternalTlsSocketFactory(IRequestManager requestManager) throws AndroidRuntimeException, GeneralSecurityException {
		// Defaults are a zero (infinite) handshake timeout, strict SNI and TLS-only protocols.
		this(requestManager, 0, true, true);
	}

	/**
	 * Creates a new <code>InternalTlsSocketFactory</code> with the provided 
	 * {@link IRequestManager} and socket handshake timeout.
	 * <p>
	 * If <code>strictSNI</code> is true and unable to set the hostname on a
	 * <code>SSLSocket</code> on devices below Android 4.2 then an
	 * {@link SSLException} will be thrown.  Android &ge; 4.2-based devices will set the
	 * hostname via {@link SSLCertificateSocketFactory}, ignoring the value of 
	 * <code>strictSNI</code>.
	 * <p>
	 * If <code>forceTLS</code> is true, only the TLS versions among the
	 * supported protocols will be enabled on the resultant sockets.
	 * Otherwise, default versions of SSL/TLS are enabled.
	 * 
	 * @param requestManager an instance of an implemented <code>IRequestManager</code>
	 * @param handshakeTimeoutMillis a non-negative integer. A timeout of zero is interpreted as an infinite timeout.  
	 * @param strictSNI whether failing to set the hostname for SNI is an error.
	 * @param forceTLS whether only TLS protocols are enabled on the sockets.
	 * 
	 * @throws AndroidRuntimeException Android API Level is unsupported
	 */
	public InternalTlsSocketFactory(IRequestManager requestManager, int handshakeTimeoutMillis, boolean strictSNI, boolean forceTLS) 
			throws AndroidRuntimeException, GeneralSecurityException {
		if (buildApi < minApi){
			throw new AndroidRuntimeException(
					className + "is not supported with API Level " + buildApi);
		}
		this.handshakeTimeoutMillis = handshakeTimeoutMillis;
		this.strictSNI = strictSNI;
		this.forceTLS = forceTLS;
		
		/*
		 * Construct the SSLCertificateSocketFactory.
		 */
		factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
				.getDefault(handshakeTimeoutMillis, null);

		TrustManager[] genericTrustManagers = requestManager.getConnectivityParameters().getTrustManagers();
		/*
		 * Construct the trust and key managers.
		 */
		HttpsTrustManager httpsTrustManagerS =  new HttpsTrustManager(genericTrustManagers);

		/*
		 * Set the key and trust managers on this SSLCertificateSocketFactory.
		 */
		factory.setTrustManagers(new X509TrustManager[] { httpsTrustManagerS });
		// One object serves both roles, so client certificates and server trust come from the same
		// HttpsTrustManager.
		factory.setKeyManagers(new X509KeyManager[] { httpsTrustManagerS });

		/*
		 * The way to access the SSLSocketFactory in the SSLCertificateSocketFactory is to
		 * use reflection.
		 */
		SSLSocketFactory factoryWithReflection = null;
		Field Mssl_parameters;

		try {
			/*
			 * Get the SSL Socket Factory by means of reflection.
			 */
			Method Mget_delegate = factory.getClass().getDeclaredMethod("getDelegate");
			Mget_delegate.setAccessible(true);
			factoryWithReflection = (SSLSocketFactory) Mget_delegate.invoke(factory);

			/*
			 * Get a handle to the SSLParameters field.
			 */
			Mssl_parameters = factoryWithReflection.getClass().getDeclaredField("sslParameters");
			Mssl_parameters.setAccessible(true);
			Object sslParameters = Mssl_parameters.get(factoryWithReflection);

			/*
			 * Get a handle to the key manager in the SSLParameters.
			 */
			Field keyManagerField;
			try {
				// The field name differs between platform implementations, so both names are
				// tried.
				keyManagerField = sslParameters.getClass().getDeclaredField("keyManager");
			} catch (NoSuchFieldException x) {
				keyManagerField = sslParameters.getClass().getDeclaredField("x509KeyManager");
			}
			keyManagerField.setAccessible(true);

			/*
			 * Set the key manager (the key and trust manager are
			 * the same object).
			 */
			keyManagerField.set(sslParameters, httpsTrustManagerS);
		} catch (Exception x) {
			// Reflection failure is only logged; direct sockets still work, while tunneled
			// creation then fails with an SSLException.
			Log.w(TAG, x);
		} finally {
			/* 
			 * Don't bail out on failure. This object may still work even if
			 * an exception is thrown above. 
			 */
			this.factoryWithReflection = factoryWithReflection;
		}

	}

	/**
	 * Indicates whether the given socket is secure, that is, it is connected
	 * and uses a layered socket, such as SSL/TLS.
	 *
	 * @param socket Socket to check
	 * 
	 * @return true if the socket uses a layered socket based algorithm and is
	 * connected. Otherwise, false.
	 * 
	 * @see java.net.Socket#isConnected
	 */
	@Override
	public boolean isSecure(Socket socket) {
		boolean result = false;

		if (socket != null && socket instanceof SSLSocket) {
			result = socket.isConnected();
		} 

		return result;
	}

	@Override
	public Socket createSocket(Socket tunnelSocket, String host, int port,
			boolean autoClose) throws SSLException {
		SSLSocket sslSocket;
		if (tunnelSocket != null && tunnelSocket.isConnected()) {
			sslSocket = createSocketThroughTunnel(tunnelSocket, host, port, autoClose);
		} else {
			sslSocket = createDirectSocket(host, port);
		}

		try {
			// Protocols, SNI hostname and timeout must all be applied before startHandshake to
			// affect this handshake.
			if (forceTLS) {
				sslSocketForceTls(sslSocket);
			}

			sslSocketSetHostname(sslSocket, host);

			sslSocketSetHandshakeTimeout(sslSocket, handshakeTimeoutMillis);

			// The handshake is started explicitly so the hostname can be verified on an
			// established session before the socket is returned.
			sslSocket.startHandshake();
		} catch (IOException x) {
			// As below, a socket that fails is closed here.
			try {
				sslSocket.close();
			} catch (IOException closeException) {
				Log.w(TAG, closeException);
			}
			if (x instanceof SSLException) {
				throw (SSLException) x;
			}
			throw new SSLException("Unable to start handshake ", x);
		}

		try {
			new BrowserCompatHostnameVerifier().verify(host, sslSocket);
		} catch (IOException x) {
			try {
				// A socket that fails verification is closed here, so the caller never receives
				// it.
				sslSocket.close();
			} catch (IOException closeException) {
				Log.w(TAG, closeException);
			}
			if (x instanceof SSLException) {
				throw (SSLException) x;
			}
			throw new SSLException("Unable to verify hostname " + host, x);
		}

		return sslSocket;
	}

	/**
	 * Creates a direct socket specified by a host name and port number.
	 *
	 * @param host remote host name to connect to
	 * @param port remote port to connect to
	 * 
	 * @return secure socket
	 * 
	 * @throws SSLException if the <code>Socket</code> could not be constructed
	 */
	private SSLSocket createDirectSocket(String host, int port) throws SSLException {
		try {
			// The socket is created from a resolved address, which carries no hostname; SNI is set
			// separately afterwards.
			return (SSLSocket) factory.createSocket(
					InetAddress.getByName(host), port);
		} catch (SSLException x) {
			throw x;
		} catch (Exception x) {
			throw new SSLException(
					"Unable to create direct TLS socket to " + host + ":" + port, x);
		}

	}

	/**
	 * Creates a socket over Proxy that is specified by a host name and port number
	 * 
	 * @param tunnelSocket the socket to use for the secure connection
	 * @param host remote host name to connect to
	 * @param port remote port to connect to
	 * @param autoClose close the underlying socket when this socket is closed
	 * 
	 * @return secure socket
	 * 
	 * @throws SSLException if the <code>Socket</code> could not be constructed
	 */
	private SSLSocket createSocketThroughTunnel(Socket tunnelSocket, String host, int port,
			boolean autoClose) throws SSLException {
		try {
			// If reflection failed in the constructor, factoryWithReflection is null and this ends
			// in the wrapping SSLException.
			return (SSLSocket) factoryWithReflection.createSocket(
					tunnelSocket, host, port, autoClose);
		} catch (Exception x) {
			throw new SSLException("Unable to create tunneled TLS socket to " + host + ":" + port,
					x);
		}
	}

	/**
	 * Reflective wrapper for the socket's <code>setHandshakeTimeout(int)</code>.
	 * 
	 * @param sslSocket
	 */
	private void sslSocketSetHandshakeTimeout(SSLSocket sslSocket, int timeoutInMillis)
			throws SSLException {
		try {
			// After one failed lookup the timeout is no longer set.
			if (!sslSocketSetHandshakeTimeoutDisabled) {
				if (sslSocketSetHandshakeTimeoutMethod == null) {
					sslSocketSetHandshakeTimeoutMethod = 
							sslSocket.getClass().getMethod("setHandshakeTimeout", int.class);
				}
				sslSocketSetHandshakeTimeoutMethod.invoke(sslSocket, timeoutInMillis);
			}
		} catch (Exception x) {
			Log.w(TAG, "sslSocketSetHandshakeTimeoutMethod is disabled", x);
			sslSocketSetHandshakeTimeoutDisabled = true;
			throw new SSLException("Unable to set handshake timeout on socket", x);
		}
	}

	/**
	 * Uses android SSLCertificateSocketFactory if possible for setting hostname on SSLSocket
	 * Otherwise, uses reflection to call setHostname on SSLSocket.
	 * Setting hostname on SSLSocket is required for SNI support by the Android version <= 4.1.
	 * 
	 * @param sslSocket
	 * @throws SSLException when strictSNI is enabled and Android SNI is unavailable or
	 * 						reflection initialization of setHostname method disabled, 
	 * 						and when reflection call of setHostname causes an exception.
	 */
	private void sslSocketSetHostname(SSLSocket sslSocket, String host) throws SSLException {
		Log.i(TAG, "Hostname: " + host);

		// From API 17 the platform factory sets SNI directly, and strictSNI is not consulted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Log.i(TAG, "Setting hostname on sslSocket for SNI");
			factory.setHostname(sslSocket, host);
		} else {
			try {
				// After one failure the lookup is never retried: with strictSNI every later socket
				// fails, and without it SNI is silently skipped.
				if (sslSocketSetHostnameDisabled && strictSNI) {
					throw new SSLException("Unable to set hostname on socket");
				}

				if ((!sslSocketSetHostnameDisabled) && sslSocketSetHostnameMethod == null) {
					sslSocketSetHostnameMethod = 
							sslSocket.getClass().getMethod("setHostname", String.class);
				}

				if (sslSocketSetHostnameMethod != null) {
					Log.i(TAG, "Trying to set hostname for SNI through reflection.");
					sslSocketSetHostnameMethod.invoke(sslSocket, host);
				}
			} catch (Exception x) {
				Log.w(TAG, "sslSocketSetHostnameMethod disabled", x);
				sslSocketSetHostnameDisabled = true;
				if (strictSNI) {
					throw new SSLException("Unable to set hostname on socket", x);
				}
			}
		}
	}

	/**
	 * Restricts the socket to the supported TLS protocols.
	 * 
	 * @param sslSocket
	 */
	private void sslSocketForceTls(SSLSocket sslSocket) {
		// Computed once from the first socket's supported protocols and reused for all later
		// sockets.
		if (enabledTLSProtocols == null) {
			String[] supportedProtocols = sslSocket.getSupportedProtocols();

			List<String> enabledTLSProtocolsList = new ArrayList<String>();
			for (int i = 0; i < supportedProtocols.length; i++) {
				String protocolUpperCase = supportedProtocols[i].toUpperCase();
				// Case-insensitive prefix match: {"SSLv3", "TLSv1", "TLSv1.2"} keeps {"TLSv1",
				// "TLSv1.2"}.
				if (protocolUpperCase.startsWith("TLS")) {
					enabledTLSProtocolsList.add(supportedProtocols[i]);
				} else {
					Log.i(TAG, protocolUpperCase + " was disabled for secure sockets.");
				}
			}
			enabledTLSProtocols = enabledTLSProtocolsList.toArray(new String[enabledTLSProtocolsList.size()]);
			
			Log.i(TAG, "Enforced protocol set: " + Arrays.toString(enabledTLSProtocols));
		}

		sslSocket.setEnabledProtocols(enabledTLSProtocols);
	}

	@Override
	public Socket createSocket() {
		/* This is not supported. */
		throw new UnsupportedOperationException();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params) {
		/* This is not supported. */
		throw new UnsupportedOperationException();
	}

}
