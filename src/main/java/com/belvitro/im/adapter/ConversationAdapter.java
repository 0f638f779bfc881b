package com.belvitro.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.model.ConversationInfo;
import com.belvitro.im.widget.SwipeRecyclerView;
import com.belvitro.im.widget.chatinput.EaseSmileUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows one row per conversation in a swipe list. The list is kept by reference, so changes to it
 * appear after a notify call. Each row is wider than the screen, and the part past the screen edge
 * holds the swipe actions.
 */
public class ConversationAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ConversationInfo> list;
    private SwipeRecyclerView swipeRecyclerView;

    public ConversationAdapter(Context context, SwipeRecyclerView swipeRecyclerView, ArrayList<ConversationInfo> list) {
        this.context = context;
        this.list = list;
        this.swipeRecyclerView = swipeRecyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_item_conversation, parent, false);
        View main = view.findViewById(R.id.item_conversation_main);
        ViewGroup.LayoutParams mainLayoutParams = main.getLayoutParams();
        // A 0dp margin means the main content takes the full screen width, so the extra row width
        // is exactly the action area.
        mainLayoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 0);
        main.setLayoutParams(mainLayoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(list.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImg;
        private TextView nameTv;
        private TextView lastMsgTv;
        private TextView msgTimeTv;
        private TextView unreadNumTv;
        private TextView deleteTv;
        private TextView readTv;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            initView(itemView);
        }

        private void initView(View itemView) {
            nameTv = itemView.findViewById(R.id.item_conversation_nameTv);
            lastMsgTv = itemView.findViewById(R.id.item_conversation_lastMsgTv);
            unreadNumTv = itemView.findViewById(R.id.item_conversation_msgNumTv);
            msgTimeTv = itemView.findViewById(R.id.item_conversation_msgTimeTv);
            avatarImg = itemView.findViewById(R.id.item_conversation_avatar);
            deleteTv = itemView.findViewById(R.id.txt_delete);
            readTv = itemView.findViewById(R.id.txt_readTv);
        }

        public void bindData(final ConversationInfo conversationInfo, int position) {
            final String userId = conversationInfo.getUserId();
            // userId must parse as a long. A null or non-numeric id throws NumberFormatException
            // here.
            UserInfo userInfo = UserManager.getInstance().getUserInfoById(Long.parseLong(userId));
            // Id "2" gets the notice icon, and a fixed notice title when no profile is found.
            if ("2".equals(userId)) {
                if (userInfo != null) {
                    nameTv.setText(userInfo.getRemark());
                    ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.drawable.im_icon_notic);
                } else {
                    nameTv.setText("系统公告");
                    avatarImg.setImageResource(R.drawable.im_icon_notic);
                }
            } else {
                if (userInfo != null) {
                    nameTv.setText(userInfo.getRemark());
                    ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
                } else {
                    // Without a profile, the raw id becomes the name and the avatar gets an empty
                    // URL with the default avatar as placeholder.
                    nameTv.setText(userId);
                    ImageLoader.loadCircleImage(context, "", avatarImg, R.drawable.default_avatar);
                }
            }

            // getLastMsg() must not be null. It is also read for the time below.
            lastMsgTv.setText(EaseSmileUtils.getSmiledText(context, getContent(conversationInfo.getLastMsg())));
            // Holders are reused, so both branches set the width: a row bound with unread messages
            // must shrink when reused for one without. With unread messages the row reaches 168dp
            // past the screen for the read and delete buttons, otherwise 84dp for delete alone. At
            // 3 px per dp, that is screen + 504 px versus screen + 252 px.
            if (conversationInfo.getUnreadNum() > 0) {
                readTv.setVisibility(View.VISIBLE);
                unreadNumTv.setVisibility(View.VISIBLE);
                unreadNumTv.setText(conversationInfo.getUnreadNum() + "");
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenWidth(context) + ScreenUtils.dp2px(context, 168);
                view.setLayoutParams(layoutParams);
            } else {
                unreadNumTv.setVisibility(View.GONE);
                readTv.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenWidth(context) + ScreenUtils.dp2px(context, 84);
                view.setLayoutParams(layoutParams);
            }
            // Today's messages show a time, older ones a date.
            long msgTime = conversationInfo.getLastMsg().getMsgTime();
            if (DateUtils.isSameDay(msgTime, System.currentTimeMillis())) {
                msgTimeTv.setText(DateUtils.getMessageTime(msgTime));
            } else {
                msgTimeTv.setText(DateUtils.getMessageDate(msgTime));
            }

            // Listeners are set on every bind so they capture this row's conversation, not one
            // left over from an earlier bind of the reused holder.
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClicked(conversationInfo);
                    }
                }
            });

            readTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the open swipe row before clearing the unread count, then posts
                    // MESSAGE_READ.
                    swipeRecyclerView.closeEx();
                    IMManager.getInstance().clearUnreadNum(userId);
                    new IMEvent(IMEvent.MESSAGE_READ).post();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(conversationInfo);
                    }
                }
            });
        }
    }

    /**
     * Builds the preview text for the last message. A text message gives its body and an image a
     * fixed placeholder. A custom message gives ext "msg" if present, otherwise a string for two
     * known event pairs. Anything else gives "". The "msg" and "event" values must be Strings, or
     * the cast throws.
     */
    private String getContent(EMMessage message) {
        EMMessage.Type type = message.getType();
        if (EMMessage.Type.TXT == type) {
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            return body.getMessage();
        } else if (EMMessage.Type.IMAGE == type) {
            return "[图片]";
        } else if (EMMessage.Type.CUSTOM == type) {
            Map<String, Object> params = message.ext();
            if (params.containsKey("msg")) {
                return (String) params.get("msg");
            }
            String event = null;
            if (params != null && params.size() > 0) {
                event = (String) params.get("event");
            }
            if (TextUtils.isEmpty(event)) {
                return "";
            } else {
                if ("EVENT_ADD_TIME_APPLY_NOTICE".equals(event) || "EVENT_REPLY_ADD_TIME_APPLY_NOTICE".equals(event)) {
                    return context.getResources().getString(R.string.im_custom_can_add_time);
                } else if ("ORDER_SHOP_VERIFY".equals(event) || "ORDER_SHOP_VERIFY_REPLY".equals(event)) {
                    return context.getResources().getString(R.string.im_custom_confirm_write_off_result);
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * May stay null, in which case item and delete taps are ignored.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClicked(ConversationInfo model);

        void onDeleteClicked(ConversationInfo model);
    }
}
