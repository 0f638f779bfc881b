/*
 * Static helpers that each build a new ArrayList of order status codes for one phase. A caller may
 * change a returned list without affecting later calls. The groups overlap: the shop and user
 * paying groups hold the same codes, 500 and 501. The nowing-and-to-begin group joins the user
 * nowing code 301 and the invite-success code 120, in that order.
 */
package com.belvitro.order;

import java.util.ArrayList;
import java.util.List;

public class OrderStatus {

    public static List<Integer> getClosedStatus() {
        List<Integer> statusList = new ArrayList<>();
        statusList.add(112);
        statusList.add(201);
        statusList.add(202);
        statusList.add(203);
        return statusList;
    }

    public static List<Integer> getShopPendingStatus() {
        List<Integer> statusList = new ArrayList<>();
        statusList.add(110);
        return statusList;
    }

    public static List<Integer> getShopPayingStatus() {
        List<Integer> statusList = new ArrayList<>();
        statusList.add(500);
        statusList.add(501);
        return statusList;
    }

    public static List<Integer> getUserInviteSuccessStatus() {
        List<Integer> statusList = new ArrayList<>();
        statusList.add(120);
        return statusList;
    }

    public static List<Integer> getUserNowingStatus() {
        List<Integer> statusList = new ArrayList<>();
        statusList.add(301);
        return statusList;
    }

    public static List<Integer> getUserPayingStatus() {
        List<Integer> statusList = new ArrayList<>();
        statusList.add(500);
        statusList.add(501);
        return statusList;
    }

    public static List<Integer> getNowingAndToBeginStatus() {
        List<Integer> statusList = new ArrayList<>();
        statusList.add(301);
        statusList.add(120);
        return statusList;
    }
}
