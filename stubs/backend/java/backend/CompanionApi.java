/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * companion.http.CompanionHttpApi (https://app-server.example/server/): shop search, cooperation
 * applies of a companion, the shops a companion works with, agent goods (the shelf) and work
 * settings (online status, work times). A companion's own settings live in its companions row
 * (workStatus, workTimeList, coopShopIds, alreadyOpenROShopIds, agentGoodsIds); applies are rows of
 * coopApplies, shaped as companion.model.CompanionApplyInfo plus userId, shopId, applyRemark and
 * addTime. Apply statuses: 10 waiting for the shop owner, 20 agreed by the shop (materials to
 * upload), 30 under platform review, 40 cooperating, 41 materials refused (upload again), 50
 * refused by the shop, 60 stopped by the applicant. The platform review is the platform's own
 * work: nothing here ends it by itself.
 */
final class CompanionApi {

    static final int WAITING_SHOP = 10;
    static final int UPLOAD_MATERIALS = 20;
    static final int PLATFORM_REVIEW = 30;
    static final int COOPERATING = 40;
    static final int RESUBMIT_MATERIALS = 41;
    static final int SHOP_REFUSED = 50;
    static final int STOPPED = 60;

    private static final Pattern TIME = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d");

    private final Store store;

    CompanionApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.post("shop/search_shop_ids", this::searchShops);
        r.post("shop_chat_coop/base_fee_info", this::baseFeeInfo);
        r.post("shop_chat_coop/start_apply", this::startApply);
        r.post("shop_chat_coop/stop_coop_apply", this::stopApply);
        r.post("shop_chat_coop/remove_coop_apply", this::removeApply);
        r.post("shop_chat_coop/start_platform_review", this::startPlatformReview);
        r.post("shop_chat/shop_coop_list", this::coopShops);
        r.post("shop_chat/relieve_shop_coop", this::relieve);
        r.post("shop_chat/chat_user_agent_goods_list", this::agentGoods);
        r.post("shop_chat/chat_user_agent_goods_add", c -> changeAgentGoods(c, true));
        r.post("shop_chat/chat_user_agent_goods_remove", c -> changeAgentGoods(c, false));
        r.post("shopgoods/search_shop_goods_ids", this::searchGoods);
        r.post("shop_chat_work_set/set_work_status", this::setWorkStatus);
        r.post("shop_chat_work_set/list_work_time", c -> businessStatus(myCompanion(c)));
        r.post("shop_chat_work_set/set_work_time", this::addWorkTime);
        r.post("shop_chat_work_set/remove_work_time", this::removeWorkTime);
    }

    private Table applies() {
        return store.table("coopApplies", "applyId");
    }

    /** The caller's companions row; refuses a caller who is not a companion. */
    private JsonObject myCompanion(Call c) {
        JsonObject companion = store.companions().get(c.userId());
        if (companion == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "您还不是合作人");
        }
        return companion;
    }

    // ---------------------------------------------------------------- shops and applies

    private Object searchShops(Call c) {
        String key = c.has("keyWord") ? c.str("keyWord").trim().toLowerCase(Locale.ROOT) : "";
        long cityId = c.lng("cityid");
        long areaId = c.lng("areaid");
        List<JsonObject> found = store.shops().where(s ->
                (key.isEmpty() || (Json.str(s, "shopName") + " " + Json.str(s, "addressDetail")).toLowerCase(Locale.ROOT).contains(key))
                        && (cityId <= 0 || Json.lng(s, "cityid") == cityId)
                        && (areaId <= 0 || Json.lng(s, "areaid") == areaId));
        return Json.obj("shopIds", Json.longs(store.shops().ids(found)));
    }

    /** The shop's fee items for companions: its own list, else the platform's (seed coopFees). */
    private JsonObject feeInfo(JsonObject shop, String talentName) {
        JsonObject fees = store.seedObject("coopFees");
        JsonObject info = new JsonObject();
        info.add("resSimpleShop", Views.shopInfo(shop));
        info.add("feeItemList", shop.has("coopFeeItemList") ? shop.get("coopFeeItemList").deepCopy() : Json.arrayField(fees, "feeItemList"));
        info.add("canUpdatePriceFeeItemIds", Json.arrayField(fees, "canUpdatePriceFeeItemIds"));
        info.addProperty("updatePriceRemark", Json.str(fees, "updatePriceRemark"));
        if (talentName != null) {
            info.addProperty("chatUserTalentName", talentName);
        }
        return info;
    }

    private Object baseFeeInfo(Call c) {
        c.userId();
        return feeInfo(store.shops().need(c.needId("shopId")), null);
    }

    /** Sets an apply's status and puts the step at the head of its flow (newest first). */
    static void setApplyStatus(JsonObject apply, int status, String name, String remark, JsonArray pics) {
        apply.addProperty("status", status);
        apply.addProperty("statusName", name);
        apply.addProperty("statusRemark", remark);
        apply.addProperty("deleteApplyForm", status == COOPERATING || status == SHOP_REFUSED || status == STOPPED);
        apply.addProperty("needUploadMaterials", status == UPLOAD_MATERIALS);
        apply.addProperty("needReSubmitMaterials", status == RESUBMIT_MATERIALS);
        JsonObject flow = Json.obj("flowStatus", status, "flowStatusName", name, "flowStatusRemark", remark,
                "flowTime", System.currentTimeMillis());
        if (pics != null) {
            flow.add("flowPicList", pics);
        }
        JsonArray flows = new JsonArray();
        flows.add(flow);
        flows.addAll(Json.arrayField(apply, "flowInfoList"));
        apply.add("flowInfoList", flows);
    }

    private Object startApply(Call c) {
        JsonObject user = c.user();
        JsonObject shop = store.shops().need(c.needId("shopId"));
        long shopId = Json.lng(shop, "shopId");
        String talentName = c.need("talentName").trim();
        if (Json.lng(user, "userRealAuthInfoId") == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先完成实名认证");
        }
        if (Json.longList(user, "coopShopIds").contains(shopId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "您已与该店铺合作");
        }
        long me = c.userId();
        if (applies().first(a -> Json.lng(a, "userId") == me && Json.lng(a, "shopId") == shopId
                && !Json.bool(a, "deleteApplyForm")) != null) {
            throw new ApiError(ApiError.BAD_REQUEST, "您对该店铺的申请正在进行中");
        }
        JsonArray feeItems = new JsonArray();
        JsonObject defaults = feeInfo(shop, null);
        List<Long> changeable = Json.longList(defaults, "canUpdatePriceFeeItemIds");
        // Only prices the shop lets companions change are taken from the request.
        for (JsonElement e : defaults.getAsJsonArray("feeItemList")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            long itemId = Json.lng(item, "feeItemId");
            if (changeable.contains(itemId) && c.body().get("feeItemList") != null && c.body().get("feeItemList").isJsonArray()) {
                for (JsonElement sent : c.body().getAsJsonArray("feeItemList")) {
                    if (sent.isJsonObject() && Json.lng(sent.getAsJsonObject(), "feeItemId") == itemId
                            && Json.lng(sent.getAsJsonObject(), "feeItemPrice") > 0) {
                        item.addProperty("feeItemPrice", Json.lng(sent.getAsJsonObject(), "feeItemPrice"));
                    }
                }
            }
            feeItems.add(item);
        }
        JsonObject apply = Json.obj("userId", me, "shopId", shopId, "talentName", talentName,
                "applyRemark", c.str("applyRemark"), "feeItemList", feeItems, "addTime", System.currentTimeMillis());
        setApplyStatus(apply, WAITING_SHOP, "待店主审核", "申请已提交，等待店主同意", null);
        applies().put(apply);
        return "";
    }

    private JsonObject myApply(Call c) {
        JsonObject apply = applies().need(c.needId("applyId"));
        if (Json.lng(apply, "userId") != c.userId()) {
            throw new ApiError(ApiError.NOT_FOUND, "申请不存在");
        }
        return apply;
    }

    private Object stopApply(Call c) {
        JsonObject apply = myApply(c);
        if (Json.bool(apply, "deleteApplyForm")) {
            throw new ApiError(ApiError.BAD_REQUEST, "该申请已结束");
        }
        setApplyStatus(apply, STOPPED, "已取消", "您已取消申请", null);
        return "";
    }

    private Object removeApply(Call c) {
        JsonObject apply = myApply(c);
        if (!Json.bool(apply, "deleteApplyForm")) {
            throw new ApiError(ApiError.BAD_REQUEST, "申请进行中，不能删除");
        }
        applies().remove(Json.lng(apply, "applyId"));
        return "";
    }

    private Object startPlatformReview(Call c) {
        JsonObject apply = myApply(c);
        int status = Json.integer(apply, "status");
        if (status != UPLOAD_MATERIALS && status != RESUBMIT_MATERIALS) {
            throw new ApiError(ApiError.BAD_REQUEST, "当前状态不能提交资料");
        }
        JsonArray pics = new JsonArray();
        for (String key : new String[]{"applyUserHoldIdCardPic", "applyUserRtoShopOwnerPic", "applyUserRtoShopFacePic",
                "applyUserRtoShopCounterPic", "applyUserRtoShopInsidePic"}) {
            pics.add(c.need(key));
        }
        setApplyStatus(apply, PLATFORM_REVIEW, "平台审核中", "资料已提交，平台审核中", pics);
        return "";
    }

    /** ShopBaseFeeInfo of every shop the caller cooperates with. */
    private Object coopShops(Call c) {
        JsonObject user = c.user();
        long me = c.userId();
        JsonObject companion = store.companions().get(me);
        String talent = companion == null ? null : Json.str(companion, "talentName");
        JsonArray list = new JsonArray();
        for (JsonObject shop : store.shops().byIds(Json.longList(user, "coopShopIds"))) {
            long shopId = Json.lng(shop, "shopId");
            JsonObject info = feeInfo(shop, talent);
            JsonObject apply = applies().first(a -> Json.lng(a, "userId") == me && Json.lng(a, "shopId") == shopId
                    && Json.integer(a, "status") == COOPERATING);
            if (apply != null) {
                info.add("feeItemList", Json.arrayField(apply, "feeItemList").deepCopy());
                info.addProperty("chatUserTalentName", Json.str(apply, "talentName"));
            }
            list.add(info);
        }
        return list;
    }

    private static void removeId(JsonObject row, String key, long id) {
        if (row == null) {
            return;
        }
        JsonArray kept = new JsonArray();
        for (Long x : Json.longList(row, key)) {
            if (x != id) {
                kept.add(x);
            }
        }
        row.add(key, kept);
    }

    private Object relieve(Call c) {
        JsonObject user = c.user();
        long me = c.userId();
        long shopId = c.needId("shopId");
        if (!Json.longList(user, "coopShopIds").contains(shopId)) {
            throw new ApiError(ApiError.NOT_FOUND, "未与该店铺合作");
        }
        JsonObject companion = store.companions().get(me);
        JsonObject shop = store.shops().get(shopId);
        removeId(user, "coopShopIds", shopId);
        removeId(companion, "coopShopIds", shopId);
        removeId(companion, "alreadyOpenROShopIds", shopId);
        removeId(shop, "coopChatUserIds", me);
        removeId(shop, "alreadyOpenROCoopChatUserIds", me);
        if (companion != null) {
            for (JsonObject goods : store.goods().byIds(Json.longList(companion, "agentGoodsIds"))) {
                if (Json.lng(goods, "shopId") == shopId) {
                    removeId(companion, "agentGoodsIds", Json.lng(goods, "id"));
                }
            }
        }
        for (JsonObject apply : applies().where(a -> Json.lng(a, "userId") == me && Json.lng(a, "shopId") == shopId
                && Json.integer(a, "status") == COOPERATING)) {
            setApplyStatus(apply, STOPPED, "已解除合作", "您已解除与该店铺的合作", null);
        }
        return "";
    }

    // ---------------------------------------------------------------- agent goods

    /** Goods (not packages) on sale. */
    private static boolean sellable(JsonObject goods) {
        return Json.integer(goods, "goodsType") <= 1 && Json.integer(goods, "status") == 1;
    }

    /** The caller's agent goods (of one shop when shopId is sent) and the new goods of its shops. */
    private Object agentGoods(Call c) {
        JsonObject companion = myCompanion(c);
        List<Long> coop = Json.longList(c.user(), "coopShopIds");
        long shopId = c.lng("shopId");
        List<Long> agent = Json.longList(companion, "agentGoodsIds");
        List<Long> ids = new ArrayList<>();
        for (JsonObject goods : store.goods().byIds(agent)) {
            if (shopId <= 0 || Json.lng(goods, "shopId") == shopId) {
                ids.add(Json.lng(goods, "id"));
            }
        }
        long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
        List<JsonObject> news = store.goods().where(g -> sellable(g) && coop.contains(Json.lng(g, "shopId"))
                && !agent.contains(Json.lng(g, "id")) && Json.lng(g, "addTime") >= dayAgo);
        return Json.obj("goodsIds", Json.longs(ids), "newGoodsIds", Json.longs(store.goods().ids(news)));
    }

    private Object changeAgentGoods(Call c, boolean add) {
        JsonObject companion = myCompanion(c);
        List<Long> coop = Json.longList(c.user(), "coopShopIds");
        List<Long> ids = c.ids("goodsIds");
        if (ids.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择商品");
        }
        JsonArray agent = Json.arrayField(companion, "agentGoodsIds");
        for (Long id : ids) {
            JsonObject goods = store.goods().need(id);
            if (add) {
                if (!coop.contains(Json.lng(goods, "shopId")) || !sellable(goods)) {
                    throw new ApiError(ApiError.BAD_REQUEST, "只能代售合作店铺在售的商品");
                }
                if (!Json.longList(companion, "agentGoodsIds").contains(id)) {
                    agent.add(id);
                }
            } else {
                removeId(companion, "agentGoodsIds", id);
            }
        }
        return "";
    }

    /** CommodityIds: goods on sale in the shops named (all shops when none), matching the keyword. */
    private Object searchGoods(Call c) {
        List<Long> shopIds = c.ids("shopIds");
        String key = c.has("keyWord") ? c.str("keyWord").trim().toLowerCase(Locale.ROOT) : "";
        List<JsonObject> found = store.goods().where(g -> sellable(g)
                && (shopIds.isEmpty() || shopIds.contains(Json.lng(g, "shopId")))
                && (key.isEmpty() || String.valueOf(Json.str(g, "name")).toLowerCase(Locale.ROOT).contains(key)));
        JsonObject ids = Json.obj("goodsIds", Json.longs(store.goods().ids(found)));
        if (shopIds.size() == 1) {
            JsonObject shop = store.shops().get(shopIds.get(0));
            ids.addProperty("lowfee1GoodsId", Json.lng(shop, "lowfee1GoodsId"));
            ids.addProperty("lowfee2GoodsId", Json.lng(shop, "lowfee2GoodsId"));
        }
        return ids;
    }

    // ---------------------------------------------------------------- work settings

    /** companion.model.CompanionBusinessStatus of a companions row. */
    private static JsonObject businessStatus(JsonObject companion) {
        return Json.obj("workStatus", Json.integer(companion, "workStatus"),
                "workTimeList", Json.arrayField(companion, "workTimeList").deepCopy(),
                "openROShopIds", Json.arrayField(companion, "alreadyOpenROShopIds").deepCopy());
    }

    /** status 1 opens for orders (needs a work time and the deposit), 0 pauses. */
    private Object setWorkStatus(Call c) {
        JsonObject companion = myCompanion(c);
        JsonObject user = c.user();
        long me = c.userId();
        int status = c.integer("status");
        if (status != 0 && status != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "状态错误");
        }
        List<Long> coop = Json.longList(user, "coopShopIds");
        List<Long> open = new ArrayList<>();
        if (status == 1) {
            if (Json.arrayField(companion, "workTimeList").size() == 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "请先设置工作时间");
            }
            if (Json.integer(user, "boundMoney") < Json.integer(store.seedObject("sysconfig"), "coopBoundMoney")) {
                throw new ApiError(ApiError.BAD_REQUEST, "请先缴纳保证金");
            }
            List<Long> asked = c.ids("openROShopIds");
            for (Long id : asked.isEmpty() ? coop : asked) {
                if (!coop.contains(id)) {
                    throw new ApiError(ApiError.BAD_REQUEST, "只能在合作店铺接单");
                }
                open.add(id);
            }
            companion.add("lat", c.body().get("lat"));
            companion.add("lng", c.body().get("lng"));
        }
        companion.addProperty("workStatus", status);
        companion.add("alreadyOpenROShopIds", Json.longs(open));
        for (JsonObject shop : store.shops().byIds(coop)) {
            removeId(shop, "alreadyOpenROCoopChatUserIds", me);
            if (open.contains(Json.lng(shop, "shopId"))) {
                Json.arrayField(shop, "alreadyOpenROCoopChatUserIds").add(me);
            }
        }
        return "";
    }

    private Object addWorkTime(Call c) {
        JsonObject companion = myCompanion(c);
        String start = c.need("startTime").trim();
        String end = c.need("endTime").trim();
        if (!TIME.matcher(start).matches() || !TIME.matcher(end).matches()) {
            throw new ApiError(ApiError.BAD_REQUEST, "时间格式错误");
        }
        if (start.equals(end)) {
            throw new ApiError(ApiError.BAD_REQUEST, "开始时间和结束时间不能相同");
        }
        JsonArray times = Json.arrayField(companion, "workTimeList");
        for (JsonElement e : times) {
            if (start.equals(Json.str(e.getAsJsonObject(), "startTime")) && end.equals(Json.str(e.getAsJsonObject(), "endTime"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "该时间段已存在");
            }
        }
        times.add(Json.obj("id", store.newId(), "startTime", start, "endTime", end));
        return businessStatus(companion);
    }

    private Object removeWorkTime(Call c) {
        JsonObject companion = myCompanion(c);
        long id = c.needId("id");
        JsonArray kept = new JsonArray();
        boolean found = false;
        for (JsonElement e : Json.arrayField(companion, "workTimeList")) {
            if (Json.lng(e.getAsJsonObject(), "id") == id) {
                found = true;
            } else {
                kept.add(e);
            }
        }
        if (!found) {
            throw new ApiError(ApiError.NOT_FOUND, "工作时间不存在");
        }
        companion.add("workTimeList", kept);
        return businessStatus(companion);
    }
}
