/*
 * Shows a bottom-anchored, full-width dialog listing shop categories and reports the one the user
 * taps. The constructor runs initView, which fills the list once from the category data held by
 * CacheSPManager. An item tap passes the ShopCategory to the listener, if any, and then dismisses;
 * the close image only dismisses. The listener is read at tap time, so it may be set after
 * construction.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.ShopCategoryAdapter;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.model.sys.ShopCategory;

public class ShopCategoryDialog extends Dialog implements View.OnClickListener{

    /**
     * Null until setOnCategorySelectedListener is called; until then a tap only dismisses.
     */
    private OnCategorySelectedListener onCategorySelectedListener;

    public ShopCategoryDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_shop_category, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        if(dialogWindow != null){
            // Bottom gravity with MATCH_PARENT width stretches the dialog along the bottom edge,
            // with its height set by the content.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        view.findViewById(R.id.dialog_shop_closeImg).setOnClickListener(this);

        RecyclerView listView = view.findViewById(R.id.dialog_shop_typeListView);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        ShopCategoryAdapter shopCategoryAdapter = new ShopCategoryAdapter(CacheSPManager.getInstance().getShopCategory());
        shopCategoryAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // A null item skips the callback, but the dismiss below still runs.
                if( adapter.getItemObject(position) != null){
                    // The cast relies on the adapter holding the ShopCategory list it was built
                    // from.
                    ShopCategory shopCategory = (ShopCategory) adapter.getItemObject(position);
                    if(onCategorySelectedListener != null){
                        onCategorySelectedListener.onCategorySelected(shopCategory);
                    }
                }
                // Dismissing after the callback means the listener runs while the dialog is still
                // showing.
                dismiss();
            }
        });
        listView.setAdapter(shopCategoryAdapter);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the close image uses this listener; list taps go through the adapter's item
        // listener instead.
        if (id == R.id.dialog_shop_closeImg) {
            dismiss();
        }
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener onCategorySelectedListener) {
        this.onCategorySelectedListener = onCategorySelectedListener;
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(ShopCategory shopCategory);
    }
}
