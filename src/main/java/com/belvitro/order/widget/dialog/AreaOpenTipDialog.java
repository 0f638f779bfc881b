/*
 * Shows a full-width tip dialog anchored to the bottom of the screen that offers entry to the shop
 * and companion onboarding screens, trimmed to fit the current user's roles. The constructor
 * inflates and sets up the layout at once, so the dialog is ready to show when it is built. A
 * click on the close image or on either button dismisses the dialog first, and each button then
 * starts its own activity.
 */
package com.belvitro.order.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvitro.base.managers.UserManager;
import com.belvitro.companion.activity.CompanionPublicityBeforeEntryActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.ShopPublicityBeforeEntryActivity;

public class AreaOpenTipDialog extends Dialog implements View.OnClickListener {

    public AreaOpenTipDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_dialog_open_tip, null);
        setContentView(view);

        // getWindow can return null, so the bottom gravity and the full-width, wrap-height size
        // are applied only when a window exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        // All three clickable views share onClick, which tells them apart by view id.
        view.findViewById(R.id.dialog_closeImg).setOnClickListener(this);
        view.findViewById(R.id.dialog_shopBtn).setOnClickListener(this);
        view.findViewById(R.id.dialog_companionBtn).setOnClickListener(this);

        // The role checks run in order and only the first key that matches applies. A user holding
        // both "shop_owner" and "shop_worker" therefore gets the shop_owner layout, with both
        // buttons and both tips hidden.
        if (UserManager.getInstance().getUserRoles().containsKey("shop_owner")) {
            view.findViewById(R.id.dialog_shopBtn).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_companionBtn).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_tip1).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_tip2).setVisibility(View.GONE);
        } else if (UserManager.getInstance().getUserRoles().containsKey("shop_chat_user")) {
            view.findViewById(R.id.dialog_shopBtn).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_companionBtn).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_tip1).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_tip2).setVisibility(View.GONE);
        } else if (UserManager.getInstance().getUserRoles().containsKey("shop_worker")) {
            // A shop worker keeps the companion button, and the first tip's text is replaced to
            // match it, while the shop button and the second tip are hidden.
            view.findViewById(R.id.dialog_shopBtn).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.dialog_tip1)).setText("您还可进行才艺师合作");
            view.findViewById(R.id.dialog_tip2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before anything else, so the close image, which matches neither
        // id below, only closes it.
        dismiss();
        int id = v.getId();
        if (id == R.id.dialog_shopBtn) {
            getContext().startActivity(new Intent(getContext(), ShopPublicityBeforeEntryActivity.class));
        } else if (id == R.id.dialog_companionBtn) {
            getContext().startActivity(new Intent(getContext(), CompanionPublicityBeforeEntryActivity.class));
        }
    }
}
