package com.sap.mobile.lib.request;

import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Apache SSLSocketFactory whose sockets come from its own TLS context, not from the superclass's
 * keystore setup.
 */
public class SAPSSLSocketFactory extends SSLSocketFactory
{
	SSLContext sslContext  = SSLContext.getInstance("TLS");
	private ILogger mLogger;
	/**
	 * Static: every construction replaces the manager for all instances.
	 */
	private static HttpsTrustManager s_oInstance = null;
	private ClientLogger clientLogger = null;

	public SAPSSLSocketFactory(KeyStore truststore, TrustManager[] tman) throws  NoSuchAlgorithmException,
	KeyManagementException,KeyStoreException, UnrecoverableKeyException
	{       
		super(truststore);
		
		mLogger = new Logger();
		// The client logger is fetched even when supportability is off; it is used only when it is
		// on.
		clientLogger = Supportability.getInstance().getClientLogger(RequestSupportabilitySettings.getInstance().getApplicationContext(), "com.sap.smp.request");
		
		try {
			s_oInstance = new HttpsTrustManager(tman);
		} catch (GeneralSecurityException e) {
			throw new KeyManagementException(e);
		}

		// The same HttpsTrustManager serves as both key manager and trust manager. If its
		// constructor throws, so does this one.
		sslContext.init(new X509KeyManager[]{s_oInstance}, new X509TrustManager[] {s_oInstance}, new SecureRandom());
		if( !RequestSupportabilitySettings.getInstance().isUsingSupportability())
			mLogger.i("Connectivity", "SSL Contect initialized with HttpsTrustManager");
		else
			clientLogger.logInfo("SSL Contect initialized with HttpsTrustManager");
	}

	/**
	 * Both overrides go through sslContext, so layered and unconnected sockets alike use the
	 * HttpsTrustManager. The host of a layered socket is checked here with the hostname verifier,
	 * as connectSocket checks it for an unconnected one.
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port,boolean autoClose) throws IOException,UnknownHostException
	{
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException
	{   
		return sslContext.getSocketFactory().createSocket();

	} 

}
