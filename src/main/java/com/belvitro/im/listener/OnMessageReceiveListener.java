/*
 * Callback that receives one batch of incoming chat messages.
 */
package com.belvitro.im.listener;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface OnMessageReceiveListener {
    void onMessageReceived(List<EMMessage> messageList);
}
