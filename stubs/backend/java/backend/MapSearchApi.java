/*
 * A stand-in for the AMap search web service that the AMap search SDK (com.amap.api:search) calls
 * on restsdk.amap.com and dualstack-arestapi.amap.com; not the real one. Only what
 * LocationActivity reaches: keyword search (/v3/place/text) and reverse geocoding
 * (/v3/geocode/regeo), answered in that service's own JSON (not the app's envelope) from the seed
 * backend/seed/places.json and the area names of backend/seed/areas.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The SDK posts form fields. Keyword search: a place matches when its name, or its city, district
 * and address together, contain the keywords; places of the given city (name, citycode or adcode)
 * come first, and with citylimit=true only they; paged by offset and page. Reverse geocoding: the
 * address of the point is that of the nearest place, and with extensions=all the places within the
 * radius (at most 3000 m, as the service documents) come nearest first.
 */
final class MapSearchApi {

    private static final int MAX_RADIUS = 3000;

    private final Store store;

    MapSearchApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.post("v3/place/text", this::placeText);
        r.post("v3/geocode/regeo", this::regeo);
    }

    private Object placeText(Call c) {
        Map<String, String> form = c.form();
        String keywords = form.getOrDefault("keywords", "").trim();
        String city = form.getOrDefault("city", "").trim();
        List<JsonObject> inCity = new ArrayList<>();
        List<JsonObject> elsewhere = new ArrayList<>();
        for (JsonObject place : places()) {
            String where = Json.str(place, "cityname") + Json.str(place, "adname") + Json.str(place, "address");
            if (keywords.isEmpty() || !Json.str(place, "name").contains(keywords) && !where.contains(keywords)) {
                continue;
            }
            (inCity(place, city) ? inCity : elsewhere).add(place);
        }
        if (!"true".equals(form.get("citylimit"))) {
            inCity.addAll(elsewhere);
        }
        int offset = Math.max(1, number(form.get("offset"), 20));
        int page = Math.max(1, number(form.get("page"), 1));
        JsonArray pois = new JsonArray();
        for (int i = (page - 1) * offset; i < Math.min(inCity.size(), page * offset); i++) {
            pois.add(inCity.get(i));
        }
        JsonObject reply = ok();
        reply.addProperty("count", String.valueOf(inCity.size()));
        reply.add("suggestion", Json.obj("keywords", new JsonArray(), "cities", new JsonArray()));
        reply.add("pois", pois);
        return Raw.json(Json.GSON.toJson(reply));
    }

    private Object regeo(Call c) {
        Map<String, String> form = c.form();
        String[] point = form.getOrDefault("location", "").split(",");
        if (point.length != 2) {
            return Raw.json(Json.GSON.toJson(Json.obj("status", "0", "info", "INVALID_PARAMS", "infocode", "20000")));
        }
        double lng = Double.parseDouble(point[0].trim());
        double lat = Double.parseDouble(point[1].trim());
        int radius = Math.min(MAX_RADIUS, number(form.get("radius"), 1000));
        List<JsonObject> byDistance = places();
        byDistance.sort(Comparator.comparingInt(p -> distance(p, lat, lng)));
        JsonObject nearest = byDistance.get(0);

        JsonObject component = Json.obj("country", "中国", "province", Json.str(nearest, "pname"),
                "city", Json.str(nearest, "cityname"), "citycode", Json.str(nearest, "citycode"),
                "district", Json.str(nearest, "adname"), "adcode", Json.str(nearest, "adcode"), "township", "",
                "neighborhood", Json.obj("name", new JsonArray(), "type", new JsonArray()),
                "building", Json.obj("name", new JsonArray(), "type", new JsonArray()),
                "streetNumber", new JsonObject(), "businessAreas", new JsonArray());
        JsonObject regeocode = Json.obj("formatted_address", Json.str(nearest, "pname") + Json.str(nearest, "cityname")
                + Json.str(nearest, "adname") + Json.str(nearest, "address"), "addressComponent", component);
        if ("all".equals(form.get("extensions"))) {
            JsonArray pois = new JsonArray();
            for (JsonObject place : byDistance) {
                int metres = distance(place, lat, lng);
                if (metres <= radius) {
                    pois.add(Json.obj("id", Json.str(place, "id"), "name", Json.str(place, "name"),
                            "type", Json.str(place, "type"), "tel", new JsonArray(), "direction", "",
                            "distance", String.valueOf(metres), "location", Json.str(place, "location"),
                            "address", Json.str(place, "address"), "poiweight", "", "businessarea", ""));
                }
            }
            regeocode.add("pois", pois);
            regeocode.add("roads", new JsonArray());
            regeocode.add("roadinters", new JsonArray());
            regeocode.add("aois", new JsonArray());
        }
        JsonObject reply = ok();
        reply.add("regeocode", regeocode);
        return Raw.json(Json.GSON.toJson(reply));
    }

    /** The seed places, each with the names of its province, city and district. */
    private List<JsonObject> places() {
        List<JsonObject> list = new ArrayList<>();
        Table areas = store.table("areas", "id");
        for (JsonElement e : store.seedArray("places")) {
            JsonObject place = e.getAsJsonObject();
            JsonObject district = areas.get(Json.lng(place, "adcode"));
            JsonObject city = areas.get(Json.lng(district, "pid"));
            JsonObject province = areas.get(Json.lng(city, "pid"));
            place.addProperty("pname", Json.str(province, "name"));
            place.addProperty("cityname", Json.str(city, "name"));
            place.addProperty("adname", Json.str(district, "name"));
            list.add(place);
        }
        return list;
    }

    /** The city as the SDK sends it: a name (also with its district after it), a citycode or an adcode. */
    private static boolean inCity(JsonObject place, String city) {
        String name = Json.str(place, "cityname");
        String adcode = Json.str(place, "adcode");
        return city.startsWith(name) || city.startsWith(name.replaceAll("市$", "")) || city.equals(Json.str(place, "citycode"))
                || city.length() == 6 && city.substring(0, 4).equals(adcode.substring(0, 4));
    }

    /** Metres between the place (its location "lng,lat") and the point. */
    private static int distance(JsonObject place, double lat, double lng) {
        String[] at = Json.str(place, "location").split(",");
        return CovenantApi.distance(lat, lng, Double.parseDouble(at[1]), Double.parseDouble(at[0]));
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static JsonObject ok() {
        return Json.obj("status", "1", "info", "OK", "infocode", "10000");
    }
}
