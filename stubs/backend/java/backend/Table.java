/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One in-memory collection of rows, keyed by the row's id field (named per table, e.g. userId).
 * Rows keep their insertion order.
 */
final class Table {

    final String name;
    final String key;
    private final Store store;
    private final Map<Long, JsonObject> rows = new LinkedHashMap<>();

    Table(Store store, String name, String key) {
        this.store = store;
        this.name = name;
        this.key = key;
    }

    JsonObject get(long id) {
        return rows.get(id);
    }

    /** The row with this id; refuses the call when there is none. */
    JsonObject need(long id) {
        JsonObject row = rows.get(id);
        if (row == null) {
            throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        }
        return row;
    }

    /** Adds or replaces the row; a row without an id gets a new one. */
    JsonObject put(JsonObject row) {
        long id = Json.lng(row, key);
        if (id == 0) {
            id = store.newId();
            row.addProperty(key, id);
        }
        rows.put(id, row);
        return row;
    }

    JsonObject remove(long id) {
        return rows.remove(id);
    }

    List<JsonObject> all() {
        return new ArrayList<>(rows.values());
    }

    List<JsonObject> where(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            if (filter.test(row)) {
                list.add(row);
            }
        }
        return list;
    }

    JsonObject first(Predicate<JsonObject> filter) {
        for (JsonObject row : rows.values()) {
            if (filter.test(row)) {
                return row;
            }
        }
        return null;
    }

    /** The rows for these ids in the order asked; unknown ids are left out. */
    List<JsonObject> byIds(List<Long> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (Long id : ids) {
            JsonObject row = rows.get(id);
            if (row != null) {
                list.add(row);
            }
        }
        return list;
    }

    List<Long> ids(List<JsonObject> list) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject row : list) {
            ids.add(Json.lng(row, key));
        }
        return ids;
    }
}
