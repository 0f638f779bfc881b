/*
 * Caches the count of pending friend applications and broadcasts it as an IMEvent of type
 * CONTACT_NEW_FRIEND_APPLY_COUNT. loadData fetches the count from the system message endpoint,
 * using the same login and chat-user checks as CanSendMessageUserManager. When a type-2 call
 * follows a type-1 call within 1.5 seconds, it re-posts the cached count instead of sending a
 * request.
 */
package com.belvitro.im.manager;

import com.hyphenate.chat.EMClient;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.SystemMessageInfo;
import com.belvitro.base.utils.Logs;

/**
 * function 管理新的好友请求数数据
 */
public class NewFriendApplyNumManager {

    private int mNewFriendNum;
    private int mFromType;
    private long mLastLoadTime;

    public NewFriendApplyNumManager(){
    }

    private static class InstanceHolder {
        private static NewFriendApplyNumManager instance = new NewFriendApplyNumManager();
    }

    public static NewFriendApplyNumManager getInstance() {
        return NewFriendApplyNumManager.InstanceHolder.instance;
    }

    public int getNewFriendNum() {
        return mNewFriendNum;
    }

    public void setNewFriendNum(int newFriendNum) {
        // Only updates the cache and posts no event, so listeners see the value after the next
        // loadData.
        this.mNewFriendNum = newFriendNum;
    }

    public void loadData() {
        loadData(0);
    }

    /**
     *
     * @param fromType 0/1：请求数据 2：距上次类型1的请求不足1.5秒时只发送当前数量
     */
    public void loadData(int fromType) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        String userId = EMClient.getInstance().getCurrentUser();
        if (userId == null) {
            return;
        }
        try {
            if (Long.parseLong(userId) == UserManager.getInstance().getUserId()) {
                // 短时间内的重复请求不再加载，直接发送当前数量
                if (mFromType == 1 && fromType == 2 && System.currentTimeMillis() - mLastLoadTime < 1500) {
                    // As in CanSendMessageUserManager, switching to 2 lets the next type-2 call
                    // send a request again.
                    mFromType = fromType;
                    IMEvent event = new IMEvent(IMEvent.CONTACT_NEW_FRIEND_APPLY_COUNT, mNewFriendNum);
                    event.post();
                    return;
                }
            } else {
                return;
            }
        } catch (Exception e) {
            Logs.e(e);
            return;
        }
        mFromType = fromType;
        mLastLoadTime = System.currentTimeMillis();
        HttpHelper.getInstance().sysmessage(new RxSubscriber<SystemMessageInfo>() {
            @Override
            public void onSucc(SystemMessageInfo data) {
                // A null payload keeps the old count and posts nothing.
                if (data == null) {
                    return;
                }
                mNewFriendNum = data.getNewFriendApplyNum();
                // Posted after every successful load, even when the count has not changed.
                IMEvent event = new IMEvent(IMEvent.CONTACT_NEW_FRIEND_APPLY_COUNT, mNewFriendNum);
                event.post();
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
            }
        });
    }
}
