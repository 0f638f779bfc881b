/*
 * Reads friend records from the ObjectBox friend box: either all friends tied to the logged-in
 * user, or one friend looked up by user id.
 */
package com.belvitro.base.db;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.model.account.FriendInfo_;

import io.objectbox.query.Query;

import java.util.List;

public class FriendManager {

    /**
     * 获取朋友列表
     */
    public static List<FriendInfo> getFriends() {
        // The filter on loginUserId keeps only rows owned by the current account.
        Query<FriendInfo> friendInfoQuery = ObjectBoxManager.getInstance().getFriendBox()
                .query()
                .equal(FriendInfo_.loginUserId, UserManager.getInstance().getUserId())
                .build();
        return friendInfoQuery.find();
    }

    /**
     * 获取朋友信息
     * @param friendId 朋友ID
     */
    public static FriendInfo getFriend(long friendId) {
        Query<FriendInfo> query = ObjectBoxManager.getInstance().getFriendBox()
                .query()
                .equal(FriendInfo_.userId, friendId)
                .build();
        List<FriendInfo> list = query.find();
        if (list != null && !list.isEmpty()) {
            // When several rows match, the first one returned by the query is used. No match gives
            // null.
            return list.get(0);
        }
        return null;
    }
}
