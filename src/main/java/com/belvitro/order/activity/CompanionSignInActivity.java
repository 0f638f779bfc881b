/*
 * Shows the chat user attached to an order and lets a shop owner or worker confirm arrival at the
 * shop for that order. `start` passes the order id as the "orderId" extra. `onCreate` builds the
 * view, and the screen closes at once for any other role. Otherwise `initData` loads the order
 * detail to fill the avatar and name. `onSignIn` sends the arrival confirmation for the same
 * `mOrderId`, then posts an update for that order and closes the screen.
 */
package com.belvitro.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.covenant.R;
import com.belvitro.order.manager.OrderButtonManager;

@Route(path = "/covenant/CompanionSignInActivity")
public class CompanionSignInActivity extends BaseActivity{

    /**
     * Read from the "orderId" extra in `initData`. It stays 0 when the extra is missing, and then
     * no detail is requested.
     */
    private long mOrderId;

    private ImageView mIconIv;
    private TextView mNameTv;

    /**
     * The "orderId" key must match the one read in `initData`, or the screen loads nothing.
     */
    public static void start(Context context, long orderId) {
        Intent intent = new Intent();
        intent.setClass(context, CompanionSignInActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.order_activity_companion_sign_in);

        initView();
    }

    private void initView() {
        setTitleTv(R.string.order_companion_sign_in);

        mIconIv = findViewById(R.id.icon_iv);
        mNameTv = findViewById(R.id.name_tv);

        // The role check runs after the views are found but before any listener or request. Other
        // roles get a toast and the screen finishes without calling the server.
        if (!UserManager.getInstance().isShopOwnerOrWork()) {
            toast(R.string.order_shop_sign_in);
            finish();
            return;
        }

        initListener();
        initData();
    }

    public void initListener() {

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mOrderId = intent.getLongExtra("orderId", 0);
        }

        // Only a positive id triggers the detail request. The loading shown here is dismissed in
        // `onComplete`.
        if (mOrderId > 0) {
            showLoading();
            OrderHttpHelper.getInstance().orderDetail(this, mOrderId, new RxSubscriber<OrderInfoDetail>() {
                @Override
                public void onSucc(OrderInfoDetail orderInfo) {
                    // A null order or a null user info returns early, leaving the avatar and name
                    // as the layout defines them.
                    if (orderInfo == null) {
                        return;
                    }

                    UserInfo userInfo = orderInfo.getResChatUserInfoSimple();
                    if (userInfo == null) {
                        return;
                    }

                    // An empty avatar sets the default drawable directly. Otherwise the same
                    // drawable is passed to `ImageLoader` along with the avatar.
                    if (TextUtils.isEmpty(userInfo.getAvatar())) {
                        mIconIv.setImageResource(R.drawable.default_img);
                    } else {
                        ImageLoader.loadImage(CompanionSignInActivity.this, userInfo.getAvatar(), mIconIv, R.drawable.default_img);
                    }
                    mNameTv.setText(userInfo.getRemark());
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                }

                @Override
                public void onComplete() {
                    super.onComplete();

                    dismissLoading();
                }
            });
        }

    }

    /**
     * 签到
     *
     */
    public void onSignIn(View view) {
        // Loading stays up until `onComplete`. On failure the error is logged and shown as a
        // toast, and the screen stays open so the user can retry.
        showLoading();

        OrderHttpHelper.getInstance().confirmArriveShop(this, mOrderId, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                toast(R.string.order_sign_in_success);
                // The update for this order id is posted before the screen closes.
                OrderButtonManager.sendUpdateEvent(mOrderId);
                finish();
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();

                dismissLoading();
            }
        });
    }
}
