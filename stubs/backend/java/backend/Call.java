/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as a handler sees it: the path below the host's prefix, the query, the JSON body
 * (RequestParam or a model object, as the app's Retrofit interfaces send it) or the multipart
 * parts, and the user named by the token header.
 */
final class Call {

    private static final String TOKEN_PREFIX = "belvitro-";

    /** The table entry that picked the handler ("user/init", or a prefix such as "upload/"). */
    final String path;
    /** For a prefix entry, the rest of the path after it; otherwise "". */
    final String rest;
    final String host;
    final Map<String, String> query;
    private final Headers headers;
    private final String token;
    private final byte[] body;
    private final String contentType;
    private final Store store;
    private JsonObject json;
    private Map<String, Multipart.Part> parts;

    Call(Store store, String path, String rest, String rawQuery, Headers headers, byte[] body) {
        this.store = store;
        this.path = path;
        this.rest = rest;
        this.host = headers.getFirst("Host");
        this.query = parseQuery(rawQuery);
        this.headers = headers;
        // AddHeaderInterceptor sends "belvitro-" + the token given at login.
        String token = headers.getFirst("token");
        this.token = token != null && token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()) : token;
        String type = headers.getFirst("Content-Type");
        this.contentType = type == null ? "" : type;
        this.body = body;
    }

    /** A request header (AddHeaderInterceptor sends versioncode, platform, channel, ...), or null. */
    String header(String name) {
        return headers.getFirst(name);
    }

    /** The JSON body as an object; a missing, empty or non-object body gives an empty object. */
    JsonObject body() {
        if (json == null) {
            json = new JsonObject();
            if (body.length > 0 && !contentType.startsWith("multipart/")) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) {
                        json = e.getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    throw new ApiError(ApiError.BAD_REQUEST, "请求格式错误");
                }
            }
        }
        return json;
    }

    boolean has(String key) {
        JsonElement e = body().get(key);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    String str(String key) {
        return Json.str(body(), key);
    }

    /** A field that must be present and not empty. */
    String need(String key) {
        if (!has(key)) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数" + key);
        }
        return str(key);
    }

    long lng(String key) {
        return Json.lng(body(), key);
    }

    /** A numeric field that must be present and not zero (ids). */
    long needId(String key) {
        long id = Json.lng(body(), key);
        if (!has(key) || id == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数" + key);
        }
        return id;
    }

    int integer(String key) {
        return Json.integer(body(), key);
    }

    List<Long> ids(String key) {
        return Json.longList(body(), key);
    }

    /** The fields of a form body (application/x-www-form-urlencoded, as the AMap search SDK posts). */
    Map<String, String> form() {
        return parseQuery(new String(body, StandardCharsets.UTF_8));
    }

    /** A multipart part by its form name, or null. */
    Multipart.Part part(String name) {
        if (parts == null) {
            parts = contentType.startsWith("multipart/") ? Multipart.parse(contentType, body) : new HashMap<>();
        }
        return parts.get(name);
    }

    /** The first multipart part that carries a file, or null. */
    Multipart.Part anyFilePart() {
        part("");
        for (Multipart.Part p : parts.values()) {
            if (p.fileName != null) {
                return p;
            }
        }
        return null;
    }

    /** The caller's user id; refuses the call when the token is missing or unknown. */
    long userId() {
        Long id = userIdOrNull();
        if (id == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
        }
        return id;
    }

    /** The caller's user row; refuses the call when not logged in. */
    JsonObject user() {
        return store.users().need(userId());
    }

    Long userIdOrNull() {
        if (token == null) {
            return null;
        }
        Long id = store.userIdForToken(token);
        return id != null && store.users().get(id) != null ? id : null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
