/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * mine.http.MineHttpApi and mine.http.CompanionHttpApi (https://api-host.example/server/): wallet
 * and bill log, bank card, withdrawal, feedback, cancelling the account, the user's shop
 * applications and companion cooperation applications. Money is in cents.
 */
final class MineApi {

    /** The least one withdrawal may take (WithdrawActivity checks the same). */
    static final int MIN_WITHDRAW = 100 * 100;

    /** Order statuses after which an order needs nothing more (order.OrderStatus.getClosedStatus). */
    static final List<Integer> CLOSED_ORDER_STATUS = List.of(112, 201, 202, 203);

    private final Store store;

    MineApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.post("user_account_money/get_remain_money_change_log_ids_list", this::billIds);
        r.post("user_account_money/get_remain_money_change_log_list_by_ids", this::billLogsByIds);
        r.post("user_account_money/get_user_bank", this::bankCard);
        r.post("user_account_money/bind_user_bank", this::bindBankCard);
        r.post("user_account_money/del_user_bank_info", this::deleteBankCard);
        r.post("user_account_money/apply_withdraw", this::withdraw);
        r.post("report/feedback", this::feedback);
        r.post("user/cancel_user_account_check", c -> cancelCheck(c.user()));
        r.post("user/cancel_user_account", this::cancelAccount);
        r.post("shop_apply/apply_form_list", this::shopApplies);
        r.post("shop_chat_coop/i_start_apply_list", this::coopApplyIds);
    }

    /** The user's bills of one kind ("remain" or "bound"), newest first. */
    static List<JsonObject> bills(Store store, long userId, String kind) {
        List<JsonObject> list = store.bills().where(b -> Json.lng(b, "userId") == userId && kind.equals(Json.str(b, "kind")));
        list.sort(Comparator.comparingLong((JsonObject b) -> Json.lng(b, "addTime")).reversed());
        return list;
    }

    /** Bills shaped as base.model.account.BillLogInfo. */
    static JsonArray billLogs(List<JsonObject> bills) {
        return Views.list(bills, b -> Json.pick(b, "remark", "price", "addTime", "sourceOrderId", "sourceOrderUserRoleId"));
    }

    private Object billIds(Call c) {
        JsonObject user = c.user();
        return Json.obj("remainMoney", Json.integer(user, "remainMoney"),
                "idList", Json.longs(store.bills().ids(bills(store, c.userId(), "remain"))));
    }

    private Object billLogsByIds(Call c) {
        long me = c.userId();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject bill : store.bills().byIds(c.ids("ids"))) {
            if (Json.lng(bill, "userId") == me) {
                mine.add(bill);
            }
        }
        return Json.obj("remainMoneyChangeLogList", billLogs(mine));
    }

    private Object bankCard(Call c) {
        JsonObject user = c.user();
        if (!user.has("bankCard")) {
            throw new ApiError(ApiError.NOT_FOUND, "尚未绑定银行卡");
        }
        return user.getAsJsonObject("bankCard");
    }

    /**
     * The body is a BankCardInfo. The holder must be the user's verified real name, and the bank
     * code must be the one the card number's BIN gives.
     */
    private Object bindBankCard(Call c) {
        JsonObject user = c.user();
        if (Json.lng(user, "userRealAuthInfoId") <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先完成实名认证");
        }
        String number = c.need("bankNum").replace(" ", "");
        String bank = OutsideApi.bankOf(number);
        if (bank == null || !bank.equals(c.str("bankCode"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "银行卡号无效");
        }
        if (!c.need("idName").equals(Json.str(user, "realName"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "持卡人须与实名认证一致");
        }
        if (!c.need("phone").matches("1\\d{10}")) {
            throw new ApiError(ApiError.BAD_REQUEST, "手机号格式不正确");
        }
        JsonObject card = Json.obj("id", store.newId(), "bankCode", bank, "bankName", c.str("bankName"),
                "bankNum", number, "idName", c.str("idName"), "phone", c.str("phone"), "openingBank", c.need("openingBank"));
        user.add("bankCard", card);
        return "";
    }

    private Object deleteBankCard(Call c) {
        JsonObject user = c.user();
        long id = c.needId("id");
        if (!user.has("bankCard") || Json.lng(user.getAsJsonObject("bankCard"), "id") != id) {
            throw new ApiError(ApiError.NOT_FOUND, "银行卡不存在");
        }
        user.remove("bankCard");
        return "";
    }

    /** Takes the amount from the balance at once and logs it as a bill. */
    private Object withdraw(Call c) {
        JsonObject user = c.user();
        long money = c.needId("withdrawMoney");
        if (!user.has("bankCard")) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先绑定银行卡");
        }
        if (money < MIN_WITHDRAW) {
            throw new ApiError(ApiError.BAD_REQUEST, "提现金额不能小于100");
        }
        long balance = Json.lng(user, "remainMoney");
        if (money > balance) {
            throw new ApiError(ApiError.BAD_REQUEST, "余额不足");
        }
        user.addProperty("remainMoney", balance - money);
        store.bills().put(Json.obj("userId", c.userId(), "kind", "remain", "remark", "提现",
                "price", -money, "addTime", System.currentTimeMillis(), "sourceOrderId", 0,
                "sourceOrderUserRoleId", ""));
        return "";
    }

    /** The body is a FeedbackInfo (type, content, picList). */
    private Object feedback(Call c) {
        long me = c.userId();
        JsonObject feedback = Json.obj("userId", me, "type", c.integer("type"), "content", c.need("content"),
                "picList", c.body().has("picList") ? c.body().get("picList") : new JsonArray(),
                "addTime", System.currentTimeMillis());
        store.table("feedbacks", "id").put(feedback);
        return "";
    }

    private JsonObject cancelCheck(JsonObject user) {
        long me = Json.lng(user, "userId");
        boolean openOrder = store.orders().first(o -> !CLOSED_ORDER_STATUS.contains(Json.integer(o, "orderStatus"))
                && (Json.lng(o, "customerUserId") == me || Json.lng(o, "chatUserId") == me
                || Json.lng(o, "shopId") == Json.lng(user, "ownerShopId") && Json.lng(user, "ownerShopId") > 0)) != null;
        boolean specialRole = false;
        for (String role : Json.objectField(user, "userRoles").keySet()) {
            specialRole |= !"customer".equals(role);
        }
        boolean money = Json.lng(user, "remainMoney") > 0 || Json.lng(user, "boundMoney") > 0;
        return Json.obj("hasNotProcessOrder", openOrder, "hasSpecialUserRole", specialRole, "hasNotProcessMoney", money);
    }

    /** Refused while any check fails; otherwise the user and its sessions are gone. */
    private Object cancelAccount(Call c) {
        JsonObject user = c.user();
        JsonObject check = cancelCheck(user);
        if (Json.bool(check, "hasNotProcessOrder") || Json.bool(check, "hasSpecialUserRole")
                || Json.bool(check, "hasNotProcessMoney")) {
            throw new ApiError(ApiError.BAD_REQUEST, "当前账号不满足注销条件");
        }
        long me = c.userId();
        store.users().remove(me);
        store.dropTokens(me);
        return "";
    }

    /** The user's shop applications (BusinessShopReq rows, saved by shop_apply/apply_form). */
    private Object shopApplies(Call c) {
        long me = c.userId();
        JsonArray list = new JsonArray();
        for (JsonObject apply : store.table("shopApplies", "id").where(a -> Json.lng(a, "userId") == me)) {
            JsonObject o = apply.deepCopy();
            o.remove("userId");
            list.add(o);
        }
        return list;
    }

    /** Ids of the cooperation applications the user started (rows of coopApplies), newest first. */
    private Object coopApplyIds(Call c) {
        long me = c.userId();
        List<JsonObject> mine = store.table("coopApplies", "applyId").where(a -> Json.lng(a, "userId") == me);
        List<Long> ids = store.table("coopApplies", "applyId").ids(mine);
        java.util.Collections.reverse(ids);
        return Json.obj("applyIdList", Json.longs(ids));
    }
}
