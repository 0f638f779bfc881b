/*
 * Renders a chat's EMMessage list, choosing a row layout for each message. getViewType sorts each
 * message by body type, by whether the sender is the signed-in user, and, for custom messages, by
 * the "event" ext entry. RecyclerView gets that code from getItemViewType and passes it to
 * onCreateHolder, which builds the matching holder. onHolder then hands the message and position
 * to that holder's loadMessage for binding.
 */
package com.belvitro.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.IMConstants;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.managers.UserManager;
import com.belvitro.im.R;
import com.belvitro.im.custom.AddWorkerViewHolder;
import com.belvitro.im.custom.BaseChatMessageViewHolder;
import com.belvitro.im.custom.OrderApplyOvertimeViewHolder;
import com.belvitro.im.custom.OrderWriteOffDetailViewHolder;
import com.belvitro.im.widget.chatinput.EaseSmileUtils;

import java.util.List;
import java.util.Map;

/**
 * Description: 聊天列表Adapter
 */
public class ChatMessageAdapter extends BaseRecyclerAdapter<EMMessage, ChatMessageViewHolder> {

    /**
     * Holders for the ORDER_SHOP_VERIFY view types are built with the activity, and the others
     * take the adapter's context.
     */
    private BaseActivity mBaseActivity;

    /**
     * beans becomes the data list that getItemViewType reads. baseActivity is kept only for the
     * shop-verify holders.
     */
    public ChatMessageAdapter(List<EMMessage> beans, BaseActivity baseActivity) {
        super(beans);
        mBaseActivity = baseActivity;
    }

    @Override
    public void onHolder(ChatMessageViewHolder holder, EMMessage entity, int position) {
        // The holder built for this row's view type does all of the binding.
        holder.loadMessage(entity,position);
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage entity = getData().get(position);
        return getViewType(entity);
    }

    @Override
    public ChatMessageViewHolder onCreateHolder(int viewType) {
        // These cases must match the codes getViewType returns. A code with no case, such as
        // MESSAGE_VIEW_TYPE_UNSUPPORT, gets the base holder below.
        switch (viewType){
            case IMConstants.MESSAGE_VIEW_TYPE_TXT_ME:
                return new TxtMsgViewHolderView(getViewByRes(R.layout.im_item_chat_me), this);
            case IMConstants.MESSAGE_VIEW_TYPE_TXT_RECEIVER:
                return new TxtMsgViewHolderView(getViewByRes(R.layout.im_item_chat_receiver), this);
            case IMConstants.MESSAGE_VIEW_TYPE_ORDER:
            case IMConstants.MESSAGE_VIEW_TYPE_IMG_ME:
            case IMConstants.MESSAGE_VIEW_TYPE_IMG_RECEIVER:
                // Order rows, image rows and the fallback share the base holder on the sender
                // layout, with no holder subclass of their own.
                return new BaseChatMessageViewHolder(getViewByRes(R.layout.im_item_chat_me), this);

            case IMConstants.MESSAGE_VIEW_TYPE_ORDER_ADD_TIME_APPLY:
            case IMConstants.MESSAGE_VIEW_TYPE_ORDER_REPLY_ADD_TIME_APPLY:
                // Both add-time events share one holder type, built with the adapter's context.
                return OrderApplyOvertimeViewHolder.newInstance(context, this);
            case IMConstants.MESSAGE_VIEW_TYPE_ORDER_SHOP_VERIFY:
                return OrderWriteOffDetailViewHolder.newInstance(mBaseActivity, this);
            case IMConstants.MESSAGE_VIEW_TYPE_ORDER_SHOP_VERIFY_REPLY:
                return OrderWriteOffDetailViewHolder.newInstance(mBaseActivity, this);
            case IMConstants.MESSAGE_VIEW_TYPE_ADD_WORKER_NOTICE:
                return AddWorkerViewHolder.newInstance(context, this);
        }

        return new BaseChatMessageViewHolder(getViewByRes(R.layout.im_item_chat_me), this);
    }

