// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages one user has exchanged with one peer, oldest first, held in process memory.
 * Everything is in memory, so the "database" and memory hold the same messages.
 */
public class EMConversation {

    public enum EMConversationType {
        Chat
    }

    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation() {
    }

    /**
     * Adds the message unless a message with its id is already here, in which case that one is
     * replaced. Returns whether it was already here.
     */
    boolean put(EMMessage message) {
        int index = indexOf(message.getMsgId());
        if (index >= 0) {
            messages.set(index, message);
            return true;
        }
        messages.add(message);
        return false;
    }

    int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /**
     * Up to size messages just before the one with startMsgId, oldest first. An empty or unknown
     * startMsgId pages back from the newest message.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int size) {
        int end = indexOf(startMsgId);
        if (end < 0) {
            end = messages.size();
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - size), end));
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }
}
