/*
 * Builds the order detail screen and fills it from one OrderInfoDetail, handing each part of that
 * record to its own child layout. setData stores the detail, activity, fragment and resolved role
 * in fields, then sets each section's visibility from the role string ("shop_owner",
 * "shop_chat_user" or "customer") and from whether shop and companion ids are positive. The stored
 * fields let the button adapter callback and updataOrder re-run setData without the caller, and
 * onClick reads them to start screens, so it does nothing useful before setData has run.
 */
package com.belvitro.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.AddSaleCommodityActivity;
import com.belvitro.order.activity.OrderQrcodeActivity;
import com.belvitro.order.adapter.OrderButtonAdapter;

public class OrderDetailLayout extends LinearLayout implements View.OnClickListener {
    private BaseFragment mBaseFragment;
    private BaseActivity mBaseActivity;
    private OrderInfoDetail mOrderInfoDetail;
    private OrderInfo mOrderInfo;
    private OrderStatusInfoLayout mStatusInfoLayout;
    private OrderInviteInfoLayout mInviteInfoLayout;
    private OrderShopInfoLayout mShopInfoLayout;
    private OrderCompanionInfoLayout mCompanionInfoLayout;
    private OrderShoppingListLayout mShoppingListLayout;
    private OrderCustomerServiceLayout mOrderCustomerServiceLayout;
    private OrderDetailInfoLayout mDetailInfoLayout;
    private FrameLayout mButtonBarFl;
    private RecyclerView mButtonRv;
    private OrderButtonAdapter mOrderButtonAdapter;
    /**
     * Role actually used for rendering; when setData receives an empty role it holds the user
     * manager's current role instead, and refreshes reuse it.
     */
    private String mRole;
    private ImageView mAddGoodsIv;
    private LinearLayout mExceptionEndCodeLl;
    private TextView mSafetyTv;
    private TextView mMinConsumeTv;

    public OrderDetailLayout(Context context) {
        super(context);
        init();
    }

    public OrderDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so child views exist before any setData call; the button
     * adapter starts with null data and is filled later.
     */
    private void init() {
        inflate(getContext(), R.layout.order_layout_detail, this);

        mStatusInfoLayout = findViewById(R.id.status_info_layout);
        mSafetyTv = findViewById(R.id.safety_tv);
        mMinConsumeTv = findViewById(R.id.min_consume_tv);
        mInviteInfoLayout = findViewById(R.id.invite_info_layout);
        mShopInfoLayout = findViewById(R.id.shop_info_layout);
        mCompanionInfoLayout = findViewById(R.id.companion_info_layout);
        mShoppingListLayout = findViewById(R.id.shopping_list_layout);
        mOrderCustomerServiceLayout = findViewById(R.id.customer_service_layout);
        mDetailInfoLayout = findViewById(R.id.detail_info_layout);
        mButtonBarFl = findViewById(R.id.button_bar_fl);
        mButtonRv = findViewById(R.id.button_rv);
        mAddGoodsIv = findViewById(R.id.add_goods_iv);
        mExceptionEndCodeLl = findViewById(R.id.exception_end_code_ll);

        // The action buttons scroll as one horizontal row at the bottom of the view.
        mButtonRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mOrderButtonAdapter = new OrderButtonAdapter(getContext(), null, new MyOnClickListener() {
            @Override
            public void onClick(int clickType, Object param) {
                // 12: an order action completed, refresh the whole detail view
                if(clickType==12){
                    // Refreshes pass the stored role, so the empty-role fallback is not evaluated
                    // again.
                    setData(mOrderInfoDetail, mBaseActivity, mBaseFragment, mRole);
                }
            }
        });
        mButtonRv.setAdapter(mOrderButtonAdapter);

        mAddGoodsIv.setOnClickListener(this);
        mExceptionEndCodeLl.setOnClickListener(this);
    }

