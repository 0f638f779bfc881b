/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.UUID;

/**
 * base.http.HttpApi (https://server.example/api/): ids, system configs, areas, categories, version,
 * the user's own record, real-name verification, follows, remarks, deposit log, city join info,
 * system messages, inside QR codes and the add-worker invitation.
 */
final class CommonApi {

    private final Store store;

    CommonApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.post("common/create_new_id", c -> store.newId());
        r.post("common/get_sys_cfg_info_list", c -> store.seedObject("sysconfig"));
        r.post("common/version_upgrade_cfg", this::versionUpgrade);
        publishRelease();
        r.post("sys/oApi/qryAppVersionInfo", c -> Json.str(store.seedObject("version"), "versionName"));
        r.post("common/get_shop_category_list", c -> store.seedArray("categories"));
        r.post("common/get_shop_category_list_by_cityid", this::categoriesByCity);
        r.post("common/get_sys_china_by_pid", c -> areas(c, false));
        r.post("common/get_open_service_sys_china_cfg", c -> areas(c, true));
        r.post("common/get_city_join_info", this::cityJoinInfo);
        r.post("common/sysmessage", this::sysMessage);
        r.post("common/inside_qr_code_action_cfg", c -> store.seedArray("insideqr"));
        r.post("common/inside_qr_code_action", this::insideQrCodeAction);

        r.post("user/init", this::initUser);
        r.post("user/update_user_info", this::updateUser);
        r.post("user/get_user_info_by_ids", c -> Views.list(store.users().byIds(c.ids("ids")), u -> Views.userInfo(store, u)));
        r.post("user/start_real_name_auth_apply", this::startRealNameAuth);
        r.post("user/real_name_auth_apply_end", this::endRealNameAuth);
        r.post("user/real_name_auth_info", this::realNameInfo);

        r.post("userfollower/follow", c -> follow(c, "followUserIds", "userId", store.companions(), true));
        r.post("userfollower/cancel_follow", c -> follow(c, "followUserIds", "userId", store.companions(), false));
        r.post("userfollower/follow_list", c -> Json.obj("userIds", Json.arrayField(c.user(), "followUserIds")));
        r.post("shopfollower/follow", c -> follow(c, "followShopIds", "shopId", store.shops(), true));
        r.post("shopfollower/cancel_follow", c -> follow(c, "followShopIds", "shopId", store.shops(), false));
        r.post("shopfollower/follow_list", c -> Json.obj("shopIds", Json.arrayField(c.user(), "followShopIds")));

