/*
 * Shows a shop's companions. Each row has a circular avatar, the nested user's remark as display
 * name, a star rating and an order count. onHolder passes each CompanionUserInfo to loadData.
 * loadData reads the nested user info and falls back to an empty name and the default avatar when
 * it is null.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.covenant.R;

import java.util.List;

public class ShopCompanionAdapter extends BaseRecyclerAdapter<CompanionUserInfo, ShopCompanionAdapter.ViewHolder> {

    public ShopCompanionAdapter(List<CompanionUserInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, CompanionUserInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_shop_companion));
    }


    public class ViewHolder extends BaseViewHolder {

        private TextView nameTv;
        private TextView numTv;
        private ImageView avatarImg;
        private RatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.select_companion_nameTv);
            numTv = itemView.findViewById(R.id.select_companion_numTv);
            avatarImg = itemView.findViewById(R.id.select_companion_avatarImg);
            ratingBar = itemView.findViewById(R.id.select_companion_rateBar);
        }
        public void loadData(CompanionUserInfo companionUserInfo){
            UserInfo userInfo = companionUserInfo.getResUserInfoSimple();
            // Name and avatar come from the nested user info and are cleared when it is absent.
            // Rating and order count are set on every bind.
            if (userInfo != null){
                // The shown name is the remark field of the nested user info.
                nameTv.setText(userInfo.getRemark());
                ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
            } else {
                nameTv.setText("");
                avatarImg.setImageResource(R.drawable.default_avatar);
            }

            // The companion's star value goes unchanged to the custom RatingBar's
            // setSelectedNumber.
            ratingBar.setSelectedNumber(companionUserInfo.getStar());
            // The order count is joined to an empty string so that setText receives text. An int
            // argument would be taken as a string resource id.
            numTv.setText("" +companionUserInfo.getOrderNum());
        }
    }
}
