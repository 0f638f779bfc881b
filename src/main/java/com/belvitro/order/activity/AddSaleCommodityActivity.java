/*
 * A screen for choosing which goods of the order's shop belong to an order, with paged loading and
 * keyword search, and for saving that choice. It starts from an OrderInfo or an OrderInfoDetail
 * passed as JSON. With only an OrderInfo, it first fetches the detail by order ID. Either way, the
 * order's current goods are preselected before loading. Loading fetches the shop's agent goods
 * IDs, narrows them to keyword matches when the search box has text, then requests commodity
 * details for those IDs. Submitting converts the adapter's selection, saves it for the order,
 * notifies listeners and closes the screen.
 */
package com.belvitro.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.model.commodity.CommodityIds;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.order.OrderGoodsReq;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.companion.model.CompanionAgentGoodInfo;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.order.adapter.OrderCommoditySelectAdapter;
import com.belvitro.order.manager.OrderButtonManager;
import com.belvitro.order.manager.OrderChangeManager;
import com.belvitro.order.manager.OrderManager;

import java.util.ArrayList;
import java.util.List;

public class AddSaleCommodityActivity extends BaseRefreshActivity {

    private EditText mSearchEt;
    private ImageView mSearchClearIv;
    private RecyclerView mRecyclerView;
    private OrderCommoditySelectAdapter mOrderCommoditySelectAdapter;

    /**
     * The IDs currently being paged. They are either the whole agent list or its keyword-filtered
     * subset, and they can be null when there is nothing to show.
     */
    private List<Long> mGoodsIdList;
    /**
     * The unfiltered agent goods IDs. They are kept so that clearing the search can restore
     * mGoodsIdList without another request.
     */
    private List<Long> mAgentGoodsIdList;
    /**
     * Built once, holding only the order's shop ID, and reused by every keyword search.
     */
    private List<Long> mShopIdList;

    /**
     * When true, a successful save also sends an update event for the order. Only the
     * OrderInfoDetail start path can set it to true.
     */
    private boolean mIsSendUpdate;
    private OrderInfo mOrderInfo;
    private OrderInfoDetail mOrderInfoDetail;

    /**
     * A null order opens nothing. The order travels as a JSON string extra, and isSendUpdate then
     * reads as false on the receiving side.
     */
    public static void start(Context context, OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        Intent intent = new Intent(context, AddSaleCommodityActivity.class);
        if (orderInfo != null) {
            intent.putExtra("orderInfo", ObjUtils.obj2Json(orderInfo));
        }
        context.startActivity(intent);
    }

    /**
     * initData reads the orderInfo extra first and only falls back to orderInfoDetail when
     * orderInfo is empty, so the two start paths never mix.
     */
    public static void start(Context context, OrderInfoDetail orderInfoDetail, boolean isSendUpdate) {
        if (orderInfoDetail == null) {
            return;
        }
        Intent intent = new Intent(context, AddSaleCommodityActivity.class);
        if (orderInfoDetail != null) {
            intent.putExtra("orderInfoDetail", ObjUtils.obj2Json(orderInfoDetail));
        }
        intent.putExtra("isSendUpdate", isSendUpdate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.order_activity_add_sale_commodity);
        initView();
    }

    private void initView() {
        initRefreshLayout(true, true);

        mSearchEt = findViewById(R.id.search_et);
        mSearchClearIv = findViewById(R.id.search_clear_iv);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mOrderCommoditySelectAdapter = new OrderCommoditySelectAdapter(true);
        mRecyclerView.setAdapter(mOrderCommoditySelectAdapter);

        initListener();
        initData();
    }

