/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * service.http.ServiceHttpApi (https://server.example/api/): the service-center index, FAQ
 * answers, whether an order may be complained about, complaints and their lists. Problem types
 * (seed problemTypes) name the order statuses they accept; complaints are rows of complaints
 * (status 0 processing, 1 answered by customer service).
 */
final class ServiceApi {

    private final Store store;

    ServiceApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.post("customer_center/index", this::index);
        r.post("customer_center/get_customer_problem_cfg_detail", this::faqDetail);
        r.post("customer_center/check_order_is_compensate", this::checkOrder);
        r.post("customer_center/submit_order_compensate", this::submit);
        r.post("customer_center/get_my_order_compensate_id_list", this::complaintIds);
        r.post("customer_center/get_submit_order_compensate_by_ids", this::complaints);
    }

    private Table complaintsTable() {
        return store.table("complaints", "id");
    }

    private Object index(Call c) {
        JsonObject index = store.seedObject("servicecenter");
        JsonArray types = new JsonArray();
        for (JsonElement e : store.seedArray("problemTypes")) {
            types.add(Json.pick(e.getAsJsonObject(), "id", "name", "icon"));
        }
        JsonArray problems = new JsonArray();
        for (JsonElement e : store.seedArray("faq")) {
            problems.add(Json.pick(e.getAsJsonObject(), "id", "title"));
        }
        index.add("resCustomerProblemTypeCfgList", types);
        index.add("resCustomerProblemCfgList", problems);
        return index;
    }

    private Object faqDetail(Call c) {
        long id = c.needId("id");
        for (JsonElement e : store.seedArray("faq")) {
            if (Json.lng(e.getAsJsonObject(), "id") == id) {
                return Json.pick(e.getAsJsonObject(), "title", "content");
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "问题不存在");
    }

    private JsonObject problemType(long id) {
        for (JsonElement e : store.seedArray("problemTypes")) {
            if (Json.lng(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "问题类型不存在");
    }

    /** The caller's own order (as its customer). */
    private JsonObject myOrder(Call c, long orderId) {
        JsonObject order = store.orders().need(orderId);
        if (Json.lng(order, "customerUserId") != c.userId()) {
            throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
        }
        return order;
    }

    private boolean alreadyComplained(long orderId, long typeId) {
        return complaintsTable().first(x -> Json.lng(x, "orderId") == orderId && Json.lng(x, "problemTypeId") == typeId) != null;
    }

    /** OrderIsComplaintInfo: allowed when the order's status is one the type accepts, once per order and type. */
    private Object checkOrder(Call c) {
        JsonObject type = problemType(c.needId("customerProblemTypeCfgId"));
        JsonObject order = myOrder(c, c.needId("orderId"));
        JsonObject detail = Json.pick(type, "id", "name", "icon", "problemDesc", "unableComplaintsReasonName",
                "unableComplaintsReasonDesc");
        detail.addProperty("addTime", Json.lng(order, "addTime"));
        boolean allowed = Json.longList(type, "allowOrderStatusList").contains(Json.lng(order, "orderStatus"));
        if (allowed && alreadyComplained(Json.lng(order, "orderId"), Json.lng(type, "id"))) {
            allowed = false;
            detail.addProperty("unableComplaintsReasonName", "已提交过");
            detail.addProperty("unableComplaintsReasonDesc", "该订单的此类问题已提交，请在“我的投诉”中查看进度。");
        }
        return Json.obj("hasCompensate", allowed, "resCustomerProblemTypeCfg", detail);
    }

    private Object submit(Call c) {
        JsonObject type = problemType(c.needId("problemTypeId"));
        JsonObject order = myOrder(c, c.needId("orderId"));
        String content = c.need("content").trim();
        long orderId = Json.lng(order, "orderId");
        long typeId = Json.lng(type, "id");
        if (!Json.longList(type, "allowOrderStatusList").contains(Json.lng(order, "orderStatus"))) {
            throw new ApiError(ApiError.BAD_REQUEST, Json.str(type, "unableComplaintsReasonDesc"));
        }
        if (alreadyComplained(orderId, typeId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "该订单的此类问题已提交");
        }
        String title = c.has("title") ? c.str("title") : Json.str(type, "name");
        complaintsTable().put(Json.obj("userId", c.userId(), "orderId", orderId, "problemTypeId", typeId,
                "title", title, "content", content, "addTime", System.currentTimeMillis(), "status", 0));
        return "";
    }

    /** CommonIdList of the caller's complaints with this status, newest first. */
    private Object complaintIds(Call c) {
        long me = c.userId();
        int status = c.integer("status");
        List<JsonObject> list = complaintsTable().where(x -> Json.lng(x, "userId") == me && Json.integer(x, "status") == status);
        list.sort((a, b) -> Long.compare(Json.lng(b, "addTime"), Json.lng(a, "addTime")));
        return Json.obj("idList", Json.longs(complaintsTable().ids(list)));
    }

    private Object complaints(Call c) {
        long me = c.userId();
        JsonArray list = new JsonArray();
        for (JsonObject x : complaintsTable().byIds(c.ids("ids"))) {
            if (Json.lng(x, "userId") == me) {
                list.add(Json.pick(x, "title", "content", "addTime", "replyContent", "replyTime"));
            }
        }
        return list;
    }
}
