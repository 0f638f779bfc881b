/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * im.http.IMHttpApi (https://server.example/server/): friends, friend applications and answers,
 * search by phone, the shop-worker invitation answer, and the users one may message. Friendship
 * is kept both ways in the users' rows (friendIds); applications are rows of friendApplies
 * (status 0 waiting, 1 agreed, 2 refused; a waiting one expires after three days, as
 * FriendApplyAdapter shows).
 */
final class ImApi {

    static final long APPLY_LIFE_MS = 3 * 24 * 3600 * 1000L;

    private final Store store;

    ImApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.post("userfriend/friend_list", this::friends);
        r.post("userfriend/start_friend_apply", this::apply);
        r.post("userfriend/remove_user_friend", this::removeFriend);
        r.post("userfriend/get_receive_friend_apply_form_list", this::receivedApplies);
        r.post("userfriend/replay_user_friend_apply_form", this::replyApply);
        r.post("userfriend/get_can_send_message_user_ids", this::canSendTo);
        r.post("user/search_user", this::searchByPhone);
        r.post("shopworker/reply_add_shop_worker_apply", this::replyWorkerInvite);
    }

    /**
     * Sends a custom message (ext: its event and attributes) from one user to another through the
     * IM service, as the app's servers do: through the function the app's IM stand-in puts in the
     * system property im.serverSend (see com.hyphenate.chat.EMClient.init); nothing when no app runs.
     */
    @SuppressWarnings("unchecked")
    static void sendCustomMessage(long from, long to, Map<String, Object> ext) {
        Consumer<Map<String, Object>> im = (Consumer<Map<String, Object>>) System.getProperties().get("im.serverSend");
        if (im != null) {
            im.accept(Map.of("from", String.valueOf(from), "to", String.valueOf(to), "ext", ext));
        }
    }

    static Table applies(Store store) {
        return store.table("friendApplies", "friendApplyId");
    }

    /** Applications to the user still waiting for an answer and not expired. */
    static List<JsonObject> pendingFriendApplies(Store store, long userId) {
        long now = System.currentTimeMillis();
        return applies(store).where(a -> Json.lng(a, "targetUserId") == userId
                && Json.integer(a, "status") == 0 && Json.lng(a, "expireTime") > now);
    }

    /** base.model.account.FriendInfo; remarkName is the user's remark or else the nickname. */
    private Object friends(Call c) {
        JsonObject me = c.user();
        JsonObject remarks = Json.objectField(me, "remarks");
        JsonArray list = new JsonArray();
        for (JsonObject friend : store.users().byIds(Json.longList(me, "friendIds"))) {
            JsonObject o = Json.pick(friend, "userId", "account", "nickname", "avatar", "gender", "gendername", "provincename");
            o.add("cityName", friend.get("cityname"));
            String remark = Json.str(remarks, String.valueOf(Json.lng(friend, "userId")));
            String name = remark != null ? remark : Json.str(friend, "nickname");
            o.addProperty("remarkName", name);
            o.addProperty("showName", name);
            // ContactFragment puts the pinyin initial of remarkName here; "#" until it does.
            o.addProperty("letters", "#");
            list.add(o);
        }
        return list;
    }

    private Object apply(Call c) {
        long me = c.userId();
        long target = c.needId("userId");
        store.users().need(target);
        if (target == me) {
            throw new ApiError(ApiError.BAD_REQUEST, "不能添加自己为好友");
        }
        if (Json.longList(c.user(), "friendIds").contains(target)) {
            throw new ApiError(ApiError.BAD_REQUEST, "对方已是你的好友");
        }
        long now = System.currentTimeMillis();
        JsonObject apply = applies(store).first(a -> Json.lng(a, "sourceUserId") == me
                && Json.lng(a, "targetUserId") == target && Json.integer(a, "status") == 0);
        if (apply == null) {
            apply = applies(store).put(Json.obj("sourceUserId", me, "targetUserId", target, "status", 0));
        }
        apply.addProperty("remark", c.str("remark") == null ? "" : c.str("remark"));
        apply.addProperty("applyTime", now);
        apply.addProperty("expireTime", now + APPLY_LIFE_MS);
        return "";
    }

    private Object removeFriend(Call c) {
        JsonObject me = c.user();
        long friendId = c.needId("userId");
        if (!Json.longList(me, "friendIds").contains(friendId)) {
            throw new ApiError(ApiError.NOT_FOUND, "对方不是你的好友");
        }
        unlink(me, friendId);
        JsonObject friend = store.users().get(friendId);
        if (friend != null) {
            unlink(friend, c.userId());
        }
        return "";
    }

    /** base.model.im.FriendApplyInfo, newest first. */
    private Object receivedApplies(Call c) {
        long me = c.userId();
        List<JsonObject> list = applies(store).where(a -> Json.lng(a, "targetUserId") == me);
        list.sort((a, b) -> Long.compare(Json.lng(b, "applyTime"), Json.lng(a, "applyTime")));
        JsonArray result = new JsonArray();
        for (JsonObject a : list) {
            JsonObject o = Json.pick(a, "friendApplyId", "applyTime", "expireTime", "sourceUserId", "remark", "status");
            JsonObject source = store.users().get(Json.lng(a, "sourceUserId"));
            if (source != null) {
                o.add("sourceUserNickName", source.get("nickname"));
                o.add("sourceUserAvatar", source.get("avatar"));
            }
            int status = Json.integer(a, "status");
            o.addProperty("statusName", status == 1 ? "已同意" : status == 2 ? "已拒绝" : "待处理");
            result.add(o);
        }
        return result;
    }

    /** replyResultStatus 1 agrees (both become friends), 2 refuses. */
    private Object replyApply(Call c) {
        long me = c.userId();
        JsonObject apply = applies(store).need(c.needId("friendApplyId"));
        if (Json.lng(apply, "targetUserId") != me) {
            throw new ApiError(ApiError.NOT_FOUND, "好友申请不存在");
        }
        int reply = c.integer("replyResultStatus");
        if (reply != 1 && reply != 2) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数replyResultStatus");
        }
        if (Json.integer(apply, "status") != 0 || Json.lng(apply, "expireTime") <= System.currentTimeMillis()) {
            throw new ApiError(ApiError.BAD_REQUEST, "该申请已处理或已过期");
        }
        apply.addProperty("status", reply);
        if (reply == 1) {
            JsonObject source = store.users().need(Json.lng(apply, "sourceUserId"));
            link(c.user(), Json.lng(source, "userId"));
            link(source, me);
        }
        return "";
    }

    /** The ids of users whose phone number is the key word (SearchPhoneRsp). */
    private Object searchByPhone(Call c) {
        c.userId();
        String phone = c.need("keyWord").trim();
        JsonArray ids = new JsonArray();
        JsonObject user = store.userByAccount(phone);
        if (user != null) {
            ids.add(Json.lng(user, "userId"));
        }
        return Json.obj("userIds", ids);
    }

    /**
     * The invited user answers an invitation made by shop/start_add_worker_apply_form;
     * replyResultStatus 1 makes them a worker of the shop, 2 refuses.
     */
    private Object replyWorkerInvite(Call c) {
        long me = c.userId();
        JsonObject invite = store.table("workerApplies", "addWorkerApplyId").need(c.needId("addShopWorkerApplyId"));
        if (Json.lng(invite, "workerUserId") != me) {
            throw new ApiError(ApiError.NOT_FOUND, "邀请不存在");
        }
        int reply = c.integer("replyResultStatus");
        if (reply != 1 && reply != 2) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数replyResultStatus");
        }
        if (Json.integer(invite, "status") != 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "该邀请已处理");
        }
        invite.addProperty("status", reply);
        if (reply == 1) {
            JsonObject shop = store.shops().need(Json.lng(invite, "shopId"));
            JsonObject user = c.user();
            addId(shop, "workerUserIds", me);
            addId(user, "workerShopIds", Json.lng(shop, "shopId"));
            Json.objectField(user, "userRoles").addProperty("shop_worker", roleName("shop_worker"));
        }
        return "";
    }

    /**
     * Friends, customer service, the people of the user's shops (owner, workers, companions),
     * the other parties of the user's orders, and both sides of waiting friend applications.
     */
    private Object canSendTo(Call c) {
        JsonObject me = c.user();
        long myId = c.userId();
        Set<Long> ids = new LinkedHashSet<>(Json.longList(me, "friendIds"));
        ids.add(Json.lng(store.seedObject("servicecenter"), "customerImId"));
        Set<Long> shopIds = new LinkedHashSet<>(Json.longList(me, "workerShopIds"));
        shopIds.addAll(Json.longList(me, "coopShopIds"));
        if (Json.lng(me, "ownerShopId") > 0) {
            shopIds.add(Json.lng(me, "ownerShopId"));
        }
        for (JsonObject shop : store.shops().byIds(List.copyOf(shopIds))) {
            ids.add(Json.lng(shop, "shopUserId"));
            ids.addAll(Json.longList(shop, "workerUserIds"));
            ids.addAll(Json.longList(shop, "coopChatUserIds"));
        }
        for (JsonObject order : store.orders().all()) {
            boolean mine = Json.lng(order, "customerUserId") == myId || Json.lng(order, "chatUserId") == myId
                    || shopIds.contains(Json.lng(order, "shopId"));
            if (mine) {
                ids.add(Json.lng(order, "customerUserId"));
                ids.add(Json.lng(order, "chatUserId"));
                JsonObject shop = store.shops().get(Json.lng(order, "shopId"));
                if (shop != null) {
                    ids.add(Json.lng(shop, "shopUserId"));
                }
            }
        }
        for (JsonObject a : applies(store).where(a -> Json.integer(a, "status") == 0)) {
            if (Json.lng(a, "sourceUserId") == myId) {
                ids.add(Json.lng(a, "targetUserId"));
            } else if (Json.lng(a, "targetUserId") == myId) {
                ids.add(Json.lng(a, "sourceUserId"));
            }
        }
        ids.remove(myId);
        ids.remove(0L);
        return Json.obj("userIds", Json.longs(ids));
    }

    private String roleName(String role) {
        String name = Json.str(Json.objectField(store.seedObject("sysconfig"), "sysRoleList"), role);
        return name == null ? role : name;
    }

    private static void link(JsonObject user, long friendId) {
        addId(user, "friendIds", friendId);
    }

    private static void unlink(JsonObject user, long friendId) {
        List<Long> ids = Json.longList(user, "friendIds");
        ids.remove(friendId);
        user.add("friendIds", Json.longs(ids));
    }

    static void addId(JsonObject row, String key, long id) {
        List<Long> ids = Json.longList(row, key);
        if (!ids.contains(id)) {
            ids.add(id);
            row.add(key, Json.longs(ids));
        }
    }
}
