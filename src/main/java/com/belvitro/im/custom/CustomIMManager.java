/*
 * Builds a custom chat message and sends it to toUserId through the chat manager. The event name
 * goes into the custom body and an "event" attribute, with the "data" and "msg" attributes beside
 * it; AddWorkerViewHolder reads "data" and "msg" back.
 */
package com.belvitro.im.custom;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;

public class CustomIMManager {

    public static void sendCustomMessage(String event, String toUserId, String data, String msg) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody(event);
        message.setAttribute("event", event);
        message.setAttribute("data", data);
        message.setAttribute("msg", msg);
        message.addBody(body);
        message.setTo(toUserId);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

}
