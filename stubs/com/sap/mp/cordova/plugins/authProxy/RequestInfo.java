// Stand-in for the SMP AuthProxy plug-in library (com.sap.mp.cordova.plugins.authProxy), which no
// registry serves: the method, URL, headers and body of a request.
package com.sap.mp.cordova.plugins.authProxy;

import org.json.JSONObject;

public class RequestInfo
{
    String method = "GET";
    String url;
    String requestBody;
    JSONObject headers = new JSONObject();
    boolean useCache = true;

    public void setMethod(String method)
    {
        this.method = method;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setRequestBody(String requestBody)
    {
        this.requestBody = requestBody;
    }

    /** The request headers, by name. */
    public void setHeaders(JSONObject headers)
    {
        this.headers = headers;
    }

    public void setUseCache(boolean useCache)
    {
        this.useCache = useCache;
    }

    /** Challenges are never answered here: this replacement holds no credentials. */
    public void setHandleChallenges(boolean handleChallenges)
    {
    }
}
