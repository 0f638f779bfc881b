/*
 * Shows an order's sale goods in a bottom sheet and keeps the OrderInfoDetail passed in (changed
 * in place) in step with the server as quantities, discounts and the goods list change. There are
 * four change paths: plus or minus on a row, clearing, a discount from OrderAddBenefitsDialog, and
 * a new list pushed back through OrderChangeManager after AddSaleCommodityActivity. Each path
 * recomputes prices with caclGoodsPrice and passes the updated detail to the caller's listener
 * with the button type the dialog was built with; all paths except clearing also redraw through
 * bindData. Quantity changes and clearing are sent with saveOrderGoods first and touch the local
 * model only on success. The constructor builds the views, showDialog must follow, and
 * dismissDialog drops the OrderChangeManager registration.
 */
package com.belvitro.order.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.order.OrderGoodsReq;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.AddSaleCommodityActivity;
import com.belvitro.order.adapter.OrderSaleCommodityAdapter;
import com.belvitro.order.manager.OrderChangeManager;
import com.belvitro.order.manager.OrderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品销售列表弹窗
 */
public class OrderSalesListDialog implements View.OnClickListener, OrderChangeManager.SaleListChangeListener {

    /**
     * Resolved from the activity or fragment; when it is null, init builds nothing, so showDialog
     * does nothing and isShowing stays false.
     */
    private Context mContext;
    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    private Dialog mDialog;
    private TextView mSaleCountTv;
    private TextView mEmptyTv;
    private RecyclerView mGoodsRv;
    private TextView mPriceTv;
    private TextView mAddBenefitsTv;
    private TextView mPreferentialTv;
    private TextView mOriginalPriceTv;
    private TextView mModifyBenefitsTv;
    private TextView mAddSaleGoodsTv;
    private OrderInfoDetail mOrderInfoDetail;
    /**
     * Taken from the order info in bindData and used as the target of every saveOrderGoods call;
     * it stays 0 if bindData returned early.
     */
    private long mOrderId;
    private OrderSaleCommodityAdapter mOrderSaleCommodityAdapter;
    /**
     * Receives mBtnType together with the updated mOrderInfoDetail after each successful change,
     * so the caller can refresh its own order view.
     */
    private MyOnClickListener mListener;
    private int mBtnType;

    public OrderSalesListDialog(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfoDetail orderInfoDetail, int btnType, MyOnClickListener listener) {
        // mBaseActivity and mBaseFragment are also kept for loading, toasts, lifecycle and the
        // confirm dialog, which try the activity before the fragment.
        mContext = BaseActivityUtils.getContext(baseActivity, baseFragment);
        mBaseActivity = baseActivity;
        mBaseFragment = baseFragment;
        mListener = listener;
        mOrderInfoDetail = orderInfoDetail;
        mBtnType = btnType;

        init();
    }

    public void init() {
        if (mContext == null) {
            return;
        }

        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.order_dialog_sales_list, null);
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();
        // Full width, content height, pinned to the bottom of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        mSaleCountTv = view.findViewById(R.id.sale_count_tv);
        mEmptyTv = view.findViewById(R.id.empty_tv);
        mGoodsRv = view.findViewById(R.id.goods_rv);
        mPriceTv = view.findViewById(R.id.price_tv);
        mAddBenefitsTv = view.findViewById(R.id.add_benefits_tv);
        mPreferentialTv = view.findViewById(R.id.preferential_tv);
        mOriginalPriceTv = view.findViewById(R.id.original_price_tv);
        mModifyBenefitsTv = view.findViewById(R.id.modify_benefits_tv);
        mAddSaleGoodsTv = view.findViewById(R.id.add_sale_goods_tv);

        mGoodsRv.setLayoutManager(new LinearLayoutManager(mContext));
        // Row plus and minus buttons arrive here with the clicked view id as type; other ids are
        // ignored.
        mOrderSaleCommodityAdapter = new OrderSaleCommodityAdapter(new MyOnClickListener<CommodityInfo>() {
            @Override
            public void onClick(int type, CommodityInfo data) {
                if (type == R.id.add_iv) {
                    addOrSub(data, true);
                } else if (type == R.id.sub_iv) {
                    addOrSub(data, false);
                }
            }
        });
        mGoodsRv.setAdapter(mOrderSaleCommodityAdapter);

        // 中划线
        mOriginalPriceTv.getPaint().setFlags(mOriginalPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Must run after the adapter exists, because bindData hands the goods list to it.
        bindData();

        mEmptyTv.setOnClickListener(this);
        mAddBenefitsTv.setOnClickListener(this);
        mModifyBenefitsTv.setOnClickListener(this);
        mAddSaleGoodsTv.setOnClickListener(this);
    }