    public void initListener() {
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clear button's reset, updates the clear icon and
                // reruns the search. INVISIBLE keeps the icon's layout space so the field does not
                // shift.
                if (mSearchEt.getText().length() > 0) {
                    mSearchClearIv.setVisibility(View.VISIBLE);
                } else {
                    mSearchClearIv.setVisibility(View.INVISIBLE);
                }
                search();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String orderInfoStr = intent.getStringExtra("orderInfo");
            mIsSendUpdate = intent.getBooleanExtra("isSendUpdate", false);
            // An orderInfo extra takes priority over an orderInfoDetail extra. If the intent has
            // neither, both fields stay null and nothing loads.
            if (TextUtils.isEmpty(orderInfoStr)) {
                String orderInfoDetailStr = intent.getStringExtra("orderInfoDetail");
                if (!TextUtils.isEmpty(orderInfoDetailStr)) {
                    mOrderInfoDetail = ObjUtils.json2Obj(orderInfoDetailStr, OrderInfoDetail.class);
                }
            } else {
                mOrderInfo = ObjUtils.json2Obj(orderInfoStr, OrderInfo.class);
            }
        }
        if (mOrderInfoDetail == null) {
            // With only an OrderInfo, loading waits for the detail request. An error just shows a
            // toast and hides the loading state, so the list stays empty.
            if (mOrderInfo != null) {
                showLoading();
                OrderHttpHelper.getInstance().orderDetail(this, mOrderInfo.getOrderId(), new RxSubscriber<OrderInfoDetail>() {
                    @Override
                    public void onSucc(OrderInfoDetail data) {
                        mOrderInfoDetail = data;
                        if (mOrderInfoDetail != null) {
                            // The fetched detail's simple info replaces the OrderInfo from the
                            // intent, and its goods become the preselection. loadData runs even if
                            // data is null, and then it falls back to the OrderInfo from the
                            // extra.
                            mOrderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
                            mOrderCommoditySelectAdapter.setSelectList(mOrderInfoDetail.getResGoodsList());
                        }
                        loadData(false);
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
            }
        } else {
            // Same preselection as the fetched path, done at once because the detail came with the
            // intent.
            mOrderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
            mOrderCommoditySelectAdapter.setSelectList(mOrderInfoDetail.getResGoodsList());

            showLoading();
            loadData(false);
        }

        // Runs before any detail request returns, so on the OrderInfo path the title uses the shop
        // name from the intent extra.
        setTitle();
    }

    private void setTitle() {
        if (mOrderInfo == null) {
            return;
        }
        setTitleTv(mOrderInfo.getShopName());
    }

    @Override
    public void loadData(boolean isMore) {
        // A first load or refresh starts again from the agent list request. A load-more pages
        // further through whatever mGoodsIdList holds now, so an active keyword filter carries
        // over to later pages.
        if (mOrderInfo == null) {
            return;
        }
        if (isMore) {
            getCommodityInfoList(mGoodsIdList);
        } else {
            agentGoodsList(mOrderInfo.getShopId());
        }
    }

    /**
     * 获取代办的商品
     */
    private void agentGoodsList(long shopId) {
        CompanionHttpHelper.getInstance().agentGoodsList(this, shopId, new RxSubscriber<CompanionAgentGoodInfo>() {
            @Override
            public void onSucc(CompanionAgentGoodInfo data) {
                // A null response sets both ID lists to null.
                if (data == null) {
                    mAgentGoodsIdList = null;
                } else {
                    mAgentGoodsIdList = data.getGoodsIds();
                }
                // mGoodsIdList points at the same list object as mAgentGoodsIdList until a search
                // replaces it.
                mGoodsIdList = mAgentGoodsIdList;

                // If the search box still has text when the agent list arrives, the keyword is
                // applied again so the list stays filtered.
                String keyWord = mSearchEt.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    getCommodityInfoList(mGoodsIdList);
                } else {
                    searchShopGoods(keyWord);
                }
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    /**
     * 搜索商家的商品
     */
    private void searchShopGoods(String keyWord) {
        if (mOrderInfo == null) {
            return;
        }
        // Created on the first search with the order's shop ID, then reused for later searches.
        if (mShopIdList == null || mShopIdList.isEmpty()) {
            mShopIdList = new ArrayList<>();
            mShopIdList.add(mOrderInfo.getShopId());
        }
        CompanionHttpHelper.getInstance().searchShopGoods(this, mShopIdList, keyWord, new RxSubscriber<CommodityIds>() {

            @Override
            public void onSucc(CommodityIds data) {
                List<Long> keywordList = null;
                if (data != null) {
                    keywordList = data.getGoodsIds();
                }
                List<Long> newList = null;
                // Keeps the keyword hits that are also agent goods, in hit order. For example,
                // hits [5, 7, 9] with agent IDs [7, 9, 11] give [7, 9]. If either list is null or
                // empty, mGoodsIdList becomes null rather than an empty list.
                if (keywordList != null && keywordList.size() > 0) {
                    if (mAgentGoodsIdList != null && !mAgentGoodsIdList.isEmpty()) {
                        newList = new ArrayList<>();
                        for (long id : keywordList) {
                            if (mAgentGoodsIdList.contains(id)) {
                                newList.add(id);
                            }
                        }
                    }
                }
                mGoodsIdList = newList;

                getCommodityInfoList(mGoodsIdList);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    private void getCommodityInfoList(List<Long> list) {
        // The ID list passes through getPageIdList with the adapter before details are requested,
        // so the request carries that method's result, not the raw list.
        List<Long> goodsIdList = getPageIdList(mOrderCommoditySelectAdapter, list);
        CovenantHttpHelper.getInstance()
                .getCommodityDetails(this, goodsIdList, new RxSubscriber<List<CommodityInfo>>() {
                    @Override
                    public void onSucc(List<CommodityInfo> data) {
                        // The fetched page goes to updateSelectList before setData shows it.
                        // loadComplete runs from onComplete to end the refresh state.
                        mOrderCommoditySelectAdapter.updateSelectList(data);
                        mOrderCommoditySelectAdapter.setData(data, isMore());
                    }

                    @Override
                    public void onErr(AppException e) {
                        onLoadError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadComplete();
                    }
                });
    }

    private void search() {
        // The page resets before the null check, so any keystroke returns paging to page 1 even
        // before the order is known.
        mPage = 1;
        String keyWord = mSearchEt.getText().toString().trim();
        if (mOrderInfo == null) {
            return;
        }
        // An empty keyword restores the unfiltered agent IDs without a new agent request. Any
        // other keyword starts a new server search.
        if (TextUtils.isEmpty(keyWord)) {
            mGoodsIdList = mAgentGoodsIdList;
            getCommodityInfoList(mGoodsIdList);
        } else {
            searchShopGoods(keyWord);
        }
    }

    public void onClearSearch(View view) {
        // Setting empty text fires afterTextChanged, which hides the clear icon and reloads the
        // unfiltered list.
        mSearchEt.setText("");
    }

    public void onSubmit(View view) {
        if (mOrderInfo == null) {
            return;
        }
        long orderId = mOrderInfo.getOrderId();
        showLoading();
        // The adapter's whole current selection is converted by OrderManager.convert and sent for
        // this order in one request.
        List<CommodityInfo> commodityInfoList = mOrderCommoditySelectAdapter.getSelectList();
        List<OrderGoodsReq> list = OrderManager.convert(commodityInfoList);
        OrderHttpHelper.getInstance().saveOrderGoods(this, orderId, list, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // Listeners hear about the new goods list only after the server accepts it.
                OrderChangeManager.saleListChange(commodityInfoList);
                if (mIsSendUpdate) {
                    OrderButtonManager.sendUpdateEvent(mOrderInfo.getOrderId());
                }
                finish();
            }

            @Override
            public void onErr(AppException e) {
                // On failure the screen stays open with its selection, so the user can submit
                // again.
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