    /**
     * The three fields are stored before the null checks, so a null detail replaces the stored one
     * but leaves every child view showing its previous content.
     */
    public void setData(OrderInfoDetail orderInfoDetail, final BaseActivity baseActivity, final BaseFragment baseFragment, String role) {
        mOrderInfoDetail = orderInfoDetail;
        mBaseActivity = baseActivity;
        mBaseFragment = baseFragment;
        if (orderInfoDetail == null){
            return;
        }
        OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
        mOrderInfo = orderInfo;
        if (orderInfo == null){
            return;
        }
        // An explicit role wins; null or "" falls back to the user manager's current role.
        if (TextUtils.isEmpty(role)){
            mRole = UserManager.getInstance().getCurrentRole();
        }else{
            mRole = role;
        }

        final String currentRole = mRole;
        mOrderButtonAdapter.setRole(mRole);

        mStatusInfoLayout.setData(orderInfoDetail, baseActivity, baseFragment, mRole);
        long orderId = orderInfo.getOrderId();

        mInviteInfoLayout.setData(baseActivity, baseFragment, orderInfo, mRole);
        // Shop owners see neither the safety text nor the shop card; any other role sees the shop
        // card only when the shop exists with an id above zero.
        if ("shop_owner".equals(currentRole)){
            mSafetyTv.setVisibility(GONE);
            mShopInfoLayout.setVisibility(GONE);
        }else{
            mSafetyTv.setVisibility(VISIBLE);
            ShopInfo shopInfo = mOrderInfoDetail.getResSimpleShop();
            if (shopInfo == null || shopInfo.getShopId() <= 0){
                mShopInfoLayout.setVisibility(GONE);
            }else{
                mShopInfoLayout.setVisibility(VISIBLE);
                mShopInfoLayout.setData(orderId, orderInfoDetail.getResSimpleShop(), baseActivity, baseFragment);
            }
        }

        // A "shop_chat_user" never sees the companion card, and the add-goods icon follows the
        // order's isAddGoods flag. For other roles the icon is hidden only when a companion with a
        // positive id is shown; otherwise its visibility is left unchanged.
        if ("shop_chat_user".equals(currentRole)){
            mCompanionInfoLayout.setVisibility(GONE);
            if (orderInfo.isAddGoods()){
                mAddGoodsIv.setVisibility(VISIBLE);
            }else{
                mAddGoodsIv.setVisibility(GONE);
            }
        }else{
            UserInfo userInfo = mOrderInfoDetail.getResChatUserInfoSimple();
            if (userInfo == null || userInfo.getUserId() <= 0){
                mCompanionInfoLayout.setVisibility(GONE);
            }else{
                mCompanionInfoLayout.setVisibility(VISIBLE);
                mCompanionInfoLayout.setData(orderId, orderInfoDetail.getResChatUserInfoSimple(), baseActivity, baseFragment);
                mAddGoodsIv.setVisibility(GONE);
            }
        }

        mShoppingListLayout.setData(orderInfoDetail.getResGoodsList(), mRole);

        mOrderCustomerServiceLayout.setData(orderInfoDetail);

        mDetailInfoLayout.setData(orderId, orderInfo.getOrderInfoElementList());

        // Only the customer gets the entry that opens the order-ending QR code.
        if ("customer".equals(currentRole)){
            mExceptionEndCodeLl.setVisibility(VISIBLE);
        }else{
            mExceptionEndCodeLl.setVisibility(GONE);
        }

        // The whole button bar is hidden whenever the adapter reports zero items after the new
        // list is set.
        mOrderButtonAdapter.setData(orderInfo.getOrderBtnEnumList(), false);
        mOrderButtonAdapter.setOrderInfoDetail(baseActivity, baseFragment, orderInfoDetail);
        if (mOrderButtonAdapter.getItemCount()==0){
            mButtonBarFl.setVisibility(GONE);
        }else{
            mButtonBarFl.setVisibility(VISIBLE);
        }

        // This runs last, after mOrderInfo has been checked as non-null, which bindMinConsumeView
        // depends on.
        bindMinConsumeView(orderInfoDetail.getResSimpleShop(), currentRole);
    }

    @Override
    public void onClick(View v) {
        // The context comes from the stored activity or fragment, so clicks before setData, or
        // after both are gone, return here.
        Context context = BaseActivityUtils.getContext(mBaseActivity, mBaseFragment);
        if (context == null){
            return;
        }
        if (v.getId() == R.id.add_goods_iv){
            AddSaleCommodityActivity.start(context, mOrderInfoDetail, true);
        }else if(v.getId() == R.id.exception_end_code_ll){
            if (mOrderInfoDetail == null){
                return;
            }
            OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
            if (orderInfo == null){
                return;
            }
            // Opens the QR code screen with the "customer_order_over" type for the displayed order
            // id.
            OrderQrcodeActivity.start(context, "customer_order_over", orderInfo.getOrderId());
        }
    }