    /**
     * Redraws everything from mOrderInfoDetail and is called again after each local change, so
     * every visibility toggle sets both branches.
     */
    private void bindData() {
        if (mOrderInfoDetail == null) {
            return;
        }
        OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
        if (orderInfo == null) {
            return;
        }

        mOrderId = orderInfo.getOrderId();

        int count = OrderManager.getCommodityCount(mOrderInfoDetail);
        List<CommodityInfo> commodityInfoList = mOrderInfoDetail.getResGoodsList();
        // 商品数量
        Resources resources = mContext.getResources();
        String countStr = String.format(resources.getString(R.string.order_sales_list), count);
        mSaleCountTv.setText(countStr);
        // 商品价格
        String priceStr = BigDecimalUtil.divide(orderInfo.getGoodsPrice() - orderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE);
        mPriceTv.setText(priceStr);
        // A positive discount swaps the add button for modify and shows the discount and the
        // struck-through original total; zero or less shows only the add button.
        if (orderInfo.getGoodsDiscountPrice() > 0) {
            // 优惠
            String discountPriceStr = BigDecimalUtil.divide(orderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE);
            String discountPriceStr1 = String.format(resources.getString(R.string.order_preferential), discountPriceStr);
            mPreferentialTv.setText(discountPriceStr1);
            // 原总价
            String originalPriceStr = "￥" + BigDecimalUtil.divide(orderInfo.getGoodsPrice(), AppConfig.DIVIDE_PRICE);
            mOriginalPriceTv.setText(originalPriceStr);

            mPreferentialTv.setVisibility(View.VISIBLE);
            mModifyBenefitsTv.setVisibility(View.VISIBLE);
            mOriginalPriceTv.setVisibility(View.VISIBLE);
            mAddBenefitsTv.setVisibility(View.GONE);
        } else {
            mPreferentialTv.setVisibility(View.GONE);
            mModifyBenefitsTv.setVisibility(View.GONE);
            mOriginalPriceTv.setVisibility(View.GONE);
            mAddBenefitsTv.setVisibility(View.VISIBLE);
        }

        mOrderSaleCommodityAdapter.setData(commodityInfoList, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.empty_tv) {
            // 清空
            clearCommodityList();
        } else if (id == R.id.add_benefits_tv || id == R.id.modify_benefits_tv) {
            // 添加优惠、修改优惠
            if (mOrderSaleCommodityAdapter.getItemCount() == 0) {
                ToastUtil.showToast(R.string.order_please_add_sale_goods_add_benfit);
                return;
            }
            addBenefits();
        } else if (id == R.id.add_sale_goods_tv) {
            // 添加
            OrderChangeManager.setCommodityChangeListener(this);
            AddSaleCommodityActivity.start(mContext, mOrderInfoDetail, false);
        }
    }

    /**
     * Sends the order's goods list with one row raised or lowered by one, and applies that step
     * locally only after the server accepts it.
     */
    private void addOrSub(final CommodityInfo data, final boolean isAdd) {
        if (data == null) {
            return;
        }
        if (mOrderInfoDetail == null) {
            return;
        }

        final int oldNum = data.getNum();
        // The new count is written into the item only until the list is converted, so the request
        // reflects it; oldNum is put back before any reply arrives.
        int num = isAdd ? (oldNum + 1) : (oldNum - 1);
        data.setNum(num);

        List<CommodityInfo> tempList = new ArrayList<>();
        List<CommodityInfo> list = mOrderSaleCommodityAdapter.getData();
        // Working on a copy leaves the adapter list intact; a row that would drop to zero or below
        // is left out of the request, so minus on a quantity of 1 sends the list without that
        // item.
        if (list != null && list.size() > 0) {
            tempList.addAll(list);
            if (num <= 0) {
                tempList.remove(data);
            }
        }

        List<OrderGoodsReq> reqList = OrderManager.convert(tempList);
        // If the request fails, the row therefore still shows oldNum and the user only sees a
        // toast.
        data.setNum(oldNum);
        OrderHttpHelper.getInstance().saveOrderGoods(mOrderId, reqList, new RxSubscriber<String>() {
            @Override
            public void onSucc(String result) {
                // Step from the quantity this request was built on, so the local count matches what was sent.
                data.setNum(oldNum);
                // Steps the quantity again from oldNum, removes the row if it reached zero, clears
                // the discount and redraws.
                caclOrderInfoDetail(data, isAdd);
                if (mListener != null) {
                    mListener.onClick(mBtnType, mOrderInfoDetail);
                }
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                ToastUtil.showToast(e.getMessage());
            }
        });
    }

    /**
     * Applies one plus or minus step to data in the goods list; for example, quantity 2 with minus
     * becomes 1 and stays listed, while quantity 1 with minus is removed from the list.
     */
    private void caclOrderInfoDetail(CommodityInfo data, boolean isAdd) {
        if (mOrderInfoDetail == null) {
            return;
        }
        OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
        if (orderInfo == null) {
            return;
        }
        List<CommodityInfo> commodityInfoList = mOrderInfoDetail.getResGoodsList();

        int num = data.getNum();
        num = isAdd ? (num + 1) : (num - 1);
        // Only a minus step can remove an item; the new count is still written into the removed
        // object.
        if (!isAdd && num <= 0) {
            if (commodityInfoList != null) {
                commodityInfoList.remove(data);
            }
        }
        data.setNum(num);

        // Any quantity change resets the discount to 0.
        caclGoodsPrice(0);

        bindData();
    }

