// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.UriUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One message. A message made here is sent by the current user; the copy the receiver gets
 * has a new id, its own attributes and is unread.
 */
public class EMMessage {

    /**
     * Only six kinds here, while the SDK's Type also has VIDEO and FILE, so code that names those
     * will not compile against this stub.
     */
    public enum Type {
        TXT, IMAGE, VOICE, LOCATION, CMD, CUSTOM
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private static long lastId = 0;

    private final Type type;
    private EMMessageBody body;
    private String msgId;
    private long msgTime;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private boolean unread = false;
    private Map<String, Object> attributes = new HashMap<>();
    private EMCallBack messageStatusCallback;

    private EMMessage(Type type) {
        this.type = type;
        this.msgId = nextId();
        this.msgTime = System.currentTimeMillis();
    }

    private static synchronized String nextId() {
        // Time based, and strictly rising within the process.
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return String.valueOf(lastId);
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(imagePath, sendOriginalImage));
        message.setTo(to);
        return message;
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return createVoiceSendMessage(UriUtils.getLocalUriFromString(filePath), timeLength, to);
    }

    public static EMMessage createVoiceSendMessage(Uri fileUri, int timeLength, String to) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.addBody(new EMVoiceMessageBody(fileUri, timeLength));
        message.setTo(to);
        return message;
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        EMMessage message = createSendMessage(Type.LOCATION);
        message.addBody(new EMLocationMessageBody(latitude, longitude, address));
        message.setTo(to);
        return message;
    }

    /**
     * The copy delivered to the receiver: same content, sender and time, a new id, its own
     * attributes, unread.
     */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type);
        copy.body = body;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.attributes = new HashMap<>(attributes);
        copy.unread = true;
        return copy;
    }

    public Type getType() {
        return type;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Package-private in this stub, while the SDK's getTo is public, so callers outside this
     * package cannot read the receiver here.
     */
    String getTo() {
        return to;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * Package-private in this stub, unlike the SDK's public getChatType.
     */
    ChatType getChatType() {
        return chatType;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    /**
     * The attributes themselves: a long is held as Long, an int as Integer.
     */
    public Map<String, Object> ext() {
        return attributes;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }
}