    /**
     * Refreshes only when both the incoming and the displayed detail carry simple order info with
     * the same id. For example, with order 42 on screen, an update for 57 is ignored and an update
     * for 42 re-renders with the stored activity, fragment and role.
     */
    public void updataOrder(OrderInfoDetail orderInfoDetail){
        if (orderInfoDetail == null || orderInfoDetail.getResOrderDetailSimpleInfo() == null ||
                mOrderInfoDetail==null || mOrderInfoDetail.getResOrderDetailSimpleInfo() == null){
            return;
        }
        OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
        OrderInfo oldOrderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
        if (orderInfo.getOrderId() == oldOrderInfo.getOrderId()){
            setData(orderInfoDetail, mBaseActivity, mBaseFragment, mRole);
        }
    }


    /**
     * Returns false when no order is bound, so callers can use it to route updates to the right
     * view.
     */
    public boolean isOrder(long orderId){
        if (mOrderInfoDetail == null || mOrderInfoDetail.getResOrderDetailSimpleInfo() == null){
            return false;
        }
        OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
        if (orderId == orderInfo.getOrderId()){
            return true;
        }
        return false;
    }

    /**
     * Sets the minimum-spend line only when a shop exists and the order asks for the tip; any role
     * other than shop owner or customer leaves the text null, which hides the view.
     */
    private void bindMinConsumeView(ShopInfo shopInfo, String currentRole) {
        String minConsume = null;
        if (shopInfo != null && mOrderInfo.isShowMinConsumeTips()) {
            // The cast requires the text view's parent to supply LinearLayout layout params.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mMinConsumeTv.getLayoutParams();
            if ("shop_owner".equals(currentRole)) {
                // When both low-fee goods prices are 0, a fixed "no minimum" string is used;
                // otherwise both prices go into the format string, each divided by
                // AppConfig.DIVIDE_PRICE.
                if (shopInfo.getLowfeeGoods1Price() == 0 && shopInfo.getLowfeeGoods2Price() == 0) {
                    minConsume = getResources().getString(R.string.order_your_shop_no_add_min_consume);
                } else {
                    minConsume = getResources().getString(R.string.order_your_shop_have_add_min_consume);
                    minConsume = String.format(minConsume, BigDecimalUtil.divide(shopInfo.getLowfeeGoods1Price(), AppConfig.DIVIDE_PRICE), BigDecimalUtil.divide(shopInfo.getLowfeeGoods2Price(), AppConfig.DIVIDE_PRICE));
                }
                // Owner text gets an 8 dp top margin, and customer text 1 dp below.
                layoutParams.topMargin = ScreenUtils.dp2px(getContext(), 8);
                mMinConsumeTv.setLayoutParams(layoutParams);
            } else if ("customer".equals(currentRole)) {
                if (shopInfo.getLowfeeGoods1Price() == 0 && shopInfo.getLowfeeGoods2Price() == 0) {
                    minConsume = getResources().getString(R.string.order_shop_no_min_consume_require);
                } else {
                    minConsume = getResources().getString(R.string.order_shop_have_min_consume_require);
                    minConsume = String.format(minConsume, BigDecimalUtil.divide(shopInfo.getLowfeeGoods1Price(), AppConfig.DIVIDE_PRICE), BigDecimalUtil.divide(shopInfo.getLowfeeGoods2Price(), AppConfig.DIVIDE_PRICE));
                }
                layoutParams.topMargin = ScreenUtils.dp2px(getContext(), 1);
                mMinConsumeTv.setLayoutParams(layoutParams);
            }
        }
        // Both a null and an empty string hide the line instead of showing blank text.
        if (TextUtils.isEmpty(minConsume)) {
            mMinConsumeTv.setVisibility(GONE);
        } else {
            mMinConsumeTv.setText(minConsume);
            mMinConsumeTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Forwards the teardown only to the status section; the view's other parts get no teardown
     * call here.
     */
    public void onDestory(){
        if (mStatusInfoLayout!=null){
            mStatusInfoLayout.onDestory();
        }
    }

}
