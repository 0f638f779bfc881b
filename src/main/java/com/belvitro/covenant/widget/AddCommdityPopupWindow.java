/*
 * Shows a small drop-down below an anchor view with two choices. Picking the commodity choice
 * starts AddCommodityActivity from the stored context. Picking the package choice calls the
 * listener if one was set and otherwise does nothing. The window closes before either action runs.
 */
package com.belvitro.covenant.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.AddCommodityActivity;

/**
 * Drop-down of the shop's goods manager: add a commodity, which opens AddCommodityActivity for a
 * new one, or add a package, which the listener decides on.
 */
public class AddCommdityPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Kept from the constructor so that onClick can start the activity with it.
     */
    private Context context;
    private OnAddCommodityListener onAddCommodityListener;

    public AddCommdityPopupWindow(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.covenant_pop_add_commodity, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background lets touches outside reach the window, so setOutsideTouchable can
        // dismiss it; transparent keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置点击窗口外边窗口消失
        setOutsideTouchable(true);
        // Being focusable lets the window take key events, so the back key dismisses it.
        setFocusable(true);

        contentView.findViewById(R.id.pop_add_commodity).setOnClickListener(this);
        contentView.findViewById(R.id.pop_add_pkg).setOnClickListener(this);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Closes the menu before acting, so it is gone whether or not a listener is set.
        dismiss();
        int id = v.getId();
        if (id == R.id.pop_add_commodity) {
            // No "info" extra, so the screen starts with an empty commodity.
            context.startActivity(new Intent(context, AddCommodityActivity.class));
        } else if (id == R.id.pop_add_pkg) {
            if (onAddCommodityListener != null) {
                onAddCommodityListener.onAddPkg();
            }
        }
    }

    public void setOnAddCommodityListener(OnAddCommodityListener onAddCommodityListener) {
        this.onAddCommodityListener = onAddCommodityListener;
    }

    public interface OnAddCommodityListener {
        /**
         * 添加套餐
         */
        void onAddPkg();
    }
}
