package com.sap.kapsel.browser.cache;

/**
 * Told of the cache's events by the CacheManager it is set on (CacheManager.setCacheListener).
 */
public interface CacheListener {
}
