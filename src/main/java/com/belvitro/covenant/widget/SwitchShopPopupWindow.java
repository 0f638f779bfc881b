/*
 * Builds one row per shop from the list given to setShopList and shows them as a drop-down under
 * an anchor view. setShopList clears and refills the inner LinearLayout on each call, so it can be
 * called again before each show. A tapped row closes the popup first and then passes that row's
 * ShopInfo to the listener set through setShopMoreListener. The listener may stay null.
 */
package com.belvitro.covenant.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.covenant.R;

import java.util.List;

/**
 * Drop-down listing the shops a worker belongs to. The current shop is shown selected and the
 * shop signed in today carries a tag; picking a row hands its shop to the listener.
 */
public class SwitchShopPopupWindow extends PopupWindow {

    private Context context;
    private LinearLayout listLl;
    private ShopMoreListener shopMoreListener;

    public SwitchShopPopupWindow(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.covenant_pop_switch_shop, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent background keeps the inflated layout's own look while giving the window
        // the background that tapping outside to close relies on.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置点击窗口外边窗口消失
        setOutsideTouchable(true);
        // Focusable lets the popup take key events, so the back key closes it.
        setFocusable(true);

        listLl = contentView.findViewById(R.id.pop_switch_shop_listLl);
    }

    /**
     * Fills the rows. signInShopId is the shop signed in today (0 for none); currShopInfo may be
     * null.
     */
    public void setShopList(List<ShopInfo> list, long signInShopId, ShopInfo currShopInfo) {
        // Old rows go first, so repeated calls replace rows rather than append them; a null list
        // leaves the popup empty.
        listLl.removeAllViews();
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final ShopInfo shopInfo : list) {
            // Null entries are skipped and get no row.
            if (shopInfo == null) {
                continue;
            }
            // Inflating with listLl as parent but not attaching gives the row the LinearLayout's
            // layout params; the row is added at the end of the loop.
            View itemView = inflater.inflate(R.layout.covenant_item_switch_shop, listLl, false);
            TextView nameTv = itemView.findViewById(R.id.item_switch_shop_nameTv);
            TextView signTv = itemView.findViewById(R.id.item_switch_shop_signTv);
            nameTv.setText(shopInfo.getShopName());
            // Shops are matched by id, so currShopInfo may be a different object for the same
            // shop.
            boolean isCurrent = currShopInfo != null && currShopInfo.getShopId() == shopInfo.getShopId();
            nameTv.setTextColor(isCurrent ? ContextCompat.getColor(context, R.color.widget_accent) : Color.WHITE);
            // Requiring signInShopId > 0 keeps the 0 meaning none from matching any shop, even one
            // whose id is 0.
            signTv.setVisibility(signInShopId > 0 && signInShopId == shopInfo.getShopId() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap only closes the popup.
                    dismiss();
                    if (shopMoreListener != null) {
                        shopMoreListener.shopSelected(shopInfo);
                    }
                }
            });
            listLl.addView(itemView);
        }
    }

    /**
     * The popup opens below the anchor, aligned with its left edge.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void setShopMoreListener(ShopMoreListener shopMoreListener) {
        this.shopMoreListener = shopMoreListener;
    }

    public interface ShopMoreListener {
        void shopSelected(ShopInfo shopInfo);
    }
}