    public int getViewType(EMMessage entity) {
        EMMessage.Type type = entity.getType();
        // The sender match compares strings. A signed-in id of 1001 becomes "1001", so a message
        // from "1001" counts as sent by this user, and a TXT body then gives
        // MESSAGE_VIEW_TYPE_TXT_ME.
        boolean isMe =  String.valueOf(UserManager.getInstance().getUserId()).equals(entity.getFrom());
        if(type == EMMessage.Type.TXT){
            if(isMe){
                return IMConstants.MESSAGE_VIEW_TYPE_TXT_ME;
            }else{
                return IMConstants.MESSAGE_VIEW_TYPE_TXT_RECEIVER;
            }
        }else if(type == EMMessage.Type.IMAGE){
            if(isMe){
                return IMConstants.MESSAGE_VIEW_TYPE_IMG_ME;
            }else{
                return IMConstants.MESSAGE_VIEW_TYPE_IMG_RECEIVER;
            }
        }else if(type == EMMessage.Type.CUSTOM){
            Map<String, Object> extMap = entity.ext();
            String event = null;
            // A custom message without ext entries, or with an empty event, maps to
            // MESSAGE_VIEW_TYPE_ORDER.
            if(extMap != null && extMap.size() > 0){
                // The event value is cast to String, so ext entries must store it as text. A
                // missing key leaves event null.
                event = (String) extMap.get("event");
            }
            if(TextUtils.isEmpty(event)){
                return IMConstants.MESSAGE_VIEW_TYPE_ORDER;
            }

            // Event names are matched exactly and case-sensitively, and each known name has its
            // own view type.
            if("EVENT_ADD_TIME_APPLY_NOTICE".equals(event)){
                return IMConstants.MESSAGE_VIEW_TYPE_ORDER_ADD_TIME_APPLY;
            }else if("EVENT_REPLY_ADD_TIME_APPLY_NOTICE".equals(event)) {
                return IMConstants.MESSAGE_VIEW_TYPE_ORDER_REPLY_ADD_TIME_APPLY;
            }else if("ORDER_SHOP_VERIFY".equals(event)) {
                return IMConstants.MESSAGE_VIEW_TYPE_ORDER_SHOP_VERIFY;
            }else if("ORDER_SHOP_VERIFY_REPLY".equals(event)) {
                return IMConstants.MESSAGE_VIEW_TYPE_ORDER_SHOP_VERIFY_REPLY;
            }else if("ADD_WORKER_NOTICE".equals(event)) {
                return IMConstants.MESSAGE_VIEW_TYPE_ADD_WORKER_NOTICE;
            }else{
                // Unknown events also map to MESSAGE_VIEW_TYPE_ORDER.
                return IMConstants.MESSAGE_VIEW_TYPE_ORDER;
            }
        }
        // MESSAGE_VIEW_TYPE_UNSUPPORT covers every type other than text, image and custom.
        return IMConstants.MESSAGE_VIEW_TYPE_UNSUPPORT;
    }

    /**
     * An inner, non-static class, so it can reach the adapter's context for the emoji text. It is
     * created only for the two TXT view types, which is what makes the body cast in loadMessage
     * hold.
     */
    public class TxtMsgViewHolderView extends BaseChatMessageViewHolder {

        private TextView msgTv;
        private ImageView avatarImg;

        public TxtMsgViewHolderView(View itemView, BaseRecyclerAdapter adapter) {
            super(itemView, adapter);

            msgTv = itemView.findViewById(R.id.item_chat_messageTv);
            avatarImg = itemView.findViewById(R.id.item_chat_avatarImg);
        }

        @Override
        public void loadMessage(EMMessage entity, int position) {
            super.loadMessage(entity, position);

            // Binding a text row marks the message as read on the message object itself.
            if(entity.isUnread()){
                //设置消息为已读
                entity.setUnread(false);
            }
            EMTextMessageBody body = (EMTextMessageBody) entity.getBody();
            //设置文本和表情
            msgTv.setText(EaseSmileUtils.getSmiledText(ChatMessageAdapter.this.context, body.getMessage()));

        }
    }
}
