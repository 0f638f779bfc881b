/*
 * Shows a checkable list of companions and stores each row's checked flag on its CompanionInfo, so
 * the state survives view recycling and can be read back from the data list. Each change, whether
 * from the checkbox or the wider tap area beside it, is written into the bound model and then
 * reported through one OnCheckedChangeListener. selectAll and clearAll change every loaded item at
 * once. When nothing is loaded yet, select-all is remembered in a flag and applied by the next
 * setNewData call.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.companion.CompanionInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.covenant.R;

import java.util.List;

public class OrderCompanionSubAdapter extends BaseRecyclerAdapter<CompanionInfo, OrderCompanionSubAdapter.ViewHolder>{

    /**
     * Single outside callback shared by all holders; it gets only the new checked value, not which
     * item changed, and may be null.
     */
    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Pending select-all request made while the list was empty; setNewData uses it once and then
     * resets it to false.
     */
    private boolean isSelectAll;


    public OrderCompanionSubAdapter(List<CompanionInfo> list) {
        super(list);
    }

    public void onHolder(OrderCompanionSubAdapter.ViewHolder holder, CompanionInfo data, int position) {
        holder.loadData(data);
    }

    public OrderCompanionSubAdapter.ViewHolder onCreateHolder(int viewType) {
        return new OrderCompanionSubAdapter.ViewHolder(getViewByRes(R.layout.covenant_item_order_companion_sub));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Checks every loaded item and redraws, or with no items only sets the pending flag; in both
     * cases the listener hears true once, not once per item.
     */
    public void selectAll() {
        if (getData() == null || getData().isEmpty()) {
            isSelectAll = true;
        } else {
            for(CompanionInfo companionUserInfo : getData()) {
                companionUserInfo.setChecked(true);
            }
            notifyDataSetChanged();
        }

        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(true);
        }
    }

    @Override
    public void setNewData(List<CompanionInfo> newData) {
        // Applied before the list reaches the base class so the first bind already shows the items
        // checked; e.g. selectAll on an empty list, then five items arrive: all five bind checked
        // and the flag drops back to false.
        if (isSelectAll) {
            for(CompanionInfo companionUserInfo : newData) {
                companionUserInfo.setChecked(true);
            }
            isSelectAll = false;
        }
        super.setNewData(newData);
    }

    /**
     * Unchecks every loaded item and tells the listener false once before redrawing; with no items
     * it only cancels a pending select-all and does not call the listener.
     */
    public void clearAll() {
        if (getData() == null || getData().isEmpty()) {
            isSelectAll = false;
        } else {
            for (CompanionInfo companionUserInfo : getData()) {
                companionUserInfo.setChecked(false);
            }
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(false);
            }
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends BaseViewHolder{

        private TextView nameTv;
        private TextView followTv;
        private TextView talentTv;
        private TextView numTv;
        private ImageView avatarImg;
        private RatingBar ratingBar;
        private CheckBox checkBox;
        private View cbView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.select_companion_nameTv);
            numTv = itemView.findViewById(R.id.select_companion_numTv);
            checkBox = itemView.findViewById(R.id.select_companion_cb);
            avatarImg = itemView.findViewById(R.id.select_companion_avatarImg);
            ratingBar = itemView.findViewById(R.id.select_companion_rateBar);
            cbView = itemView.findViewById(R.id.select_companion_cbView);
            followTv = itemView.findViewById(R.id.select_companion_followTv);
            talentTv = itemView.findViewById(R.id.select_companion_talentTv);

            // The wider tap target only flips the checkbox, so the model update and the callback
            // both come from the checkbox listener set in loadData.
            cbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }

        public void loadData(final CompanionInfo companionUserInfo) {
            // drop the listener of a previously bound item before restoring the state
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(companionUserInfo.isChecked());
            UserInfo userInfo = companionUserInfo.getResUserInfoSimple();
            // Both branches set name, avatar and follow tag, so a recycled holder never keeps
            // another companion's values when user info is missing.
            if (userInfo != null) {
                nameTv.setText("才艺师: " + userInfo.getRemark());
                ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);

                // The follow tag shows only when the local lookup reports this user id as
                // followed.
                boolean isFollow = ObjectBoxManager.getInstance().isFollowCompnanion(userInfo.getUserId());
                followTv.setVisibility(isFollow ? View.VISIBLE : View.GONE);
            } else {
                nameTv.setText("");
                avatarImg.setImageResource(R.drawable.default_avatar);
                followTv.setVisibility(View.GONE);
            }
            numTv.setText("表演场次：" + companionUserInfo.getOrderNum());
            talentTv.setText(companionUserInfo.getTalentTitle() + ": " + companionUserInfo.getTalentName());
            ratingBar.setSelectedNumber(companionUserInfo.getStar());

            // Attached only after the saved state is restored, so only later toggles write into
            // this item's model and reach the outer listener.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    companionUserInfo.setChecked(isChecked);
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(isChecked);
                    }
                }
            });
        }
    }


    public interface OnCheckedChangeListener{
        void onCheckedChanged(boolean isCheck);
    }
}
