/*
 * Shows one shop's icon, name, address and distance from the user, with phone, chat and navigation
 * actions; tapping anywhere else opens the shop's page. setData stores the order ID, the shop and
 * the hosting activity or fragment, then fills the views. onClick ignores every tap until a shop
 * with a positive ID is set. The full shop detail is fetched on the first tap on the layout body
 * and cached in mShopInfoDetail, which setData clears. The phone action also uses that cached
 * detail as a fallback. The activity/fragment pair is passed to BaseActivityUtils to get a
 * context, permissions, loading display and toasts.
 */
package com.belvitro.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.JointManager;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.CallUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.NaviUtil;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.ShopPageActivity;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderShopInfoLayout extends LinearLayout implements View.OnClickListener {

    private RoundImageView mIconIv;
    private TextView mNameTv;
    private TextView mAddressTv;
    private TextView mDistanceTv;
    private LinearLayout mPhoneLl;
    private LinearLayout mChatLl;
    private LinearLayout mNavigateLl;
    private View mChatLineView;

    private long mOrderId;
    /**
     * Filled only by a successful fetch in goHomePage; reused for later page opens and as a
     * fallback phone number.
     */
    private ShopInfoDetail mShopInfoDetail;
    private ShopInfo mShopInfo;
    /**
     * Either this or mBaseFragment is handed, as a pair, to every BaseActivityUtils call.
     */
    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;

    public OrderShopInfoLayout(Context context) {
        super(context);
        init();
    }

    public OrderShopInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderShopInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.order_layout_shop_info, this);
        mIconIv = findViewById(R.id.icon_iv);
        mNameTv = findViewById(R.id.name_tv);
        mAddressTv = findViewById(R.id.address_tv);
        mDistanceTv = findViewById(R.id.distance_tv);
        mPhoneLl = findViewById(R.id.phone_ll);
        mChatLl = findViewById(R.id.chat_ll);
        mNavigateLl = findViewById(R.id.navigate_ll);
        mChatLineView = findViewById(R.id.chat_line_view);

        initListener();
    }

    private void initListener() {
        setOnClickListener(this);
        mPhoneLl.setOnClickListener(this);
        mChatLl.setOnClickListener(this);
        mNavigateLl.setOnClickListener(this);
    }

    /**
     * Clearing mShopInfoDetail keeps a detail fetched for an earlier shop from being reused; a
     * null shop stores the nulls but leaves the views showing the previous data.
     */
    public void setData(long orderId, ShopInfo shopInfo, BaseActivity baseActivity, BaseFragment baseFragment) {
        this.mOrderId = orderId;
        this.mShopInfo = shopInfo;
        this.mShopInfoDetail = null;
        this.mBaseActivity = baseActivity;
        this.mBaseFragment = baseFragment;
        if (mShopInfo == null) {
            return;
        }

        Context context = getContext();
        // An empty icon URL shows the default shop drawable directly; otherwise that drawable is
        // passed to the loader as the placeholder.
        if (TextUtils.isEmpty(shopInfo.getShopIcon())) {
            mIconIv.setImageResource(R.drawable.covenant_default_icon_shop);
        } else {
            ImageLoader.loadImage(context, shopInfo.getShopIcon(), mIconIv,
                    R.drawable.covenant_default_icon_shop);
        }

        mNameTv.setText(shopInfo.getShopName());

        mAddressTv.setText(shopInfo.getAddressDetail());

        // A null distance becomes an empty string before it is formatted into order_distance_you.
        String distance = StringUtils.getDistance(shopInfo.getLat(), shopInfo.getLng());
        if (distance == null) {
            distance = "";
        }
        mDistanceTv.setText(String.format(context.getResources().getString(R.string.order_distance_you), distance));

        // The chat entry and its divider line are shown or hidden together, depending on whether
        // JointManager allows sending to the shop's user ID.
        if (JointManager.getInstance().isCanSend(mShopInfo.getShopUserId())) {
            mChatLl.setVisibility(VISIBLE);
            mChatLineView.setVisibility(VISIBLE);
        } else {
            mChatLl.setVisibility(GONE);
            mChatLineView.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Applies to every click target, including the layout itself.
        if (mShopInfo == null || mShopInfo.getShopId() <= 0) {
            return;
        }

        if (v.getId() == R.id.phone_ll) {
            // Calling requires a non-zero order ID and a positive shop user ID.
            if (mOrderId == 0
                    || mShopInfo.getShopUserId() <= 0) {
                return;
            }

            String contactTel = mShopInfo.getContactTel();
            // The detail's number is only available after goHomePage has fetched it at least once.
            if (TextUtils.isEmpty(contactTel)) {
                if (mShopInfoDetail != null) {
                    contactTel = mShopInfoDetail.getContactTel();
                }
            }
            if (TextUtils.isEmpty(contactTel)) {
                ToastUtil.showToast(R.string.order_shop_contact_telephone_empty);
                return;
            }

            // The context and RxPermissions come from whichever of the activity or fragment
            // BaseActivityUtils picks, and the call is placed through CallUtils.
            Context context = BaseActivityUtils.getContext(mBaseActivity, mBaseFragment);
            RxPermissions rxPermissions = BaseActivityUtils.getRxPermissions(mBaseActivity, mBaseFragment);
            CallUtils.call(context, rxPermissions, contactTel);
        } else if (v.getId() == R.id.chat_ll) {
            if (mShopInfo.getShopUserId() > 0) {
                ActivityRouter.toChatActivity(mShopInfo.getShopUserId());
            }
        } else if (v.getId() == R.id.navigate_ll) {
            NaviUtil.startNavi(getContext(), mShopInfo.getLng(), mShopInfo.getLat());
        } else {
            goHomePage();
        }
    }

    private void goHomePage() {
        // The first open fetches the detail for this single shop ID and caches the first entry. If
        // the result is null or empty, nothing opens. onComplete hides the loading view that was
        // shown before the request.
        if (mShopInfoDetail == null) {
            List<Long> shopIds = new ArrayList<>();
            shopIds.add(mShopInfo.getShopId());

            BaseActivityUtils.showLoading(mBaseActivity, mBaseFragment);
            CovenantHttpHelper.getInstance()
                    .getShopDetails(shopIds, new RxSubscriber<List<ShopInfoDetail>>() {
                        @Override
                        public void onSucc(List<ShopInfoDetail> data) {
                            if (data != null && data.size() > 0) {
                                mShopInfoDetail = data.get(0);
                            }
                            if (mShopInfoDetail != null) {
                                ShopPageActivity.start(OrderShopInfoLayout.this.getContext(), mShopInfoDetail);
                            }
                        }

                        @Override
                        public void onErr(AppException ex) {
                            Logs.e(ex);
                            BaseActivityUtils.toast(mBaseActivity, mBaseFragment, ex);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            BaseActivityUtils.dismissLoading(mBaseActivity, mBaseFragment);
                        }
                    });
        } else {
            ShopPageActivity.start(getContext(), mShopInfoDetail);
        }
    }

}
