/*
 * Stores friend applications as FriendApplyInfo entities in the ObjectBox box from
 * ObjectBoxManager, and reads them back newest first. Save, batch save and batch delete do nothing
 * on null or empty input. mergeListAndSave keeps one application per source user. Fresh entries
 * win and are written, and stored entries they replace are removed from the box.
 */
package com.belvitro.base.db;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.im.FriendApplyInfo;
import com.belvitro.base.model.im.FriendApplyInfo_;

import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendApplyManager {

    /**
     * 添加好友申请
     */
    public static void save(FriendApplyInfo applyInfo) {
        if (applyInfo == null) {
            return;
        }
        ObjectBoxManager.getInstance().getBox(FriendApplyInfo.class).put(applyInfo);
    }

    public static void saveList(List<FriendApplyInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ObjectBoxManager.getInstance().getBox(FriendApplyInfo.class).put(list);
    }

    public static void delete(List<FriendApplyInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ObjectBoxManager.getInstance().getBox(FriendApplyInfo.class).remove(list);
    }

    /**
     * 合并列表并保存，同一申请人只保留一条
     *
     * @param newList 最新获取的列表
     * @param oldList 已从Orm中查询出的列表
     */
    public static List<FriendApplyInfo> mergeListAndSave(List<FriendApplyInfo> newList, List<FriendApplyInfo> oldList) {
        // With no fresh data nothing is written, and oldList is returned as given, possibly null.
        if (newList == null || newList.isEmpty()) {
            return oldList;
        }
        // Sorts newList in place by FriendApplyInfo's natural order, so when a source user appears
        // twice, the entry that sorts first is the one kept.
        Collections.sort(newList);
        // Keyed by source user id, it records which users already have a kept entry, first from
        // newList and then from oldList.
        Map<Long, FriendApplyInfo> map = new HashMap<>();
        //这里把更新的数据去除相同申请,更新到数据库
        int size = newList.size();
        List<FriendApplyInfo> list = new ArrayList<>();//需要保存的数据，更新的值+旧的原始数据
        for (int i = 0; i < size; i++) {
            FriendApplyInfo info = newList.get(i);
            // Null entries are skipped, and a later entry for a source user already seen is
            // dropped without being saved.
            if (info != null && map.get(info.getSourceUserId()) == null) {
                list.add(info);
                map.put(info.getSourceUserId(), info);
            }
        }
        saveList(list);//保存最新的数据

        // With nothing stored, the saved fresh entries are the whole result.
        if (oldList == null || oldList.isEmpty()) {
            return list;
        }
        //这里把旧数据去除相同的申请，与更新的数据合并
        int oldSize = oldList.size();
        List<FriendApplyInfo> delList = new ArrayList<>();//需要删除的数据
        List<FriendApplyInfo> tempList = new ArrayList<>();//临时存储旧数据
        for (int i = 0; i < oldSize; i++) {
            FriendApplyInfo info = oldList.get(i);
            if (info != null) {
                // An old entry survives only if its user has no kept entry yet. Otherwise it goes
                // to delList, for example new [A2] with old [A1, B1] saves [A2], deletes [A1] and
                // returns [A2, B1].
                if (map.get(info.getSourceUserId()) == null) {
                    tempList.add(info);
                    map.put(info.getSourceUserId(), info);
                } else {
                    delList.add(info);
                }
            }
        }
        if (delList.size() > 0) {//删除相同的旧申请
            delete(delList);
        }
        if (tempList.size() > 0) {
            // The result lists fresh entries first, then the surviving old ones.
            list.addAll(tempList);
        }
        return list;
    }

    /**
     * 获取申请表中的所有数据
     */
    public static List<FriendApplyInfo> getAll() {
        Query<FriendApplyInfo> applyInfoQuery = ObjectBoxManager.getInstance()
                .getBox(FriendApplyInfo.class)
                .query()
                .orderDesc(FriendApplyInfo_.applyTime)//按照发起申请时间倒序排序
                .build();
        // The finally block closes the query even if find throws.
        try {
            return applyInfoQuery.find();
        } finally {
            applyInfoQuery.close();
        }
    }
}
