package com.belvitro.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.im.R;

import java.util.List;

/**
 * One row per friend: the remark name, a fixed label followed by the user id, and a circular
 * avatar with the default avatar as placeholder.
 */
public class FriendAdapter extends BaseRecyclerAdapter<FriendInfo, FriendAdapter.ViewHolder> {
    public FriendAdapter(List<FriendInfo> dataList) {
        super(dataList);
    }

    @Override
    public void onHolder(ViewHolder holder, FriendInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.im_item_user));
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView nameTv;
        private TextView descTv;
        private ImageView avatarImg;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_user_nameTv);
            descTv = (TextView) itemView.findViewById(R.id.item_user_descTv);
            avatarImg = (ImageView) itemView.findViewById(R.id.item_user_avatarImg);
        }

        public void loadData(FriendInfo data) {
            nameTv.setText(data.getRemarkName());
            descTv.setText("城小约号：" + data.getUserId());
            ImageLoader.loadCircleImage(context, data.getAvatar(), avatarImg, R.drawable.default_avatar);
        }
    }
}
