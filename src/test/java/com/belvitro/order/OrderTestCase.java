package com.belvitro.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.model.order.OrderShopId;
import com.belvitro.base.model.sys.SysConfigs;
import com.belvitro.testing.AppTestCase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared steps of the order tests: the device's location and clock as the services would give
 * them, orders brought to a state through the app's own OrderHttpHelper calls by the role that
 * takes each step, and the payment provider's notice.
 */
public abstract class OrderTestCase extends AppTestCase {

    protected static final long SHOP = 30001L;
    protected static final long COMPANION_ID = 10004L;

    /**
     * The customer of these tests: a new account, so the orders placed here stay out of the seed
     * customer's lists that other tests count.
     */
    protected static final String ORDER_CUSTOMER = "13900000047";

    private final TimeZone zone = TimeZone.getDefault();

    /** Logs in with an SMS code, as a new user does (the account is made on its first login). */
    protected static void loginWithCode(String phone) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.belvitro.mine.activity.LoginActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("loginType", "code");
        com.belvitro.mine.activity.LoginActivity login = Robolectric.buildActivity(com.belvitro.mine.activity.LoginActivity.class, intent).setup().get();
        login.sendCode(null);
        settle();
        ((android.widget.EditText) login.findViewById(com.belvitro.mine.R.id.login_codeEt)).setText(backend.Backend.lastSmsCode(phone));
        login.loginOrRegister(null);
        settle();
        if (!com.belvitro.base.managers.UserManager.getInstance().isLogin()
                || !phone.equals(com.belvitro.base.managers.UserManager.getInstance().getUserInfo().getAccount())) {
            throw new AssertionError("login as " + phone + " failed");
        }
        com.belvitro.base.managers.UserManager.getInstance().setUserRole("customer");
    }

    /**
     * Logs in through the login screen, then takes the role the account is for, as the Me tab's
     * role switch sets it: the shop owner, the shop worker and the companion also hold the
     * customer role, which a login starts in.
     */
    protected static void loginAs(String phone) {
        if (CUSTOMER.equals(phone)) {
            loginWithCode(ORDER_CUSTOMER);
            return;
        }
        AppTestCase.loginAs(phone);
        String role = SHOP_OWNER.equals(phone) ? "shop_owner" : SHOP_WORKER.equals(phone) ? "shop_worker"
                : COMPANION.equals(phone) ? "shop_chat_user" : "customer";
        com.belvitro.base.managers.UserManager.getInstance().setUserRole(role);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * The location service reports a fix in Hangzhou West Lake district, and the clock reads ten
     * in the morning with closing time eight hours away, so a booking of a few hours fits.
     */
    protected static void morningInHangzhou() {
        int utcHour = (int) ((System.currentTimeMillis() / 3600000L) % 24);
        int offset = 10 - utcHour;
        if (offset < -12) offset += 24;
        if (offset > 14) offset -= 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        SysConfigs config = launchConfig();
        config.setSysEndServerTime(System.currentTimeMillis() + 8 * 3600000L);
        ConfigManager.getInstance().updateSysConfig(config);
        AMapLocationManager.getInstance().startLocation();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.2590);
        fix.setLongitude(120.1300);
        fix.setAdCode("330106");
        fix.setDistrict("西湖区");
        fix.setAoiName("文三路");
        fix.setErrorCode(0);
        AMapLocationManager.getInstance().onLocationChanged(fix);
    }

    /** The system settings as the launch loads them. */
    protected static SysConfigs launchConfig() {
        Answer<SysConfigs> config = new Answer<>();
        com.belvitro.base.http.HttpHelper.getInstance().getSysConfigs(config);
        ConfigManager.getInstance().updateSysConfig(config.get());
        return config.get();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The last shown dialog of this kind. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shownDialog(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) found = (T) d;
        }
        if (found == null) throw new AssertionError("no " + type.getSimpleName() + " shown");
        return found;
    }

    protected static void click(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        v.performClick();
    }

    /** The screen the activity started last, built and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from, type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lays the view tree out on a phone-sized screen, so lists bind their rows. */
    protected static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    /** The shown view whose text is exactly this, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown()
                && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the button or row with this text on the screen, as a person would, and lets the calls finish. */
    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    protected static void tap(Dialog dialog, String text) {
        tap(dialog.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        View v = withText(laidOut(root), text);
        if (v == null) throw new AssertionError("nothing reads \"" + text + "\"");
        // A label inside a tappable row: the row takes the tap.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** The order detail screen for this order, as the current user opens it. */
    protected static com.belvitro.order.activity.OrderDetailActivity openDetail(long id) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.belvitro.order.activity.OrderDetailActivity.class);
        intent.putExtra("orderId", id);
        com.belvitro.order.activity.OrderDetailActivity detail =
                Robolectric.buildActivity(com.belvitro.order.activity.OrderDetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }

    /** Confirms the app's confirm dialog shown last. */
    protected static void confirmDialog() {
        Dialog d = latestDialog();
        d.findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        settle();
    }

    /** The next started screen of this kind; started screens queue up app-wide (a login also opens the main screen). */
    protected static Intent nextIntent(Activity from, Class<? extends Activity> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("expected " + type.getSimpleName() + " to open");
        }
        return intent;
    }

    // ---------------------------------------------------------------- reaching a state

    /** A screen's lifetime for the calls that need one. */
    protected static com.trello.rxlifecycle2.LifecycleProvider screen() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.belvitro.order.activity.OrderQrcodeActivity.class);
        return Robolectric.buildActivity(com.belvitro.order.activity.OrderQrcodeActivity.class, intent).setup().get();
    }

    /** Waits for one of the app's calls and gives its answer (or throws its error). */
    protected static final class Answer<T> extends RxSubscriber<T> {
        T data;
        AppException error;
        boolean done;

        @Override
        public void onSucc(T t) {
            data = t;
            done = true;
        }

        @Override
        public void onErr(AppException e) {
            error = e;
            done = true;
        }

        T get() {
            for (int i = 0; i < 100 && !done; i++) {
                settleOnce();
            }
            if (error != null) throw new AssertionError("call failed: " + error.getMessage());
            return data;
        }
    }

    private static void settleOnce() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** As the customer: an order now for two hours, one person, shop 30001 with companion 10004. */
    protected static long placeOrder() {
        loginAs(CUSTOMER);
        OrderReq req = new OrderReq();
        req.setOrderType(1);
        req.setAppointServiceHourNum(2);
        req.setCustomerUserNum(1);
        OrderShopId pair = new OrderShopId();
        pair.setShopId(SHOP);
        pair.setChatUserIds(new ArrayList<>(Arrays.asList(COMPANION_ID)));
        req.getSendInviteShopRtoChatUserIds().add(pair);
        Answer<OrderInfo> answer = new Answer<>();
        OrderHttpHelper.getInstance().confirmOrder(req, answer);
        return answer.get().getOrderId();
    }

    /** Placed and accepted by the shop owner (120). */
    protected static long acceptedOrder() {
        long id = placeOrder();
        loginAs(SHOP_OWNER);
        Answer<String> a = new Answer<>();
        OrderHttpHelper.getInstance().shopAcceptOrder(screen(), id, 1, a);
        a.get();
        return id;
    }

    /** Accepted, and the shop has confirmed the companion's arrival (120, signed in). */
    protected static long signedInOrder() {
        long id = acceptedOrder();
        Answer<String> a = new Answer<>();
        OrderHttpHelper.getInstance().confirmArriveShop(screen(), id, a);
        a.get();
        return id;
    }

    /** The customer has confirmed the start (301). Ends logged in as the customer. */
    protected static long orderInService() {
        long id = signedInOrder();
        loginAs(CUSTOMER);
        Answer<String> a = new Answer<>();
        OrderHttpHelper.getInstance().customerConfirmToShop(screen(), id, a);
        a.get();
        return id;
    }

    /** In service, the companion has recorded goods sold (goods id, count pairs). Ends as the companion. */
    protected static long orderWithGoods(long... goodsAndCounts) {
        long id = orderInService();
        loginAs(COMPANION);
        java.util.List<com.belvitro.base.model.order.OrderGoodsReq> list = new ArrayList<>();
        for (int i = 0; i + 1 < goodsAndCounts.length; i += 2) {
            com.belvitro.base.model.order.OrderGoodsReq line = new com.belvitro.base.model.order.OrderGoodsReq();
            line.setGoodsId(goodsAndCounts[i]);
            line.setNum((int) goodsAndCounts[i + 1]);
            list.add(line);
        }
        Answer<String> a = new Answer<>();
        OrderHttpHelper.getInstance().saveOrderGoods(id, list, a);
        a.get();
        return id;
    }

    /** The service has ended (500, to pay). Ends logged in as the customer. */
    protected static long finishedOrder(long id) {
        loginAs(CUSTOMER);
        Answer<String> a = new Answer<>();
        OrderHttpHelper.getInstance().finishOrder(screen(), id, a);
        a.get();
        return id;
    }

    /** As the payment provider: tells the server the payment for this order went through. */
    protected static void providerReportsPaid(long payId) throws Exception {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://app-server.example/server/pay/notify")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"orderId\":" + payId + "}")).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.body().string().contains("0000")) throw new AssertionError("notify refused");
        }
    }

    /** Paid through the app's pay screen calls (create pay info) and the provider's notice (510). Ends as the customer. */
    protected static long paidOrder(long id) throws Exception {
        finishedOrder(id);
        Answer<com.belvitro.base.model.order.PayInfo> a = new Answer<>();
        OrderHttpHelper.getInstance().createPay(screen(), id, 2, a);
        a.get();
        providerReportsPaid(id);
        return id;
    }

    /** The order as the current role sees it. */
    protected static OrderInfo order(long id) {
        Answer<OrderInfoDetail> a = new Answer<>();
        OrderHttpHelper.getInstance().orderDetail(null, id, a);
        return a.get().getResOrderDetailSimpleInfo();
    }
}
