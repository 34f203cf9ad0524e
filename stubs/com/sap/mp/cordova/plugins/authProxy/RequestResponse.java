// Stand-in for the SMP AuthProxy plug-in library (com.sap.mp.cordova.plugins.authProxy), which no
// registry serves: the status, headers and body of a response.
package com.sap.mp.cordova.plugins.authProxy;

import java.io.InputStream;

import org.json.JSONObject;

public class RequestResponse
{
    private final int status;
    private final InputStream inputStream;
    private final JSONObject responseHeaders;

    RequestResponse(int status, InputStream inputStream, JSONObject responseHeaders)
    {
        this.status = status;
        this.inputStream = inputStream;
        this.responseHeaders = responseHeaders;
    }

    public int getStatus()
    {
        return status;
    }

    /** The body, also for an error status. */
    public InputStream getInputStream()
    {
        return inputStream;
    }

    /** Each header's values, joined with ", ", by header name. */
    public JSONObject getResponseHeaders()
    {
        return responseHeaders;
    }
}
