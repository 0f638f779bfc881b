/*
 * Shows one order's action buttons in a horizontal row and passes each tap to
 * OrderButtonManager.onClick. With it go the stored activity or fragment, order, detail, role and
 * listener. setOrderInfo or setOrderInfoDetail supplies the order later, and that order is read
 * only when a button is bound or clicked, so it must be set before then for buttons to act on the
 * right order.
 */
package com.belvitro.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderBtnInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;
import com.belvitro.order.manager.OrderButtonManager;
import com.belvitro.order.manager.OrderManager;

import java.util.List;

public class OrderButtonAdapter extends BaseRecyclerAdapter<OrderBtnInfo, OrderButtonAdapter.ViewHolder> {

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;

    private OrderInfo mOrderInfo;
    private OrderInfoDetail mOrderInfoDetail;

    private MyOnClickListener mListener;

    private String mRole;

    private Context mContext;

    public OrderButtonAdapter(Context context, List<OrderBtnInfo> list, MyOnClickListener listener) {
        super(list);
        mContext = context;
        mListener = listener;

        // Starts with the current user's role; setRole can replace it later.
        setRole(null);
    }

    @Override
    public void onHolder(ViewHolder holder, OrderBtnInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If the base class returns no holder, this method inflates order_item_button with
        // mContext, the context given to the constructor.
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.order_item_button, parent, false));
        }
        return holder;
    }

    public class ViewHolder extends BaseViewHolder {
        Button button;
        public ViewHolder(View itemView) {
            super(itemView);

            button = (Button) itemView.findViewById(R.id.button);
        }

        public void loadData(final OrderBtnInfo data, int pos) {
            if (data == null) {
                return;
            }
            String btnName = data.getBtnTypeName();
            // Sale-list buttons get the commodity count appended; for example, name Goods with
            // count 3 becomes Goods(3). A count of 0, or a name that already holds an opening
            // parenthesis, leaves the name as it is, so binding again does not append twice.
            if (data.isSaleListButton()) {
                int count = OrderManager.getCommodityCount(mOrderInfoDetail);
                if (count > 0 && btnName != null && btnName.indexOf("(") == -1) {
                    btnName += "("+count+")";
                }
            }
            button.setText(btnName);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
            // The first button has no left margin and each later one gets 16 dp, so gaps appear
            // only between buttons.
            if (pos == 0) {
                lp.leftMargin = 0;
            } else {
                lp.leftMargin = ScreenUtils.dp2px(context, 16);
            }
            button.setLayoutParams(lp);
            // With no color from the data, the button uses the gray outline. Otherwise the text
            // takes the parsed color and another outlined background, and Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            if (TextUtils.isEmpty(data.getBtnColor())) {
                button.setTextColor(context.getResources().getColor(R.color.color_order_button_1));
                button.setBackgroundResource(R.drawable.shape_stroke_888888_radius_12);
            } else {
                button.setTextColor(Color.parseColor(data.getBtnColor()));
                button.setBackgroundResource(R.drawable.shape_stroke_ff6590_radius_12);
            }


            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderButtonManager.onClick(mBaseActivity, mBaseFragment, mOrderInfoDetail, mOrderInfo,
                            data, mRole, mListener);
                }
            });

        }
    }

    public void setOrderInfo(BaseActivity activity, BaseFragment fragment, OrderInfo orderInfo) {
        mBaseActivity = activity;
        mBaseFragment = fragment;
        mOrderInfo = orderInfo;
    }

    /**
     * Also replaces mOrderInfo with the detail's simple info, so whichever of the two setters runs
     * last decides the order the buttons use. A null detail leaves mOrderInfo unchanged.
     */
    public void setOrderInfoDetail(BaseActivity activity, BaseFragment fragment, OrderInfoDetail orderInfoDetail) {
        mBaseActivity = activity;
        mBaseFragment = fragment;
        mOrderInfoDetail = orderInfoDetail;

        if (mOrderInfoDetail != null) {
            mOrderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
        }
    }

    public void setListener(MyOnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A null or empty role falls back to the current user's role, read at the time of this call.
     */
    public void setRole(String role) {
        if (TextUtils.isEmpty(role)) {
            this.mRole = UserManager.getInstance().getCurrentRole();
        } else {
            this.mRole = role;
        }
    }
}
