/*
 * Compound view listing an order's detail fields as key-value rows and offering a copy button.
 * setData stores the order id and hands the map to OrderKeyValueInfoAdapter, while the copy
 * button's listener later reads that stored id.
 */
package com.belvitro.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.utils.ClipboardUtil;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderKeyValueInfoAdapter;

import java.util.Map;

public class OrderDetailInfoLayout extends LinearLayout {

    private TextView mCopyTv;
    private RecyclerView mDetailRv;

    private long mOrderId;
    private OrderKeyValueInfoAdapter mOrderKeyValueInfoAdapter;

    public OrderDetailInfoLayout(Context context) {
        super(context);
        init();
    }

    public OrderDetailInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.order_layout_detail_info, this);
        mCopyTv = findViewById(R.id.copy_tv);
        mDetailRv = findViewById(R.id.detail_rv);

        mDetailRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created with no data; rows appear only once setData passes a non-empty map.
        mOrderKeyValueInfoAdapter = new OrderKeyValueInfoAdapter(null);
        mDetailRv.setAdapter(mOrderKeyValueInfoAdapter);

        mCopyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the id as decimal text, e.g. 1024 becomes "1024"; if setData never ran,
                // the copied text is "0".
                boolean isSuccess = ClipboardUtil.copy(getContext(), String.valueOf(mOrderId));
                // A toast confirms only a successful copy; a failed copy is silent.
                if (isSuccess){
                    ToastUtil.showToast(R.string.order_copy_success);
                }
            }
        });
    }

    public void setData(long orderId, Map<String, String> infoMap){
        // The id is stored even when the map is empty, so it is current whenever the view is shown
        // again.
        this.mOrderId = orderId;
        if (infoMap == null || infoMap.isEmpty()){
            // Made visible again when a later call has data.
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mOrderKeyValueInfoAdapter.setData(infoMap);
    }
}
