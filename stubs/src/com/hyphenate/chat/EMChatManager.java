// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversations are kept in process memory per (user, peer), so each user who logs in sees
 * their own. Sending delivers at once: the message goes into the sender's conversation with the
 * receiver, and an unread copy into the receiver's conversation with the sender. Cmd messages
 * are not stored, only handed to the listeners. Listeners hear only of messages for the user who
 * is logged in, on the sending thread. A server's message (see EMClient.init) reaches only its
 * receiver.
 */
public class EMChatManager {
    // 201: no user is logged in.
    private static final int ERROR_NOT_LOGGED_IN = 201;

    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new ArrayList<>();

    EMChatManager() {
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    private EMConversation conversationOf(String user, String peer) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    /**
     * The current user's conversation that holds the message: with its receiver when the user
     * sent it, otherwise with its sender.
     */
    private EMConversation conversationOf(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        String peer = user != null && user.equals(message.getFrom()) ? message.getTo() : message.getFrom();
        return conversationOf(user, peer);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void loadAllConversations() {
        // Nothing to load: conversations are always in memory.
    }

    /**
     * The current user's conversation with the peer, or null if there is none.
     */
    public EMConversation getConversation(String id) {
        return conversationsOf(EMClient.getInstance().getCurrentUser()).get(id);
    }

    /**
     * The current user's conversations by peer id; empty when nobody is logged in.
     */
    public Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return new LinkedHashMap<>();
        }
        return new LinkedHashMap<>(conversationsOf(user));
    }

    /**
     * Removes the conversation with its messages; false if there was none.
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        return conversationsOf(EMClient.getInstance().getCurrentUser()).remove(id) != null;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String from = message.getFrom();
        if (from == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }

        boolean isCmd = message.getType() == EMMessage.Type.CMD;
        if (!isCmd) {
            conversationOf(from, message.getTo()).put(message);
        }
        if (callback != null) {
            callback.onSuccess();
        }

        // Only one-to-one messages reach a receiver; group and chat room ids name no user here.
        if (message.getChatType() != EMMessage.ChatType.Chat) {
            return;
        }
        deliver(message.copyForReceiver());
    }

    /**
     * A custom message that a server sends through the IM service from one user to another, its
     * event and attributes in ext: only the receiver gets it, as the receiver's copy of a sent one.
     */
    void receive(String from, String to, Map<String, Object> ext) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        message.addBody(new EMCustomMessageBody((String) ext.get("event")));
        message.setFrom(from);
        message.setTo(to);
        message.ext().putAll(ext);
        deliver(message.copyForReceiver());
    }

    /** Puts the receiver's copy into their conversation with the sender and tells the listeners if they are logged in. */
    private void deliver(EMMessage received) {
        boolean isCmd = received.getType() == EMMessage.Type.CMD;
        if (!isCmd) {
            conversationOf(received.getTo(), received.getFrom()).put(received);
        }
        if (received.getTo() != null && received.getTo().equals(EMClient.getInstance().getCurrentUser())) {
            List<EMMessage> messages = Collections.singletonList(received);
            for (EMMessageListener listener : new ArrayList<>(messageListeners)) {
                if (isCmd) {
                    listener.onCmdMessageReceived(messages);
                } else {
                    listener.onMessageReceived(messages);
                }
            }
        }
    }

    /**
     * Stores the message in the current user's conversation it belongs to; a message already
     * there (same id) is replaced, not added twice.
     */
    public void saveMessage(EMMessage message) {
        conversationOf(message).put(message);
    }

    /**
     * Replaces the stored message with the same id; false (and nothing stored) if there is none.
     */
    public boolean updateMessage(EMMessage message) {
        EMConversation conversation = conversationOf(message);
        int index = conversation.indexOf(message.getMsgId());
        if (index < 0) {
            return false;
        }
        conversation.put(message);
        return true;
    }

    /**
     * Up to pageSize stored messages before startMsgId (from the newest when it is empty), oldest
     * first.
     */
    public EMCursorResult<EMMessage> fetchHistoryMessages(String conversationId, EMConversation.EMConversationType type, int pageSize, String startMsgId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException("not logged in");
        }
        EMConversation conversation = getConversation(conversationId);
        List<EMMessage> messages = conversation == null ? new ArrayList<EMMessage>() : conversation.loadMoreMsgFromDB(startMsgId, pageSize);
        return new EMCursorResult<>(messages);
    }
}
