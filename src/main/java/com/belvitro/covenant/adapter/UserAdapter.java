/*
 * Shows UserInfo rows with the remark as the main name, the nickname beneath it and a circular
 * avatar. Taps on each row's "more" icon go to a single optional listener, set through
 * setOnMoreClickListener, which receives the user bound to that row.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.covenant.R;

import java.util.List;

public class UserAdapter extends BaseRecyclerAdapter<UserInfo, UserAdapter.ViewHolder>{

    /**
     * May be null; it is checked at click time, so it can be set or replaced after rows are
     * already bound.
     */
    private OnMoreClickListener listener;

    public UserAdapter(List<UserInfo> results) {
        super(results);
    }

    @Override
    public void onHolder(ViewHolder holder, UserInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_companion));
    }

    public class ViewHolder extends BaseViewHolder{
        private TextView nameTv;
        private TextView nickNameTv;
        private ImageView avatarImg;
        private ImageView moreImg;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_companion_nameTv);
            nickNameTv = itemView.findViewById(R.id.item_companion_nickNameTv);
            avatarImg = itemView.findViewById(R.id.item_companion_avatarImg);
            moreImg = itemView.findViewById(R.id.item_companion_moreImg);
        }

        public void loadData(UserInfo data){
            nameTv.setText(data.getRemark());
            nickNameTv.setText(data.getNickname());
            // context comes from the base holder; default_avatar is the drawable resource passed
            // to the loader with the avatar value.
            ImageLoader.loadCircleImage(context, data.getAvatar(), avatarImg, R.drawable.default_avatar);

            // A new listener is attached on every bind and replaces the previous one, so a click
            // on a reused row reports the user most recently bound to it.
            moreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) listener.onMoreClicked(data);
                }
            });
        }
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * The callback gets the whole UserInfo of the tapped row rather than its position.
     */
    public interface OnMoreClickListener{
        void onMoreClicked(UserInfo userInfo);
    }
}
