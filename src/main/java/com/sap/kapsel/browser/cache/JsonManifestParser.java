/*
 * Turns a flat JSON manifest into a key-sorted TreeMap of strings, either by streaming a UTF-8
 * file through JsonReader or by walking an in-memory JSONObject. The map is what the evictor
 * compares.
 */
package com.sap.kapsel.browser.cache;

import android.util.JsonReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonManifestParser implements ManifestParser<Map<String, String>>  {
	@Override
	public Map<String, String> parseFile(File file) throws FileNotFoundException, IOException {
		return parseJson(file);
	}
	
	/**
	 * Use JSON stream parser. This variation for file input.
	 */
	private Map<String, String> parseJson(File file) throws FileNotFoundException, IOException {
		// TreeMap keeps keys sorted; a repeated key keeps its last value.
		Map<String, String> map = new TreeMap<String, String>();
		InputStreamReader input = null;
		InputStream stream = null;
		BufferedReader breader = null;
		JsonReader jreader = null;
		
		try{
			stream = new FileInputStream(file);
			input = new InputStreamReader(stream, "UTF-8");
			breader = new BufferedReader(input);
			jreader = new JsonReader(breader);
			// The file must hold one top-level object. Numbers come back in string form, but
			// nested objects, arrays, booleans or null make nextString throw.
			jreader.beginObject();
			while( jreader.hasNext() ) {
				String key = jreader.nextName();
				String val = jreader.nextString();
				map.put(key, val);
			}
			jreader.endObject();
		}catch(FileNotFoundException e){
			throw e;
		}
		catch(IOException e) {
			throw e;
		}
		finally {
		    // Wrappers are closed first and the raw stream last, each with its own error handling
		    // so one failure does not stop the others.
		    closeReader(jreader);
			closeReader(breader);
			closeReader(input);
			closeStream(stream);
		}
		return map;
	}
	
	/**
	 * Close errors are logged only.
	 */
	private void closeStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				DynamicCacheManager.clientLogger.logDebug("Error closing streams : " + e.toString());
			}
		}
	}
	
	/**
	 * Close errors are logged only.
	 */
	private void closeReader(Reader in)
	{
		if( in != null )
		{
			try
			{
				in.close();
			}
			catch(IOException e)
			{
			    DynamicCacheManager.clientLogger.logDebug("Error closing file streams : " + e.toString());
			}
		}
	}
	
	/**
	 * Close errors are logged only.
	 */
	private void closeReader(JsonReader in) {
        if( in != null )
        {
            try
            {
                in.close();
            }
            catch(IOException e)
            {
                DynamicCacheManager.clientLogger.logDebug("Error closing json streams : " + e.toString());
            }
        }
	    
	}

	/**
	 * Accept a JSONObject as a source, and create TreeMap
	 * 
	 * @param jsonResponse instance that needs to be parsed
	 * @return the map itself
	 */
    public Map<String, String> parseJson(JSONObject jsonResponse) throws JSONException {
        // getString coerces non-string values to text, so nested values appear as their JSON text
        // rather than failing.
        Map<String, String> map = new TreeMap<String, String>();

        JSONArray nameAry = null;

        int i = 0;

        {
            // names() is null for an empty object, which leaves the map empty.
            nameAry = jsonResponse.names();    //get the array of keys

            if(nameAry != null) {
                while(i < nameAry.length()) {
                    try {
                        String key = nameAry.getString(i);
                        String val = jsonResponse.getString(key);
                        map.put(key, val);
                        i++;
                    } catch(JSONException e) {
                        throw e;
                    }
                }
            }
        }

        return map;
    }
}
