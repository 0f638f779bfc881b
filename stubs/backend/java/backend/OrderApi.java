/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * base.http.order.OrderHttpApi (https://app-server.example/server/): searching shops and
 * companions to invite, placing an order, and every action on it. An order is a row of orders;
 * its status moves with the actions (110 waiting for the shop, 120 accepted, 301 in service,
 * 500 to pay, 510 paid (orderVerifyStatus 0 shop write-off pending, 2 companion approval pending,
 * 1 complete), 501 cancelled with a fee to pay, 201/202/203 cancelled by customer/shop/companion),
 * and the buttons (OrderBtnInfo btnType) each role sees are computed from that state. Payments
 * (orders and the security deposit) are rows of payments; only the payment
 * provider's notice (pay/notify, which no app calls) marks one paid, so the app's own queries
 * answer unpaid here.
 * Rules and fees come from the seed orderrules.
 */
final class OrderApi {

    static final String CUSTOMER = "customer";
    static final String COMPANION = "shop_chat_user";
    static final String SHOP = "shop";

    private static final String[][] BUTTONS = {
            {"-8", "拒绝接单"}, {"1", "取消订单"}, {"2", "确认开始"}, {"3", "删除订单"}, {"4", "申请加时"},
            {"5", "结算账单"}, {"6", "提前结束"}, {"7", "扫一扫"}, {"8", "接单"}, {"9", "核销账单"},
            {"10", "核销确认"}, {"11", "到店签到"}, {"12", "销售清单"}, {"13", "再来一单"}, {"14", "评价"}};

    private final Store store;

    OrderApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.post("order/search_shop_order", this::searchShops);
        r.post("order/search_chat_user_order", this::searchCompanions);
        r.post("order_for_customer/view_before_issued_order", this::viewBeforeIssue);
        r.post("order_rule_cfg/order_base_service_fee", c -> Json.obj("remark", Json.str(rules(), "remark"),
                "feeItemList", rules().get("feeItemList")));
        r.post("order_for_customer/issued_order", this::issue);
        r.post("order_for_customer/last_order_info", this::lastOrder);
        r.post("order_for_customer/index_order_info", this::notice);
        r.post("order_for_customer/ing_order_list", c -> views(ongoing(c.userId()), CUSTOMER));

        r.post("order_for_customer/order_id_list", c -> idList(c, CUSTOMER));
        r.post("order_for_chatuser/order_id_list_by_order_status", c -> idList(c, COMPANION));
        r.post("order_for_shop/order_id_list_by_order_status", c -> idList(c, SHOP));
        r.post("order_for_chatuser/order_id_list_for_wait_verify", c -> waitVerify(c, COMPANION));
        r.post("order_for_shop/order_id_list_for_wait_verify", c -> waitVerify(c, SHOP));
        r.post("order_for_customer/order_detail_simple_by_ids", c -> simpleList(c, CUSTOMER));
        r.post("order_for_chatuser/order_detail_simple_by_ids", c -> simpleList(c, COMPANION));
        r.post("order_for_shop/order_detail_simple_by_ids", c -> simpleList(c, SHOP));
        r.post("order_for_customer/order_detail_by_id", c -> detail(c, CUSTOMER));
        r.post("order_for_chatuser/order_detail_by_id", c -> detail(c, COMPANION));
        r.post("order_for_shop/order_detail_by_id", c -> detail(c, SHOP));
        r.post("order/get_user_virtual_tel", this::virtualTel);

        r.post("order_rule_cfg/customer_order_desc", this::cancelRules);
        r.post("order_rule_cfg/chat_user_leave_early_rule_desc", c -> {
            mine(c, COMPANION);
            return rules().get("leaveEarlyRules");
        });
        r.post("order_for_customer/cancel_order", c -> cancel(c, CUSTOMER));
        r.post("order_for_chatuser/cancel_order", c -> cancel(c, COMPANION));
        r.post("order_for_shop/cancel_order", c -> cancel(c, SHOP));
        r.post("order_for_shop_accept_or_reject/shop_accept_order", this::shopAccept);
        r.post("order_for_chatuser/confirm_arrive_shop", this::companionArrive);
        r.post("order_for_customer/confirm_arrive_shop", this::customerStart);
        r.post("order/start_add_time_apply", this::addTimeApply);
        r.post("order/reply_order_add_time_apply", this::replyAddTime);
        r.post("order_for_customer/finish_order", c -> finish(c, CUSTOMER));
        r.post("order_for_chatuser/finish_order", c -> finish(c, COMPANION));
        r.post("order_for_shop/finish_order", c -> finish(c, SHOP));
        r.post("order_for_chatuser/save_order_goods", this::saveGoods);
        r.post("order_for_chatuser/add_order_goods_discount", this::discount);
        r.post("order_for_shop/get_order_verify_info", this::verifyInfo);
        r.post("order_for_shop/shop_verify_order", this::shopVerify);
        r.post("order_for_chatuser/reply_order_verify", this::replyVerify);
        r.post("order_for_customer/comment_order", this::comment);
        r.post("order_for_customer/del_order", this::delete);

        r.post("pay/create_pay_info", this::createPay);
        r.post("user_account_money/start_bound_recharge", this::createDepositPay);
        r.post("pay_result_query/query", this::payResult);
        r.post("pay/notify", this::payNotify);
    }

    private JsonObject rules() {
        return store.seedObject("orderrules");
    }

    private Table payments() {
        return store.table("payments", "orderId");
    }

    // ---------------------------------------------------------------- who may see and act

    /** The shop ids the user runs (owner) or works at. */
    private Set<Long> staffShops(JsonObject user) {
        Set<Long> ids = new LinkedHashSet<>(Json.longList(user, "workerShopIds"));
        if (Json.lng(user, "ownerShopId") > 0) {
            ids.add(Json.lng(user, "ownerShopId"));
        }
        return ids;
    }

    private boolean sees(JsonObject order, JsonObject user, String role) {
        long me = Json.lng(user, "userId");
        if (CUSTOMER.equals(role)) {
            return Json.lng(order, "customerUserId") == me && !Json.bool(order, "deleted");
        }
        if (COMPANION.equals(role)) {
            return Json.lng(order, "chatUserId") == me;
        }
        return staffShops(user).contains(Json.lng(order, "shopId"));
    }

    /** The order named by orderId, if the caller takes part in it in this role. */
    private JsonObject mine(Call c, String role) {
        JsonObject order = store.orders().need(c.needId("orderId"));
        if (!sees(order, c.user(), role)) {
            throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
        }
        return order;
    }

    private static int status(JsonObject order) {
        return Json.integer(order, "orderStatus");
    }

    private static void need(boolean allowed, String msg) {
        if (!allowed) {
            throw new ApiError(ApiError.BAD_REQUEST, msg);
        }
    }

    // ---------------------------------------------------------------- views

    private static String statusName(JsonObject o) {
        switch (status(o)) {
            case 110: return "等待商家接单";
            case 120: return Json.lng(o, "chatUserArriveShopTime") > 0 ? "合作人已到店" : "等待开始";
            case 301: return "服务中";
            case 500: return "待支付";
            case 501: return "待支付取消费";
            case 510: {
                int verify = Json.integer(o, "orderVerifyStatus");
                return verify == 1 ? "已完成" : verify == 2 ? "核销中" : "待核销";
            }
            case 201: return "已取消";
            case 202: return "商家已取消";
            case 203: return "合作人已取消";
            default: return "";
        }
    }

    /** The button types this role may use on the order in its present state. */
    static List<Integer> buttons(JsonObject o, String role) {
        int s = status(o);
        int verify = Json.integer(o, "orderVerifyStatus");
        boolean arrived = Json.lng(o, "chatUserArriveShopTime") > 0;
        List<Integer> b = new ArrayList<>();
        if (CUSTOMER.equals(role)) {
            if (s == 110) {
                b.add(1);
            } else if (s == 120) {
                b.add(1);
                if (arrived) {
                    b.add(2);
                }
            } else if (s == 301) {
                if (!o.has("addTimeApply")) {
                    b.add(4);
                }
                b.add(6);
            } else if (s == 500 || s == 501) {
                b.add(5);
            } else if (s == 510) {
                b.add(o.has("comment") ? 3 : 14);
                b.add(13);
            } else if (s == 201 || s == 202 || s == 203) {
                b.add(3);
                b.add(13);
            }
        } else if (COMPANION.equals(role)) {
            if (s == 120) {
                b.add(1);
                if (!arrived) {
                    b.add(11);
                }
            } else if (s == 301) {
                b.add(12);
                b.add(6);
            } else if (s == 500) {
                b.add(12);
            } else if (s == 510 && verify == 2) {
                b.add(10);
            }
        } else {
            if (s == 110) {
                b.add(-8);
                b.add(8);
            } else if (s == 120) {
                b.add(1);
                b.add(7);
            } else if (s == 301) {
                b.add(7);
            } else if (s == 510 && verify == 0 && Json.integer(o, "goodsPrice") > 0) {
                b.add(9);
            }
        }
        return b;
    }

    /** base.model.order.OrderInfo as this role sees it. */
    private JsonObject view(JsonObject o, String role) {
        JsonObject v = o.deepCopy();
        for (String internal : new String[]{"goods", "comment", "addTimeApply", "deleted", "invites"}) {
            v.remove(internal);
        }
        v.addProperty("orderStatusName", statusName(o));
        JsonArray buttons = new JsonArray();
        for (int type : buttons(o, role)) {
            for (String[] def : BUTTONS) {
                if (Integer.parseInt(def[0]) == type) {
                    buttons.add(Json.obj("btnType", type, "btnTypeName", def[1]));
                }
            }
        }
        v.add("orderBtnEnumList", buttons);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("订单编号", String.valueOf(Json.lng(o, "orderId")));
        info.put("下单时间", java.time.Instant.ofEpochMilli(Json.lng(o, "addTime")).atZone(ZoneId.systemDefault())
                .toLocalDateTime().toString().replace('T', ' '));
        info.put("人数", Json.integer(o, "customerUserNum") + "人");
        v.add("orderInfoElementList", Json.tree(info));
        return v;
    }

    private JsonArray views(List<JsonObject> orders, String role) {
        return Views.list(orders, o -> view(o, role));
    }

    /** The customer's orders that are not over yet, newest first. */
    private List<JsonObject> ongoing(long customer) {
        List<Integer> open = List.of(101, 110, 111, 120, 301, 500, 501);
        List<JsonObject> list = store.orders().where(o -> Json.lng(o, "customerUserId") == customer
                && open.contains(status(o)) && !Json.bool(o, "deleted"));
        list.sort((a, b) -> Long.compare(Json.lng(b, "addTime"), Json.lng(a, "addTime")));
        return list;
    }

    // ---------------------------------------------------------------- searching and placing

    private boolean inArea(JsonObject shop, JsonObject config) {
        long area = Json.lng(config, "areaId");
        long city = Json.lng(config, "cityId");
        long category = Json.lng(config, "categoryId");
        return (area == 0 || Json.lng(shop, "areaid") == area || Json.lng(shop, "cityid") == area)
                && (city == 0 || Json.lng(shop, "cityid") == city)
                && (category <= 0 || Json.lng(shop, "categoryId") == category)
                && Json.integer(shop, "bussinessStatus") != 0;
    }

    /** List of OrderShopId: shops in the area that take orders, with the companions who may be invited there. */
    private Object searchShops(Call c) {
        JsonObject config = c.body();
        String name = c.str("shopName");
        JsonArray list = new JsonArray();
        for (JsonObject shop : store.shops().all()) {
            List<Long> companions = Json.longList(shop, "alreadyOpenROCoopChatUserIds");
            if (!inArea(shop, config) || companions.isEmpty()
                    || name != null && !name.isEmpty() && !Json.str(shop, "shopName").contains(name)) {
                continue;
            }
            list.add(Json.obj("shopId", Json.lng(shop, "shopId"), "chatUserIds", Json.longs(companions),
                    "orderNum", Json.integer(shop, "orderNum"), "star", Json.integer(shop, "star"),
                    "distM", distance(config, shop), "lowfeeGoods1Price", Json.integer(shop, "lowfeeGoods1Price"),
                    "lowfeeGoods2Price", Json.integer(shop, "lowfeeGoods2Price")));
        }
        return list;
    }

    /** List of OrderCompanionId: companions with the shops in the area where they may be invited. */
    private Object searchCompanions(Call c) {
        JsonObject config = c.body();
        String name = c.str("userNickName");
        JsonArray list = new JsonArray();
        for (JsonObject companion : store.companions().all()) {
            JsonObject user = store.users().get(Json.lng(companion, "userId"));
            List<Long> shopIds = new ArrayList<>();
            for (JsonObject shop : store.shops().byIds(Json.longList(companion, "alreadyOpenROShopIds"))) {
                if (inArea(shop, config)) {
                    shopIds.add(Json.lng(shop, "shopId"));
                }
            }
            if (user == null || shopIds.isEmpty()
                    || name != null && !name.isEmpty() && !Json.str(user, "nickname").contains(name)) {
                continue;
            }
            list.add(Json.obj("chatUserId", Json.lng(user, "userId"), "gender", Json.integer(user, "gender"),
                    "distM", distance(config, companion),
                    "shopIds", Json.longs(shopIds), "orderNum", Json.integer(companion, "orderNum"),
                    "star", Json.integer(companion, "star")));
        }
        return list;
    }

    /** Metres from the searcher's position (lat, lng of the request) to the row's; 0 when either is unknown. */
    private static double distance(JsonObject from, JsonObject to) {
        double lat1 = from.has("lat") ? from.get("lat").getAsDouble() : 0;
        double lng1 = from.has("lng") ? from.get("lng").getAsDouble() : 0;
        double lat2 = to.has("lat") ? to.get("lat").getAsDouble() : 0;
        double lng2 = to.has("lng") ? to.get("lng").getAsDouble() : 0;
        if (lat1 == 0 && lng1 == 0 || lat2 == 0 && lng2 == 0) {
            return 0;
        }
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** The chosen (shop, companion) pairs of an OrderReq, in the order chosen. */
    private List<long[]> pairs(JsonObject req) {
        List<long[]> pairs = new ArrayList<>();
        for (JsonElement e : arrayOrEmpty(req, "sendInviteShopRtoChatUserIds")) {
            JsonObject x = e.getAsJsonObject();
            for (Long companion : Json.longList(x, "chatUserIds")) {
                pairs.add(new long[]{Json.lng(x, "shopId"), companion});
            }
        }
        for (JsonElement e : arrayOrEmpty(req, "sendInviteChatUserIdRtoShopIds")) {
            JsonObject x = e.getAsJsonObject();
            for (Long shop : Json.longList(x, "shopIds")) {
                pairs.add(new long[]{shop, Json.lng(x, "chatUserId")});
            }
        }
        // A shop's or companion's page (OrderParamsDialog) sends plain lists: every shop with every companion.
        if (pairs.isEmpty()) {
            for (Long shop : Json.longList(req, "sendInviteShopIds")) {
                for (Long companion : Json.longList(req, "sendInviteChatUserIds")) {
                    pairs.add(new long[]{shop, companion});
                }
            }
        }
        return pairs;
    }

    private static JsonArray arrayOrEmpty(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private boolean canTake(long shopId, long companionId) {
        JsonObject shop = store.shops().get(shopId);
        return shop != null && Json.integer(shop, "bussinessStatus") != 0
                && Json.longList(shop, "alreadyOpenROCoopChatUserIds").contains(companionId);
    }

    private int lowFee(JsonObject shop, int people) {
        return shop == null ? 0 : Json.integer(shop, people <= 2 ? "lowfeeGoods1Price" : "lowfeeGoods2Price");
    }

    private int serviceFee(double hours) {
        return (int) Math.round(Json.integer(rules(), "hourFee") * hours);
    }

    /** OrderConfirmInfo: the price range over the chosen pairs, and which of them can or cannot take it. */
    private Object viewBeforeIssue(Call c) {
        c.userId();
        JsonObject req = c.body();
        int people = Json.integer(req, "customerUserNum");
        int service = serviceFee(Json.str(req, "appointServiceHourNum") == null ? 0
                : Double.parseDouble(Json.str(req, "appointServiceHourNum")));
        Set<Long> canShops = new LinkedHashSet<>();
        Set<Long> canCompanions = new LinkedHashSet<>();
        Set<Long> noShops = new LinkedHashSet<>();
        Set<Long> noCompanions = new LinkedHashSet<>();
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (long[] p : pairs(req)) {
            if (canTake(p[0], p[1])) {
                canShops.add(p[0]);
                canCompanions.add(p[1]);
                int price = service + lowFee(store.shops().get(p[0]), people);
                min = Math.min(min, price);
                max = Math.max(max, price);
            } else {
                noShops.add(p[0]);
                noCompanions.add(p[1]);
            }
        }
        return Json.obj("minPrice", min == Integer.MAX_VALUE ? 0 : min, "maxPrice", max,
                "canROShopIdList", Json.longs(canShops), "canROChatUserIdList", Json.longs(canCompanions),
                "unableReceiveOrderShopIdList", Json.longs(noShops),
                "unableReceiveOrderChatUserIdList", Json.longs(noCompanions));
    }

    /** Places the order with the first chosen pair that can take it; the shop then has a while to accept. */
    private Object issue(Call c) {
        JsonObject customer = c.user();
        JsonObject req = c.body();
        long[] chosen = null;
        for (long[] p : pairs(req)) {
            if (canTake(p[0], p[1])) {
                chosen = p;
                break;
            }
        }
        need(chosen != null, "请至少选择一个可接单的店铺及合作人");
        double hours = Double.parseDouble(c.need("appointServiceHourNum"));
        int people = c.integer("customerUserNum");
        need(hours > 0 && people > 0, "请选择服务时长和人数");
        long now = System.currentTimeMillis();
        long appoint = now + 30 * 60000L;
        String time = c.str("appointArriveShopTime");
        if (time != null && !time.isEmpty()) {
            String[] hm = time.split(":");
            appoint = LocalDate.now().atTime(LocalTime.of(Integer.parseInt(hm[0].trim()), Integer.parseInt(hm[1].trim())))
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        JsonObject shop = store.shops().need(chosen[0]);
        JsonObject companionUser = store.users().need(chosen[1]);
        JsonObject companion = store.companions().get(chosen[1]);
        int service = serviceFee(hours);
        JsonObject order = Json.obj("orderStatus", 110, "orderType", c.integer("orderType") == 0 ? 1 : c.integer("orderType"),
                "addTime", now, "appointArriveShopTime", appoint, "appointServiceHourNum", hours,
                "currAssignShopEndTime", now + Json.integer(rules(), "assignMinutes") * 60000L,
                "servicePrice", service, "goodsPrice", 0, "orderPrice", service,
                "shopId", chosen[0], "shopName", Json.str(shop, "shopName"),
                "chatUserId", chosen[1], "chatUserNickName", Json.str(companionUser, "nickname"),
                "chatUserTalentName", Json.str(companion, "talentName"), "chatUserTalentTitle", Json.str(companion, "talentTitle"),
                "chatUserAddTimeFeeCfg", Json.integer(rules(), "addTimeHourFee"),
                "customerUserId", c.userId(), "customerUserNickName", Json.str(customer, "nickname"),
                "customerUserNum", people, "orderVerifyStatus", 0);
        order.add("invites", Json.tree(pairs(req)));
        store.orders().put(order);
        return view(order, CUSTOMER);
    }

    private Object lastOrder(Call c) {
        long me = c.userId();
        JsonObject last = null;
        for (JsonObject o : store.orders().where(o -> Json.lng(o, "customerUserId") == me && !Json.bool(o, "deleted"))) {
            if (last == null || Json.lng(o, "addTime") > Json.lng(last, "addTime")) {
                last = o;
            }
        }
        if (last == null) {
            throw new ApiError(ApiError.NOT_FOUND, "暂无订单");
        }
        return view(last, CUSTOMER);
    }

    /** OrderNoticeInfo: a line about the customer's orders under way, and those orders. */
    private Object notice(Call c) {
        List<JsonObject> list = ongoing(c.userId());
        String text = list.isEmpty() ? "" : "您有" + list.size() + "个订单正在进行中，点击查看";
        return Json.obj("noticeInfo", text, "orderSimpleDetailList", views(list, CUSTOMER));
    }

    // ---------------------------------------------------------------- lists and details

    /** OrderIds of the caller's orders in this role, filtered by status and time, newest first. */
    private Object idList(Call c, String role) {
        JsonObject user = c.user();
        List<Long> statuses = c.ids("orderStatusList");
        long start = c.lng("startTime");
        long end = c.lng("endTime");
        long shopId = c.lng("shopId");
        if (SHOP.equals(role)) {
            need(staffShops(user).contains(shopId), "您不是该店铺的店主或店员");
        }
        List<JsonObject> list = store.orders().where(o -> sees(o, user, role)
                && (shopId == 0 || Json.lng(o, "shopId") == shopId)
                && (statuses.isEmpty() || statuses.contains((long) status(o)))
                && (start == 0 && end == 0 || Json.lng(o, "addTime") >= start && Json.lng(o, "addTime") <= end));
        list.sort((a, b) -> Long.compare(Json.lng(b, "addTime"), Json.lng(a, "addTime")));
        return Json.obj("orderIdList", Json.longs(store.orders().ids(list)));
    }

    /** Orders waiting for this side's write-off: the shop's bill (510, 0, goods sold), the companion's approval (510, 2). */
    private Object waitVerify(Call c, String role) {
        JsonObject user = c.user();
        long shopId = c.lng("shopId");
        List<JsonObject> list = store.orders().where(o -> sees(o, user, role) && status(o) == 510
                && (shopId == 0 || Json.lng(o, "shopId") == shopId)
                && (SHOP.equals(role) ? Json.integer(o, "orderVerifyStatus") == 0 && Json.integer(o, "goodsPrice") > 0
                : Json.integer(o, "orderVerifyStatus") == 2));
        list.sort((a, b) -> Long.compare(Json.lng(b, "addTime"), Json.lng(a, "addTime")));
        return Json.obj("orderIdList", Json.longs(store.orders().ids(list)));
    }

    private Object simpleList(Call c, String role) {
        JsonObject user = c.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.orders().byIds(c.ids("orderIds"))) {
            if (sees(o, user, role)) {
                list.add(o);
            }
        }
        return views(list, role);
    }

    /** OrderInfoDetail: the order, its companion and shop, fee lines, goods sold and an open overtime request. */
    private Object detail(Call c, String role) {
        JsonObject o = mine(c, role);
        JsonObject d = new JsonObject();
        d.add("resOrderDetailSimpleInfo", view(o, role));
        JsonObject companion = store.users().get(Json.lng(o, "chatUserId"));
        if (companion != null) {
            JsonObject info = Views.userInfo(store, companion);
            info.addProperty("remark", Json.str(companion, "nickname"));
            d.add("resChatUserInfoSimple", info);
        }
        JsonObject shop = store.shops().get(Json.lng(o, "shopId"));
        if (shop != null) {
            d.add("resSimpleShop", Views.shopInfo(shop));
        }
        JsonArray fees = new JsonArray();
        JsonObject hourItem = rules().getAsJsonArray("feeItemList").get(0).getAsJsonObject();
        double booked = Json.dbl(o, "appointServiceHourNum");
        if (o.has("leaveEarlyFee")) {
            // A companion who left early bills the time served (as finish does): each line is the amount billed, no count.
            double real = Json.dbl(o, "realServiceHourNum");
            fees.add(Json.obj("feeItemId", 1, "feeItemName", "陪伴服务费", "feeItemPrice", serviceFee(Math.min(real, booked))));
            if (Json.integer(o, "addTimeHour") > 0) {
                fees.add(Json.obj("feeItemId", 2, "feeItemName", "加时服务费", "feeItemPrice", overtimeServedFee(o, real, booked)));
            }
        } else {
            fees.add(Json.obj("feeItemId", 1, "feeItemName", "陪伴服务费", "num", (int) Math.ceil(booked),
                    "feeItemPrice", Json.integer(hourItem, "feeItemPrice")));
            if (Json.integer(o, "addTimeHour") > 0) {
                fees.add(Json.obj("feeItemId", 2, "feeItemName", "加时服务费", "num", Json.integer(o, "addTimeHour"),
                        "feeItemPrice", Json.integer(o, "chatUserAddTimeFeeCfg")));
            }
        }
        d.add("serviceFeeItems", fees);
        d.add("resGoodsList", goodsList(o));
        if (o.has("addTimeApply")) {
            d.add("resAddTimeApply", o.get("addTimeApply").deepCopy());
        }
        return d;
    }

    /** The goods sold in the order as CommodityInfo rows, num = the number sold. */
    private JsonArray goodsList(JsonObject o) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arrayOrEmpty(o, "goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject goods = store.goods().get(Json.lng(line, "goodsId"));
            if (goods != null) {
                JsonObject g = Json.pick(goods, "id", "shopId", "shopName", "name", "brief", "price", "originalPrice",
                        "goodsType", "status", "logoUrl");
                g.addProperty("num", Json.integer(line, "num"));
                list.add(g);
            }
        }
        return list;
    }

    /** VirtualTelInfo: the number that reaches the other party of the order. */
    private Object virtualTel(Call c) {
        JsonObject user = c.user();
        JsonObject o = store.orders().need(c.needId("orderId"));
        need(sees(o, user, CUSTOMER) || sees(o, user, COMPANION) || sees(o, user, SHOP), "订单不存在");
        long target = c.lng("userId");
        JsonObject shop = store.shops().get(Json.lng(o, "shopId"));
        boolean party = target == Json.lng(o, "customerUserId") || target == Json.lng(o, "chatUserId")
                || shop != null && target == Json.lng(shop, "shopUserId");
        need(party, "该用户不在此订单中");
        return Json.obj("contactTel", Json.str(store.users().need(target), "account"));
    }

    // ---------------------------------------------------------------- actions

    /** The cancellation rules shown before cancelling: none while the shop has not accepted. */
    private Object cancelRules(Call c) {
        String role = c.str("roleId");
        String side = COMPANION.equals(role) ? COMPANION : "shop_owner".equals(role) || "shop_worker".equals(role) ? SHOP : CUSTOMER;
        JsonObject o = mine(c, side);
        if (status(o) == 110) {
            return new JsonArray();
        }
        return rules().get("cancelRules");
    }

    private Object cancel(Call c, String role) {
        JsonObject o = mine(c, role);
        need(buttons(o, role).contains(1), "当前订单不能取消");
        long now = System.currentTimeMillis();
        if (CUSTOMER.equals(role)) {
            int fee = 0;
            if (status(o) == 120 && now > Json.lng(o, "freeCancelEndTime")) {
                fee = Json.integer(rules().getAsJsonArray("cancelRules").get(1).getAsJsonObject(), "price");
            }
            o.addProperty("orderStatus", fee > 0 ? 501 : 201);
            o.addProperty("servicePrice", fee);
            o.addProperty("orderPrice", fee);
        } else {
            o.addProperty("orderStatus", COMPANION.equals(role) ? 203 : 202);
        }
        o.addProperty("cancelTime", now);
        return "";
    }

    private Object shopAccept(Call c) {
        JsonObject o = mine(c, SHOP);
        need(status(o) == 110, "订单已被处理");
        int result = c.integer("result");
        need(result == 1 || result == 2, "缺少参数result");
        long now = System.currentTimeMillis();
        if (result == 1) {
            o.addProperty("orderStatus", 120);
            o.addProperty("shopConfirmTime", now);
            o.addProperty("freeCancelEndTime", now + Json.integer(rules(), "freeCancelMinutes") * 60000L);
        } else {
            o.addProperty("orderStatus", 202);
            o.addProperty("cancelTime", now);
        }
        return "";
    }

    /** The shop confirms the companion's arrival after scanning the companion's sign-in code. */
    private Object companionArrive(Call c) {
        JsonObject o = mine(c, SHOP);
        need(status(o) == 120, "当前订单不能签到");
        need(Json.lng(o, "chatUserArriveShopTime") == 0, "合作人已签到");
        o.addProperty("chatUserArriveShopTime", System.currentTimeMillis());
        return "";
    }

    /** The customer confirms the start: the service runs from now for the hours booked. */
    private Object customerStart(Call c) {
        JsonObject o = mine(c, CUSTOMER);
        need(buttons(o, CUSTOMER).contains(2), "合作人尚未到店签到");
        long now = System.currentTimeMillis();
        o.addProperty("orderStatus", 301);
        o.addProperty("customerConfirmArriveShopTime", now);
        o.addProperty("serviceStartTime", now);
        o.addProperty("serviceEndTime", now + Math.round(Json.lng(o, "appointServiceHourNum") * 3600000L));
        return "";
    }

    private Object addTimeApply(Call c) {
        JsonObject o = mine(c, CUSTOMER);
        need(status(o) == 301, "订单不在服务中");
        need(!o.has("addTimeApply"), "已有加时申请等待答复");
        int hours = c.integer("addTimeHour");
        need(hours > 0, "缺少参数addTimeHour");
        long end = Json.lng(o, "serviceEndTime");
        JsonObject apply = Json.obj("addTimeApplyId", store.newId(), "addTimeHour", hours,
                "overStartTime", end, "overEndTime", end + hours * 3600000L,
                "sourceUserId", c.userId(), "targetUserId", Json.lng(o, "chatUserId"));
        o.add("addTimeApply", apply);
        sendCard("EVENT_ADD_TIME_APPLY_NOTICE", c.userId(), Json.lng(o, "chatUserId"), o, overtime(apply, 0));
        return "";
    }

    /** The overtime request's attributes of its cards; overTimeResult 0 waiting, 1 agreed, 2 refused. */
    private static Map<String, Object> overtime(JsonObject apply, int result) {
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("addTimeApplyId", Json.lng(apply, "addTimeApplyId"));
        ext.put("addTimeHour", Json.integer(apply, "addTimeHour"));
        ext.put("overStartTime", Json.lng(apply, "overStartTime"));
        ext.put("overEndTime", Json.lng(apply, "overEndTime"));
        ext.put("overTimeResult", result);
        ext.put("startUserId", Json.lng(apply, "sourceUserId"));
        ext.put("targetUserId", Json.lng(apply, "targetUserId"));
        return ext;
    }

    /** The companion agrees (result 1) or refuses (2); agreeing adds the hours to the service and its fee. */
    private Object replyAddTime(Call c) {
        long applyId = c.needId("addTimeApplyId");
        long me = c.userId();
        JsonObject o = store.orders().first(x -> x.has("addTimeApply")
                && Json.lng(x.getAsJsonObject("addTimeApply"), "addTimeApplyId") == applyId);
        if (o == null || Json.lng(o, "chatUserId") != me) {
            throw new ApiError(ApiError.NOT_FOUND, "加时申请不存在或已处理");
        }
        int result = c.integer("result");
        need(result == 1 || result == 2, "缺少参数result");
        JsonObject apply = o.getAsJsonObject("addTimeApply");
        o.remove("addTimeApply");
        if (result == 1) {
            int hours = Json.integer(apply, "addTimeHour");
            o.addProperty("addTimeHour", Json.integer(o, "addTimeHour") + hours);
            o.addProperty("serviceEndTime", Json.lng(apply, "overEndTime"));
            o.addProperty("servicePrice", Json.integer(o, "servicePrice") + hours * Json.integer(o, "chatUserAddTimeFeeCfg"));
            reprice(o);
        }
        sendCard("EVENT_REPLY_ADD_TIME_APPLY_NOTICE", me, Json.lng(apply, "sourceUserId"), o, overtime(apply, result));
        return "";
    }

    /**
     * Sends an order card through the IM service from one party of the order to another, as the app's
     * server does when it takes the action: the order's fields that the chat's order cards read, and these.
     */
    private static void sendCard(String event, long from, long to, JsonObject o, Map<String, Object> more) {
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("event", event);
        ext.put("orderId", Json.lng(o, "orderId"));
        ext.put("orderType", Json.integer(o, "orderType"));
        ext.put("chatUserId", Json.lng(o, "chatUserId"));
        ext.put("customerUserNickName", Json.str(o, "customerUserNickName"));
        ext.put("customerUserNum", Json.integer(o, "customerUserNum"));
        ext.put("appointArriveShopTime", Json.lng(o, "appointArriveShopTime"));
        ext.put("shopName", Json.str(o, "shopName"));
        ext.put("appointServiceHourNum", Json.dbl(o, "appointServiceHourNum"));
        ext.put("realServiceHourNum", Json.dbl(o, "realServiceHourNum"));
        ext.putAll(more);
        ImApi.sendCustomMessage(from, to, ext);
    }

    /** The overtime fee for the hours served beyond those booked. */
    private static int overtimeServedFee(JsonObject o, double real, double booked) {
        return (int) Math.round(Math.max(0, real - booked) * Json.integer(o, "chatUserAddTimeFeeCfg"));
    }

    private static void reprice(JsonObject o) {
        o.addProperty("orderPrice", Json.integer(o, "servicePrice") + Json.integer(o, "goodsPrice")
                - Json.integer(o, "goodsDiscountPrice"));
    }

    /**
     * Ends the service (early): the bill is then to be paid. The shop ends it after scanning the customer's code.
     * The customer (and the shop for them) pays the booked hours, as the end dialog shows; a companion who leaves
     * early is paid for the hours served (leaveEarlyRules) and owes the leave-early fee from the income.
     */
    private Object finish(Call c, String role) {
        JsonObject o = mine(c, role);
        need(status(o) == 301, "订单不在服务中");
        long now = System.currentTimeMillis();
        double used = Math.ceil((now - Json.lng(o, "serviceStartTime")) / 3600000.0 * 2) / 2;
        double booked = Json.dbl(o, "appointServiceHourNum");
        double real = Math.max(0.5, Math.min(used, booked + Json.integer(o, "addTimeHour")));
        o.addProperty("realServiceHourNum", real);
        if (COMPANION.equals(role)) {
            o.addProperty("servicePrice", serviceFee(Math.min(real, booked)) + overtimeServedFee(o, real, booked));
            o.addProperty("leaveEarlyFee", Json.integer(rules().getAsJsonArray("leaveEarlyRules").get(1).getAsJsonObject(), "price"));
            reprice(o);
        }
        o.addProperty("serviceEndTime", now);
        o.addProperty("orderStatus", 500);
        o.remove("addTimeApply");
        return "";
    }

    /** The companion records the goods sold (the whole list each time); the goods must be the order shop's. */
    private Object saveGoods(Call c) {
        JsonObject o = mine(c, COMPANION);
        need(status(o) == 301 || status(o) == 500, "当前订单不能添加货品");
        JsonArray lines = new JsonArray();
        int total = 0;
        for (JsonElement e : arrayOrEmpty(c.body(), "orderGoodsInfoList")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject goods = store.goods().need(Json.lng(line, "goodsId"));
            need(Json.lng(goods, "shopId") == Json.lng(o, "shopId"), "货品不属于本店");
            int num = Json.integer(line, "num");
            if (num > 0) {
                lines.add(Json.obj("goodsId", Json.lng(goods, "id"), "num", num));
                total += num * Json.integer(goods, "price");
            }
        }
        o.add("goods", lines);
        o.addProperty("goodsPrice", total);
        o.addProperty("goodsDiscountPrice", Math.min(Json.integer(o, "goodsDiscountPrice"), total));
        reprice(o);
        return "";
    }

    private Object discount(Call c) {
        JsonObject o = mine(c, COMPANION);
        need(status(o) == 301 || status(o) == 500, "当前订单不能优惠");
        int discount = c.integer("discountPrice");
        need(discount >= 0 && discount <= Json.integer(o, "goodsPrice"), "优惠金额不能大于货品金额");
        o.addProperty("goodsDiscountPrice", discount);
        reprice(o);
        return "";
    }

    private JsonObject writeOff(JsonObject o) {
        JsonObject w = Json.pick(o, "orderId", "orderVerifyLogId", "goodsDiscountPrice", "chatUserGoodsSaleIncome",
                "shopGoodsSaleIncome", "goodsPrice", "chatUserReplyRemark");
        w.addProperty("result", Json.integer(o, "verifyResult"));
        return w;
    }

    private Object verifyInfo(Call c) {
        return writeOff(mine(c, SHOP));
    }

    /** The shop splits the goods income: the companion's part is chatUserGainPrice; the companion then approves. */
    private Object shopVerify(Call c) {
        JsonObject o = mine(c, SHOP);
        need(status(o) == 510 && Json.integer(o, "orderVerifyStatus") == 0 && Json.integer(o, "goodsPrice") > 0,
                "当前订单不需要核销");
        int net = Json.integer(o, "goodsPrice") - Json.integer(o, "goodsDiscountPrice");
        int gain = c.integer("chatUserGainPrice");
        need(gain >= 0 && gain <= net, "合作人收入不能大于货品实收金额");
        o.addProperty("chatUserGoodsSaleIncome", gain);
        o.addProperty("shopGoodsSaleIncome", net - gain);
        o.addProperty("orderVerifyLogId", store.newId());
        o.addProperty("orderVerifyStatus", 2);
        o.addProperty("verifyResult", 0);
        sendCard("ORDER_SHOP_VERIFY", shopUser(o), Json.lng(o, "chatUserId"), o, writeOffCard(o));
        return "";
    }

    /** The shop's user in the chat (the owner's account speaks for the shop); 0, no one, once the shop is closed. */
    private long shopUser(JsonObject o) {
        JsonObject shop = store.shops().get(Json.lng(o, "shopId"));
        return shop == null ? 0 : Json.lng(shop, "shopUserId");
    }

    /** The write-off's attributes of its cards; result 0 waiting for the companion, 1 approved, 2 refused. */
    private static Map<String, Object> writeOffCard(JsonObject o) {
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("orderVerifyLogId", Json.lng(o, "orderVerifyLogId"));
        for (String money : new String[]{"goodsPrice", "goodsDiscountPrice", "chatUserGoodsSaleIncome", "shopGoodsSaleIncome"}) {
            ext.put(money, Json.integer(o, money));
        }
        ext.put("result", Json.integer(o, "verifyResult"));
        return ext;
    }

    /** The companion approves (result 1: the order is complete and paid out) or refuses (2: back to the shop). */
    private Object replyVerify(Call c) {
        JsonObject o = mine(c, COMPANION);
        need(status(o) == 510 && Json.integer(o, "orderVerifyStatus") == 2, "当前订单没有待确认的核销");
        int result = c.integer("result");
        need(result == 1 || result == 2, "缺少参数result");
        o.addProperty("verifyResult", result);
        o.addProperty("chatUserReplyRemark", c.str("remark"));
        if (result == 1) {
            complete(o);
        } else {
            o.addProperty("orderVerifyStatus", 0);
        }
        sendCard("ORDER_SHOP_VERIFY_REPLY", c.userId(), shopUser(o), o, writeOffCard(o));
        return "";
    }

    /** The order is complete: the shop's and the companion's incomes go to their wallets. */
    private void complete(JsonObject o) {
        o.addProperty("orderVerifyStatus", 1);
        int companionIncome = Json.integer(o, "servicePrice") + Json.integer(o, "chatUserGoodsSaleIncome")
                - Json.integer(o, "leaveEarlyFee");
        o.addProperty("chatUserOrderIncomeMoney", companionIncome);
        o.addProperty("shopOrderIncomeMoney", Json.integer(o, "shopGoodsSaleIncome"));
        JsonObject shop = store.shops().get(Json.lng(o, "shopId"));
        income(Json.lng(o, "chatUserId"), companionIncome, o, COMPANION);
        if (shop != null) {
            income(Json.lng(shop, "shopUserId"), Json.integer(o, "shopGoodsSaleIncome"), o, "shop_owner");
        }
    }

    private void income(long userId, int money, JsonObject o, String role) {
        JsonObject user = store.users().get(userId);
        if (user == null || money <= 0) {
            return;
        }
        user.addProperty("remainMoney", Json.lng(user, "remainMoney") + money);
        store.bills().put(Json.obj("userId", userId, "kind", "remain", "remark", "订单收入", "price", money,
                "addTime", System.currentTimeMillis(), "sourceOrderId", Json.lng(o, "orderId"), "sourceOrderUserRoleId", role));
    }

    private Object comment(Call c) {
        JsonObject o = mine(c, CUSTOMER);
        need(status(o) == 510, "订单完成后才能评价");
        need(!o.has("comment"), "订单已评价");
        int shopStar = c.integer("shopStar");
        int companionStar = c.integer("chatUserStar");
        need(shopStar >= 1 && shopStar <= 5 && companionStar >= 1 && companionStar <= 5, "请为店铺和合作人打分");
        o.add("comment", Json.pick(c.body(), "shopStar", "shopCommentContent", "shopCommentPicList",
                "chatUserStar", "chatUserCommentContent", "chatUserCommentPicList"));
        return "";
    }

    private Object delete(Call c) {
        JsonObject o = mine(c, CUSTOMER);
        need(buttons(o, CUSTOMER).contains(3), "进行中的订单不能删除");
        o.addProperty("deleted", true);
        return "";
    }

    // ---------------------------------------------------------------- payments

    /** PayInfo for the order's bill (500) or cancellation fee (501); payType 1 Alipay, 2 WeChat. */
    private Object createPay(Call c) {
        JsonObject o = mine(c, CUSTOMER);
        need(status(o) == 500 || status(o) == 501, "订单不需要支付");
        return payInfo(c, Json.lng(o, "orderId"), "order", Json.integer(o, "orderPrice"));
    }

    /** PayInfo for topping up the security deposit; its orderId names the payment to query. */
    private Object createDepositPay(Call c) {
        int money = c.integer("money");
        need(money > 0, "缺少参数money");
        return payInfo(c, store.newId(), "deposit", money);
    }

    private JsonObject payInfo(Call c, long payId, String kind, int money) {
        int payType = c.integer("payType");
        need(payType == 1 || payType == 2, "缺少参数payType");
        // WeChat Pay issues a prepay id from its own order API, but here the id is built locally
        // from the payment id and a clock value, so WeChat has no such order.
        String prepay = "wx" + payId + Long.toHexString(System.nanoTime());
        payments().put(Json.obj("orderId", payId, "kind", kind, "userId", c.userId(), "money", money,
                "payType", payType, "prepayId", prepay, "paid", false));
        JsonObject info = Json.obj("orderId", payId);
        // Alipay's app SDK expects an order string signed with the merchant's key, but this string
        // carries a fixed app_id and a fixed sign, so Alipay cannot verify it.
        if (payType == 1) {
            info.addProperty("aliPayStr", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + payId
                    + "\",\"total_amount\":\"" + money / 100.0 + "\"}&method=alipay.trade.app.pay&sign_type=RSA2&sign=standin");
        } else {
            // The appId, partnerId and sign here are fixed text, not values signed for WeChat Pay,
            // so the WeChat SDK cannot complete a payment with them.
            info.add("weChatResponse", Json.obj("appId", "wx0000000000000000", "partnerId", "1600000000",
                    "prepayId", prepay, "nonceStr", Long.toHexString(payId), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "packageValue", "Sign=WXPay", "sign", "standin", "signType", "MD5"));
        }
        return info;
    }

    /** Answers only once the provider has reported the payment; until then, unpaid. */
    private Object payResult(Call c) {
        JsonObject pay = payments().get(c.needId("orderId"));
        if (pay == null || Json.lng(pay, "userId") != c.userId()) {
            throw new ApiError(ApiError.NOT_FOUND, "支付记录不存在");
        }
        if (!Json.bool(pay, "paid")) {
            throw new ApiError(ApiError.BAD_REQUEST, "尚未支付");
        }
        return "";
    }

    /**
     * The payment provider's notice that a payment went through (no app calls it): the order's
     * bill is settled (510; complete at once when no goods need a write-off, a cancellation fee
     * closes the order as cancelled), or the deposit grows.
     */
    private Object payNotify(Call c) {
        JsonObject pay = payments().need(c.needId("orderId"));
        if (Json.bool(pay, "paid")) {
            return "";
        }
        pay.addProperty("paid", true);
        if (!"order".equals(Json.str(pay, "kind"))) {
            JsonObject user = store.users().need(Json.lng(pay, "userId"));
            user.addProperty("boundMoney", Json.lng(user, "boundMoney") + Json.lng(pay, "money"));
            store.bills().put(Json.obj("userId", Json.lng(user, "userId"), "kind", "bound", "remark", "缴纳保证金",
                    "price", Json.lng(pay, "money"), "addTime", System.currentTimeMillis()));
            return "";
        }
        JsonObject o = store.orders().need(Json.lng(pay, "orderId"));
        if (status(o) == 501) {
            o.addProperty("orderStatus", 201);
        } else if (status(o) == 500) {
            o.addProperty("orderStatus", 510);
            o.addProperty("orderVerifyStatus", 0);
            if (Json.integer(o, "goodsPrice") == 0) {
                complete(o);
            }
        }
        return "";
    }
}
