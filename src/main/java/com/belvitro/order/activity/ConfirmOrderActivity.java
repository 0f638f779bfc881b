/*
 * Confirms an order before it is sent, in one of two modes chosen by the "type" extra: a list of
 * shops or a list of companions. Both start methods serialize the id list and the `OrderReq` to
 * JSON. `initData` parses them back, checks every item in the matching adapter and shows that
 * adapter. Picking an item loads its related companions or shops, and any check change updates the
 * counters and asks the server for a new fee quote. `getOrderReq` rebuilds the shared `orderReq`
 * from the current selection each time it is called, so the fee quote and the final `confirm` both
 * send what is checked at that moment.
 */
package com.belvitro.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.OrderContants;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.model.companion.CompanionInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.order.OrderCompanionId;
import com.belvitro.base.model.order.OrderConfirmInfo;
import com.belvitro.base.model.order.OrderFeeInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.model.order.OrderShopId;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.order.adapter.OrderCompanionAdapter;
import com.belvitro.order.adapter.OrderShopAdapter;
import com.belvitro.order.widget.dialog.OrderFeeTipDialog;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity {

    private RecyclerView listView;
    private TextView hoursTv;
    private TextView timeTv;
    private TextView peopleNumTv;
    private TextView priceTv;
    private TextView shopNumTv;
    private TextView companionNumTv;

    private OrderShopAdapter shopAdapter;
    private OrderCompanionAdapter companionAdapter;

    /**
     * Only "shop" selects the shop path. Any other value, including null, takes the companion path
     * both in `initData` and in `getOrderReq`.
     */
    private String type;
    /**
     * Handed to `shopAdapter` in `initView` while still empty. `initData` fills it afterwards.
     */
    private List<OrderShopId> orderShopIds = new ArrayList<>();
    private List<OrderCompanionId> orderCompanionIds = new ArrayList<>();
    /**
     * Parsed from the "req" extra, then reused and changed by every `getOrderReq` call. It is null
     * when that extra is absent or does not parse.
     */
    private OrderReq orderReq;

    /**
     * Sets type "shop" and carries the ids and the request as JSON strings under "info" and "req".
     */
    public static void startByShop(Context context, List<OrderShopId> orderShopIds, OrderReq orderReq) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(orderShopIds));
        intent.putExtra("type", "shop");
        intent.putExtra("req", ObjUtils.obj2Json(orderReq));
        context.startActivity(intent);
    }

    /**
     * Same extras as `startByShop`, but with type "companion" and a list of `OrderCompanionId`.
     */
    public static void startByCompanion(Context context, List<OrderCompanionId> orderCompanionIds, OrderReq orderReq) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(orderCompanionIds));
        intent.putExtra("type", "companion");
        intent.putExtra("req", ObjUtils.obj2Json(orderReq));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_order_confirm);
        // `initView` must run first, because `initData` uses the adapters and `listView` that it
        // creates.
        initView();
        initData();
    }

    private void initView() {
        setTitleTv("订单确认");

        hoursTv = (TextView) findViewById(R.id.order_confirm_hoursTv);
        timeTv = (TextView) findViewById(R.id.order_confirm_timeTv);
        peopleNumTv = (TextView) findViewById(R.id.order_confirm_peopleNumTv);
        shopNumTv = (TextView) findViewById(R.id.order_confirm_shopNumTv);
        companionNumTv = (TextView) findViewById(R.id.order_confirm_companionNumTv);
        listView = (RecyclerView) findViewById(R.id.order_confirm_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        priceTv = (TextView) findViewById(R.id.order_confirm_priceTv);

        shopAdapter = new OrderShopAdapter(orderShopIds);
        shopAdapter.setOnOrderShopListener(new OrderShopAdapter.OnOrderShopListener() {
            @Override
            public void onShopSelected(long shopId, List<Long> selectedIds) {
                getShopCompanions(shopId, selectedIds);
            }

            @Override
            public void onCheckStatusChanged(List<Long> selectedShopIds, List<Long> selectedCompanionIds) {
                // The counters show the sizes of the lists the adapter reports. Every check change
                // also triggers a new fee request.
                shopNumTv.setText(String.valueOf(selectedShopIds.size()));
                companionNumTv.setText(String.valueOf(selectedCompanionIds.size()));
                getOrderFee();
            }
        });

        companionAdapter = new OrderCompanionAdapter(orderCompanionIds);
        companionAdapter.setOnOrderCompanionListener(new OrderCompanionAdapter.OnOrderCompanionListener() {
            @Override
            public void onCompanionSelected(long companionId, List<Long> selectedIds) {
                getShopInfo(companionId, selectedIds);
            }

            @Override
            public void onCheckStatusChanged(List<Long> selectedCompanionIds, List<Long> selectedShopIds) {
                shopNumTv.setText(String.valueOf(selectedShopIds.size()));
                companionNumTv.setText(String.valueOf(selectedCompanionIds.size()));
                getOrderFee();
            }
        });
    }

    private void initData(){
        // With no extras nothing is parsed. `type` stays null and no adapter is set on the list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            type = bundle.getString("type");
            String info = bundle.getString("info");
            String req = bundle.getString("req");
            orderReq = ObjUtils.json2Obj(req, OrderReq.class);


            if ("shop".equals(type)){
                ArrayList<OrderShopId> shopIds = ObjUtils.json2Obj(info, new TypeToken<ArrayList<OrderShopId>>(){}.getType());
                orderShopIds.addAll(shopIds);
                // Every parsed item starts checked before the adapter is attached.
                shopAdapter.selectedAll();
                listView.setAdapter(shopAdapter);
            }else {
                ArrayList<OrderCompanionId> companionIds = ObjUtils.json2Obj(info, new TypeToken<ArrayList<OrderCompanionId>>(){}.getType());
                orderCompanionIds.addAll(companionIds);
                companionAdapter.selectedAll();
                listView.setAdapter(companionAdapter);
            }

            // The first fee quote is requested only when a request was parsed. Otherwise the price
            // stays blank until a check changes.
            if (orderReq != null){
                peopleNumTv.setText(orderReq.getCustomerUserNum() + "人");
                hoursTv.setText(orderReq.getAppointServiceHourNum() + "小时");

                if (StringUtils.isNotEmpty(orderReq.getAppointArriveShopTime())){
                    timeTv.setText(orderReq.getAppointArriveShopTime());
                }else {
                    // With no arrival time set, a fixed text is shown instead.
                    timeTv.setText("约定成功后30min内可随时开始");
                }

                getOrderFee();
            }
        }
    }

    /**
     * Unlike `getShopInfo`, this shows no loading itself, but both outcomes still call
     * `dismissLoading`.
     */
    private void getShopCompanions(final long shopId, final List<Long> selectedIds){
        CovenantHttpHelper.getInstance().getCompanionsByShopId(shopId, selectedIds, new RxSubscriber<List<CompanionInfo>>() {
            @Override
            public void onSucc(List<CompanionInfo> companionInfos) {
                shopAdapter.updateCompanionInfo(shopId, companionInfos);
                // Redraws the list after the adapter has received the companions for `shopId`.
                listView.postInvalidate();
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void getShopInfo(final long companionId, final List<Long> selectedIds){
        showLoading();
        CovenantHttpHelper.getInstance().getShopInfoByCompanionId(companionId, selectedIds, new RxSubscriber<List<ShopInfo>>() {
            @Override
            public void onSucc(List<ShopInfo> shopInfos) {
                // Attaches the returned shops to the companion with `companionId` in the adapter.
                companionAdapter.updateShopInfo(companionId, shopInfos);
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 查訂單費用信息
     */
    private void getOrderFee(){
        // Sends the shared request rebuilt from the current selection.
        OrderReq orderReq = getOrderReq();
        OrderHttpHelper.getInstance().getOrderConfirm(orderReq, new RxSubscriber<OrderConfirmInfo>() {
            @Override
            public void onSucc(OrderConfirmInfo orderConfirmInfo) {
                // The price tip appears only after a fee query succeeds. A failed query clears the
                // previous price.
                findViewById(R.id.order_confirm_priceTipView).setVisibility(View.VISIBLE);
                // The maximum price is formatted by `StringUtils.getMoney` with "元" appended.
                // `confirm` later stores this exact text.
                priceTv.setText(StringUtils.getMoney(orderConfirmInfo.getMaxPrice()) + "元");
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                // The price text is cleared on failure, so a stale quote is not kept.
                priceTv.setText("");
            }
        });
    }

    /**
     * Calls `getOrderReq` again, so the order sent matches the selection at the moment of the tap.
     */
    public void confirm(View view){
        showLoading();
        OrderHttpHelper.getInstance().confirmOrder(getOrderReq(), new RxSubscriber<OrderInfo>() {
            @Override
            public void onSucc(OrderInfo orderInfo) {
                toast("发送成功");
                dismissLoading();
                new OrderEvent(OrderEvent.ACTION_ORDER_SUBMIT_SUCC).post();
                // Stores the shown price text under the new order id. After a failed quote this
                // text is empty.
                CacheSPManager.getInstance().saveNewOrderFeeRange(orderInfo.getOrderId(), priceTv.getText().toString());
                OrderDetailActivity.start(ConfirmOrderActivity.this, orderInfo.getOrderId());
                finish();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * With no parsed request, defaults are used: 2 service hours, 1 customer and `ORDER_TYPE_NOW`.
     * An existing request has its two invite id lists cleared before the selection is set again.
     */
    private OrderReq getOrderReq(){
        if (orderReq == null){
            orderReq = new OrderReq();
            orderReq.setAppointServiceHourNum(2);
            orderReq.setCustomerUserNum(1);
            orderReq.setOrderType(OrderContants.ORDER_TYPE_NOW);
        }else {
            orderReq.getSendInviteShopIds().clear();
            orderReq.getSendInviteChatUserIds().clear();
        }

        if ("shop".equals(type)){
            List<OrderShopId> shopIds = new ArrayList<>();
            // Copies the checked items from the adapter into a new list.
            shopIds.addAll(shopAdapter.getSelectedData());
            for (OrderShopId item : shopIds){
                // Clears the companions and shop info held on each selected item before the list
                // is set on the request.
                item.setCompanions(null);
                item.setShopInfo(null);
            }
            orderReq.setSendInviteShopRtoChatUserIds(shopIds);
        }else {
            List<OrderCompanionId> companionIds = new ArrayList<>();
            companionIds.addAll(companionAdapter.getSelectedData());
            for (OrderCompanionId item : companionIds){
                // Clears the shop infos and user info held on each selected companion before the
                // list is set on the request.
                item.setShopInfos(null);
                item.setUserInfo(null);
            }
            orderReq.setSendInviteChatUserIdRtoShopIds(companionIds);
        }

        return orderReq;
    }

    /**
     * Fetches the fee rules and opens `OrderFeeTipDialog` only after success. A failure shows a
     * toast.
     */
    public void orderFeeTip(View view){
        showLoading();
        OrderHttpHelper.getInstance().getOrderFee(this, new RxSubscriber<OrderFeeInfo>() {
            @Override
            public void onSucc(OrderFeeInfo orderFeeInfo) {
                dismissLoading();
                OrderFeeTipDialog dialog = new OrderFeeTipDialog(ConfirmOrderActivity.this);
                dialog.initData(orderFeeInfo);
                dialog.show();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }
}
