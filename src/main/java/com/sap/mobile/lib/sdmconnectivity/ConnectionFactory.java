package com.sap.mobile.lib.sdmconnectivity;

import android.os.Build;

import com.sap.mobile.lib.request.HttpsTrustManager;
import com.sap.mobile.lib.request.RouteManager;
import com.sap.mobile.lib.request.SUPRoute;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;

import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * This class provides the basic HTTP/HTTPS communications methods
 * used by the connectivity component.
 * 
 *
 */
public class ConnectionFactory implements ISDMPreferenceChangeListener {

	private static final String TAG = "SDMConnectivity";
	/**
	 * Static and replaced by every construction. The static getHttpClient relies on these, so
	 * calling it before any ConnectionFactory exists throws NullPointerException on mLogger.
	 */
	private static ISDMRequestManager mRequestManager = null;
	private static ISDMLogger mLogger = null;
	private final Hashtable<String, String> request_headers = new Hashtable<String, String>(); 
    /**
     * -1 means unset. makeRequest throws HttpException until setRequestMethod is given 1 to 4.
     */
    private int requestMethod = -1;
    /**
     * Static, so the list read by the latest constructor applies to all instances.
     */
    private static String BypassProxy = "bypass";

    private String mProxyHost = ""; 
    private int mProxyPort = 0; 
    
    private ISDMPreferences mPreferences = null;
		
	/**
	 * Constructor. Reads the proxy settings from the preferences.
	 */
	public ConnectionFactory(ISDMLogger logger, ISDMRequestManager requestManager, ISDMPreferences preferences) 
	{
        if(logger == null)
        {
            throw new IllegalArgumentException("Argument 'logger' must not be null.");
        }
        if(requestManager == null)
        {
            throw new IllegalArgumentException("Argument 'requestManager' must not be null.");
        }
        
        mLogger = logger;
        mRequestManager = requestManager;

        mPreferences = preferences;
        
        if(mPreferences == null)
        {
            throw new IllegalArgumentException("Argument 'preferences' must not be null.");
        }
        
		// Register for configuration change events
        mPreferences.registerPreferenceChangeListener("SDM_CONNECTIVITY_PROXY_HOST", this);
        mPreferences.registerPreferenceChangeListener("SDM_CONNECTIVITY_PROXY_PORT", this);
        mPreferences.registerPreferenceChangeListener("SDM_LOG_LEVEL", this);

        // Grab necessary values from the configuration
        try
        {
            // Read failures are logged, not thrown. Values read before the failure are kept and
            // the rest stay at their defaults. With host "" or port 0 no proxy is used.
            mProxyHost = mPreferences.getStringPreference("SDM_CONNECTIVITY_PROXY_HOST");
            mProxyPort = mPreferences.getIntPreference("SDM_CONNECTIVITY_PROXY_PORT");
            BypassProxy = mPreferences.getStringPreference("BYPASS_PROXY");
            
        }
        catch(SDMPreferencesException e)
        {
            mLogger.e(TAG, "SDMPreferences error!", e);
        }
        catch(Exception e)
        {
            mLogger.wtf(TAG, "Error regarding getting preferences!", e);
        }
	}
	
	public void setConnectionHeader(String name, String value) 
	{
		// A null name is ignored. A null value makes Hashtable.put throw NullPointerException.
		if(name != null)
		{
			request_headers.put(name, value);
		}
	}
	
	public void clearHeaders() 
	{
		request_headers.clear();
	}
	
	/**
	 * No connection is held open, so there is nothing to close.
	 */
	public void close() 
	{
	}
	
	/**
	 * A convenience method for getting the Apache Java HTTP/HTTPS client object. This can be used 
	 * for hands on manipulation of the connection prior to making the request 
	 * via makeRequest(). 
	 * 
	 * @param requestUrl
	 * @return a reference to the default local Apache Java HTTP/HTTPS client object
	 */
	public static DefaultHttpClient getHttpClient(String requestUrl)
	{
		if(requestUrl == null)
		{
			return null;
		}

		long perfStart = 0;
		// Timing runs only at log level 1 or lower; otherwise perfStart stays 0 and is never read.
		if(mLogger.getLogLevel() <= 1)
		{
			perfStart = System.currentTimeMillis();
		}
		
		ISDMLogger logger = ((SDMRequestManager) mRequestManager).getLogger();
		ISDMConnectivitiyParameters parameters = mRequestManager.getConnectivityParameters();
		
		// Create new HTTP parameters
		HttpParams httpParams = new BasicHttpParams();
		
		// Set connection timeout from configuration preferences
		SDMPreferences preferences = (SDMPreferences) ((SDMRequestManager)mRequestManager).getPreferences();
		try
		{
		    // If the first timeout read throws, the socket timeout is not set either.
		    HttpConnectionParams.setConnectionTimeout(httpParams, preferences.getIntPreference("SDM_CONNECTIVITY_CONNECTION_TIMEOUT"));
		    HttpConnectionParams.setSoTimeout(httpParams, preferences.getIntPreference("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT"));
		}
		catch(SDMPreferencesException e)
		{
		    mLogger.e(TAG, "Error getting timeout preferences", e);
		}
		
		// Expect: 100-continue is off, so a request body is sent together with its headers.
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		HttpProtocolParams.setHttpElementCharset(httpParams,"ISO-8859-1");
		
		// Use HTTP version 1.1
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1); 
		HttpProtocolParams.setUserAgent(httpParams, System.getProperty("http.agent"));
		
