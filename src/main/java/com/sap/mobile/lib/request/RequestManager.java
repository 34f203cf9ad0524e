package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.supportability.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends the requests of its queue over Apache HttpClient, each with the cookies of its route;
 * https goes through InternalTlsSocketFactory, so HttpsTrustManager decides on server trust and
 * client certificates.
 */
public class RequestManager implements IRequestManager {
	private static final String TAG = "Connectivity";

	/**
	 * The socket handler for a request could not be made.
	 */
	public static class InvalidHandlerClassException extends Exception {
		private static final long serialVersionUID = 1L;

		public InvalidHandlerClassException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	private final Logger logger;
	private final IConnectivityParameters parameters;
	private Vector<IRequest> modifyingRequestQueue = new Vector<IRequest>();

	/**
	 * The preferences and the number of handlers are those the requests were made with; requests
	 * are sent one after another here.
	 */
	public RequestManager(Logger logger, IPreferences preferences, IConnectivityParameters parameters, int handlers) {
		this.logger = logger;
		this.parameters = parameters;
	}

	@Override
	public IConnectivityParameters getConnectivityParameters() {
		return parameters;
	}

	@Override
	public void setModifyingRequestQueue(Vector<IRequest> queue) {
		modifyingRequestQueue = queue;
	}

	/**
	 * Each request leaves the queue as it is sent.
	 */
	@Override
	public void prepareSocketHandler(boolean modifying, boolean async, final boolean stopOnError) throws InvalidHandlerClassException {
		if (!modifying) {
			return;
		}
		final DefaultHttpClient client = new DefaultHttpClient();
		try {
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", new TlsSocketHandler(this), 443));
		} catch (Exception e) {
			throw new InvalidHandlerClassException("No socket handler for https", e);
		}
		Runnable send = new Runnable() {
			public void run() {
				while (!modifyingRequestQueue.isEmpty()) {
					IRequest request = modifyingRequestQueue.remove(0);
					try {
						HttpUriRequest http = toHttpRequest(request);
						RouteManager.addHeaders(http, client);
						HttpResponse response = client.execute(http);
						EntityUtils.consume(response.getEntity());
						logger.d(TAG, request.getRequestMethod() + " " + request.getRequestUrl() + ": " + response.getStatusLine());
					} catch (IOException e) {
						logger.e(TAG, request.getRequestMethod() + " " + request.getRequestUrl() + " failed: " + e);
						if (stopOnError) {
							break;
						}
					}
				}
				client.getConnectionManager().shutdown();
			}
		};
		if (async) {
			new Thread(send, "RequestManager").start();
		} else {
			send.run();
		}
	}

	private static HttpUriRequest toHttpRequest(IRequest request) throws IOException {
		String url = request.getRequestUrl();
		HttpUriRequest http;
		switch (request.getRequestMethod()) {
		case "GET":
			http = new HttpGet(url);
			break;

		case "POST":
			http = new HttpPost(url);
			break;

		case "PUT":
			http = new HttpPut(url);
			break;

		case "DELETE":
			http = new HttpDelete(url);
			break;

		default:
			throw new IOException("Unknown method: " + request.getRequestMethod());
		}
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			http.addHeader(header.getKey(), header.getValue());
		}
		if (request.getData() != null && http instanceof HttpEntityEnclosingRequestBase) {
			((HttpEntityEnclosingRequestBase) http).setEntity(new ByteArrayEntity(request.getData()));
		}
		return http;
	}

	/**
	 * HttpClient opens sockets through a plain SocketFactory; this one connects each with
	 * InternalTlsSocketFactory, which makes only connected TLS sockets.
	 */
	private static class TlsSocketHandler implements SocketFactory {
		private final IRequestManager requestManager;
		private InternalTlsSocketFactory factory;

		TlsSocketHandler(IRequestManager requestManager) {
			this.requestManager = requestManager;
		}

		@Override
		public Socket createSocket() {
			return new Socket();
		}

		@Override
		public synchronized Socket connectSocket(Socket unused, String host, int port, InetAddress localAddress, int localPort,
				HttpParams params) throws IOException {
			try {
				if (factory == null) {
					factory = new InternalTlsSocketFactory(requestManager);
				}
			} catch (java.security.GeneralSecurityException e) {
				throw new IOException("No TLS socket factory", e);
			}
			// HttpsTrustManager matches the server's certificate against this host; ConnectionFactory
			// holds the same lock while it connects.
			synchronized (HttpsTrustManager.class) {
				HttpsTrustManager.connectionHost = host;
				return factory.createSocket(null, host, port, true);
			}
		}

		@Override
		public boolean isSecure(Socket socket) {
			return factory != null && factory.isSecure(socket);
		}
	}
}
