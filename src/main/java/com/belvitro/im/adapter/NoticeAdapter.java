package com.belvitro.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.belvitro.base.IMConstants;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.im.R;

import java.util.List;
import java.util.Map;

/**
 * Notice list in which only text messages get a real row; all other types bind to the empty
 * layout.
 */
public class NoticeAdapter extends BaseRecyclerAdapter<EMMessage, ChatMessageViewHolder> {

    public NoticeAdapter(List<EMMessage> dataList) {
        super(dataList);
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage emMessage = getData().get(position);
        return getViewType(emMessage);
    }

    @Override
    public void onHolder(ChatMessageViewHolder holder, EMMessage item, int position) {
        holder.loadMessage(item, position);
    }

    @Override
    public ChatMessageViewHolder onCreateHolder(int viewType) {
        switch (viewType) {
            case IMConstants.NOTICE_VIEW_TYPE_TXT:
                return new TxtMsgViewHolderView(getViewByRes(R.layout.im_item_chat_receiver));
            default:
                return new ChatMessageViewHolder(getViewByRes(R.layout.im_item_chat_empty));
        }
    }

    /**
     * View types are NOTICE_VIEW_TYPE_TXT for text, NOTICE_VIEW_TYPE_CMD for CMD, and
     * MESSAGE_VIEW_TYPE_UNSUPPORT for custom and everything else. Only the text type has its own
     * holder in onCreateHolder; the others use the empty layout.
     */
    public int getViewType(EMMessage emMessage) {
        EMMessage.Type type = emMessage.getType();
        if (type == EMMessage.Type.CUSTOM) {
            EMCustomMessageBody body = (EMCustomMessageBody) emMessage.getBody();
            Map<String, Object> params = emMessage.ext();
            if (params.containsKey("event")) {
                String event = (String) params.get("event");
            }
            // custom messages fall back to the empty layout
            return IMConstants.MESSAGE_VIEW_TYPE_UNSUPPORT;
        } else if (type == EMMessage.Type.CMD) {
            return IMConstants.NOTICE_VIEW_TYPE_CMD;

        } else if (type == EMMessage.Type.TXT) {
            return IMConstants.NOTICE_VIEW_TYPE_TXT;

        } else {
            return IMConstants.MESSAGE_VIEW_TYPE_UNSUPPORT;
        }
    }

    public class TxtMsgViewHolderView extends ChatMessageViewHolder {
        private TextView msgTv;
        private ImageView avatarImg;

        public TxtMsgViewHolderView(View itemView) {
            super(itemView);
            avatarImg = (ImageView) itemView.findViewById(R.id.item_chat_avatarImg);
            msgTv = (TextView) itemView.findViewById(R.id.item_chat_messageTv);
        }

        @Override
        public void loadMessage(EMMessage message, int position) {
            super.loadMessage(message, position);
            avatarImg.setImageResource(R.drawable.im_icon_notic);
            // Only TXT messages get NOTICE_VIEW_TYPE_TXT, so the body here is a text body.
            EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();
            // Binding marks the message read, so a notice counts as read once its row is shown.
            if (message.isUnread()) {
                message.setUnread(false);
            }
            msgTv.setText(textMessageBody.getMessage());
        }
    }
}
