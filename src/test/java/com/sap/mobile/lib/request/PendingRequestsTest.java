/*
 * Robolectric test of the offline request queue. A route with a session cookie and a POST are
 * serialized into the Route_Manager and Pending_Requests tables, and connectivity broadcasts then
 * let them reach a LocalServer. The request must not go out before the SQLCipher preference marks
 * the key as generated, nor while offline. It must go out once, with its headers, cookie and body.
 */
package com.sap.mobile.lib.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evtanor.volvofla.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PendingRequestsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalServer server;

    public PendingRequestsTest() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * Java serialization, the form in which the rows store the route and the request objects.
     */
    private static byte[] serialize(Object value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return bytes.toByteArray();
    }

    /** Writes a route with a cookie and a POST request, as the offline store holds them. */
    private void storeRequest() throws Exception {
        SUPRoute route = new SUPRoute();
        route.storeCookie(Collections.<Cookie>singletonList(new BasicClientCookie("session", "s1")));
        BaseRequest request = new BaseRequest("POST", server.url("/orders"),
                Collections.singletonMap("Content-Type", "application/json"), "{\"id\":1}".getBytes(StandardCharsets.UTF_8));
        SQLiteDatabase db = DBWrapper.open(context);
        ContentValues routeRow = new ContentValues();
        // The key is the scheme, host and port of the server URL, with no path.
        routeRow.put("route_key", "http://127.0.0.1:" + server.port());
        routeRow.put("route", serialize(route));
        db.insertOrThrow("Route_Manager", null, routeRow);
        ContentValues requestRow = new ContentValues();
        // The request is wrapped with a setting of SDM_TIMEOUT 30 and with connectivity parameters
        // built from null.
        requestRow.put("request", serialize(new SerializableOfflineObject(
                Collections.singletonMap("SDM_TIMEOUT", 30), new ConnectivityParameters(null), request)));
        db.insertOrThrow("Pending_Requests", null, requestRow);
        db.close();
    }

    /**
     * Sets or clears the active network and broadcasts the change. It then runs the main looper so
     * receivers handle it, and waits up to 10 seconds for each PendingRequestProcessor thread, so
     * sends finish before the assertions.
     */
    private void connectivityChanges(boolean connected) throws InterruptedException {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Processor threads are found by type among all live threads, since the test holds no
        // reference to them.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PendingRequestProcessor) {
                thread.join(10000);
            }
        }
    }

    @Test
    public void storedRequestsAreSentWhenTheNetworkReturns() throws Exception {
        storeRequest();
        connectivityChanges(true);
        assertEquals("nothing without the store's key", 0, server.requests.size());

        // commit writes synchronously, so the preference is in place before the next broadcast.
        context.getSharedPreferences("SQLCipher", Context.MODE_PRIVATE).edit().putBoolean("KeyAlreadyGenerated", true).commit();
        connectivityChanges(false);
        assertEquals("nothing while the network is down", 0, server.requests.size());

        connectivityChanges(true);
        assertEquals(1, server.requests.size());
        LocalServer.Request sent = server.requests.get(0);
        assertEquals("POST", sent.method);
        // The URI is the path alone, as in a direct request, not an absolute URI.
        assertEquals("/orders", sent.uri);
        assertEquals("application/json", sent.headers.getFirst("Content-Type"));
        // The cookie stored on the route is attached to the replayed request.
        assertEquals("session=s1", sent.headers.getFirst("Cookie"));
        assertEquals("{\"id\":1}", sent.body);

        // A further reconnect must not send the request again, so it is expected to be gone from
        // the store after the first send.
        connectivityChanges(true);
        assertEquals("each stored request is sent once", 1, server.requests.size());
    }
}