        r.post("shop/shop_simple_detail_by_shop_ids", c -> Views.list(store.shops().byIds(c.ids("shopIds")), Views::shopInfo));
        r.post("index/chat_user_simple_info_by_userids", this::companions);
        r.post("user_account_money/bound_change_log_list", this::depositInfo);
        r.post("shop_apply/remove_apply_form", this::removeShopApply);
        r.post("shop/start_add_worker_apply_form", this::addWorkerApply);
        r.post("user_remark_name/set_remark_name", this::setRemark);
        r.post("user_remark_name/remark_name_list", c -> Json.objectField(c.user(), "remarks"));
    }

    /** No upgrade (type 0) unless the seeded version is newer than the versioncode header. */
    private Object versionUpgrade(Call c) {
        JsonObject latest = store.seedObject("version");
        long current;
        try {
            current = Long.parseLong(String.valueOf(c.header("versioncode")).trim());
        } catch (NumberFormatException e) {
            current = 0;
        }
        if (Json.lng(latest, "versionCode") <= current) {
            latest.addProperty("upgradeType", 0);
        }
        return latest;
    }

    /**
     * The package of the seeded version, served under files/ where its upgradeApkUrl points: a zip
     * holding only a manifest named for the version (no device here installs it).
     */
    private void publishRelease() {
        JsonObject latest = store.seedObject("version");
        String url = Json.str(latest, "upgradeApkUrl");
        int at = url.indexOf("/files/");
        if (at < 0) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"cn.zenriza.cxy\" android:versionName=\""
                    + Json.str(latest, "versionName") + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        store.putFile(url.substring(at + "/files/".length()),
                new Raw(200, "application/vnd.android.package-archive", bytes.toByteArray()));
    }

    /** The categories that have at least one shop in the city, in category order. */
    private Object categoriesByCity(Call c) {
        long cityId = c.needId("city_id");
        JsonArray result = new JsonArray();
        for (JsonElement e : store.seedArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            long categoryId = Json.lng(category, "shopCategoryId");
            if (store.shops().first(s -> Json.lng(s, "cityid") == cityId && Json.lng(s, "categoryId") == categoryId) != null) {
                result.add(category);
            }
        }
        return result;
    }

    /** The children of pid (1 = the country), each with its own children nested. */
    private Object areas(Call c, boolean openOnly) {
        long pid = c.needId("pid");
        return areaChildren(store.table("areas", "id").all(), pid, openOnly);
    }

    private static JsonArray areaChildren(List<JsonObject> all, long pid, boolean openOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject area : all) {
            if (Json.lng(area, "pid") == pid && (!openOnly || Json.bool(area, "open"))) {
                JsonObject o = Json.pick(area, "id", "name");
                o.add("subSysChinaList", areaChildren(all, Json.lng(area, "id"), openOnly));
                list.add(o);
            }
        }
        return list;
    }

    private Object cityJoinInfo(Call c) {
        long cityId = c.needId("cityId");
        JsonObject info = store.seedObject("cityjoin");
        info.addProperty("shopAlreadyJoinNum", store.shops().where(s -> Json.lng(s, "cityid") == cityId).size());
        info.addProperty("chatUserAlreadyJoinNum", store.companions().where(p -> {
            JsonObject user = store.users().get(Json.lng(p, "userId"));
            return user != null && Json.lng(user, "cityid") == cityId;
        }).size());
        return info;
    }

    private Object sysMessage(Call c) {
        long me = c.userId();
        int pending = ImApi.pendingFriendApplies(store, me).size();
        return Json.obj("newFriendApplyNum", pending);
    }

    /** The action behind the seeded inside QR code: records who scanned which code. */
    private Object insideQrCodeAction(Call c) {
        JsonObject scan = c.body().deepCopy();
        scan.addProperty("scanUserId", c.userId());
        scan.addProperty("addTime", System.currentTimeMillis());
        store.table("insideQrScans", "id").put(scan);
        return "";
    }

    /** Saves the position the app sends (latitude, longitude, location = city id) and returns the user. */
    private Object initUser(Call c) {
        JsonObject user = c.user();
        if (c.has("latitude") && c.has("longitude")) {
            user.add("lat", c.body().get("latitude"));
            user.add("lng", c.body().get("longitude"));
        }
        if (c.has("location") && c.lng("location") > 0) {
            user.addProperty("locationCityId", c.lng("location"));
        }
        return Views.personalInfo(user);
    }

    /** PersonalActivity sends the whole PersonalInfo; the fields a user may change are taken. */
    private Object updateUser(Call c) {
        JsonObject user = c.user();
        if (c.body().has("nickname") && !c.has("nickname")) {
            throw new ApiError(ApiError.BAD_REQUEST, "昵称不能为空");
        }
        for (String key : new String[]{"nickname", "avatar", "birthday", "provincename", "cityname", "areaname"}) {
            if (c.has(key)) {
                user.addProperty(key, c.str(key));
            }
        }
        for (String key : new String[]{"provinceid", "cityid", "areaid"}) {
            if (c.lng(key) > 0) {
                user.addProperty(key, c.lng(key));
            }
        }
        if (c.has("nickname")) {
            user.addProperty("nicknameisupdate", "1");
        }
        if (c.has("gender")) {
            String gender = String.valueOf(c.integer("gender"));
            user.addProperty("gender", gender);
            user.addProperty("gendername", "1".equals(gender) ? "男" : "2".equals(gender) ? "女" : "未知");
        }
        return Views.personalInfo(user);
    }

    /** Opens a verification for the id the app made; the token is for the verification SDK. */
    private Object startRealNameAuth(Call c) {
        JsonObject user = c.user();
        if (Json.lng(user, "userRealAuthInfoId") > 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "已完成实名认证");
        }
        JsonObject apply = Json.obj("id", c.needId("id"), "userId", c.userId(),
                "token", UUID.randomUUID().toString(), "status", 0, "addTime", System.currentTimeMillis());
        store.table("realNameApplies", "id").put(apply);
        return Json.obj("token", Json.str(apply, "token"));
    }

    /**
     * The app reports the SDK has finished. The verification service would say whether it
     * passed; none is reachable here and the SDK stand-in never passes, so the apply ends not
     * passed and the user stays unverified.
     */
    private Object endRealNameAuth(Call c) {
        JsonObject apply = store.table("realNameApplies", "id").need(c.needId("id"));
        if (Json.lng(apply, "userId") != c.userId()) {
            throw new ApiError(ApiError.NOT_FOUND, "认证记录不存在");
        }
        if (Json.integer(apply, "status") == 1) {
            return new JsonObject();
        }
        apply.addProperty("status", 2);
        throw new ApiError(ApiError.BAD_REQUEST, "实名认证未通过");
    }

    private Object realNameInfo(Call c) {
        JsonObject user = c.user();
        if (Json.lng(user, "userRealAuthInfoId") <= 0) {
            throw new ApiError(ApiError.NOT_FOUND, "尚未实名认证");
        }
        return Json.obj("userRealName", Json.str(user, "realName"), "cardNo", Json.str(user, "idCardNo"));
    }

    /** Adds or removes an id in one of the user's follow lists; the target must exist. */
    private Object follow(Call c, String listKey, String idKey, Table targets, boolean on) {
        JsonObject user = c.user();
        long id = c.needId(idKey);
        targets.need(id);
        List<Long> ids = Json.longList(user, listKey);
        ids.remove(id);
        if (on) {
            ids.add(0, id);
        }
        user.add(listKey, Json.longs(ids));
        return "";
    }

    private Object companions(Call c) {
        JsonArray list = new JsonArray();
        for (Long userId : c.ids("userIdList")) {
            JsonObject info = Views.companionUserInfo(store, userId);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    private Object depositInfo(Call c) {
        JsonObject user = c.user();
        return Json.obj("boundMoney", Json.integer(user, "boundMoney"),
                "boundChangeLogList", MineApi.billLogs(MineApi.bills(store, c.userId(), "bound")));
    }

    private Object removeShopApply(Call c) {
        Table applies = store.table("shopApplies", "id");
        JsonObject apply = applies.need(c.needId("applyId"));
        if (Json.lng(apply, "userId") != c.userId()) {
            throw new ApiError(ApiError.NOT_FOUND, "申请不存在");
        }
        applies.remove(Json.lng(apply, "id"));
        return "";
    }

    /**
     * The owner invites a user to work at the shop. The invitation waits (status 0) for the
     * user's answer through shopworker/reply_add_shop_worker_apply. The reply is the invitation
     * as the chat card carries it (im.model.WorkerInviteInfo as a JSON string), which the owner's
     * app sends to the invited user.
     */
    private Object addWorkerApply(Call c) {
        JsonObject owner = c.user();
        long shopId = c.needId("shopId");
        long workerId = c.needId("workerUserId");
        JsonObject shop = store.shops().need(shopId);
        if (Json.lng(owner, "ownerShopId") != shopId) {
            throw new ApiError(ApiError.BAD_REQUEST, "只有店主可以添加店员");
        }
        store.users().need(workerId);
        if (workerId == c.userId() || Json.longList(shop, "workerUserIds").contains(workerId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "该用户已是本店店员");
        }
        Table applies = store.table("workerApplies", "addWorkerApplyId");
        JsonObject apply = applies.first(a -> Json.lng(a, "shopId") == shopId
                && Json.lng(a, "workerUserId") == workerId && Json.integer(a, "status") == 0);
        if (apply == null) {
            apply = applies.put(Json.obj("shopId", shopId, "workerUserId", workerId, "status", 0,
                    "addTime", System.currentTimeMillis()));
        }
        JsonObject card = Json.pick(apply, "addWorkerApplyId", "status");
        card.add("shopName", shop.get("shopName"));
        card.add("shopIcon", shop.get("shopIcon"));
        card.add("shopAddressDetail", shop.get("addressDetail"));
        return card.toString();
    }

    private Object setRemark(Call c) {
        JsonObject user = c.user();
        long target = c.needId("userId");
        store.users().need(target);
        JsonObject remarks = Json.objectField(user, "remarks");
        String remark = c.str("remarkName");
        if (remark == null || remark.trim().isEmpty()) {
            remarks.remove(String.valueOf(target));
        } else {
            remarks.addProperty(String.valueOf(target), remark.trim());
        }
        return "";
    }
}
