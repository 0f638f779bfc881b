/*
 * Lists followed companions, each row showing the remark and avatar from the entry's nested simple
 * user info. Tapping the row's action text reports that user's id to the single listener set
 * through setOnFollowMoreListener. The row layout is mine_item_follow, and onHolder passes each
 * item to the holder's loadData.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mine.R;

import java.util.List;

public class FollowCompanionAdapter extends BaseRecyclerAdapter<CompanionUserInfo, FollowCompanionAdapter.ViewHolder> {


    /**
     * One listener shared by every row; it may be null, in which case taps do nothing. It is read
     * at click time, so a listener set after binding still takes effect.
     */
    private OnFollowMoreListener onFollowMoreListener;

    /**
     * Receives the user id of the nested user info, not an id of the companion entry itself.
     */
    public interface OnFollowMoreListener{
        void onUnFollow(long userId);
    }


    public FollowCompanionAdapter(List<CompanionUserInfo> datas) {
        super(datas);
    }


    @Override
    public void onHolder(ViewHolder holder, CompanionUserInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_follow));
    }


    public class ViewHolder extends BaseViewHolder {

        private ImageView avatarImg;
        private TextView nameTv;
        private TextView descTv;
        private TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_follow_nameTv);
            descTv = itemView.findViewById(R.id.item_follow_descTv);
            tv = itemView.findViewById(R.id.item_follow_tv);
            avatarImg = itemView.findViewById(R.id.item_follow_avatarImg);
        }

        public void loadData(final CompanionUserInfo data){

            // All the shown row data comes from this nested user info.
            final UserInfo userInfo = data.getResUserInfoSimple();
            // The row title uses getRemark.
            nameTv.setText(userInfo.getRemark());
            ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);

            // The listener is replaced on every bind, and it reports the id from the userInfo
            // captured in this bind.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onFollowMoreListener != null){
                        onFollowMoreListener.onUnFollow(userInfo.getUserId());
                    }
                }
            });

        }
    }


    /**
     * Replaces any earlier listener; passing null turns the unfollow taps off.
     */
    public void setOnFollowMoreListener(OnFollowMoreListener listener){
        onFollowMoreListener = listener;
    }
}
