/*
 * Explains an order fee in a centered dialog: a description line and a list of fee items taken
 * from an OrderFeeInfo. The constructor inflates the layout and sizes the window. Callers then
 * call initData before showing it, and the confirm button just closes it.
 */
package com.belvitro.order.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.order.OrderFeeInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderFeeAdapter;

/**
 * Unlike the wrapper-style dialogs, this class is itself a Dialog, so callers use show and dismiss
 * directly.
 */
public class OrderFeeTipDialog extends Dialog implements View.OnClickListener{

    private TextView descTv;
    private RecyclerView listView ;

    public OrderFeeTipDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_dialog_fee_tip, null);
        setContentView(view);
        Window window = getWindow();
        // If getWindow returns null, sizing is skipped and the dialog keeps its style's defaults.
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is the screen width minus 50dp in pixels. For example, if dp2px gives 150
            // for 50dp, a 1080px screen yields 930px, leaving a margin around the centered box.
            params.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 50);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        descTv = view.findViewById(R.id.fee_tip_descTv);
        listView = view.findViewById(R.id.fee_tip_listView);
        view.findViewById(R.id.fee_tip_confirm).setOnClickListener(this);
    }

    /**
     * Call this after construction to show content; a null item leaves the description and the
     * list empty. Each call installs a new layout manager and adapter, replacing any earlier list.
     */
    public void initData(OrderFeeInfo item){
        if(null != item){
            descTv.setText(item.getRemark());
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            listView.setAdapter(new OrderFeeAdapter(item.getFeeItemList()));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog before the id is checked.
        dismiss();
        switch (v.getId()){
            case R.id.fee_tip_confirm:

                break;
        }
    }
}
