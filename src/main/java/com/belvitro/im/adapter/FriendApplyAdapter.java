package com.belvitro.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.im.FriendApplyInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.im.R;

import java.util.List;

/**
 * Lists friend applications under two section headers. An application can be accepted only while
 * its status is below 1 and it is younger than three days.
 */
public class FriendApplyAdapter extends BaseRecyclerAdapter<FriendApplyInfo, FriendApplyAdapter.ViewHolder> {

    private OnMenuClickedListener onMenuClickedListener;
    /**
     * 86400000 * 3 = 259,200,000 ms, computed in int arithmetic. It fits below Integer.MAX_VALUE,
     * but a larger multiplier would overflow before widening to long.
     */
    private final long threeDay = 86400000 * 3;

    public FriendApplyAdapter(List<FriendApplyInfo> dataList) {
        super(dataList);
    }

    @Override
    public void onHolder(ViewHolder holder, FriendApplyInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.im_item_friend_apply));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView tag;
        private TextView name;
        private TextView exp;
        private TextView remark;
        private TextView agree;
        private ImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            tag = (TextView) itemView.findViewById(R.id.item_friend_apply_tagTv);
            name = (TextView) itemView.findViewById(R.id.item_friend_apply_nameTv);
            remark = (TextView) itemView.findViewById(R.id.item_friend_apply_remarkTv);
            agree = (TextView) itemView.findViewById(R.id.item_friend_apply_agreeTv);
            avatar = (ImageView) itemView.findViewById(R.id.item_friend_apply_avatarImg);
            exp = (TextView) itemView.findViewById(R.id.item_friend_apply_expTv);
        }

        public void loadData(final FriendApplyInfo data, int position) {
            // Each bind rescans the whole list, so the headers mark the first recent entry and the
            // first older entry by the current clock. With a newest-first list, this splits the
            // list into two sections.
            if (position == getPositionThreeBefore()) {
                tag.setText("近三天");
                tag.setVisibility(View.VISIBLE);
            } else if (position == getPositionThreeAffer()) {
                tag.setText("三天前");
                tag.setVisibility(View.VISIBLE);
            } else {
                tag.setVisibility(View.GONE);
            }
            name.setText(data.getSourceUserNickName());
            remark.setText(data.getRemark());
            ImageLoader.loadCircleImage(context, data.getSourceUserAvatar(), avatar, R.drawable.default_avatar);
            // Cleared first because holders are reused. Only a pending, unexpired application gets
            // a click listener.
            agree.setOnClickListener(null);
            if (data.getStatus() < 1) {
                // An age of exactly three days counts as expired, matching the >= test in
                // getPositionThreeAffer.
                if (System.currentTimeMillis() - data.getApplyTime() < threeDay) {
                    agree.setText("同意");
                    agree.setTextColor(ContextCompat.getColor(context, R.color.theme_red));
                    agree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onMenuClickedListener != null) {
                                onMenuClickedListener.onAgreeClicked(data);
                            }
                        }
                    });
                } else {
                    agree.setText("已过期");
                    agree.setTextColor(ContextCompat.getColor(context, R.color.gray_888888));
                }
            } else {
                agree.setText(data.getStatusName());
                agree.setTextColor(ContextCompat.getColor(context, R.color.gray_888888));
            }
        }
    }

    /**
     * Returns -1 when no entry qualifies. -1 matches no position, so no header shows.
     */
    public int getPositionThreeBefore() {
        for (int i = 0; i < getItemCount(); i++) {
            long applyTime = getData().get(i).getApplyTime();
            if (System.currentTimeMillis() - applyTime < threeDay) {
                return i;
            }
        }
        return -1;
    }

    public int getPositionThreeAffer() {
        for (int i = 0; i < getItemCount(); i++) {
            long applyTime = getData().get(i).getApplyTime();
            if (System.currentTimeMillis() - applyTime >= threeDay) {
                return i;
            }
        }
        return -1;
    }

    public void setOnMenuClickedListener(OnMenuClickedListener onMenuClickedListener) {
        this.onMenuClickedListener = onMenuClickedListener;
    }

    public interface OnMenuClickedListener {
        void onAgreeClicked(FriendApplyInfo info);
    }
}
