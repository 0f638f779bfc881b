/*
 * Binds companion applications to list rows and sends each row's actions to one listener. Each
 * bind passes the item to ViewHolder.loadData, which fills the name, avatar, talent and status
 * views from the application and its simple user info. A pending item shows the ignore and agree
 * buttons. Any other status shows the status area instead. Clicks go to the OnCompanionMenuClicked
 * set through setOnCompanionMenuClicked. The talent title set through setTalentTitle is shared by
 * every row.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.companion.model.CompanionApplyInfo;
import com.belvitro.covenant.R;

import java.util.List;

public class CompanionAdapter extends BaseRecyclerAdapter<CompanionApplyInfo, CompanionAdapter.ViewHolder> {

    /**
     * Read when a click happens, not when the row is bound, so a listener set after rows are bound
     * still gets their clicks. With none set, clicks do nothing.
     */
    private OnCompanionMenuClicked listener;
    /**
     * One label prefix for all rows. It is read on each bind, so rows bound before setTalentTitle
     * keep the earlier value until they are bound again.
     */
    private String talentTitle;

    public CompanionAdapter(List<CompanionApplyInfo> data) {
        super(data);
    }

    public void setTalentTitle(String talentTitle) {
        this.talentTitle = talentTitle;
    }

    @Override
    public void onHolder(ViewHolder holder, CompanionApplyInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_companion_apply));
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView nameTv, remarkTv, ignorTv, agreeTv, statusTv, talentTv;
        private ImageView avatarImg;
        private View statusView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_companion_nameTv);
            remarkTv = itemView.findViewById(R.id.item_companion_remarkTv);
            avatarImg = itemView.findViewById(R.id.item_companion_avatarImg);
            ignorTv = itemView.findViewById(R.id.item_companion_ignorTv);
            agreeTv = itemView.findViewById(R.id.item_companion_agreeTv);
            statusView = itemView.findViewById(R.id.item_companion_statusView);
            statusTv = itemView.findViewById(R.id.item_companion_statusTv);
            talentTv = itemView.findViewById(R.id.item_companion_talentTv);
        }

        public void loadData(CompanionApplyInfo data) {
            UserInfo userInfo = data.getResSimpleUserInfo();
            // Taken once so both button listeners below report the same user as this bind.
            long userId = userInfo.getUserId();
            // An empty remark hides the name row instead of showing blank text.
            if (StringUtils.isNotEmpty(userInfo.getRemark())) {
                nameTv.setText(userInfo.getRemark());
                nameTv.setVisibility(View.VISIBLE);
            } else {
                nameTv.setVisibility(View.GONE);
            }
            ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
            // The talent name is prefixed with the adapter-wide title and a fixed label.
            talentTv.setText(talentTitle + "名称: " + data.getTalentName());

            // status 10: application still pending
            if (data.getStatus() == 10) {
                ignorTv.setVisibility(View.VISIBLE);
                agreeTv.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
            } else {
                ignorTv.setVisibility(View.GONE);
                agreeTv.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);

            }
            // Only the first flow entry feeds the status and remark texts. With an empty list,
            // both texts are cleared.
            if (!data.getFlowInfoList().isEmpty()) {
                statusTv.setText(data.getFlowInfoList().get(0).getFlowStatusName());
                remarkTv.setText(data.getFlowInfoList().get(0).getFlowRemark());
            } else {
                statusTv.setText("");
                remarkTv.setText("");
            }

            // A new listener is set on every bind so it captures this item's apply id and user id.
            // A recycled row then reports the item bound last.
            ignorTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIgnorClicked(data.getApplyId(), userId);
                    }
                }
            });

            agreeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAgreeClicked(data.getApplyId(), userId);
                    }
                }
            });
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTipClicked();
                    }
                }
            });
        }
    }


    /**
     * Callbacks for the row actions. Ignore and agree carry the application id and the applicant's
     * user id. A tap on the status area carries nothing.
     */
    public interface OnCompanionMenuClicked {
        void onIgnorClicked(long applyId, long userId);

        void onAgreeClicked(long applyId, long userId);

        void onTipClicked();
    }

    public void setOnCompanionMenuClicked(OnCompanionMenuClicked listener) {
        this.listener = listener;
    }
}
