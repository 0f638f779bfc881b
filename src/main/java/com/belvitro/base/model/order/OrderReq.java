package com.belvitro.base.model.order;

import java.util.ArrayList;
import java.util.List;

/**
 * Order creation request. Its four invite lists pair shops and chat users in either direction.
 */
public class OrderReq {
    /**
     * Held as a String here, while OrderInfo holds the same time as a long.
     */
    private String appointArriveShopTime;
    private double appointServiceHourNum;
    private int customerUserNum;
    private int orderType;  //订单类型 1 点单预约 2 专属预约 3 线下活动 4 远程服务
    //分配的商家
    private List<Long> sendInviteShopIds;
    //分配给商家的同行
    private List<OrderShopId> sendInviteShopRtoChatUserIds;
    //分配给某个某同行的商家
    private List<OrderCompanionId> sendInviteChatUserIdRtoShopIds;
    //分配的同行
    private List<Long> sendInviteChatUserIds;

    /**
     * Like every list getter in this class, this never returns null. An empty list is created and
     * stored on first access, so callers may add to it directly, and a null set through the setter
     * is replaced on the next get.
     */
    public List<OrderShopId> getSendInviteShopRtoChatUserIds() {
        if(sendInviteShopRtoChatUserIds == null){
            sendInviteShopRtoChatUserIds = new ArrayList<>();
        }
        return sendInviteShopRtoChatUserIds;
    }

    public void setSendInviteShopRtoChatUserIds(List<OrderShopId> sendInviteShopRtoChatUserIds) {
        this.sendInviteShopRtoChatUserIds = sendInviteShopRtoChatUserIds;
    }

    public List<OrderCompanionId> getSendInviteChatUserIdRtoShopIds() {
        if(sendInviteChatUserIdRtoShopIds == null){
            sendInviteChatUserIdRtoShopIds = new ArrayList<>();
        }
        return sendInviteChatUserIdRtoShopIds;
    }

    public void setSendInviteChatUserIdRtoShopIds(List<OrderCompanionId> sendInviteChatUserIdRtoShopIds) {
        this.sendInviteChatUserIdRtoShopIds = sendInviteChatUserIdRtoShopIds;
    }

    public String getAppointArriveShopTime() {
        return appointArriveShopTime;
    }

    public void setAppointArriveShopTime(String appointArriveShopTime) {
        this.appointArriveShopTime = appointArriveShopTime;
    }

    public double getAppointServiceHourNum() {
        return appointServiceHourNum;
    }

    public void setAppointServiceHourNum(double appointServiceHourNum) {
        this.appointServiceHourNum = appointServiceHourNum;
    }

    public int getCustomerUserNum() {
        return customerUserNum;
    }

    public void setCustomerUserNum(int customerUserNum) {
        this.customerUserNum = customerUserNum;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public List<Long> getSendInviteChatUserIds() {
        if(sendInviteChatUserIds == null){
            sendInviteChatUserIds = new ArrayList<>();
        }
        return sendInviteChatUserIds;
    }

    public void setSendInviteChatUserIds(List<Long> sendInviteChatUserIds) {
        this.sendInviteChatUserIds = sendInviteChatUserIds;
    }

    public List<Long> getSendInviteShopIds() {
        if(sendInviteShopIds == null){
            sendInviteShopIds = new ArrayList<>();
        }
        return sendInviteShopIds;
    }

    public void setSendInviteShopIds(List<Long> sendInviteShopIds) {
        this.sendInviteShopIds = sendInviteShopIds;
    }
}
