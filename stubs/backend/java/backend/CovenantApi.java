/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * covenant.http.CovenantHttpApi (https://server.example/api/), the parts a customer and a
 * companion use: the home shop index, shop details, a shop's page, companion pages and posts,
 * nearby companions, publishing and removing a companion's own posts, reports, and the shops an
 * order with a companion is offered to. The shop owner's side is CovenantShopApi.
 */
final class CovenantApi {

    private final Store store;

    CovenantApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.post("index", this::shopIndexIds);
        r.post("shop/shop_detail_by_shop_ids", c -> Views.list(store.shops().byIds(c.ids("shopIds")), shop -> CovenantShopApi.shopDetail(store, shop)));
        r.post("index/shop_index", c -> shopPage(store.shops().need(c.needId("shopId"))));
        r.post("index/chat_people_user_index", this::companionPage);
        r.post("index/near_people", this::nearbyPostIds);
        r.post("index/near_chat_user_simple_info_by_postids", this::nearbyCompanions);
        r.post("shop_chat/list_user_post_ids", c -> Json.obj("userPostIds", Json.longs(store.userPosts().ids(userPosts(c.needId("userId"))))));
        r.post("shop_chat/list_user_post_detail_by_ids", c -> Views.list(store.userPosts().byIds(c.ids("userPostIds")), Views::newsInfo));
        r.post("shop_chat/add_user_post", this::addUserPost);
        r.post("shop_chat/remove_user_post_by_id", this::removeUserPost);
        r.post("report/report", this::report);
        r.post("shop_chat_user/get_chat_shop_info_by_shop_ids", this::shopsOfCompanion);
    }

    /** Shops listed by the platform that no owner has claimed yet (the table CovenantShopApi keeps). */
    private Table waitReceiveShops() {
        return store.table("waitShops", "shopId");
    }

    /** Great-circle distance in metres. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6_371_000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * r * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    /**
     * The shops of the city (of the category, 0 = all) within distM of the position, nearest
     * first, then the claimable shops of the same city and category.
     */
    private Object shopIndexIds(Call c) {
        long cityId = c.needId("cityId");
        long categoryId = c.lng("categoryId");
        double lat = Json.dbl(c.body(), "lat");
        double lng = Json.dbl(c.body(), "lng");
        long distM = c.has("distM") ? c.lng("distM") : Long.MAX_VALUE;
        List<JsonObject> shops = store.shops().where(s -> Json.lng(s, "cityid") == cityId
                && (categoryId == 0 || Json.lng(s, "categoryId") == categoryId));
        JsonArray near = new JsonArray();
        shops.sort(Comparator.comparingInt(s -> distance(lat, lng, Json.dbl(s, "lat"), Json.dbl(s, "lng"))));
        for (JsonObject shop : shops) {
            int d = distance(lat, lng, Json.dbl(shop, "lat"), Json.dbl(shop, "lng"));
            if (d <= distM) {
                near.add(Json.obj("shopId", Json.lng(shop, "shopId"), "distM", d));
            }
        }
        List<JsonObject> waiting = waitReceiveShops().where(s -> Json.lng(s, "cityid") == cityId
                && (categoryId == 0 || Json.lng(s, "categoryId") == categoryId));
        return Json.obj("resShopIdAndDistList", near, "resWaitReceiveShopIds", Json.longs(waitReceiveShops().ids(waiting)));
    }

    private List<JsonObject> shopPosts(long shopId) {
        List<JsonObject> list = store.shopPosts().where(p -> Json.lng(p, "shopId") == shopId);
        list.sort(Comparator.comparingLong((JsonObject p) -> Json.lng(p, "addTime")).reversed());
        return list;
    }

    private List<JsonObject> userPosts(long userId) {
        List<JsonObject> list = store.userPosts().where(p -> Json.lng(p, "userId") == userId);
        list.sort(Comparator.comparingLong((JsonObject p) -> Json.lng(p, "addTime")).reversed());
        return list;
    }

    private static boolean isSingle(JsonObject goods) {
        int type = Json.integer(goods, "goodsType");
        return type == 0 || type == 1;
    }

    /** base.model.covenant.MyShopInfoDetail of a shop's public page: goods on sale, posts, companions. */
    private JsonObject shopPage(JsonObject shop) {
        long shopId = Json.lng(shop, "shopId");
        List<JsonObject> goods = store.goods().where(g -> Json.lng(g, "shopId") == shopId && isSingle(g));
        List<Long> onSale = new ArrayList<>();
        List<Long> warehouse = new ArrayList<>();
        for (JsonObject g : goods) {
            (Json.integer(g, "status") == 1 ? onSale : warehouse).add(Json.lng(g, "id"));
        }
        JsonObject o = Json.pick(shop, "lowfee1GoodsId", "lowfee2GoodsId", "workerUserIds", "coopChatUserIds",
                "alreadyOpenROCoopChatUserIds");
        o.add("coopUserIds", Json.arrayField(shop, "coopChatUserIds").deepCopy());
        o.add("resShop", CovenantShopApi.shopDetail(store, shop));
        o.add("goodsIds", Json.longs(onSale));
        o.add("inSalesGoodsIds", Json.longs(onSale));
        o.add("warehouseGoodsIds", Json.longs(warehouse));
        o.add("shopPostIds", Json.longs(store.shopPosts().ids(shopPosts(shopId))));
        return o;
    }

    /** covenant.model.CompanionDetailInfo. */
    private Object companionPage(Call c) {
        long userId = c.needId("userId");
        JsonObject companion = store.companions().need(userId);
        JsonObject user = store.users().need(userId);
        JsonObject o = Json.pick(companion, "star", "orderNum", "workStatus", "agentGoodsIds", "alreadyOpenROShopIds");
        o.add("resSimpleUserInfo", Views.userInfo(store, user));
        o.add("userPostIds", Json.longs(store.userPosts().ids(userPosts(userId))));
        o.add("coopShopInfoList", Views.list(store.shops().byIds(Json.longList(companion, "coopShopIds")), Views::shopInfo));
        return o;
    }

    /**
     * covenant.model.NearbyIds: the latest post of each companion of the city (of the gender, 0 =
     * all) within distM of the position, nearest companion first.
     */
    private Object nearbyPostIds(Call c) {
        long cityId = c.needId("cityId");
        String gender = String.valueOf(c.integer("gender"));
        double lat = Json.dbl(c.body(), "lat");
        double lng = Json.dbl(c.body(), "lng");
        long distM = c.has("distM") ? c.lng("distM") : Long.MAX_VALUE;
        List<JsonObject> near = store.companions().where(p -> {
            JsonObject user = store.users().get(Json.lng(p, "userId"));
            return user != null && Json.lng(user, "cityid") == cityId && ("0".equals(gender) || gender.equals(Json.str(user, "gender")))
                    && distance(lat, lng, Json.dbl(p, "lat"), Json.dbl(p, "lng")) <= distM;
        });
        near.sort(Comparator.comparingInt(p -> distance(lat, lng, Json.dbl(p, "lat"), Json.dbl(p, "lng"))));
        List<Long> postIds = new ArrayList<>();
        for (JsonObject companion : near) {
            List<JsonObject> posts = userPosts(Json.lng(companion, "userId"));
            if (!posts.isEmpty()) {
                postIds.add(Json.lng(posts.get(0), "id"));
            }
        }
        return Json.obj("postIds", Json.longs(postIds));
    }

    /** The author of each post as CompanionUserInfo, with that post as lastPostInfo. */
    private Object nearbyCompanions(Call c) {
        return Views.list(store.userPosts().byIds(c.ids("userPostIds")), post -> {
            JsonObject o = Views.companionUserInfo(store, Json.lng(post, "userId"));
            if (o != null) {
                o.add("lastPostInfo", Views.newsInfo(post));
            }
            return o;
        });
    }

    /** A companion publishes a post under the id the app made, or edits their own post of that id. */
    private Object addUserPost(Call c) {
        JsonObject user = c.user();
        long me = c.userId();
        if (store.companions().get(me) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "只有合作人可以发布动态");
        }
        long id = c.needId("id");
        String content = c.str("content");
        List<String> pics = new ArrayList<>();
        if (c.body().has("picUrlList") && c.body().get("picUrlList").isJsonArray()) {
            for (JsonElement e : c.body().getAsJsonArray("picUrlList")) {
                pics.add(e.getAsString());
            }
        }
        if ((content == null || content.trim().isEmpty()) && pics.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "动态内容不能为空");
        }
        JsonObject post = store.userPosts().get(id);
        if (post != null && Json.lng(post, "userId") != me) {
            throw new ApiError(ApiError.NOT_FOUND, "动态不存在");
        }
        if (post == null) {
            post = Json.obj("id", id, "userId", me, "viewCount", 0, "addTime", System.currentTimeMillis(),
                    "cityid", Json.lng(user, "cityid"));
            store.userPosts().put(post);
        }
        post.addProperty("userNickName", Json.str(user, "nickname"));
        post.addProperty("userAvatar", Json.str(user, "avatar"));
        post.addProperty("content", content == null ? "" : content);
        post.add("picUrlList", Json.tree(pics));
        return "";
    }

    private Object removeUserPost(Call c) {
        long me = c.userId();
        JsonObject post = store.userPosts().need(c.needId("userPostId"));
        if (Json.lng(post, "userId") != me) {
            throw new ApiError(ApiError.NOT_FOUND, "动态不存在");
        }
        store.userPosts().remove(Json.lng(post, "id"));
        return "";
    }

    /** Keeps a report (type 1 goods, 2/3 posts, 4 user, 5 shop) for the platform to review. */
    private Object report(Call c) {
        long me = c.userId();
        long target = c.needId("beReportId");
        int type = c.integer("type");
        if (type < 1 || type > 5) {
            throw new ApiError(ApiError.BAD_REQUEST, "举报类型错误");
        }
        String content = c.need("content");
        JsonObject report = Json.obj("userId", me, "beReportId", target, "type", type, "content", content,
                "picList", c.body().has("picList") ? c.body().get("picList") : new JsonArray(), "addTime", System.currentTimeMillis());
        store.table("reports", "id").put(report);
        return "";
    }

    /** ShopInfo of the asked shops the companion works with, with the companion's talent. */
    private Object shopsOfCompanion(Call c) {
        long userId = c.needId("chatUserId");
        JsonObject companion = store.companions().need(userId);
        List<Long> coop = Json.longList(companion, "coopShopIds");
        JsonArray list = new JsonArray();
        for (JsonObject shop : store.shops().byIds(c.ids("shopIds"))) {
            if (coop.contains(Json.lng(shop, "shopId"))) {
                JsonObject o = Views.shopInfo(shop);
                o.addProperty("talentName", Json.str(companion, "talentName"));
                o.addProperty("talentTitle", Json.str(companion, "talentTitle"));
                list.add(o);
            }
        }
        return list;
    }
}
