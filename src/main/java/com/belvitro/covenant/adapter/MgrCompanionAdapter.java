/*
 * Binds the manager's list of companions to rows and forwards taps on each row's more icon to one
 * listener, along with that row's user. Each bind calls ViewHolder.loadData, which fills the name,
 * nickname, talent and avatar from the CompanionInfo and its simple user info. Unlike the
 * application list, the talent title here comes from each item.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.companion.CompanionInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.covenant.R;

import java.util.List;

public class MgrCompanionAdapter extends BaseRecyclerAdapter<CompanionInfo, MgrCompanionAdapter.ViewHolder> {

    /**
     * Checked when a click happens, so it may be set after binding. With none set, taps on the
     * more icon do nothing.
     */
    private OnMoreClickListener listener;

    public MgrCompanionAdapter(List<CompanionInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, CompanionInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_companion_mgr));
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView nameTv, nickNameTv, talentTv;
        private ImageView avatarImg, moreImg;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_companion_nameTv);
            nickNameTv = itemView.findViewById(R.id.item_companion_nickNameTv);
            avatarImg = itemView.findViewById(R.id.item_companion_avatarImg);
            moreImg = itemView.findViewById(R.id.item_companion_moreImg);
            talentTv = itemView.findViewById(R.id.item_companion_talentTv);
        }

        public void loadData(CompanionInfo data) {
            final UserInfo userInfo = data.getResUserInfoSimple();
            // The remark is appended to a fixed label with no separator.
            nameTv.setText("合作人" + userInfo.getRemark());
            nickNameTv.setText(userInfo.getNickname());
            // The label is built from the item's own talent title, a fixed label and the talent
            // name.
            talentTv.setText(data.getTalentTitle() + "名称: " + data.getTalentName());
            ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
            // Replaced on every bind so the click reports the user bound last to this holder.
            moreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClicked(userInfo);
                    }
                }
            });
        }
    }


    public interface OnMoreClickListener {
        void onMoreClicked(UserInfo userInfo);
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }
}