		// Set whether the connection will follow redirects 
		if(!parameters.isAutoRedirectEnabled())
		{
			HttpClientParams.setRedirecting(httpParams, false);
		}
		
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);	
		
		// Get the request protocol from the URL.
		ConnectionProtocolEnum requestProtocol;
		// Any URL starting with "https" is treated as HTTPS; every other scheme is treated as
		// HTTP.
		if(requestUrl.startsWith("https"))
		{
			requestProtocol = ConnectionProtocolEnum.HTTPS;
		}
		else
		{
			requestProtocol = ConnectionProtocolEnum.HTTP;
		}
		
		// Get the request port from the URL, if any. This is done by finding the first ":" after "https://"
		// in the URL, which signifies a port number following the server name, and then finding the first
		// "/" character after the initial port ":", which should mark the end of the port number.
		int portIndexStart = requestUrl.indexOf(":", 9); // start searching after the scheme's "://"
		int portIndexEnd = requestUrl.indexOf("/", portIndexStart);
		String possiblePort = "";
		try
		{
			possiblePort = requestUrl.substring(portIndexStart + 1, portIndexEnd);
		}
		catch(IndexOutOfBoundsException e)
		{
			// if no "/" exists, then portIndexEnd is -1 and will throw an exception
		}
		int requestPort = 0;
		if(!"".equals(possiblePort))
		{
			try
			{
				requestPort = new Integer(possiblePort);
			}
			catch(NumberFormatException e)
			{
				// possiblePort is not a number, so it cannot be a port
			}
		}
		
		// If the port could not be found in the URL then grab it from the configuration
		// preferences.
		if(requestPort == 0)
		{
			try
			{
				if(requestProtocol == ConnectionProtocolEnum.HTTPS)
				{
				    requestPort = ((SDMRequestManager) mRequestManager).getPreferences().getIntPreference("SDM_CONNECTIVITY_HTTPS_PORT");
				}
				else
				{
				    requestPort = ((SDMRequestManager) mRequestManager).getPreferences().getIntPreference("SDM_CONNECTIVITY_HTTP_PORT");
				}
			}
			catch(SDMPreferencesException e)
			{
				int fallbackHttpsPort = 443;
				int fallbackHttpPort = 1080;				
				
				logger.wtf(TAG, (requestProtocol == ConnectionProtocolEnum.HTTPS ? fallbackHttpsPort : fallbackHttpPort) + " should always be an Integer value", e);
				requestPort = (requestProtocol == ConnectionProtocolEnum.HTTPS ? fallbackHttpsPort : fallbackHttpPort);
			}
		}
		
		// Register the trusting SSL socket factory for HTTPS requests
		if(requestProtocol == ConnectionProtocolEnum.HTTPS)
		{
			mLogger.d(TAG, "HTTPS protocol.");
			try
			{
				// The custom factory is registered when trust managers are configured, an app
				// listener is set, or the API level is 14 or higher. Otherwise the client keeps
				// its default scheme registry. Any failure here returns null instead of a client.
				if (((SDMRequestManager)mRequestManager).getConnectivityParameters().getTrustManagers() != null || HttpsTrustManager.s_oAppListener != null || Integer.valueOf(Build.VERSION.SDK).intValue() >= 14)
				{
					mLogger.i(TAG, "Initializing socket factory, server certificate not provided in the application");
					SSLSocketFactory socketFactory = new TrustSAPSSLSocketFactory(null, null, mRequestManager);
					Scheme https = new Scheme(requestProtocol.toString(), socketFactory, requestPort);
					httpClient.getConnectionManager().getSchemeRegistry().register(https);
				}
			}
			catch(Exception e)
			{
				mLogger.e(TAG, "SAPSSLSocketFactory error", e);			
				return null;
			}
		}
				
		// Set the user name and password, if available
		if(parameters.getUserName() != null && parameters.getUserPassword() != null)
		{
			// Credentials are set only when both name and password exist, and they apply to any
			// host and realm.
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY), 
					new UsernamePasswordCredentials(parameters.getUserName(), parameters.getUserPassword()));
		}
		if(mLogger.getLogLevel() <= 1)
		{
			long perfValue = (System.currentTimeMillis() - perfStart);
			mLogger.p(TAG, "ConnectionFactory.getHttpClient() was done in " + perfValue + "ms");
		}
		return httpClient;
	}

	/**
	 * Performs the HTTP/HTTPS request
	 * @return response HTTP response
	 */
	public HttpResponse makeRequest(String url , byte[] data) throws Exception
	{
		if(url == null)
		{
			return null;
		}

		long perfStart = 0;
		if(mLogger.getLogLevel() <= 1)
		{
			perfStart = System.currentTimeMillis();
		}

		HttpUriRequest request_obj = null;

		// 1 GET, 2 POST, 3 PUT, 4 DELETE. Data is used only as the POST or PUT body.
		switch(requestMethod) 
		{
		case 1:
			request_obj = new HttpGet(url);
			break;

		case 2:
			request_obj = new HttpPost(url);
			((HttpPost)request_obj).setEntity(new ByteArrayEntity(data));
			break;

		case 3:
			request_obj = new HttpPut(url);
			((HttpPut)request_obj).setEntity(new ByteArrayEntity(data));
			break;

		case 4:
			request_obj = new HttpDelete(url);
			break;

		default:
			mLogger.e(TAG, "Unknown method: " + requestMethod);
			throw new HttpException("Unknown method: " + requestMethod);
		}

		// One request at a time sets the host that HttpsTrustManager checks and makes its
		// connection, so a request on another thread can't change the host in between.
		synchronized (HttpsTrustManager.class) 
		{
			boolean foundXRequestWith = false;
			Iterator<Map.Entry<String, String>> iter = this.request_headers.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> pairs = iter.next();
				// Exact, case-sensitive name match: a header named with different casing still
				// gets the default added below.
				foundXRequestWith |= pairs.getKey().equals("X-Request-With");
				request_obj.addHeader(pairs.getKey(), pairs.getValue());
			}

			// POST and PUT requests always carry the 'X-Request-With' header
			if ((2 == requestMethod
			        || 3 == requestMethod) && !foundXRequestWith)
			{
			    mLogger.d(TAG, "Automatically adding HTTP header 'X-Request-With:X'");
			    request_obj.addHeader("X-Request-With", "X");
			}

			// Get the HTTP/HTTPS client
			DefaultHttpClient httpClient = getHttpClient(url);

			URL requestUrl = new URL(url);
			//Extract the host and set it in the HTTPS Trust Maanger 
			HttpsTrustManager.connectionHost = requestUrl.getHost();

			// Use the proxy only when both host and port are set and the
			// request host is not listed in the bypass list.
			if(mProxyHost == null || mProxyHost.equals("") || mProxyPort == 0)
			{
				// No proxy host and port found, do not add proxy to the request
			}
			else if(BypassProxy != null && BypassProxy.contains(requestUrl.getHost()))
			{
				//do not add the proxy to the http request
			}
			else
			{
				mLogger.d(TAG, "Setting proxy to '" + mProxyHost + ":" + mProxyPort + "'");
				HttpHost proxy = new HttpHost(mProxyHost, mProxyPort);
				httpClient.getParams().setParameter("http.route.default-proxy", proxy);
			}
			
			RouteManager.addHeaders(request_obj, httpClient);
			// Wall-clock milliseconds taken around execute only, so client setup time is not
			// included.
			long  firstByteSent = System.currentTimeMillis();
			HttpResponse httpResponse = httpClient.execute(request_obj);
			long lastByteReceived = System.currentTimeMillis();

			// add timing information to the response only while business transaction tracing is started
			if(BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted())
			{
				httpResponse.addHeader("BTXW_firstByteSent", new Long(firstByteSent).toString());
				httpResponse.addHeader("BTXW_lastByteReceived", new Long(lastByteReceived).toString());
			}


			if(mLogger.getLogLevel() <= 1)
			{
				long perfValue = (System.currentTimeMillis() - perfStart);
				mLogger.p(TAG, "ConnectionFactory.makeRequest() was done in " + perfValue + "ms");
			}

			CookieStore cookies = httpClient.getCookieStore();
			List<Cookie> httpCookies = cookies.getCookies();
			// Cookies are stored on the route for SDMBaseRequest.HostURL, not for the host of the
			// URL just requested.
			SUPRoute route = RouteManager.getRoute(SDMBaseRequest.HostURL);
			route.storeCookie(httpCookies);

			return httpResponse;

		}

	}

	public void setRequestMethod(int method) 
	{
		requestMethod = method; 
	}

	/**
	 * Null names and values are ignored, so a notification cannot clear the proxy. The value must
	 * be a String for the host and an Integer for the port, or the cast throws ClassCastException.
	 */
	public void onPreferenceChanged(String name, Object value)
	{
	    if(name == null || value == null)
	    {
	        return;
	    }
	    
	    mLogger.d(TAG, "Got preference change notification: '" + name + "' to value '" + value + "'");
	    if("SDM_CONNECTIVITY_PROXY_HOST".equals(name))
	    {
	        mProxyHost = (String) value;
	    }
	    else if("SDM_CONNECTIVITY_PROXY_PORT".equals(name))
	    {
	        mProxyPort = (Integer) value;
	    }
	}
}
