/*
 * A drop-down popup that offers to switch the user to another of their roles, then restarts the
 * app on the chosen role. The constructor inflates the layout and passes it to init. init makes
 * this popup the click listener of all four option TextViews. It makes an option visible only when
 * its role key is in the user's role map and is not the current role. onClick maps the tapped view
 * id to a role key and saves it through UserManager. It then finishes the hosting Activity, kills
 * every activity and routes to the main screen.
 */
package com.belvitro.mine.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.mine.R;

import java.util.Map;

public class RolePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;

    private View rootView;
    private TextView toCompanionTv;
    private TextView toShopTv;
    private TextView toConsumerTv;
    private TextView toWorkerTv;

    public RolePopupWindow(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.mine_pop_role, null);

        init(rootView);
    }

    public void init(View contentView) {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The background drawable is set together with setOutsideTouchable so that a tap outside
        // the popup dismisses it.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(),""));
        // 设置点击窗口外边窗口消失
        setOutsideTouchable(true);

        toCompanionTv = contentView.findViewById(R.id.role_toCompanion);
        toShopTv = contentView.findViewById(R.id.role_toShop);
        toConsumerTv = contentView.findViewById(R.id.role_toConsumer);
        toWorkerTv = contentView.findViewById(R.id.role_toWorker);

        toCompanionTv.setOnClickListener(this);
        toShopTv.setOnClickListener(this);
        toConsumerTv.setOnClickListener(this);
        toWorkerTv.setOnClickListener(this);

        // The map goes from role key to display name, and each visible label is the switch prefix
        // followed by that name. If the map is null, init makes no option visible, and the current
        // role hides its own option.
        Map<String, String> roleMap = UserManager.getInstance().getUserRoles();
        String currentRole = UserManager.getInstance().getCurrentRole();
        if (roleMap != null) {
            // 当前角色不为伴侣
            if (roleMap.containsKey("shop_chat_user") &&
                    !"shop_chat_user".equals(currentRole)) {
                toCompanionTv.setVisibility(View.VISIBLE);
                toCompanionTv.setText("切换为" + roleMap.get("shop_chat_user"));
            }

            // 当前角色不为商家
            if (roleMap.containsKey("shop_owner") &&
                    !"shop_owner".equals(currentRole)) {
                toShopTv.setVisibility(View.VISIBLE);
                toShopTv.setText("切换为" + roleMap.get("shop_owner"));
            }

            // The worker option gets the same check as the others: it is shown only if shop_worker
            // is a key and is not the current role.
            if (roleMap.containsKey("shop_worker") &&
                    !"shop_worker".equals(currentRole)) {
                toWorkerTv.setVisibility(View.VISIBLE);
                toWorkerTv.setText("切换为" + roleMap.get("shop_worker"));
            }

            // 当前角色不为消费者
            if (roleMap.containsKey("customer") &&
                    !"customer".equals(currentRole)) {
                toConsumerTv.setVisibility(View.VISIBLE);
                toConsumerTv.setText("切换为" + roleMap.get("customer"));
            }
        }
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before anything else, so it does not outlive the Activity that is
        // finished below.
        dismiss();

        int i = v.getId();
        // The current role is the default, so a view id outside the four options saves the
        // unchanged role and still restarts the app.
        String role = UserManager.getInstance().getCurrentRole();
        if (i == R.id.role_toWorker) {
            role = "shop_worker";
        } else if (i == R.id.role_toConsumer) {
            role = "customer";
        } else if (i == R.id.role_toCompanion) {
            role = "shop_chat_user";
        } else if (i == R.id.role_toShop) {
            role = "shop_owner";
        }
        // The role is saved before the activity stack is torn down, so the restarted main screen
        // sees it. The context passed to the constructor must be an Activity, or the cast on the
        // next line throws ClassCastException.
        UserManager.getInstance().setUserRole(role);
        ((Activity) context).finish();
        AppManager.getInstance().killAllActivity();
        // Runs only after killAllActivity, so the main screen opens on an empty stack, and the
        // value 4 is passed through as it is.
        ActivityRouter.toMain(4);
    }
}
