// Stand-in for the SMP AuthProxy plug-in library (com.sap.mp.cordova.plugins.authProxy), which no
// registry serves: makes a request over java.net.HttpURLConnection, without following redirects.
package com.sap.mp.cordova.plugins.authProxy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsConnection
{
    /** The server's answer, whatever its status; a request that fails is an AuthProxyException. */
    public static RequestResponse getResponse(RequestInfo info) throws AuthProxyException
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
            connection.setRequestMethod(info.method);
            connection.setUseCaches(info.useCache);
            connection.setInstanceFollowRedirects(false);
            for (Iterator<String> names = info.headers.keys(); names.hasNext();)
            {
                String name = names.next();
                connection.setRequestProperty(name, info.headers.getString(name));
            }
            if (info.requestBody != null)
            {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream())
                {
                    out.write(info.requestBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            JSONObject headers = new JSONObject();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
            {
                if (header.getKey() != null)
                {
                    headers.put(header.getKey(), String.join(", ", header.getValue()));
                }
            }
            return new RequestResponse(status, body != null ? body : new ByteArrayInputStream(new byte[0]), headers);
        }
        catch (IOException | JSONException ex)
        {
            throw new AuthProxyException(ex);
        }
    }
}
