/*
 * Declares the contract for a serializable web-content cache that maps URLs to cached file Uris,
 * clears and re-checks the cache, and keeps the application URL and a listener.
 */
package com.sap.kapsel.browser.cache;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public interface CacheManager extends Serializable
{   
	public static final String LOGGER_TAG = "SMP_CACHE_MANAGER";
	
	public Uri getCachedFile( String url );
	
	public boolean isCacheAvailable();
	
	public void clearCache();
	
    public void checkCacheInvalidation();
    
    public String getApplicationUrl();
    
    public void setApplicationUrl(String url);

    public void setCacheListener(CacheListener mCacheListener);
    
    public void init(Context context);
}
