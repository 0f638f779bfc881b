/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The table of endpoints. A path is looked up without its host's prefix (/api/v1/, /api/ or
 * /server/), so "user/init" answers https://server.example/api/user/init and an endpoint that two
 * hosts share needs one entry. Each group of endpoints (one class per interface group) adds its
 * handlers with post() or prefix(). A handler returns the envelope's data, or a Raw reply, or
 * throws ApiError.
 */
final class Routes implements HttpHandler {

    /** Requests being answered, and when the last one was: tests wait for the app's calls with them. */
    static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    static final AtomicLong LAST_DONE = new AtomicLong(System.nanoTime());

    interface Handler {
        Object handle(Call call);
    }

    private static final String[] HOST_PREFIXES = {"/api/v1/", "/api/", "/server/", "/"};

    private final Store store;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    Routes(Store store) {
        this.store = store;
    }

    /** One endpoint (the app sends POST; GET is answered the same). */
    void post(String path, Handler handler) {
        if (exact.put(path, handler) != null) {
            throw new IllegalStateException("endpoint registered twice: " + path);
        }
    }

    /** Every path that starts with this one; Call.rest holds what follows. */
    void prefix(String path, Handler handler) {
        prefixes.put(path, handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        IN_FLIGHT.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            LAST_DONE.set(System.nanoTime());
            IN_FLIGHT.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String full = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        byte[] body = readAll(exchange.getRequestBody());
        Raw reply;
        try {
            Call call = find(exchange, full, body);
            if (call == null) {
                System.out.println("[backend] no endpoint for " + exchange.getRequestMethod() + " " + host + full);
                send(exchange, new Raw(404, "text/plain; charset=utf-8", ("no endpoint " + full).getBytes(StandardCharsets.UTF_8)));
                return;
            }
            Handler handler = exact.containsKey(call.path) ? exact.get(call.path) : prefixes.get(call.path);
            // The reply is written out while the lock is held, so it never sees a later change.
            synchronized (store) {
                try {
                    Object result = handler.handle(call);
                    reply = result instanceof Raw ? (Raw) result : envelope("0000", "", result);
                } catch (ApiError e) {
                    reply = envelope(e.code, e.getMessage(), null);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + host + full + " -> " + reply.status
                + (reply.code == null ? "" : " " + reply.code));
        send(exchange, reply);
    }

    /** The app's envelope (base.http.HttpMessage): code, msg and, on success, data. */
    private static Raw envelope(String code, String msg, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        if (data != null) {
            envelope.add("data", Json.tree(data));
        }
        Raw raw = Raw.json(Json.GSON.toJson(envelope));
        raw.code = code;
        return raw;
    }

    private Call find(HttpExchange exchange, String full, byte[] body) {
        Headers headers = exchange.getRequestHeaders();
        String query = exchange.getRequestURI().getRawQuery();
        for (String hostPrefix : HOST_PREFIXES) {
            if (!full.startsWith(hostPrefix)) {
                continue;
            }
            String path = full.substring(hostPrefix.length());
            if (exact.containsKey(path)) {
                return new Call(store, path, "", query, headers, body);
            }
            for (String prefix : prefixes.keySet()) {
                if (path.startsWith(prefix)) {
                    return new Call(store, prefix, path.substring(prefix.length()), query, headers, body);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, Raw raw) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }
}
