/*
 * Compound view that shows the companion user tied to an order: a title, avatar and remark name,
 * plus phone and chat rows. Each constructor inflates the layout and wires clicks; setData then
 * stores the order id, user and hosting activity and fragment, which onClick later reads to place
 * a call, open chat, or open the user's page.
 */
package com.belvitro.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.JointManager;
import com.belvitro.base.managers.VirtualTelManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CompanionPageActivity;

public class OrderCompanionInfoLayout extends LinearLayout implements View.OnClickListener {

    private TextView mCompanionTitleTv;
    private RoundImageView mIconIv;
    private TextView mNameTv;
    private LinearLayout mPhoneLl;
    private LinearLayout mChatLl;

    private long mOrderId;
    private UserInfo mUserInfo;

    /**
     * Host activity and fragment passed through to VirtualTelManager.callPhone; stored as given by
     * setData.
     */
    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;

    public OrderCompanionInfoLayout(Context context) {
        super(context);
        init();
    }

    public OrderCompanionInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderCompanionInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.order_layout_companion_info, this);
        mCompanionTitleTv = findViewById(R.id.companion_title_tv);
        mIconIv = findViewById(R.id.icon_iv);
        mNameTv = findViewById(R.id.name_tv);
        mPhoneLl = findViewById(R.id.phone_ll);
        mChatLl = findViewById(R.id.chat_ll);

        initListener();
    }

    private void initListener(){
        // The whole view is a click target too; clicks that reach it rather than the phone or chat
        // rows fall to onClick's last branch and open the companion page.
        setOnClickListener(this);
        mPhoneLl.setOnClickListener(this);
        mChatLl.setOnClickListener(this);
    }

    public void setData(long orderId, UserInfo userInfo, BaseActivity baseActivity, BaseFragment baseFragment){
        this.mOrderId = orderId;
        this.mUserInfo = userInfo;
        this.mBaseActivity = baseActivity;
        this.mBaseFragment = baseFragment;
        // Fields are stored before this check, so with a null user the views keep their previous
        // contents and onClick ignores every tap.
        if (userInfo == null){
            return;
        }
        Context context = getContext();
        // With a configured role name the title uses the formatted string with that name inserted;
        // with none it uses the fixed default title.
        String roleName = ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user");
        if (TextUtils.isEmpty(roleName)){
            roleName = context.getResources().getString(R.string.order_companion_info);
        } else {
            roleName = String.format(context.getResources().getString(R.string.order_companion_info2), roleName);
        }
        mCompanionTitleTv.setText(roleName);
        if (TextUtils.isEmpty(userInfo.getAvatar())){
            mIconIv.setImageResource(R.drawable.default_img);
        } else {
            ImageLoader.loadImage(context, userInfo.getAvatar(), mIconIv, R.drawable.default_img);
        }

        mNameTv.setText(userInfo.getRemark());

        // The chat row shows only when JointManager allows sending to this user; the phone row's
        // visibility is not changed here.
        if (JointManager.getInstance().isCanSend(mUserInfo.getUserId())){
            mChatLl.setVisibility(View.VISIBLE);
        } else {
            mChatLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mUserInfo == null){
            return;
        }
        if (v.getId() == R.id.phone_ll){
            // A zero order id skips the call; chat and the profile page need only the user id.
            if (mOrderId == 0L){
                return;
            }
            VirtualTelManager.callPhone(mBaseActivity, mBaseFragment, mOrderId, mUserInfo.getUserId());
        } else if (v.getId() == R.id.chat_ll){
            ActivityRouter.toChatActivity(mUserInfo.getUserId());
        } else {
            CompanionPageActivity.start(getContext(), mUserInfo.getUserId());
        }
    }
}
