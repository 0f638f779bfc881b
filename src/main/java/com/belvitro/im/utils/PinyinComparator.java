package com.belvitro.im.utils;

import com.belvitro.base.model.account.FriendInfo;

import java.util.Comparator;

/**
 * 通过拼音来比对字符串的大小
 */

public class PinyinComparator implements Comparator<FriendInfo> {

    @Override
    public int compare(FriendInfo o1, FriendInfo o2) {
        // Equal getLetters() values compare as 0. Else an "@" on o1 or a "#" on o2 puts o1 first, and a "#" on o1 puts it last. Otherwise
        // getLetters() values use plain String order. getLetters() must not be null.
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if (o1.getLetters().equals("@") || o2.getLetters().equals("#")) {
            return -1;
        } else if (o1.getLetters().equals("#")) {
            return 1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }
}
