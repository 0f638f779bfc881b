/*
 * Keeps an in-memory set of user ids the logged-in user may message. The set is loaded from the
 * server, and checkUpdateData reloads it when the calendar day changes. A load is skipped unless
 * the app user and the chat client's current user are the same id. isCanSend answers from the
 * cached set, and userExit and remove shrink it.
 */
package com.belvitro.im.manager;

import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.CommonUserIds;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.im.http.IMHttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * function 管理可以发送消息的用户ID
 */

public class CanSendMessageUserManager {

    /**
     * Used as a set, with each key equal to its value. Null means not yet loaded or cleared by
     * userExit, and then isCanSend refuses every id above 100000.
     */
    private Map<Long, Long> mUserIdMap;
    private int mFromType;
    private long mLastLoadTime;
    private final String FORMAT = "yyyyMMdd";
    /**
     * Day of the last successful load, in yyyyMMdd form. A failed load leaves it unchanged, so
     * checkUpdateData tries again.
     */
    private String mLastTime;

    public CanSendMessageUserManager(){
    }

    private static class InstanceHolder {
        private static CanSendMessageUserManager instance = new CanSendMessageUserManager();
    }

    public static CanSendMessageUserManager getInstance() {
        return CanSendMessageUserManager.InstanceHolder.instance;
    }

    public void getCanSendMessageUserIds() {
        getCanSendMessageUserIds(0);
    }

    /**
     *
     * @param fromType 0/1：请求数据 2：距上次类型1的请求不足1.5秒时忽略
     */
    public void getCanSendMessageUserIds(int fromType) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        String userId = EMClient.getInstance().getCurrentUser();
        if (userId == null) {
            return;
        }
        try {
            // The chat user id must parse as a number equal to the app's user id. A non-numeric id
            // throws and is logged, while a mismatch returns silently.
            if (Long.parseLong(userId) == UserManager.getInstance().getUserId()) {
                // 短时间内的重复请求不再加载
                if (mFromType == 1 && fromType == 2 && System.currentTimeMillis() - mLastLoadTime < 1500) {
                    // Resetting to 2 lets a further type-2 call load. For example, type 1 at 0 ms,
                    // then type 2 at 1000 ms is skipped, but another type 2 at 1200 ms goes
                    // through.
                    mFromType = fromType;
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
        // The time is taken when the request starts, not when it succeeds.
        mLastLoadTime = System.currentTimeMillis();
        IMHttpHelper.getInstance().getCanSendMessageUserIds(new RxSubscriber<CommonUserIds>() {
            @Override
            public void onSucc(CommonUserIds data) {
                Map<Long, Long> map = new HashMap<>();
                if (data != null && data.getUserIds() != null && data.getUserIds().size() > 0) {
                    List<Long> userIds = data.getUserIds();
                    for (Long id : userIds) {
                        map.put(id, id);
                    }
                }
                // The whole map is replaced, so a null or empty response still counts as loaded
                // and blocks every id above 100000.
                mUserIdMap = map;
                mLastTime = DateUtils.timeTostring(System.currentTimeMillis(), FORMAT);
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
            }
        });
    }

    /**
     * 是否可以发送消息
     * @param userId
     * @return
     */
    public boolean isCanSend(long userId) {
        // 不大于100000的ID总是可以发送
        if (userId <= 100000L) {
            return true;
        }
        // If only 200001 was loaded, 200001 gives true, 200002 gives false, and 50 gives true
        // without checking the map.
        return mUserIdMap != null && mUserIdMap.get(userId) != null;
    }

    public void checkUpdateData() {
        if (mUserIdMap == null) {
            getCanSendMessageUserIds();
            return;
        }
        String nowTime = DateUtils.timeTostring(System.currentTimeMillis(), FORMAT);
        if (TextUtils.equals(nowTime, mLastTime)) {
            return;
        }
        getCanSendMessageUserIds();
    }

    public void userExit() {
        mUserIdMap = null;
    }

    public void remove(long id) {
        if (mUserIdMap != null && mUserIdMap.get(id) != null) {
            mUserIdMap.remove(id);
        }
    }
}
