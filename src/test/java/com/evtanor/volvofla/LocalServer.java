/*
 * Test HTTP server on a port picked by the system. answer and requireBasic fill concurrent maps by
 * path, and the single handler reads those maps on each request. Every request is first recorded
 * in requests, in arrival order, and is then matched by path alone, so a query string never
 * changes the answer. Tests configure paths, point clients at url(path), read requests, then close
 * it.
 */
package com.evtanor.volvofla;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** An HTTP server on 127.0.0.1 that answers set paths (404 otherwise) and keeps what it received; as a proxy it sees absolute URIs. */
public class LocalServer implements AutoCloseable {

    /**
     * One recorded request; headers is the exchange's own header object, and body is the request
     * body decoded as UTF-8.
     */
    public static class Request {
        public final String method;
        public final String uri;
        public final Headers headers;
        public final String body;

        Request(String method, String uri, Headers headers, String body) {
            this.method = method;
            this.uri = uri;
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * Copy-on-write, so tests can read the list while the server thread appends to it.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Each value is {Integer status, String body, String[] headers}, the layout the handler casts
     * back.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /**
     * Maps a path to the exact Authorization header value a request for it must carry.
     */
    private final Map<String, String> credentials = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which port() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(), exchange.getRequestHeaders(), body));
            // Unregistered paths fall back to 404 with an empty body and no headers.
            Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[] {404, "", new String[0]});
            String authorization = credentials.get(exchange.getRequestURI().getPath());
            // A missing or different Authorization header replaces the registered answer with a
            // 401 challenge; paths without credentials skip this check.
            if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer = new Object[] {401, "", new String[] {"WWW-Authenticate", "Basic realm=\"test\""}};
            }
            String[] headers = (String[]) answer[2];
            // Steps through name, value pairs two at a time, so the array must have an even
            // length.
            for (int i = 0; i < headers.length; i += 2) {
                exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            }
            byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // For HttpServer, a length of -1 means no body follows, while 0 would mean chunked
            // encoding.
            exchange.sendResponseHeaders((Integer) answer[0], bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Answers the path with the status, the body and the headers, given as name, value, …. */
    public LocalServer answer(String path, int status, String body, String... headers) {
        // A later call for the same path replaces the earlier answer, which lets a test change a
        // response halfway through.
        answers.put(path, new Object[] {status, body, headers});
        return this;
    }

    /** Challenges requests for the path (401, Basic) unless they carry the user's credentials. */
    public LocalServer requireBasic(String path, String user, String password) {
        // Stores the whole header value, "Basic " plus base64 of user:password in UTF-8, for the
        // handler's exact comparison.
        credentials.put(path, "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
