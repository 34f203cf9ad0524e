package com.sap.kapsel.browser.cache;

import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

/**
 * The app cache's manager. Its logger serves every class of this package, so it is made when
 * the class loads and is never null.
 */
public class DynamicCacheManager {
	public static ClientLogger clientLogger = Supportability.getInstance().getClientLogger(null, CacheManager.LOGGER_TAG);
}
