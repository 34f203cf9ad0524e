package com.sap.kapsel.browser.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * Statistics and stats for the cache are kept here
 */
public class CacheStats implements Serializable {

    /**
     * Fixed so serialized stats stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 4901357828211703649L;
    private long _cacheHits;
    private long _cacheMisses;
    private long _cacheErrors;
    private long _totalBytesDownloaded;
    private long _totalDownloadTime;
    private String _lastInvalidationMessage;
    private Date _lastInvalidationTime;

    public synchronized void incrementCacheHit() {
        _cacheHits++;
    }

    public synchronized void incrementCacheMiss() {
        _cacheMisses++;
    }

    public synchronized void incrementCacheError() {
        _cacheErrors++;
    }

    /**
     * The last invalidation message and time survive a reset.
     */
    public synchronized void resetCacheStats() {
        _cacheErrors = 0;
        _cacheMisses = 0;
        _cacheHits = 0;
        _totalBytesDownloaded = 0;
        _totalDownloadTime = 0;
    }

    /**
     * Return the number of cache hits, since last reset
     */
    public long getCacheHits() {
        return _cacheHits;
    }

    /**
     * Return the number of cache miss, since last Reset
     */
    public long getCacheMisses() {
        return _cacheMisses;
    }

    /**
     * Return the number of cache errors, since last reset.
     */
   public long getCacheErrors() {
       return _cacheErrors;
   }

   /**
    * Return the average data transfer speed, since last reset. 0 if there was no transfer
    */
   public long getDownloadSpeed() {
       //avoid divide by 0 error if data downloads too quickly
       if(_totalDownloadTime != 0)
           return _totalBytesDownloaded / _totalDownloadTime;
       else
           return 0;
   }

    /**
     * Method for the Cache Manager to call when things change
     * @param bytes Number of bytes downloaded in connection
     * @param time the time taken to make that download
     */
    public void addDownloadInfo(long bytes, long time) {

        // Totals grow until resetCacheStats; getDownloadSpeed divides them with integer division
        // in whatever time unit callers pass, e.g. 5000 bytes over 3 units gives 1666.
        _totalBytesDownloaded +=bytes;
        _totalDownloadTime += time;
    }

    /**
     * Public method to call after every cache invalidation.  Will record the message and time of
     * this invalidation
     * @param message the message to be recorded
     */
    public void cacheInvalidated(String message) {
        // Records the moment of this call, not when the invalidation happened.
        _lastInvalidationTime = new Date();
        _lastInvalidationMessage = message;
    }

    public Date getLastCacheInvalidationTime() {
        return _lastInvalidationTime;
    }

    public String getLastCacheInvalidationMessage() {
        return _lastInvalidationMessage;
    }
}