    /**
     * Stores discount as the goods discount, recomputes the goods price from the current list and
     * sets the order total to goods plus service minus discount; for example, goods 6000, service
     * 1000 and discount 500 give 6500.
     */
    private void caclGoodsPrice(int discount) {
        if (mOrderInfoDetail == null) {
            return;
        }
        OrderInfo orderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
        if (orderInfo == null) {
            return;
        }
        // 商品金额
        orderInfo.setGoodsDiscountPrice(discount);
        int goodsPrice = OrderManager.caclCommodityPrice(mOrderInfoDetail.getResGoodsList());
        orderInfo.setGoodsPrice(goodsPrice);
        // 订单总金额
        orderInfo.setOrderPrice(orderInfo.getGoodsPrice() + orderInfo.getServicePrice() - discount);
    }

    /**
     * The discount dialog works on the same mOrderInfoDetail; only a confirm with a non-null value
     * changes prices here.
     */
    private void addBenefits() {
        OrderAddBenefitsDialog addBenefitsDialog = new OrderAddBenefitsDialog(mBaseActivity, mBaseFragment, mOrderInfoDetail, new MyOnClickListener<Integer>() {
            @Override
            public void onClick(int type, Integer discountPrice) {
                if (type == R.id.confirm_tv && discountPrice != null) {
                    caclGoodsPrice(discountPrice);
                    bindData();
                    if (mListener != null) {
                        mListener.onClick(mBtnType, mOrderInfoDetail);
                    }
                }
            }
        });
        addBenefitsDialog.showDialog();
    }

    /**
     * Failures while showing the window are logged instead of thrown.
     */
    public void showDialog() {
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable throwable) {
            Logs.e(throwable);
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // Clears the OrderChangeManager registration even when the dialog never opened, so a
            // later list change is not delivered to this instance.
            OrderChangeManager.setCommodityChangeListener(null);
        } catch (Throwable throwable) {
            Logs.e(throwable);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Asks for confirmation, then saves an empty goods list for the order; nothing happens when
     * there is no context or no goods to clear.
     */
    private void clearCommodityList() {
        if (mContext == null) {
            return;
        }
        if (mOrderInfoDetail == null || mOrderInfoDetail.getResGoodsList() == null || mOrderInfoDetail.getResGoodsList().isEmpty()) {
            return;
        }
        Resources resources = mContext.getResources();
        String message = resources.getString(R.string.order_clear_sale_list);
        String confirm = resources.getString(R.string.confirm);
        String cancel = resources.getString(R.string.cancel);
        ConfirmDialog.CustomDialogListener dialogListener = new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                final LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(mBaseActivity, mBaseFragment);
                // Without a lifecycle provider, no request is sent and no loading is shown.
                if (lifecycleProvider == null) {
                    return;
                }

                BaseActivityUtils.showLoading(mBaseActivity, mBaseFragment);
                // An empty list is sent as the order's complete goods list.
                OrderHttpHelper.getInstance().saveOrderGoods(lifecycleProvider, mOrderId, new ArrayList<OrderGoodsReq>(), new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String result) {
                        if (mOrderInfoDetail == null || mOrderInfoDetail.getResGoodsList() == null) {
                            return;
                        }

                        // The local list is cleared only after success; the discount then resets
                        // to 0 and the dialog closes without a redraw.
                        mOrderInfoDetail.getResGoodsList().clear();
                        caclGoodsPrice(0);
                        if (mListener != null) {
                            mListener.onClick(mBtnType, mOrderInfoDetail);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onErr(AppException e) {
                        Logs.e(e);
                        BaseActivityUtils.toast(mBaseActivity, mBaseFragment, e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Hides the loading shown before the request.
                        BaseActivityUtils.dismissLoading(mBaseActivity, mBaseFragment);
                    }
                });
            }

            @Override
            public void onCancelClicked() {
            }
        };
        // The activity is used when both hosts are given.
        if (mBaseActivity != null) {
            mBaseActivity.showConfirmDialog(message, confirm, cancel, dialogListener);
        } else if (mBaseFragment != null) {
            mBaseFragment.showConfirmDialog(message, confirm, cancel, dialogListener);
        }
    }

    @Override
    public void saleListChange(List<CommodityInfo> goodsList) {
        // The registration is dropped first, so later changes are not delivered here unless the
        // add button registers again; a list that arrives after the dialog has closed is ignored.
        OrderChangeManager.setCommodityChangeListener(null);
        if (!isShowing()) {
            return;
        }
        if (mOrderInfoDetail == null) {
            return;
        }
        // The new list replaces the old one, and any discount resets to 0.
        mOrderInfoDetail.setResGoodsList(goodsList);
        caclGoodsPrice(0);
        bindData();
        if (mListener != null) {
            mListener.onClick(mBtnType, mOrderInfoDetail);
        }
    }
}
