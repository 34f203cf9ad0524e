/*
 * Performs HTTP requests through the auth proxy's HttpsConnection. downloadFile GETs a URL into a
 * file and returns its byte count, content type and path. postData POSTs a string and returns the
 * response body as text. Both requests skip any cached response and turn off challenge handling.
 * The single instance comes from the synchronized getInstance. Failures are handled in different
 * ways: downloadFile deletes the target file and rethrows, or returns an empty result when there
 * is no response, while postData returns "".
 */
package com.sap.kapsel.browser.cache;

import android.util.Log;

import com.sap.mp.cordova.plugins.authProxy.AuthProxyException;
import com.sap.mp.cordova.plugins.authProxy.HttpsConnection;
import com.sap.mp.cordova.plugins.authProxy.RequestInfo;
import com.sap.mp.cordova.plugins.authProxy.RequestResponse;
import com.sap.mp.cordova.plugins.core.SMPBasePlugin;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelper {
	private static DownloadHelper _instance;
	
	private DownloadHelper(){
		
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized DownloadHelper getInstance() {
		if( _instance == null ) {
			_instance = new DownloadHelper(); 
		}
		return _instance;
	}
	
	public DownloadResult downloadFile(String urlStr, File fn, String applicationUrl) throws MalformedURLException, IOException {
		InputStream is = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		
		try{
		    RequestInfo reqInfo = new RequestInfo();
		    reqInfo.setMethod("GET");
		    reqInfo.setUrl(urlStr);
		    // A URL containing "odata" asks for JSON or XML; any other URL accepts every type.
		    JSONObject headerList = new JSONObject();
		    try
		    {
	            headerList.put("User-Agent", System.getProperty("http.agent"));
	            if(urlStr.contains("odata")) {
	                headerList.put("Accept", "application/json, application/xml");
	            }
	            else
	            {
	                headerList.put("Accept", "*/*");
	            }
		    }
		    catch(JSONException ex)
		    {
		        //This would be extremely unusual.  Worse case can try to request w/o Json Headers
		        DynamicCacheManager.clientLogger.logDebug("JSONException adding headers: " + ex.getLocalizedMessage());
		        SMPBasePlugin.logStackTrace(DynamicCacheManager.clientLogger, ex);
		    }
		    reqInfo.setHeaders(headerList);
		    
		    reqInfo.setUseCache(false);     //Don't use previously cached response
		    reqInfo.setHandleChallenges(false);
		    
            RequestResponse reqResp = null;

	        try
	        {
	            // An AuthProxyException is logged and leaves reqResp null, which the next check
	            // handles.
	            reqResp = HttpsConnection.getResponse(reqInfo);
	        }catch(AuthProxyException ex)
	        {
	            DynamicCacheManager.clientLogger.logDebug("AuthProxyException downloading file: " + ex.getLocalizedMessage());
	            SMPBasePlugin.logStackTrace(DynamicCacheManager.clientLogger, ex);
	        }	     
		    
            // With no response the method returns size 0 with empty type and name instead of
            // throwing, and the target file is not written.
            if(reqResp == null) {
                DynamicCacheManager.clientLogger.logDebug("downloadFile got a null response.");
                return new DownloadResult(0, "", "");
            }
	        
            // Any status other than 200 becomes an IOException, which the catch below turns into a
            // file delete and rethrow.
            if(reqResp.getStatus() != 200)
            {
                DynamicCacheManager.clientLogger.logDebug("url = " +urlStr +"; server returned status code = " + reqResp.getStatus());
                throw new IOException("server returned an error : " + reqResp.getStatus());
            }
			
		    is = reqResp.getInputStream();		
			fos = new FileOutputStream(fn);
			bos = new BufferedOutputStream(fos, 50000);

			// Copies in chunks of up to 1024 bytes through a 50000-byte buffer while summing the
			// count, e.g. reads of 1024, 1024 and 452 give a size of 2500.
			byte[] data = new byte[1024];
			long downloadedSize = 0;
			int x = 0;
			
			while ((x = is.read(data, 0, data.length)) != -1) {
				downloadedSize += x;
				bos.write(data, 0, x);
			}
			
			String contentType = "";
			// Header names are matched without regard to case; if several match, the last one
			// wins.
			Iterator<String> keys = reqResp.getResponseHeaders().keys();
			while(keys.hasNext()) 
			{
			    String headerName = keys.next();
			    if(headerName.equalsIgnoreCase("content-type")) {
			        contentType = reqResp.getResponseHeaders().optString(headerName);
			    }
			}
			
			return new DownloadResult(downloadedSize, contentType, fn.toString());
		}catch (MalformedURLException e) {
			// Removes a partly written file so callers never compare a truncated manifest.
			fn.delete();
			throw e;
		} catch(IOException e) {
			fn.delete();
			throw e;
		} finally {
			closeStream(is);
			// Closing the buffered stream flushes it and also closes the FileOutputStream beneath
			// it.
			closeStream(bos);
		}
	}

	/**
	 * Plain holder for one download's outcome; only downloadFile can build it.
	 */
	public class DownloadResult {
		private long _size;
		private String _contentType;
		private String _fileName;

		private DownloadResult(long size, String type, String fileName) {
			_size = size;
			_contentType = type;
			_fileName = fileName;
		}

		public long getSize() {
			return _size;
		}

		public String getContentType() {
			return _contentType;
		}

		public String getFileName() {
			return _fileName;
		}
	}

	/**
	 * Close errors are logged and swallowed so they cannot hide the result or exception of the
	 * caller.
	 */
	private void closeStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			    DynamicCacheManager.clientLogger.logDebug("error closing input streams");
			}
		}
	}
	
	/**
	 * Flush and close are tried separately, so a failed flush still lets the stream be closed.
	 */
	private void closeStream(OutputStream stream) {
		if (stream != null) {
			try
			{
				stream.flush();
			}
			catch(IOException e)	
			{
			    DynamicCacheManager.clientLogger.logDebug("error flush output streams");
			}
			
			try {
				stream.close();
			} catch (IOException e) {
			    DynamicCacheManager.clientLogger.logDebug("error closing output streams");
			}
		}
	}
	
	/**
	 *  postData - post string data to the specified url and return the response as a string.
	 */
	public String postData(String urlStr, String data, String applicationUrl){
	    
        InputStream in = null;
	    RequestInfo reqInfo = new RequestInfo();
	    reqInfo.setMethod("POST");
	    reqInfo.setUrl(urlStr);
	    reqInfo.setRequestBody(data);
	    reqInfo.setUseCache(false);     //Don't use previously cached response
	    reqInfo.setHandleChallenges(false);
        RequestResponse reqResp = null;

        try
        {
            reqResp = HttpsConnection.getResponse(reqInfo);
        }catch(AuthProxyException ex)
        {
            DynamicCacheManager.clientLogger.logDebug("CACHEMGR error downloading manifest: " + ex.getLocalizedMessage());
        }
        
        if(reqResp != null && reqResp.getStatus() == 200)
        {
            try {
                in = reqResp.getInputStream();  
                // Decodes with the platform default charset, not a charset taken from the
                // response.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                        Charset.defaultCharset()));
                StringBuilder builder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if(builder.length() >= Integer.MAX_VALUE) {
                        throw new IOException("File too large for URL " + urlStr);
                    }
                    builder.append(line).append("\n");
                }
                return builder.toString();
            } catch (IOException e) {
                //If an IOException IS thrown, just log the error message
                Log.d("CACHEMGR", "IOExcption during Post: returning from PostData");
            } finally {
                closeStream(in);
            }
        }
        return "";
	}
}
