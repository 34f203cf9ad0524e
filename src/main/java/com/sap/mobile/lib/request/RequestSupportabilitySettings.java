package com.sap.mobile.lib.request;

import android.content.Context;

/**
 * Process-wide instance, created on the first getInstance call.
 */
public class RequestSupportabilitySettings {

    private static RequestSupportabilitySettings inst = null;
	private boolean use_new_library = false;
	private Context ctx = null;
	
	private RequestSupportabilitySettings(){}
	
	public static RequestSupportabilitySettings getInstance(){
		
		if(inst == null){
			inst = new RequestSupportabilitySettings();
		}
		return inst;
	}

	public boolean isUsingSupportability()
	{
		return use_new_library;
	}
	
	/**
	 * Call this method from an activity if the off line request support 
	 * component shall use the new supportability library	 
	 * @param use_new_library set to true to use the supportability library
	 * @param ctx application context, may be an activity's getApplicationContext() method
	 */
	public void useSupportability(boolean use_new_library, Context ctx)
	{
		// A context is required only when enabling. Disabling stores whatever context is passed,
		// null included, replacing the earlier one.
		if(use_new_library && (ctx == null))
			throw new IllegalArgumentException("Context cannot be null in case new supportability library is used.");
		
		this.use_new_library = use_new_library;
		this.ctx = ctx;
	}
	public Context getApplicationContext(){
		return ctx;
	}
}
