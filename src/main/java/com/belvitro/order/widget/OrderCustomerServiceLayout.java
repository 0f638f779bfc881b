/*
 * Compound view for an order's customer-service area: a two-column grid of question items and a
 * more-questions row. Tapping any grid item or the more row opens ServiceCenterActivity with the
 * order detail last stored by setData, passing null if none has been stored yet.
 */
package com.belvitro.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderAskAdapter;
import com.belvitro.service.activity.ServiceCenterActivity;

public class OrderCustomerServiceLayout extends LinearLayout implements View.OnClickListener {

    private RecyclerView mAskRv;
    private LinearLayout mMoreQuestionLl;

    private OrderInfo mOrderInfo;
    private OrderInfoDetail mOrderInfoDetail;
    private OrderAskAdapter mOrderAskAdapter;

    public OrderCustomerServiceLayout(Context context) {
        super(context);
        init();
    }

    public OrderCustomerServiceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderCustomerServiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.order_layout_customer_service, this);
        mAskRv = findViewById(R.id.ask_rv);
        mMoreQuestionLl = findViewById(R.id.more_question_ll);

        mAskRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter starts with null data and its click callback ignores the clicked id and
        // item, opening the service center for the whole order.
        mOrderAskAdapter = new OrderAskAdapter(null, new MyOnClickListener() {
            @Override
            public void onClick(int id, Object data) {
                ServiceCenterActivity.start(getContext(), mOrderInfoDetail);
            }
        });
        mAskRv.setAdapter(mOrderAskAdapter);

        mMoreQuestionLl.setOnClickListener(this);
    }

    public void setData(OrderInfoDetail orderInfoDetail){
        // A null detail hides the view and leaves the previously stored detail in place, so later
        // taps still use it.
        if (orderInfoDetail == null){
            setVisibility(GONE);
            return;
        }
        this.mOrderInfoDetail = orderInfoDetail;
        this.mOrderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
    }

    @Override
    public void onClick(View v) {
        // The listener is attached only to the more-questions row, so this check passes for every
        // click registered here.
        if (v.getId() == R.id.more_question_ll){
            ServiceCenterActivity.start(getContext(), mOrderInfoDetail);
        }
    }
}
