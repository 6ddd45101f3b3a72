package com.nortavan.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's REST backend (the real server can't be had): a small HTTP server on
 * loopback that answers the calls of ApiInterface from the in-memory {@link Db}. Each area of the
 * API registers its paths in its own class. Used by the tests and the start command, not built
 * into the app.
 */
public class BackendServer {

    /** A path's handler: returns the reply object (written as JSON), or throws {@link Fail}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A refused call: answered with the given HTTP status and message. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final int PORT = 8089;
    private static BackendServer running;

    public final Db db = new Db();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private final Map<Integer, HttpHandler> listeners = new LinkedHashMap<>();
    private List<HttpServer> bound;

    /**
     * Starts the server, or returns the running one with its data reset. Each Robolectric sandbox
     * loads its own copy of this class, so the listening sockets are kept in the system
     * properties, which all share, and a sandbox that doesn't own them takes the ports over.
     */
    public static synchronized BackendServer start() throws IOException {
        String key = "com.nortavan.stubserver.http";
        if (running == null || System.getProperties().get(key) != running.bound) {
            Object other = System.getProperties().get(key);
            if (other instanceof List) {
                for (Object bound : (List<?>) other) {
                    ((HttpServer) bound).stop(0);
                }
            }
            BackendServer server = running == null ? new BackendServer() : running;
            server.bound = new ArrayList<>();
            for (Map.Entry<Integer, HttpHandler> listener : server.listeners.entrySet()) {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", listener.getKey()), 0);
                http.createContext("/", listener.getValue());
                http.start();
                server.bound.add(http);
            }
            System.getProperties().put(key, server.bound);
            running = server;
        }
        running.db.reset();
        return running;
    }

    /** Serves the port with the handler (the API's port, and others an area needs). */
    void listen(int port, HttpHandler handler) {
        listeners.put(port, handler);
    }

    BackendServer() {
        listen(PORT, this::serve);
        AccountApi.register(this);
        HomeApi.register(this);
        SearchApi.register(this);
        VideoApi.register(this);
        ProfileApi.register(this);
        UploadApi.register(this);
        ChatApi.register(this);
        ActivityApi.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] body;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.path);
            if (handler == null) {
                throw new Fail(404, "No such call: " + request.path);
            }
            Object reply;
            synchronized (db) {
                reply = handler.handle(request);
            }
            body = (reply instanceof byte[] ? (byte[]) reply : gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Fail fail) {
            code = fail.code;
            body = gson.toJson(Db.map("status", "0", "message", fail.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            body = gson.toJson(Db.map("status", "0", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on its own, for the start command or by hand. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + PORT + "/");
    }
}
