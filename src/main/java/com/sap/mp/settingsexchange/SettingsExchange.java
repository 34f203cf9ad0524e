/*
 * Receives settings from JavaScript and keeps them in static fields: a Fiori URL split into
 * scheme, host and port, a URL whitelist, and a module list of disabled features. execute
 * dispatches each action to its handler, and invalidateModuleList also nulls the listed function
 * references in the webview. isFeatureEnabled combines a host policy with the module list: the
 * current URL's host must match the Fiori host or pass the whitelist, and a feature named in the
 * module list is disabled unless it is mandatory. initialize must run first, because it sets the
 * activity and the logger that later calls use.
 */
package com.sap.mp.settingsexchange;

import android.net.Uri;
import android.util.DisplayMetrics;

import com.sap.mp.cordova.plugins.core.SMPBasePlugin;
import com.sap.smp.client.supportability.ClientLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsExchange extends SMPBasePlugin {

	/**
	 * Holds the last list passed to invalidateModuleList; while it is null, isFeatureEnabled
	 * leaves every feature enabled.
	 */
	private static JSONObject moduleList = null;

	static String LOGGER_TAG = "SMP_SETTINGS";

	public static ClientLogger clientLogger = null;

	private static String m_FioriURL = null;
	private static String m_fioriURLScheme = null;
	private static String m_fioriURLHost = null;
	/**
	 * Stays 0 until setFioriURL sets it; a scheme other than http or https with no port keeps the
	 * earlier value.
	 */
	private static int m_fioriURLPort;
	private static CordovaActivity cordovaActivity = null;
	/**
	 * Built lazily by getMandatoryPlugin; features named here are never disabled by the module
	 * list.
	 */
	private static HashMap mandatoryPlugins = null;

	/**
	 * Filled by setWhiteList; "*" sets isAllUrlAllowed instead of being stored, and no entry is
	 * ever removed.
	 */
	private static ArrayList<String> whiteListUris = null;
	private static boolean isAllUrlAllowed = false;

	/**
	 * setWhiteList writes the whitelist fields under this lock and isFeatureEnabled reads them
	 * under it.
	 */
	private static final Object lockWhitelistUrs = new Object();

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		clientLogger = super.getLogger(LOGGER_TAG);

		// Kept static so getActivity and getScreenSize can reach it; the cast requires the host
		// activity to be a CordovaActivity.
		SettingsExchange.cordovaActivity = (CordovaActivity) cordova
				.getActivity();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		boolean ok = true;

		if (action.equalsIgnoreCase("invalidateModuleList")) {
			this.invalidateModuleList(args, callbackContext);

		} else {
			if (action.equalsIgnoreCase("setFioriURL")) {
				this.setFioriURL(args, callbackContext);
			} else if (action.equalsIgnoreCase("setWhiteList")) {
				this.setWhiteList(args, callbackContext);
			} else if(action.equalsIgnoreCase("getScreenSize")){
				this.getScreenSize(callbackContext);
			} else {
				// Unknown actions go to the base plugin, and its return value is passed back.
				ok = super.execute(action, args, callbackContext);
			}
		}

		return ok;
	}

	public void getScreenSize(CallbackContext callbackcontext){
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give inches; for example, 1080 px at 400 dpi is 2.7 in
		// and 1920 px at 400 dpi is 4.8 in.
		float xval =  dm.widthPixels / dm.xdpi;
		float yval = dm.heightPixels / dm.ydpi;
		double diagonalval = Math.sqrt(Math.pow(xval, 2) + Math.pow(yval, 2)); 
		// The diagonal is rounded up to whole inches, so 5.507 is returned as "6.0".
		callbackcontext.success(Double.toString(Math.ceil(diagonalval)));
	}

	/**
	 * Compares only the hosts, ignoring case, scheme, port and path; if either URL has no host,
	 * the result is true.
	 */
	public static boolean compareUrls(String url1, String url2) {
		boolean ret = true;
		String host1 = null;
		String host2 = null;
		Uri uri1 = null;
		Uri uri2 = null;

		uri1 = Uri.parse(url1);
		uri2 = Uri.parse(url2);

		host1 = (uri1 != null) ? uri1.getHost() : null;
		host2 = (uri2 != null) ? uri2.getHost() : null;

		// Compare the hosts.
		if (uri1 != null && uri2 != null && host1 != null && host2 != null) {
			if (host1.compareToIgnoreCase(host2) != 0) {
				ret = false;
			}
		}

		return ret;
	}

	public void setWhiteList(JSONArray args, CallbackContext callbackcontext) {
		synchronized (lockWhitelistUrs) {

			String whiteListedUrl = null;
			try {
				whiteListedUrl = args.getString(0);
			} catch (JSONException e) {
				callbackcontext.error("White list enforcment failed with exception");
				return;
			}
			if (whiteListUris == null)
				whiteListUris = new ArrayList<String>();
			// Success is reported as soon as the argument is read, before the entry is stored; a
			// null entry is accepted and ignored.
			callbackcontext.success();

			if (whiteListedUrl != null) {
				if (whiteListedUrl.equalsIgnoreCase("*")) {
					SettingsExchange.isAllUrlAllowed = true;
				} else {
					whiteListUris.add(whiteListedUrl);
				}
			}

		}

	}

	/**
	 * Stores the URL and its parts for isFeatureEnabled; a JSON error is only logged, and no
	 * callback result is sent in either case.
	 */
	public void setFioriURL(JSONArray args, CallbackContext calbackConetxt) {

		Uri fioriUri = null;
		String param = null;

		try {

			param = args.getString(0);
			SettingsExchange.m_FioriURL = param;
			fioriUri = Uri.parse(param);
			m_fioriURLScheme = (fioriUri != null) ? fioriUri.getScheme() : null;
			m_fioriURLHost = (fioriUri != null) ? fioriUri.getHost() : null;
			int fioriUriPort = (fioriUri != null) ? fioriUri.getPort() : -1;
			// If the port is not set, lets assume default port.
			if (fioriUriPort == -1 && m_fioriURLScheme != null) {
				if (m_fioriURLScheme.compareToIgnoreCase("http") == 0) {
					m_fioriURLPort = 80;
				} else if (m_fioriURLScheme.compareToIgnoreCase("https") == 0) {
					m_fioriURLPort = 443;
				}
			} else {
				m_fioriURLPort = fioriUriPort;
			}

		} catch (JSONException e) {
			clientLogger.logDebug("Invalid paramenter in seFioriURL");
		}

	}

	public static String getFioriURL() {

		return m_FioriURL;
	}

	public static String getFiroriURLScheme() {

		return m_fioriURLScheme;
	}

	public static String getFioriURLHost() {

		return m_fioriURLHost;
	}

	public static int getFioriURLPort() {

		return m_fioriURLPort;
	}

	public static CordovaActivity getActivity() {

		return SettingsExchange.cordovaActivity;
	}

	public void invalidateModuleList(JSONArray args,
			CallbackContext callbackContext) {

		String param = null;

		try {

			param = args.getString(0);

			// Replaces any earlier list; each top-level key of this object is then disabled by
			// isFeatureEnabled.
			moduleList = new JSONObject(param);

			// Null out the listed function references in the webview.

			if (moduleList != null) {

				@SuppressWarnings("unchecked")
				Iterator<String> iterator = moduleList.keys();

				while (iterator.hasNext()) {

					String key = iterator.next();
					String undefineString = "";

					JSONArray obj = moduleList.getJSONArray(key);

					// Names are prepended, so ["a.b.query,a.b.init"] builds
					// "a.b.init=null;a.b.query=null;".
					for (int index = 0, count = obj.length(); index < count; index++) {
						// Each entry is a comma separated list of function
						// references, e.g. "a.b.query,a.b.init"
						String[] nameList = ((String) obj.get(index))
								.split(",");

						for (int i = 0, len = nameList.length; i < len; i++) {

							undefineString = nameList[i] + "=null;"
									+ undefineString;

						}
					}

					// One script is sent per key, and it nulls every reference listed under that
					// key.
					webView.sendJavascript(undefineString);
				}

			}

			callbackContext.success("Feature vector enforcement completed");

		} catch (JSONException e) {
			// invalid json passed for feature list
			callbackContext.error("Feature vector enforcment failed with exception");
		}

	}

	/**
	 * isFeatureEnabled checks these keys with containsKey, so feature names must match exactly,
	 * including case.
	 */
	public static HashMap getMandatoryPlugin() {

		// Map the mandatory plugins list
		if (mandatoryPlugins == null) {

			mandatoryPlugins = new HashMap();

			mandatoryPlugins.put("Logging", "Logging");
			mandatoryPlugins.put("toolbar", "toolbar");
			mandatoryPlugins.put("CoreAndroid", "CoreAndroid");
			mandatoryPlugins.put("Whitelist", "Whitelist");
			mandatoryPlugins.put("Device", "Device");
		}

		return mandatoryPlugins;
	}

	/**
	 * Matches only the URL's host against a host pattern; an empty or missing host counts as a
	 * match.
	 */
	public static boolean compareUrlWithRegEx(String url, String pattern) {

		boolean rethost = true;

		Uri urlForm = Uri.parse(url);
		String hostName = (urlForm != null) ? urlForm.getHost() : null;

		// Dots are escaped first, then "*\." becomes an optional single-label group, so
		// "*.example.com" becomes "([^\.]*\.)?example\.com" and matches "a.example.com" and
		// "example.com" but not "a.b.example.com".
		String hostRegex = pattern.replaceAll("\\.", "\\\\.")
				.replaceAll("\\*\\\\.", "([^\\\\.]*\\\\.)?");

		rethost = ((hostName != null) ? hostName.length() : 0) <= 0 ? true
				: false;

		if (rethost == false) {
			Pattern hostPattern = Pattern.compile(hostRegex,
					Pattern.CASE_INSENSITIVE);

			Matcher m = hostPattern.matcher(hostName);
			rethost = m.matches();
		}

		return rethost;
	}

	/**
	 * Each entry is tried first as an exact case-insensitive match, then as a host pattern; with
	 * no entries, only the "*" switch allows a URL. Its only caller already holds
	 * lockWhitelistUrs.
	 */
	private static boolean checkForWhitelist(String currentUrl) {

		boolean isurlallowed = true;
		if (!SettingsExchange.isAllUrlAllowed) {
			isurlallowed = false;
			if (whiteListUris != null) {

				for (int index = 0, len = whiteListUris.size(); index < len; index++) {
					if (whiteListUris.get(index).equalsIgnoreCase(currentUrl)) {
						isurlallowed = true;
						break;
					} else if (SettingsExchange.compareUrlWithRegEx(currentUrl,
							whiteListUris.get(index))) {
						isurlallowed = true;
						break;
					}
				}
			}
		}
		return isurlallowed;
	}

	public static boolean isFeatureEnabled(String featureName,
			String currentUrl) {

		// The result is true only when both the module list and the host policy allow the feature.
		boolean enabled = true;
		boolean plugin_enabled = true;
		boolean isurlallowed = true;

		synchronized (SettingsExchange.lockWhitelistUrs) {
			// The Device feature, a null URL, a file: URL and an unset Fiori URL all skip the host
			// check.
			if (currentUrl != null
					&& featureName.compareToIgnoreCase("Device") != 0) {
				Uri localUri = Uri.parse(currentUrl);
				String localUriScheme = localUri != null ? localUri.getScheme()
						: null;

				if (localUri != null
						&& localUriScheme != null
						&& localUriScheme.compareToIgnoreCase("file") != 0
						&& SettingsExchange.getFioriURL() != null) {

					// A host that differs from the Fiori host falls back to the whitelist, and the
					// error is logged even when the whitelist then allows it.
					if (!SettingsExchange.compareUrls(currentUrl,
							SettingsExchange.getFioriURL())) {
						clientLogger.logError("plugin " + featureName
								+ " is disabled by foriURL security policy");

						isurlallowed = SettingsExchange
								.checkForWhitelist(currentUrl);
					}
				}
			}

			try {

				if (!SettingsExchange.getMandatoryPlugin().containsKey(featureName)) {
					if (SettingsExchange.moduleList == null) {
						enabled = true;
					} else if (SettingsExchange.moduleList.get(featureName) != null) {
						enabled = false;
					}
				}

			} catch (JSONException e) {
				enabled = true;
			}

			plugin_enabled = enabled && isurlallowed;

		}

		return plugin_enabled;
	}
}
