/*
 * Replays requests stored for offline use, on its own thread, once a flag in the "SQLCipher"
 * shared preferences shows that a key was already generated. It first checks that the persistence
 * implementation class can be loaded and keeps the answer in a static field, so later runs in the
 * same process skip the lookup. It then restores saved routes into RouteManager and reads the
 * serialized requests of every table. For each request it copies the stored preferences into one
 * shared Preferences object and hands the request, in a one-element queue, to a new
 * RequestManager. Every message goes either to the Android Logger or to the ClientLogger,
 * depending on RequestSupportabilitySettings at the moment of logging.
 */
package com.sap.mobile.lib.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PendingRequestProcessor extends Thread
{
	private static final String TAG = "Connectivity";
	private Context context ;
	private IConnectivityParameters param;
	private IRequestManager reqmgr;
	private Preferences pref;
	/**
	 * LOAD means the class-path check has not run yet; PRESENT and MISSING keep its result.
	 */
	private enum LIBRARY {LOAD,MISSING,PRESENT};
	/**
	 * Static, so the check result outlives this thread and is reused by every later
	 * PendingRequestProcessor.
	 */
	private static LIBRARY LibraryEnum = LIBRARY.LOAD;
	private Logger logger = null;
	private ClientLogger clientLogger = null;



	public PendingRequestProcessor(Context pContext)
	{

		this.context = pContext;

	}
	public void run()
	{
		SharedPreferences phonePrefs = context.getSharedPreferences("SQLCipher", Context.MODE_PRIVATE);
		// When the flag is absent or false, nothing is read from persistence; the else branch only
		// logs a debug message.
		boolean keyG = phonePrefs.getBoolean("KeyAlreadyGenerated", false);
		logger = new Logger();
		logger.logToAndroid(true);
		// Both loggers are created on every run, because the supportability setting may change
		// between runs.
		clientLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.request");
		if( keyG )
		{
			if(LibraryEnum== LIBRARY.LOAD)
			{
				try {
					// Check whether the persistence library is on the class path.
					Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
					// From now on runs in this process skip the lookup and go straight to replay.
					LibraryEnum = LIBRARY.PRESENT;
				} catch (ClassNotFoundException ce) {

					LibraryEnum = LIBRARY.MISSING;
					if( ! RequestSupportabilitySettings.getInstance().isUsingSupportability() )
						logger.e(TAG, "Exception in PendingRequestProcessor.Persistence library is missing. Please add persistence library when offline is enabled. "+ce);
					else
						clientLogger.logError("Exception in PendingRequestProcessor.Persistence library is missing. Please add persistence library when offline is enabled. "+ce);
					
					// Returns before any persistence access; later runs take the MISSING branch
					// and return at once.
					return;
				}

			}
			else if(LibraryEnum==LIBRARY.MISSING)
			{
				if( ! RequestSupportabilitySettings.getInstance().isUsingSupportability() )
					logger.e(TAG, "Persistence library is missing. Please add persistence library when offline is enabled. ");
				else
					clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
				return;
			}

			// The same Preferences object is filled from every stored request and passed to each
			// RequestManager built below.
			pref = new Preferences(context, logger);
			try {
				//Get the tables
				List<String> tablenames = DBWrapper.getTables(logger, context);
				if(tablenames!=null)
				{

					// Restore the stored routes.
					DBWrapper dbroutes = new DBWrapper(logger, context, "Route_Manager");
					HashMap<String,SUPRoute> routes	= dbroutes.readRoutes();
					if(routes!=null && !routes.isEmpty())
					{
						// A null or empty result leaves the existing routes untouched; routes are
						// restored before any request is replayed.
						RouteManager.routeManager = routes;
					}

					for(String s:tablenames)
					{
						DBWrapper dbwrapper = new DBWrapper(logger, context, s);
						List<SerializableOfflineObject> list = dbwrapper.readRequests();
						if(list!=null && !list.isEmpty())
						{
							for(SerializableOfflineObject so: list)
							{
								populatePrefernces(pref, so.getPrefernces(), logger);
								param = so.getParameters();

								final IRequest request = so.getRequest();
								try
								{
									// A new manager per stored request, so each replay gets its
									// own queue of exactly one request.
									reqmgr = new RequestManager(logger,pref, param,1); 
									Vector<IRequest> mod_vec = new Vector<IRequest>();
									mod_vec.add(request);
									reqmgr.setModifyingRequestQueue(mod_vec);
									reqmgr.prepareSocketHandler(true, false, true);
								}
								catch (RequestManager.InvalidHandlerClassException e) {
									if( ! RequestSupportabilitySettings.getInstance().isUsingSupportability() )
										logger.d(TAG, "Exception while reading Request"+e);
									else
										clientLogger.logDebug("Exception while reading Request"+e);
								}
							}

						}
						else
						{
							if( ! RequestSupportabilitySettings.getInstance().isUsingSupportability() )
								logger.d(TAG, "readRequests() returned empty");
							else
								clientLogger.logDebug("readRequests() returned empty");
						}
					}
				}
				else
				{
					if( ! RequestSupportabilitySettings.getInstance().isUsingSupportability() )
						logger.d(TAG, "getTables returned nothing");
					else
						clientLogger.logDebug("getTables returned nothing");
				}

			} catch (PersistenceException e) {
				if( ! RequestSupportabilitySettings.getInstance().isUsingSupportability() )
					logger.e(TAG,"Persistence exception in PendingRequestProcessor "+e);
				else
					clientLogger.logError("Persistence exception in PendingRequestProcessor "+e);
			}
			catch (Exception e) {
				if( ! RequestSupportabilitySettings.getInstance().isUsingSupportability() )
					logger.e(TAG, "Exception  in PendingRequestProcessor "+e);
				else 
					clientLogger.logError("Exception  in PendingRequestProcessor "+e);
			}
		}
		else
		{

			if( ! RequestSupportabilitySettings.getInstance().isUsingSupportability() )
				logger.d(TAG,"encryption key is null. Terminating execution of pending requests.");
			else
				clientLogger.logDebug("encryption key is null. Terminating execution of pending requests.");

		}



	}
	/**
	 * Copies each entry by its runtime type: Integer, Long, Float, String or Boolean. Values of
	 * any other type, including null, are skipped without a message. A PreferencesException on one
	 * key is logged and the loop goes on with the next key. A null map throws at keySet, which
	 * reaches the general catch in run and stops the replay.
	 */
	private void populatePrefernces(IPreferences preference, Map<String,? extends Object> pref, ILogger logger) {
		for(String s:pref.keySet())
		{
			Object o = pref.get(s);
			try
			{
				if(o instanceof Integer)
				{
					preference.setIntPreference(s, (Integer) o);
				}
				else if ( o instanceof Long) { 
					preference.setLongPreference(s, (Long) o);

				}
				else if(o instanceof Float)
				{
					preference.setFloatPreference(s, (Float) o);
				}
				else if( o instanceof String)
				{
					preference.setStringPreference(s, (String) o);
				}
				else if ( o instanceof Boolean)
				{
					preference.setBooleanPreference(s, (Boolean) o);
				}
			}
			catch(PreferencesException ex)
			{
				if( ! RequestSupportabilitySettings.getInstance().isUsingSupportability() )
					logger.d(TAG,"Exception while reading prefernce from serialized Request"+ex);
				else
					clientLogger.logDebug("Exception while reading prefernce from serialized Request"+ex);
			}


		}

	}

}
