/*
 * Base holder for chat rows. Its loadMessage does nothing, so subclasses override it to bind each
 * message.
 */
package com.belvitro.im.adapter;

import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.belvitro.base.adapter.BaseViewHolder;

public class ChatMessageViewHolder extends BaseViewHolder {

    public ChatMessageViewHolder(View itemView) {
        super(itemView);
    }

    public void loadMessage(EMMessage entity, int position){}
}
