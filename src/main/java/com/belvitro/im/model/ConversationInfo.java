/*
 * Holds one conversation-list entry (peer user ID, last message, unread count, peer profile and
 * last message time) and orders entries newest first, so a sorted list shows recent chats at the
 * top.
 */
package com.belvitro.im.model;

import com.hyphenate.chat.EMMessage;
import com.belvitro.base.model.account.UserInfo;

/**
 * 单条会话记录的用户信息
 */
public class ConversationInfo implements Comparable<ConversationInfo> {

    //用户ID
    private String userId;
    //最后一条消息
    private EMMessage lastMsg;
    //未读条数
    private int unreadNum;
    //用户信息
    private UserInfo userInfo;
    //最后一条消息的时间
    private long messageTime;

    /**
     * The only place messageTime is set, since it has no setter; the no-argument constructor
     * leaves it at 0, so such an entry sorts after any entry with a positive time.
     */
    public ConversationInfo(String userId, EMMessage lastMsg, int unreadNum, long messageTime) {
        this.userId = userId;
        this.lastMsg = lastMsg;
        this.unreadNum = unreadNum;
        this.messageTime = messageTime;
    }

    public ConversationInfo() {

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public EMMessage getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(EMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    //按最后一条消息的时间倒序排列
    @Override
    public int compareTo(ConversationInfo o) {
        // Swapping the operands gives descending order without the overflow risk of subtraction;
        // e.g. times 200 and 100 put the 200 entry first.
        return Long.compare(o.messageTime, this.messageTime);
    }
}
