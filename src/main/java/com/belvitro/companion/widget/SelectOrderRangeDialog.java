/*
 * Shows a centered dialog for choosing which shops' orders apply, with an all switch, a shop list,
 * a close icon and a confirm button. The adapter starts from the full shop list and the worker's
 * earlier shop ids. Its item callback re-syncs the switch, and tapping the switch makes the
 * adapter select or clear every shop. Confirm closes the dialog and returns the adapter's selected
 * id list; close only closes.
 */
package com.belvitro.companion.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.companion.adapter.SelectOrderRangeAdapter;
import com.belvitro.covenant.R;

import java.util.List;

/**
 * 选中订单范围对话框
 */
public class SelectOrderRangeDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;

    private ImageView mCloseIv;
    private Switch mAllSwitch;
    private RecyclerView mShopRv;
    private TextView mConfirmTv;

    private SelectOrderRangeAdapter mSelectOrderRangeAdapter;
    private List<ShopInfo> mShopInfoList;
    //工人原来选择的店铺id列表
    private List<Long> mWorkerShopIdList;

    private MyOnClickListener<List<Long>> mListener;


    public SelectOrderRangeDialog(Context context, List<ShopInfo> shopInfoList, List<Long> workerShopIdList,
                                  MyOnClickListener<List<Long>> listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mShopInfoList = shopInfoList;
        this.mWorkerShopIdList = workerShopIdList;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View contentView = LinearLayout.inflate(mContext, R.layout.companion_dialog_select_order_range, null);
        mDialog.setContentView(contentView);
        Window dialogWindow = mDialog.getWindow();
        // Leaves 50dp of screen width free. For example, on a 1080px-wide screen where 50dp is
        // 150px, the dialog is 930px wide.
        int width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 50);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);

        mCloseIv = contentView.findViewById(R.id.close_iv);
        mAllSwitch =  contentView.findViewById(R.id.all_switch);
        mShopRv = contentView.findViewById(R.id.shop_rv);
        mConfirmTv = contentView.findViewById(R.id.confirm_tv);


        mShopRv.setLayoutManager(new LinearLayoutManager(mContext));
        // When the adapter calls back, the switch is recomputed from the current selection rather
        // than toggled, so it always mirrors the list.
        mSelectOrderRangeAdapter = new SelectOrderRangeAdapter(mShopInfoList, mWorkerShopIdList, new MyOnClickListener<ShopInfo>() {
            @Override
            public void onClick(int id, ShopInfo data) {
                List<Long> selectList = mSelectOrderRangeAdapter.getSelectList();
                // For example, 5 items with 5 selected turns the switch on, 4 selected turns it
                // off, and a null list turns it off. With 0 items and an empty list, 0 == 0 turns
                // it on.
                if (selectList != null && selectList.size() == mSelectOrderRangeAdapter.getItemCount()) {
                    // setChecked does not fire a View.OnClickListener, so this does not loop back
                    // into setAllSelect.
                    mAllSwitch.setChecked(true);
                } else {
                    mAllSwitch.setChecked(false);
                }
            }
        });
        mShopRv.setAdapter(mSelectOrderRangeAdapter);




        mCloseIv.setOnClickListener(this);
        // A click listener rather than a checked-change listener, so only a user tap on the switch
        // selects or clears all, not the setChecked calls in the item callback.
        mAllSwitch.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_switch) {
            // The Switch toggles itself before its click listener runs, so isChecked is already
            // the new state: on selects every shop, off clears them.
            mSelectOrderRangeAdapter.setAllSelect(mAllSwitch.isChecked());
        } else {
            // Both close and confirm end here; only confirm goes on to report the selection.
            dismissDialog();
            if (v.getId() == R.id.confirm_tv) {
                if (mListener != null) {
                    // The id list is whatever the adapter returns at this moment, taken after the
                    // dialog is dismissed.
                    mListener.onClick(v.getId(), mSelectOrderRangeAdapter.getSelectList());
                }
            }
        }

    }

    public void showDialog() {
        try {
            if (mDialog != null)  mDialog.show();
        } catch (Throwable e) {
            // A Throwable from show is caught and handed to Logs.e rather than thrown to the
            // caller.
            Logs.e(e);
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) mDialog.dismiss();
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

}
