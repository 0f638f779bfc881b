/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shop side of covenant.http.CovenantHttpApi (https://server.example/api/): the shop
 * application wizard (claimable shops, licence recognition, the application form), the owner's
 * shop (detail, icon, position, business status and hours, closing it), goods and packages,
 * workers, cooperating companions and their applications, shop posts, and the worker's sign-in
 * and leaving a shop.
 */
final class CovenantShopApi {

    /** goodsType of the two basic (lowest-spend) packages; 0 and 1 are goods, others packages. */
    private static final int LOWFEE1 = 2;
    private static final int LOWFEE2 = 3;

    private final Store store;

    CovenantShopApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.post("wait_receive_shop/list_wait_receive_shop_ids", this::waitShopIds);
        r.post("wait_receive_shop/list_wait_receive_shop_by_ids", this::waitShopsByIds);
        r.post("aliocr/bis_lic_recognition", this::recognizeLicence);
        r.post("shop_apply/apply_form", this::saveShopApply);

        r.post("shop_owner/get_my_shop_detail", c -> myShopDetail(store, myShop(c)));
        r.post("shop/update_shop_icon", c -> setShopField(c, "shopIcon", c.need("shopIcon")));
        r.post("shop/set_gps", this::setGps);
        r.post("shop/set_bussiness_status", this::setBusinessStatus);
        r.post("shop/set_bussiness_time", this::setBusinessTime);
        r.post("shop_owner/cancel_shop", this::cancelShop);

        r.post("shopgoods/get_shop_goods_ids", c -> goodsIds(c, false));
        r.post("shopgoods_package/get_shop_goods_package_id_list", c -> goodsIds(c, true));
        r.post("shopgoods/get_shop_goods_detail_by_ids", c -> Views.list(store.goods().byIds(c.ids("goodsIds")), CovenantShopApi::commodity));
        r.post("shopgoods_package/shop_low_fee_goods_package_cfg_info", this::lowFeePackages);
        r.post("shopgoods/save_shop_goods", c -> saveGoods(c, false));
        r.post("shopgoods_package/save_goods_package", c -> saveGoods(c, true));
        r.post("shopgoods/update_goods_status", this::updateGoodsStatus);
        r.post("shopgoods/remove_shop_goods", this::removeGoods);

        r.post("shop_owner/get_shop_worker_list", c -> Json.obj("workerUserIds", Json.arrayField(myShop(c), "workerUserIds")));
        r.post("shop_owner/remove_shop_worker", this::removeWorker);
        r.post("shopworker/relieve_worker_and_shop_relation", this::leaveShop);
        r.post("shopworker/shop_worker_sign_in_status", this::signInStatus);
        r.post("shopworker/shop_worker_sign_in", this::signIn);

        r.post("shop_chat_user/get_chat_user_info_list_by_shop_id", this::shopCompanions);
        r.post("shop_chat_coop/get_shop_coop_apply_form_ids", this::coopApplyIds);
        r.post("shop_chat_coop/view_coop_apply_form_detail_by_ids", this::coopApplies);
        r.post("shop_chat_coop/shop_owner_review_apply", this::reviewCoopApply);
        r.post("shop_owner/remove_shop_chat_user", this::removeCompanion);

        r.post("shop_owner/list_shop_post_ids", this::shopPostIds);
        r.post("shop_owner/list_shop_post_detail_by_ids", c -> Views.list(store.shopPosts().byIds(c.ids("shopPostIds")), Views::newsInfo));
        r.post("shop_owner/add_shop_post", this::addShopPost);
        r.post("shop_owner/remove_shop_post_by_id", this::removeShopPost);
    }

    // ---------------------------------------------------------------- shared views

    /** base.model.covenant.ShopInfoDetail of a shop row (or of a claimable shop). */
    static JsonObject shopDetail(Store store, JsonObject shop) {
        JsonObject o = Json.pick(shop, "orderNum", "shopHouseNumber", "contactUserName", "contactTel",
                "shopFrontPicList", "shopInEnvPicList", "bussinessStatus", "businessLicensePic", "licensePic", "commentList");
        o.add("resSimpleShop", Views.shopInfo(shop));
        long shopId = Json.lng(shop, "shopId");
        JsonObject last = null;
        for (JsonObject post : store.shopPosts().where(p -> Json.lng(p, "shopId") == shopId)) {
            if (last == null || Json.lng(post, "addTime") > Json.lng(last, "addTime")) {
                last = post;
            }
        }
        if (last != null) {
            o.add("lastShopPostInfo", Views.newsInfo(last));
        }
        return o;
    }

    /** base.model.covenant.MyShopInfoDetail: the shop with the ids of its goods, people and posts. */
    static JsonObject myShopDetail(Store store, JsonObject shop) {
        long shopId = Json.lng(shop, "shopId");
        List<Long> inSale = new ArrayList<>();
        List<Long> warehouse = new ArrayList<>();
        List<Long> all = new ArrayList<>();
        for (JsonObject g : store.goods().where(g -> Json.lng(g, "shopId") == shopId)) {
            all.add(Json.lng(g, "id"));
            if (!isPackage(g)) {
                (Json.integer(g, "status") == 1 ? inSale : warehouse).add(Json.lng(g, "id"));
            }
        }
        List<Long> posts = store.shopPosts().ids(newestFirst(store.shopPosts().where(p -> Json.lng(p, "shopId") == shopId)));
        return Json.obj("lowfee1GoodsId", Json.lng(shop, "lowfee1GoodsId"), "lowfee2GoodsId", Json.lng(shop, "lowfee2GoodsId"),
                "resShop", shopDetail(store, shop),
                "inSalesGoodsIds", Json.longs(inSale), "warehouseGoodsIds", Json.longs(warehouse), "goodsIds", Json.longs(all),
                "coopUserIds", Json.longs(coopUserIds(store, shopId)),
                "workerUserIds", Json.arrayField(shop, "workerUserIds").deepCopy(),
                "shopPostIds", Json.longs(posts),
                "coopChatUserIds", Json.arrayField(shop, "coopChatUserIds").deepCopy(),
                "alreadyOpenROCoopChatUserIds", Json.arrayField(shop, "alreadyOpenROCoopChatUserIds").deepCopy());
    }

    /** Companions who cooperate with the shop. */
    private static List<Long> coopUserIds(Store store, long shopId) {
        return store.companions().ids(store.companions().where(u -> Json.longList(u, "coopShopIds").contains(shopId)));
    }

    /** base.model.commodity.CommodityInfo (a package carries its goods as resGoodsPackageDetailList). */
    static JsonObject commodity(JsonObject g) {
        return Json.pick(g, "id", "shopId", "shopName", "name", "brief", "price", "originalPrice", "num", "goodsType",
                "status", "logoUrl", "showDisplayList", "resGoodsPackageDetailList");
    }

    private static boolean isPackage(JsonObject g) {
        int type = Json.integer(g, "goodsType");
        return type != 0 && type != 1;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> Long.compare(Json.lng(b, "addTime"), Json.lng(a, "addTime")));
        return rows;
    }

    /** The caller's own shop; refuses a caller who owns none. */
    private JsonObject myShop(Call c) {
        long shopId = Json.lng(c.user(), "ownerShopId");
        JsonObject shop = shopId == 0 ? null : store.shops().get(shopId);
        if (shop == null) {
            throw new ApiError(ApiError.NOT_FOUND, "您还没有店铺");
        }
        return shop;
    }

    /** The shop named by the request's shopId, which must be the caller's own. */
    private JsonObject myShop(Call c, String key) {
        JsonObject shop = myShop(c);
        if (c.has(key) && c.lng(key) != Json.lng(shop, "shopId")) {
            throw new ApiError(ApiError.BAD_REQUEST, "只能修改自己的店铺");
        }
        return shop;
    }

    // ---------------------------------------------------------------- applying for a shop

    /** Claimable shops by key words in the name, city and district. */
    private Object waitShopIds(Call c) {
        String words = c.has("keyWords") ? c.str("keyWords").trim() : "";
        long cityId = c.lng("cityId");
        long areaId = c.lng("areaId");
        if (words.isEmpty() && cityId == 0 && areaId == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少查询条件");
        }
        Table shops = waitShops();
        List<JsonObject> found = shops.where(s -> (words.isEmpty() || String.valueOf(Json.str(s, "shopName")).contains(words))
                && (cityId == 0 || Json.lng(s, "cityid") == cityId)
                && (areaId == 0 || Json.lng(s, "areaid") == areaId));
        return Json.obj("idList", Json.longs(shops.ids(found)));
    }

    private Object waitShopsByIds(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject shop : waitShops().byIds(c.ids("ids"))) {
            JsonObject o = shopDetail(store, shop);
            o.addProperty("tempIsClaim", true);
            list.add(o);
        }
        return list;
    }

    /** Shops listed by the platform that no owner has claimed yet (ShopInfoDetail fields, flat). */
    private Table waitShops() {
        return store.table("waitShops", "shopId");
    }

    /**
     * The recognition service reads the licence text from the picture; this stand-in has no
     * recognition, so it answers as the service does for a picture it cannot read, and the
     * applicant types the fields.
     */
    private Object recognizeLicence(Call c) {
        c.userId();
        String url = c.need("imageUrl");
        int at = url.indexOf("/files/");
        if (at < 0 || store.file(url.substring(at + "/files/".length())) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "图片不存在");
        }
        throw new ApiError(ApiError.BAD_REQUEST, "营业执照识别失败，请手动填写");
    }

    /**
     * Saves the applicant's form (BusinessShopReq) under its id: status 0 is a draft, 1 sends it
     * for review. A form under review or already passed cannot be changed; the platform reviews
     * it (nothing in the app does), so it stays at 1 here.
     */
    private Object saveShopApply(Call c) {
        JsonObject user = c.user();
        long me = c.userId();
        long id = c.needId("id");
        if (Json.lng(user, "ownerShopId") > 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "您已经拥有店铺");
        }
        Table applies = store.table("shopApplies", "id");
        JsonObject old = applies.get(id);
        if (old != null && Json.lng(old, "userId") != me) {
            throw new ApiError(ApiError.NOT_FOUND, "申请不存在");
        }
        if (old != null && (Json.integer(old, "status") == 1 || Json.integer(old, "status") == 2)) {
            throw new ApiError(ApiError.BAD_REQUEST, "申请审核中，不能修改");
        }
        int status = c.integer("status");
        if (status != 0 && status != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "状态错误");
        }
        if (status == 1) {
            for (String key : new String[]{"shopName", "shopIcon", "categoryId", "areaid", "contactUserName", "contactTel",
                    "businessLicensePic", "licensePic"}) {
                c.need(key);
            }
            if (Json.lng(user, "userRealAuthInfoId") == 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "请先完成实名认证");
            }
        }
        long claimed = c.lng("waitReceiveShopId");
        if (claimed > 0 && waitShops().get(claimed) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "店铺不存在");
        }
        JsonObject apply = c.body().deepCopy();
        apply.addProperty("userId", me);
        apply.addProperty("status", status);
        apply.addProperty("statusName", status == 0 ? "待提交" : "审核中");
        apply.addProperty("addTime", System.currentTimeMillis());
        applies.put(apply);
        return "";
    }

    // ---------------------------------------------------------------- the owner's shop

    private Object setShopField(Call c, String key, Object value) {
        myShop(c).add(key, Json.tree(value));
        return "";
    }

    private Object setGps(Call c) {
        JsonObject shop = myShop(c, "shopId");
        // CovenantHttpHelper.updateShopGps sends the longitude as "lnt".
        shop.addProperty("lat", Double.parseDouble(c.need("lat")));
        shop.addProperty("lng", Double.parseDouble(c.need("lnt")));
        return "";
    }

    private Object setBusinessStatus(Call c) {
        JsonObject shop = myShop(c, "shopId");
        int status = c.integer("bussinessStatus");
        if (status != 0 && status != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "营业状态错误");
        }
        shop.addProperty("bussinessStatus", status);
        return "";
    }

    private Object setBusinessTime(Call c) {
        JsonObject shop = myShop(c, "shopId");
        String start = c.need("bussinessStartTime");
        String end = c.need("bussinessEndTime");
        if (!start.matches("\\d{1,2}:\\d{2}") || !end.matches("\\d{1,2}:\\d{2}")) {
            throw new ApiError(ApiError.BAD_REQUEST, "营业时间格式错误");
        }
        shop.addProperty("bussinessStartTime", start);
        shop.addProperty("bussinessEndTime", end);
        return "";
    }

    /**
     * Closes the caller's shop: it leaves the list, its workers and companions are let go, the
     * owner loses the shop_owner role and the deposit goes to the wallet balance.
     */
    private Object cancelShop(Call c) {
        JsonObject user = c.user();
        JsonObject shop = myShop(c);
        long shopId = Json.lng(shop, "shopId");
        for (long workerId : Json.longList(shop, "workerUserIds")) {
            removeId(store.users().get(workerId), "workerShopIds", shopId);
        }
        for (long companionId : coopUserIds(store, shopId)) {
            removeId(store.companions().get(companionId), "coopShopIds", shopId);
            removeId(store.users().get(companionId), "coopShopIds", shopId);
        }
        store.shops().remove(shopId);
        user.addProperty("ownerShopId", 0);
        Json.objectField(user, "userRoles").remove("shop_owner");
        user.addProperty("remainMoney", Json.lng(user, "remainMoney") + Json.lng(user, "boundMoney"));
        user.addProperty("boundMoney", 0);
        return "";
    }

    // ---------------------------------------------------------------- goods and packages

    /** Goods (or packages) of a shop with a status; status -1 means every status. */
    private Object goodsIds(Call c, boolean packages) {
        long shopId = c.needId("shopId");
        int status = c.has("status") ? c.integer("status") : -1;
        List<JsonObject> rows = store.goods().where(g -> Json.lng(g, "shopId") == shopId && isPackage(g) == packages
                && (status == -1 || Json.integer(g, "status") == status));
        return Json.obj("goodsIds", Json.longs(store.goods().ids(rows)));
    }

    private Object lowFeePackages(Call c) {
        JsonObject shop = myShop(c);
        return Json.obj("goodsIds", new JsonArray(), "lowfee1GoodsId", Json.lng(shop, "lowfee1GoodsId"),
                "lowfee2GoodsId", Json.lng(shop, "lowfee2GoodsId"));
    }

    /**
     * Adds or changes one of the caller's goods (CommodityInfo) or packages (CommodityPkg, whose
     * goods come as detailGoodsInfoList). An id the shop does not own yet makes a new row; the
     * basic packages (goodsType 2 and 3) become the shop's lowest-spend packages.
     */
    private Object saveGoods(Call c, boolean pkg) {
        JsonObject shop = myShop(c);
        long shopId = Json.lng(shop, "shopId");
        String name = c.need("name");
        int price = c.integer("price");
        if (price <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入价格");
        }
        int goodsType = pkg ? c.integer("goodsType") : 0;
        if (pkg && !isPackage(Json.obj("goodsType", goodsType))) {
            throw new ApiError(ApiError.BAD_REQUEST, "套餐类型错误");
        }
        long id = c.lng("id");
        JsonObject row = id == 0 ? null : store.goods().get(id);
        if (row != null && Json.lng(row, "shopId") != shopId) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        if (row == null) {
            row = new JsonObject();
            if (id > 0) {
                row.addProperty("id", id);
            }
            row.addProperty("shopId", shopId);
            // New goods have sold none yet; the companion's shelf finds today's new goods by addTime.
            row.addProperty("num", 0);
            row.addProperty("addTime", System.currentTimeMillis());
        }
        row.addProperty("shopName", Json.str(shop, "shopName"));
        row.addProperty("name", name);
        row.addProperty("price", price);
        row.addProperty("goodsType", goodsType);
        row.addProperty("status", c.integer("status") == 1 ? 1 : 0);
        JsonArray pics = c.body().has("showDisplayList") && c.body().get("showDisplayList").isJsonArray()
                ? c.body().getAsJsonArray("showDisplayList") : new JsonArray();
        row.add("showDisplayList", pics.deepCopy());
        row.addProperty("logoUrl", pics.size() > 0 ? pics.get(0).getAsString() : "");
        if (pkg) {
            JsonArray items = new JsonArray();
            int original = 0;
            JsonElement list = c.body().get("detailGoodsInfoList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject goods = store.goods().get(Json.lng(item, "goodsId"));
                    int num = Json.integer(item, "num");
                    if (goods == null || Json.lng(goods, "shopId") != shopId || isPackage(goods) || num <= 0) {
                        throw new ApiError(ApiError.BAD_REQUEST, "套餐商品错误");
                    }
                    items.add(Json.obj("goodsId", Json.lng(goods, "id"), "num", num, "name", Json.str(goods, "name"),
                            "picUrl", Json.str(goods, "logoUrl")));
                    original += Json.integer(goods, "price") * num;
                }
            }
            if (items.size() == 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "请选择商品");
            }
            if (price > original) {
                throw new ApiError(ApiError.BAD_REQUEST, "套餐价格不能大于原价");
            }
            row.add("resGoodsPackageDetailList", items);
            row.addProperty("originalPrice", original);
        } else {
            row.addProperty("brief", c.str("brief") == null ? "" : c.str("brief"));
            row.addProperty("originalPrice", Math.max(price, c.integer("originalPrice")));
        }
        store.goods().put(row);
        if (goodsType == LOWFEE1 || goodsType == LOWFEE2) {
            String n = goodsType == LOWFEE1 ? "1" : "2";
            shop.addProperty("lowfee" + n + "GoodsId", Json.lng(row, "id"));
            shop.addProperty("lowfeeGoods" + n + "Price", price);
        }
        return "";
    }

    private JsonObject myGoods(Call c) {
        long shopId = Json.lng(myShop(c), "shopId");
        JsonObject row = store.goods().need(c.needId("goodsId"));
        if (Json.lng(row, "shopId") != shopId) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        return row;
    }

    private Object updateGoodsStatus(Call c) {
        JsonObject row = myGoods(c);
        int status = c.integer("status");
        if (status != 0 && status != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "商品状态错误");
        }
        row.addProperty("status", status);
        return "";
    }

    /** Removes goods or a package; goods still inside a package stay until the package goes. */
    private Object removeGoods(Call c) {
        JsonObject row = myGoods(c);
        JsonObject shop = myShop(c);
        long id = Json.lng(row, "id");
        for (JsonObject p : store.goods().where(g -> Json.lng(g, "shopId") == Json.lng(shop, "shopId") && isPackage(g))) {
            for (JsonElement e : Json.arrayField(p, "resGoodsPackageDetailList")) {
                if (Json.lng(e.getAsJsonObject(), "goodsId") == id) {
                    throw new ApiError(ApiError.BAD_REQUEST, "该商品在套餐「" + Json.str(p, "name") + "」中，不能删除");
                }
            }
        }
        store.goods().remove(id);
        for (String n : new String[]{"1", "2"}) {
            if (Json.lng(shop, "lowfee" + n + "GoodsId") == id) {
                shop.addProperty("lowfee" + n + "GoodsId", 0);
                shop.addProperty("lowfeeGoods" + n + "Price", 0);
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- workers

    private Object removeWorker(Call c) {
        JsonObject shop = myShop(c);
        long workerId = c.needId("userId");
        if (!Json.longList(shop, "workerUserIds").contains(workerId)) {
            throw new ApiError(ApiError.NOT_FOUND, "该用户不是本店店员");
        }
        removeId(shop, "workerUserIds", workerId);
        removeId(store.users().get(workerId), "workerShopIds", Json.lng(shop, "shopId"));
        return "";
    }

    private Object leaveShop(Call c) {
        JsonObject user = c.user();
        long shopId = c.needId("shopId");
        if (!Json.longList(user, "workerShopIds").contains(shopId)) {
            throw new ApiError(ApiError.NOT_FOUND, "您不是该店铺的店员");
        }
        removeId(user, "workerShopIds", shopId);
        removeId(store.shops().get(shopId), "workerUserIds", c.userId());
        return "";
    }

    /** The shop the worker signed in at today (0: none); with a shopId, only that shop counts. */
    private Object signInStatus(Call c) {
        JsonObject user = c.user();
        long shopId = Json.lng(user, "signInShopId");
        boolean today = java.time.LocalDate.now().toString().equals(Json.str(user, "signInDate"));
        if (!today || c.has("shopId") && c.lng("shopId") != shopId) {
            shopId = 0;
        }
        return Json.obj("currDaySignInShopId", shopId);
    }

    /** Signs the worker in at one of their shops, from within the sign-in scope of the config. */
    private Object signIn(Call c) {
        JsonObject user = c.user();
        long shopId = c.needId("shopId");
        if (!Json.longList(user, "workerShopIds").contains(shopId)) {
            throw new ApiError(ApiError.NOT_FOUND, "您不是该店铺的店员");
        }
        if (!c.has("lat") || !c.has("lng")) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先定位");
        }
        JsonObject shop = store.shops().need(shopId);
        double meters = CovenantApi.distance(Double.parseDouble(c.str("lat")), Double.parseDouble(c.str("lng")),
                Double.parseDouble(Json.str(shop, "lat")), Double.parseDouble(Json.str(shop, "lng")));
        if (meters > Json.lng(store.seedObject("sysconfig"), "signinscope")) {
            throw new ApiError(ApiError.BAD_REQUEST, "不在店铺的打卡范围");
        }
        user.addProperty("signInShopId", shopId);
        user.addProperty("signInDate", java.time.LocalDate.now().toString());
        return "";
    }

    // ---------------------------------------------------------------- companions

    /** base.model.companion.CompanionInfo of the asked companions who cooperate with the shop. */
    private Object shopCompanions(Call c) {
        long shopId = c.needId("shopId");
        List<Long> asked = c.ids("chatUserIds");
        JsonArray list = new JsonArray();
        for (long userId : coopUserIds(store, shopId)) {
            JsonObject user = store.users().get(userId);
            if (user == null || !asked.isEmpty() && !asked.contains(userId)) {
                continue;
            }
            JsonObject companion = store.companions().get(userId);
            JsonObject o = Json.pick(companion, "talentName", "talentTitle", "star", "orderNum");
            o.add("resUserInfoSimple", Views.userInfo(store, user));
            list.add(o);
        }
        return list;
    }

    /** The cooperation applications sent to the caller's shop, newest first. */
    private Object coopApplyIds(Call c) {
        long shopId = Json.lng(myShop(c), "shopId");
        Table applies = coopApplies();
        List<Long> ids = applies.ids(applies.where(a -> Json.lng(a, "shopId") == shopId));
        Collections.reverse(ids);
        return Json.obj("applyIdList", Json.longs(ids));
    }

    /** companion.model.CompanionApplyInfo rows, for the applicant or the shop's owner. */
    private Object coopApplies(Call c) {
        long me = c.userId();
        JsonObject user = c.user();
        JsonArray list = new JsonArray();
        for (JsonObject apply : coopApplies().byIds(c.ids("applyIds"))) {
            if (Json.lng(apply, "userId") != me && Json.lng(apply, "shopId") != Json.lng(user, "ownerShopId")) {
                continue;
            }
            JsonObject o = Json.pick(apply, "applyId", "status", "statusName", "statusRemark", "talentName",
                    "feeItemList", "flowInfoList", "deleteApplyForm", "needUploadMaterials", "needReSubmitMaterials");
            JsonObject shop = store.shops().get(Json.lng(apply, "shopId"));
            if (shop != null) {
                o.add("resSimpleShop", Views.shopInfo(shop));
            }
            JsonObject applicant = store.users().get(Json.lng(apply, "userId"));
            if (applicant != null) {
                o.add("resSimpleUserInfo", Views.userInfo(store, applicant));
            }
            list.add(o);
        }
        return list;
    }

    /** Cooperation applications of companions to shops (made by the companion's apply screen). */
    private Table coopApplies() {
        return store.table("coopApplies", "applyId");
    }

    /**
     * The owner answers an application waiting for the shop (CompanionApi.WAITING_SHOP): status 20
     * agrees, and the companion then uploads materials for the platform's review (CompanionApi's
     * flow); 21 refuses it.
     */
    private Object reviewCoopApply(Call c) {
        long shopId = Json.lng(myShop(c), "shopId");
        JsonObject apply = coopApplies().need(c.needId("applyId"));
        if (Json.lng(apply, "shopId") != shopId) {
            throw new ApiError(ApiError.NOT_FOUND, "申请不存在");
        }
        if (Json.integer(apply, "status") != CompanionApi.WAITING_SHOP) {
            throw new ApiError(ApiError.BAD_REQUEST, "该申请已处理");
        }
        String remark = c.str("shopReviewRemark") == null ? "" : c.str("shopReviewRemark");
        int answer = c.integer("status");
        if (answer == 20) {
            CompanionApi.setApplyStatus(apply, CompanionApi.UPLOAD_MATERIALS, "商家已同意，请上传资料", remark, null);
        } else if (answer == 21) {
            CompanionApi.setApplyStatus(apply, CompanionApi.SHOP_REFUSED, "商家已拒绝", remark, null);
        } else {
            throw new ApiError(ApiError.BAD_REQUEST, "审核结果错误");
        }
        return "";
    }

    private Object removeCompanion(Call c) {
        JsonObject shop = myShop(c);
        long shopId = Json.lng(shop, "shopId");
        long userId = c.needId("userId");
        if (!coopUserIds(store, shopId).contains(userId)) {
            throw new ApiError(ApiError.NOT_FOUND, "该用户不是本店合作人");
        }
        removeId(store.companions().get(userId), "coopShopIds", shopId);
        removeId(store.users().get(userId), "coopShopIds", shopId);
        removeId(shop, "coopChatUserIds", userId);
        removeId(shop, "alreadyOpenROCoopChatUserIds", userId);
        return "";
    }

    // ---------------------------------------------------------------- shop posts

    private Object shopPostIds(Call c) {
        long shopId = c.needId("shopId");
        List<JsonObject> posts = newestFirst(store.shopPosts().where(p -> Json.lng(p, "shopId") == shopId));
        return Json.obj("shopPostIds", Json.longs(store.shopPosts().ids(posts)));
    }

    private Object addShopPost(Call c) {
        JsonObject shop = myShop(c);
        String content = c.str("content") == null ? "" : c.str("content").trim();
        JsonElement pics = c.body().get("picUrlList");
        if (content.isEmpty() && (pics == null || !pics.isJsonArray() || pics.getAsJsonArray().size() == 0)) {
            throw new ApiError(ApiError.BAD_REQUEST, "内容不能为空");
        }
        long id = c.lng("id");
        if (id > 0 && store.shopPosts().get(id) != null && Json.lng(store.shopPosts().get(id), "shopId") != Json.lng(shop, "shopId")) {
            throw new ApiError(ApiError.NOT_FOUND, "帖子不存在");
        }
        JsonObject post = Json.obj("shopId", Json.lng(shop, "shopId"), "shopName", Json.str(shop, "shopName"),
                "shopIcon", Json.str(shop, "shopIcon"), "userId", c.userId(), "content", content,
                "picUrlList", pics != null && pics.isJsonArray() ? pics.deepCopy() : new JsonArray(),
                "viewCount", 0, "addTime", System.currentTimeMillis());
        if (id > 0) {
            post.addProperty("id", id);
        }
        store.shopPosts().put(post);
        return "";
    }

    private Object removeShopPost(Call c) {
        long shopId = Json.lng(myShop(c), "shopId");
        JsonObject post = store.shopPosts().need(c.needId("shopPostId"));
        if (Json.lng(post, "shopId") != shopId) {
            throw new ApiError(ApiError.NOT_FOUND, "帖子不存在");
        }
        store.shopPosts().remove(Json.lng(post, "id"));
        return "";
    }

    private static void removeId(JsonObject row, String key, long id) {
        if (row == null) {
            return;
        }
        List<Long> ids = Json.longList(row, key);
        if (ids.remove(id)) {
            row.add(key, Json.longs(ids));
        }
    }
}
