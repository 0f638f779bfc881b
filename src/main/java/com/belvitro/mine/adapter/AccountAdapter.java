/*
 * Lists accounts in rows, each showing a circular avatar and a name, and marks the row whose user
 * id matches the logged-in user's id. onCreateHolder inflates mine_item_account for each holder,
 * and onHolder passes each item to that holder's loadData.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mine.R;

import java.util.List;

public class AccountAdapter extends BaseRecyclerAdapter<AccountInfo, AccountAdapter.ViewHolder> {


    public AccountAdapter(List<AccountInfo> datas) {
        super(datas);
    }

    @Override
    public void onHolder(ViewHolder holder, AccountInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_account));
    }


    public class ViewHolder extends BaseViewHolder {

        private ImageView avatar;
        private TextView currTv;
        private TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_account_avatarImg);
            nameTv = itemView.findViewById(R.id.item_account_nameTv);
            currTv = itemView.findViewById(R.id.item_account_currTv);
        }

        public void loadData(AccountInfo info){
            // default_avatar is passed as the placeholder image for the avatar.
            ImageLoader.loadCircleImage(context, info.getAvatar(), avatar, R.drawable.default_avatar);
            nameTv.setText(info.getName());

            // The marker is shown on the current user's row and explicitly hidden on every other
            // row, because a recycled holder keeps the visibility from the row it showed before.
            if(UserManager.getInstance().getUserId() == info.getUserId()){
                currTv.setVisibility(View.VISIBLE);
            }else{
                currTv.setVisibility(View.GONE);
            }
        }
    }
}
