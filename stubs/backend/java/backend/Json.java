/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small helpers over Gson trees. Rows of the store and replies are JsonObjects whose keys are the
 * Java field names of the app's model classes.
 */
final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** An object from key, value pairs; values go through Gson. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], tree(keyValues[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return GSON.toJsonTree(value);
    }

    /** A copy of the listed keys that the row has. */
    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            if (row.has(key)) {
                o.add(key, row.get(key).deepCopy());
            }
        }
        return o;
    }

    static JsonArray longs(Collection<Long> values) {
        JsonArray a = new JsonArray();
        for (Long v : values) {
            a.add(v);
        }
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? 0 : number(e.getAsJsonPrimitive());
    }

    static int integer(JsonObject o, String key) {
        return (int) lng(o, key);
    }

    /** A number field with its fraction, e.g. hours of service or a latitude (absent or not a number gives 0). */
    static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? 0 : decimal(e.getAsJsonPrimitive());
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
    }

    /** The numbers of an array field (absent or not an array gives an empty list). */
    static List<Long> longList(JsonObject o, String key) {
        List<Long> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    list.add(number(item.getAsJsonPrimitive()));
                }
            }
        }
        return list;
    }

    static JsonArray arrayField(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    static JsonObject objectField(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            JsonObject child = new JsonObject();
            o.add(key, child);
            return child;
        }
        return e.getAsJsonObject();
    }

    private static long number(JsonPrimitive p) {
        return p.isNumber() && (long) p.getAsDouble() == p.getAsDouble() ? p.getAsLong() : (long) decimal(p);
    }

    /** A number, or a string that holds one. */
    private static double decimal(JsonPrimitive p) {
        if (p.isNumber()) {
            return p.getAsDouble();
        }
        if (p.isString()) {
            try {
                return Double.parseDouble(p.getAsString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
