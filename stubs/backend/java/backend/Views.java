/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Rows of the store shaped as the app's model classes (keys = their Java field names), shared by
 * every endpoint group.
 */
final class Views {

    private Views() {
    }

    /** base.model.account.UserInfo: what others may see of a user. */
    static JsonObject userInfo(Store store, JsonObject user) {
        JsonObject o = Json.pick(user, "userId", "account", "nickname", "personalsign", "avatar", "gender",
                "gendername", "birthday", "nicknameisupdate", "userRealAuthInfoId", "provinceid", "cityid", "areaid",
                "provincename", "cityname", "areaname");
        JsonObject companion = store.companions().get(Json.lng(user, "userId"));
        o.addProperty("orderNum", companion == null ? 0 : Json.integer(companion, "orderNum"));
        return o;
    }

    /** base.model.account.PersonalInfo: the logged-in user's own record. */
    static JsonObject personalInfo(JsonObject user) {
        JsonObject o = Json.pick(user, "userId", "account", "nickname", "avatar", "gender", "birthday",
                "provinceid", "cityid", "areaid", "provincename", "cityname", "areaname", "thirdImPassword",
                "userRealAuthInfoId", "remainMoney", "ownerShopId", "userRoles");
        o.add("workerShopIds", Json.arrayField(user, "workerShopIds").deepCopy());
        o.add("coopShopIds", Json.arrayField(user, "coopShopIds").deepCopy());
        return o;
    }

    /** base.model.covenant.ShopInfo. */
    static JsonObject shopInfo(JsonObject shop) {
        return Json.pick(shop, "shopId", "shopName", "shopIcon", "categoryId", "categoryName", "bussinessStartTime",
                "bussinessEndTime", "shopUserId", "contactTel", "lat", "lng", "provinceid", "cityid", "areaid",
                "addressDetail", "star", "orderNum", "lowfeeGoods1Price", "lowfeeGoods2Price", "indexShowPic",
                "talentName", "talentTitle");
    }

    /**
     * base.model.news.NewsInfo (posts of users and of shops). The app tells a shop's post by its
     * userId 0, so a post with a shopId goes out without the owner's user id.
     */
    static JsonObject newsInfo(JsonObject post) {
        JsonObject o = Json.pick(post, "id", "userId", "userNickName", "userAvatar", "shopId", "shopName", "shopIcon",
                "content", "picUrlList", "viewCount", "addTime");
        if (Json.lng(post, "shopId") > 0) {
            o.remove("userId");
        }
        return o;
    }

    /** base.model.account.CompanionUserInfo for a companion's user id, or null if there is none. */
    static JsonObject companionUserInfo(Store store, long userId) {
        JsonObject companion = store.companions().get(userId);
        JsonObject user = store.users().get(userId);
        if (companion == null || user == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.add("resUserInfoSimple", userInfo(store, user));
        o.addProperty("star", Json.integer(companion, "star"));
        o.addProperty("orderNum", Json.integer(companion, "orderNum"));
        JsonObject last = null;
        for (JsonObject post : store.userPosts().where(p -> Json.lng(p, "userId") == userId)) {
            if (last == null || Json.lng(post, "addTime") > Json.lng(last, "addTime")) {
                last = post;
            }
        }
        if (last != null) {
            o.add("lastPostInfo", newsInfo(last));
        }
        return o;
    }

    /** Rows shaped one by one; null shapes are left out. */
    static JsonArray list(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = view.apply(row);
            if (o != null) {
                a.add(o);
            }
        }
        return a;
    }
}
