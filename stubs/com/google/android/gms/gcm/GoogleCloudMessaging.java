// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), a push service this build
// cannot reach: registering gives an id made from the app's package and the sender ids, and no
// message is ever sent.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging
{
    private final Context context;

    private GoogleCloudMessaging(Context context)
    {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context)
    {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException
    {
        String key = context.getPackageName() + ":" + String.join(",", senderIds);
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public void unregister() throws IOException
    {
    }
}
