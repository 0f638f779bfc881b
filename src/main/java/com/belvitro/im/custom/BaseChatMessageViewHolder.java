/*
 * Base for custom chat-message rows. It binds an optional time header and the sender's avatar, and
 * provides a loading dialog that subclasses show around their network calls. Subclasses call
 * super.loadMessage before binding their own fields. They use mContext for loading images and
 * dialogs, and mAdapter to rebind rows after they change a message.
 */
package com.belvitro.im.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.LoadingDialog;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.adapter.ChatMessageViewHolder;

import java.util.Date;

public class BaseChatMessageViewHolder extends ChatMessageViewHolder {
    public Context mContext;
    /**
     * Used to find the previous message for the time header, and by subclasses to call
     * notifyDataSetChanged. It may be null.
     */
    public BaseRecyclerAdapter mAdapter;
    private TextView mMessageTimeTv;
    private ImageView mAvatarImg;
    private LoadingDialog loadingDialog;

    public BaseChatMessageViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView);
        mContext = itemView.getContext();
        // A layout without these views gives null here, which is why loadMessage checks both views
        // for null before use.
        mMessageTimeTv = itemView.findViewById(R.id.message_time_tv);
        mAvatarImg = itemView.findViewById(R.id.item_chat_avatarImg);
        mAdapter = adapter;
    }

    @Override
    public void loadMessage(final EMMessage message, int position) {
        if (message == null) {
            return;
        }

        if (mMessageTimeTv != null) {
            // The first row always shows its time stamp, because there is no earlier message to
            // compare it with.
            if (position == 0) {
                mMessageTimeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                mMessageTimeTv.setVisibility(View.VISIBLE);
            } else {
                // hide the time stamp when the previous message is close enough in time
                if (mAdapter != null) {
                    // The cast assumes the adapter item before this one is an EMMessage. When the
                    // previous item is missing, the time is shown.
                    EMMessage prevMessage = (EMMessage) mAdapter.getItemObject(position - 1);
                    if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                        mMessageTimeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                        mMessageTimeTv.setVisibility(View.VISIBLE);
                    } else {
                        mMessageTimeTv.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (mAvatarImg != null) {
            String userId = message.getFrom();
            String avatar = "";
            // An empty sender id or the current user's own id uses the logged-in user's avatar.
            // Other ids use the cached UserInfo, and a missing entry leaves the avatar as "", so
            // the placeholder drawable shows. A sender id that is not numeric makes parseLong
            // throw out of this method.
            if (StringUtils.isEmpty(userId) || Long.parseLong(userId) == UserManager.getInstance().getUserId()) {
                avatar = UserManager.getInstance().getUserInfo().getAvatar();
            } else {
                UserInfo info = UserManager.getInstance().getUserInfoById(Long.parseLong(userId));
                if (info != null) {
                    avatar = info.getAvatar();
                }
            }

            // Sender id "2" gets the im_icon_notic placeholder and no click action. Clearing the
            // listener matters because a recycled holder may still carry one from an earlier row.
            if ("2".equals(userId)) {
                ImageLoader.loadCircleImage(mContext, avatar, mAvatarImg, R.drawable.im_icon_notic);
                mAvatarImg.setOnClickListener(null);
            } else {
                ImageLoader.loadCircleImage(mContext, avatar, mAvatarImg, R.drawable.default_avatar);
                mAvatarImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sender is read again at click time. Any parse or lookup exception is
                        // logged instead of crashing the click.
                        String from = message.getFrom();
                        if (TextUtils.isEmpty(from)) {
                            return;
                        }
                        try {
                            long userId = Long.parseLong(from);
                            UserInfo userInfo = UserManager.getInstance().getUserInfoById(userId);
                            IMManager.getInstance().toAddUserOrUserCard(mContext, userInfo, "");
                        } catch (Exception e) {
                            Logs.e(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Each holder creates one dialog lazily and reuses it for every call. Nothing happens when
     * there is no context.
     */
    public void showLoading() {
        if (mContext != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(mContext);
            }
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Exceptions from dismiss are caught and only logged, for example when the hosting window
        // is already gone.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Logs.e(e);
        }
    }
}
