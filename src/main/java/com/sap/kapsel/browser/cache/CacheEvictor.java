/*
 * Decides whether the cached UI5 runtime or the cached application must be evicted by comparing a
 * freshly fetched manifest with the copy saved locally. The constructor reduces the base URL to
 * its origin and makes a cache-tmp folder. Downloaded manifests are written to that folder and
 * always deleted afterwards. The UI5 check compares plain text, while the application checks
 * compare key/value maps, either downloaded or taken from a JSON response already in hand. The
 * outcome comes back as an EvictorResult whose two flags are both false unless a difference was
 * found.
 */
package com.sap.kapsel.browser.cache;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheEvictor {
	private String _baseUrl;
	private File _tmpDir;
	
	public CacheEvictor(String baseUrl, File cacheDir) {
		_baseUrl = find(baseUrl);
		// If mkdirs fails this is only logged, and later downloads into the folder then fail when
		// the output file is opened.
		_tmpDir = new File(cacheDir, "cache-tmp");
		if( !_tmpDir.exists() ) {
			if ( !_tmpDir.mkdirs() ){
				DynamicCacheManager.clientLogger.logDebug("CacheEvictor failed to create cache-tmp directory.");
			}
		}
	}
	
	/**
	 * Both flags false means either no difference or nothing could be compared, such as a missing
	 * local manifest.
	 */
	class EvictorResult{
		boolean ui5changed = false;
		boolean appchanged = false;
	}
	
	public enum FileType{
		Json,
		Text
	}
	
	public EvictorResult ui5Changed( File ui5ManifestFile, String ui5Url, String applicationUrl) throws MalformedURLException, IOException {
		String url = null;
		
		if (ui5Url.startsWith("http")) {
			url = ui5Url;
		} else {
			url = (new StringBuilder()).append(_baseUrl).append(ui5Url.startsWith("/") ? ui5Url.substring(1) : ui5Url).toString();
		} 
		
		// The nanoTime name keeps successive downloads from reusing one temporary file.
		File tmp = new File( _tmpDir, System.nanoTime() + ".txt");
		try {
			DownloadHelper.getInstance().downloadFile(url, tmp, applicationUrl);
			return compareUI5Manifests(tmp, ui5ManifestFile);
		} catch (MalformedURLException e) {
			throw e;
		}
		catch(IOException e) {	
			throw e;
		}
		finally {
			// Runs on success and on exception, so no temporary manifest stays behind.
			tmp.delete();
		}
	}
	
	/**
	 * Same URL rule as ui5Changed, but the download is parsed as a JSON map and compared by
	 * compareFiles.
	 */
	@Deprecated
	public EvictorResult appChanged( File localFile, String cbFile, String applicationUrl) throws MalformedURLException, IOException {
		String url = null;
		
		if (cbFile.startsWith("http")) {
			url = cbFile;
		} else {
			url = (new StringBuilder()).append(_baseUrl).append(cbFile.startsWith("/") ? cbFile.substring(1) : cbFile).toString();
		} 

		File tmp = new File( _tmpDir, System.nanoTime() + ".json");
		try {
			DownloadHelper.getInstance().downloadFile(url, tmp, applicationUrl);
			return compareFiles(tmp, localFile);
		}
		catch(MalformedURLException e) {
			throw e;
		}
		catch(IOException e) {
			throw e;
		}
		finally {
			tmp.delete();
		}
	}
	
    /**
     * Compares a JSON response the caller already fetched, with no download; every exception is
     * passed on unchanged.
     */
    public EvictorResult appChanged(File localFile, JSONObject jsonResponse) throws JSONException, IOException {
        try {
            return compareContent(jsonResponse, localFile);
        }
        catch(FileNotFoundException e)
        {
            throw e;
        }
        catch(IOException e) {
            throw e;
        }
        catch(JSONException e)
        {
            throw e;
        }
    }
	
	private String find(String baseUrl) 
	{
		Uri uri = Uri.parse(baseUrl);
		int port = uri.getPort();
        
		return (new StringBuilder()).append(uri.getScheme()).append("://").append(uri.getHost()).append(port != -1 ? ":" + port : "").append("/").toString();
	}	
		
	/**
	 * A missing local manifest or a null response yields no change. An empty response map also
	 * counts as unchanged, so a response without keys never triggers eviction.
	 */
	private EvictorResult compareContent(JSONObject jsonResponse, File localManifest) throws FileNotFoundException, IOException, JSONException
    {
        EvictorResult result = new EvictorResult();
        Map<String, String> downloaded, saved;

        if( localManifest.exists() ) {
            saved = new JsonManifestParser().parseFile(localManifest);

            if(jsonResponse != null)
            {
                downloaded = new JsonManifestParser().parseJson(jsonResponse);
                
                if(CompareUtils.equals(downloaded, saved) || downloaded.size() == 0 )
                {
                    // no change detected
                    result.appchanged = false;
                    result.ui5changed = false;
                }
                else
                {
                    // Any difference marks the app changed; UI5 is flagged too only when one of
                    // the two repository entries differs.
                    if ( ui5Changed(downloaded, saved) ) {
                        result.ui5changed = true;
                    } 
                    result.appchanged = true;
                }
            }
        }
        return result;
    }
	
	/**
	 * Unlike compareContent, an empty downloaded map counts as a change unless the saved map is
	 * empty as well.
	 */
	private EvictorResult compareFiles( File tmpNewManifest, File localManifest) throws FileNotFoundException, IOException
	{
		EvictorResult result = new EvictorResult();
		Map<String, String> downloaded, saved;
		
		if( tmpNewManifest.exists() ) {
			downloaded = new JsonManifestParser().parseFile(tmpNewManifest);
			if( localManifest.exists() ) {
				saved = new JsonManifestParser().parseFile(localManifest);
				if( CompareUtils.equals(downloaded, saved) ) {
					result.appchanged = false;
					result.ui5changed = false;
				} else {
					if ( ui5Changed(downloaded, saved) ) {
						result.ui5changed = true;
					} 
					result.appchanged = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Because string equality fails on null, a repository key missing from either map counts as a
	 * UI5 change.
	 */
	private boolean ui5Changed(Map<String, String> map1, Map<String, String> map2) {
		
		String hb1 = map1.get(".Ui5RepositoryBinaryFiles");
		String hb2 = map2.get(".Ui5RepositoryBinaryFiles");
		String ht1 = map1.get(".Ui5RepositoryTextFiles");
		String ht2 = map2.get(".Ui5RepositoryTextFiles");
		
		return (!CompareUtils.equals(hb1, hb2) || !CompareUtils.equals(ht1, ht2));
	}
	
/**
 * A change is reported only when the downloaded text is 1 to 99 characters long; empty or longer
 * downloads are ignored. A null saved value compares unequal and so counts as a change.
 */
private EvictorResult compareUI5Manifests( File tmpNewManifest, File localManifest) throws IOException {
		
		EvictorResult result = new EvictorResult();
		String downloaded, saved;
		
		if( tmpNewManifest.exists() ) {
			downloaded = new TextManifestParser().parseFile(tmpNewManifest);
			if( localManifest.exists() ) {
				saved = new TextManifestParser().parseFile(localManifest);
				if ( downloaded != null && downloaded.length() > 0 && downloaded.length() < 100){
					if( !CompareUtils.equals(downloaded, saved) ) {
						result.ui5changed = true;
						result.appchanged = false;
					}
				}
			}
		}
		return result;
	}
}
