/*
 * Shows the invitation details of an order as a vertical list of key/value rows and hides itself
 * when there is no order or the invite map is null or empty. For viewers other than the customer,
 * a contact row appears only if JointManager allows sending to the order's customer user id. Its
 * phone and chat entries then call through VirtualTelManager or open a chat with that user.
 * setData stores the order that onClick reads, so taps act on the order most recently set.
 */
package com.belvitro.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.managers.JointManager;
import com.belvitro.base.managers.VirtualTelManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderKeyValueInfoAdapter;

import java.util.Map;

public class OrderInviteInfoLayout extends LinearLayout implements View.OnClickListener {
    private BaseFragment mBaseFragment;
    private BaseActivity mBaseActivity;
    private RecyclerView mInviteRv;
    private OrderKeyValueInfoAdapter mOrderKeyValueInfoAdapter;
    private LinearLayout mConsumerContactLl;
    private LinearLayout mConsumerPhoneLl;
    private LinearLayout mConsumerChatLl;
    private View mEmptyView;
    /**
     * Set on every setData call, even to null, so clicks after a null order are ignored.
     */
    private OrderInfo mOrderInfo;

    public OrderInviteInfoLayout(Context context) {
        super(context);
        init();
    }

    public OrderInviteInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderInviteInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.order_layout_invite_info, this);

        mInviteRv = findViewById(R.id.invite_rv);
        mEmptyView = findViewById(R.id.empty_view);
        mConsumerContactLl = findViewById(R.id.consumer_contact_ll);
        mConsumerPhoneLl = findViewById(R.id.consumer_phone_ll);
        mConsumerChatLl = findViewById(R.id.consumer_chat_ll);

        mInviteRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mOrderKeyValueInfoAdapter = new OrderKeyValueInfoAdapter(null);
        mInviteRv.setAdapter(mOrderKeyValueInfoAdapter);

        initListener();
    }

    private void initListener(){
        mConsumerPhoneLl.setOnClickListener(this);
        mConsumerChatLl.setOnClickListener(this);

    }

    /**
     * The activity and fragment are stored only when the invite map has entries, since only then
     * can contact actions be used.
     */
    public void setData(BaseActivity baseActivity, BaseFragment baseFragment, OrderInfo orderInfo, String role){
        mOrderInfo = orderInfo;
        if (orderInfo == null){
            setVisibility(GONE);
            return;
        }
        Map<String, String> map = orderInfo.getInviteElementList();
        if(map==null || map.isEmpty()){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            mBaseActivity = baseActivity;
            mBaseFragment = baseFragment;
            mOrderKeyValueInfoAdapter.setData(map);
            String currentRole = role;
            // A customer is the order's own customer, so a spacer is shown in place of the contact
            // row.
            if ("customer".equals(currentRole)){
                mEmptyView.setVisibility(VISIBLE);
                mConsumerContactLl.setVisibility(GONE);
            }else{
                mEmptyView.setVisibility(GONE);
                // Even for non-customers, the contact row depends on whether sending to the
                // customer user id is allowed.
                if (JointManager.getInstance().isCanSend(mOrderInfo.getCustomerUserId())){
                    mConsumerContactLl.setVisibility(VISIBLE);
                }else{
                    mConsumerContactLl.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mOrderInfo == null){
            return;
        }
        // The phone call carries both the order id and the customer user id; the chat needs only
        // the user id.
        if (v.getId() == R.id.consumer_phone_ll){
            VirtualTelManager.callPhone(mBaseActivity, mBaseFragment, mOrderInfo.getOrderId(), mOrderInfo.getCustomerUserId());
        }else if(v.getId() == R.id.consumer_chat_ll){
            ActivityRouter.toChatActivity(mOrderInfo.getCustomerUserId());
        }
    }

}
