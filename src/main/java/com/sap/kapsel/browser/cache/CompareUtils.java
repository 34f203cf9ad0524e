/*
 * Null-aware equality helpers used to compare manifest values and manifest maps.
 */
package com.sap.kapsel.browser.cache;

import java.util.Map;

public final class CompareUtils {
	/**
	 * Any null gives false, even when both are null.
	 */
	public static boolean equals(String v1, String v2) {
		
		return (v1!=null && v2!=null) ? v1.equals(v2) : false;
	}
	
	/**
	 * Maps are equal when their sizes match and each key of m1 maps to an equal non-null value in
	 * m2, e.g. {a=1} and {a=null} are unequal.
	 */
	public static <K,V> boolean equals(Map<K,V> m1, Map<K,V> m2) {
		
		if( m1==null || m2==null || m1.size() != m2.size() ) {
			return false;
		}
		
		for (K key : m1.keySet()) {
	        V v1 = m2.get(key);
	        
	        if( v1 == null ) {
	        	return false;
	        }
	        
	        V v2 = m1.get(key);
	        if (!v1.equals(v2)){
	        	return false;
	        }
	    }
		return true;
	}

}
