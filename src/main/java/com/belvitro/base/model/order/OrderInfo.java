package com.belvitro.base.model.order;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Order model for display. The predicates below test raw orderStatus codes, some together with
 * orderVerifyStatus, goodsPrice or the button list. Adding or renaming a status code means
 * checking every predicate, because they overlap: 510 falls under isOrderComplete, isShopWriteOff,
 * isBeingWrittenOff or isWriteOff depending on the verify status.
 */
public class OrderInfo {

    private long orderId;                               //orderId 订单id
    private int orderStatus;                            //orderStatus 订单状态：101 等待商家分配 110等待同行就绪（商家接单） 120订单已就绪（同行接单） 201商家-制单后取消 202商家-接单后取消 203同行-接单后取消 301线下服务中 401待联系客户确认 510服务结束
    private int orderType;                              //orderType 订单类型 1：点单服务；2：指定服务；3：线下服务；4：远程服务
    private long appointArriveShopTime;                 //appointArriveShopTime 预约到店时间
    private long addTime;                               //addTime 下单时间
    private int orderPrice;                             //orderPrice 订单总价 ，未含订单服务费
    private long currAssignShopEndTime;                 //currAssignShopEndTime 商家当前制单截至时间
    private long serviceStartTime;                      //serviceStartTime 服务开始时间
    private long serviceEndTime;                        //serviceEndTime 服务结束时间
    private double appointServiceHourNum;               //appointServiceHourNum 预约服务时常，汉字意思为：多少个小时
    private int addTimeHour;                            //addTimeHour 已加时常，汉字意思为：多少个小时
    private long shopConfirmTime;                       //shopConfirmTime 商家已确认服务自动结单的时间（...超时...）
    private long chatUserConfirmTime;                   //chatUserConfirmTime 同行已确认服务自动结单时间（...超时...）
    private int chatUserGoodsSaleIncome;                //chatUserGoodsSaleIncome 同行货品收入
    private int shopGoodsSaleIncome;                    //shopGoodsSaleIncome 商家货品收入
    private int goodsPrice;                             //goodsPrice 货品价格
    private int servicePrice;                           //servicePrice 服务价格
    private int shopOrderIncomeMoney;                   //shopOrderIncomeMoney 商家本订单服务入账
    private int chatUserOrderIncomeMoney;               //chatUserOrderIncomeMoney 同行本订单服务入账
    private long freeCancelEndTime;                     //freeCancelEndTime 免费取消结束时间
    /**
     * Read together with orderStatus 510 below: 0 means shop write-off is pending, 2 means it is
     * in progress, 1 means the order counts as complete.
     */
    private int orderVerifyStatus;                      //orderVerifyStatus 订单核销状态，0订单未核销；1订单已核销；2订单核销中；
    private int goodsDiscountPrice;                     //goodsDiscountPrice : 货品折后价格
    private int chatUserAddTimeFeeCfg;                  //chatUserAddTimeFeeCfg : 同行加时服务费
    private long customerConfirmArriveShopTime;         //customerConfirmArriveShopTime：客户已确认到店的时间
    private long chatUserArriveShopTime;                //chatUserArriveShopTime：同行已确认到店的时间
    private Map<String, String> orderInfoElementList;   //orderInfoElementList：订单信息Map，如订单编号，下单时间等
    /**
     * Source for getInviteElementMergeList; a null or empty map makes that method return null.
     */
    private Map<String, String> inviteElementList;      //inviteElementList： 同行邀约 | 模块Map，如基本条件，性格标签等
    private double realServiceHourNum;                  //realServiceHourNum 实际服务时常，汉字意思为：多少个小时
    private long nextRefreshTime;                       //nextRefreshTime 下一次状态刷新时间，ms
    private String chatUserTalentName;                  //chatUserTalentName：同行达人名称
    private String chatUserTalentTitle;                 //chatUserTalentTitle 同行达人头衔，暖心陪伴
    private String orderStatusName;                     //等待商家接确认、等待同行确认
    /**
     * isArriveShopSignButton and isToBePaid read only this list, not orderStatus. A null list or
     * null entries count as "no button".
     */
    private List<OrderBtnInfo> orderBtnEnumList;        //操作按钮列表
    private String orderStatusRemark;                   //状态提示
    private long shopId;
    private String shopName;                              //商家名称
    private String chatUserNickName;                    //同行用户名称 显示 同行名称（达人陪伴等名称）
    private long chatUserId;
    private String customerUserNickName;
    private long customerUserId;
    private long orderVerifyLogId;
    private int customerUserNum;                        //客户人数
    private String sysServiceChargeName;                //系统服务费草案名称
    private int sysServiceChargeForChatUser;            //同行服务费
    private double sysServiceChargeForChatUserDiscount; //同行服务费折扣
    private int sysServiceChargeForShop;                //商家服务费
    private double sysServiceChargeForShopDiscount;     //商家服务费折扣
    private int tempWriteOffStatus;                     //tempWriteOffStatus : 订单核销是否超时 = 1 超时 = 0 未超时

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getAppointArriveShopTime() {
        return appointArriveShopTime;
    }

    public void setAppointArriveShopTime(long appointArriveShopTime) {
        this.appointArriveShopTime = appointArriveShopTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public long getCurrAssignShopEndTime() {
        return currAssignShopEndTime;
    }

    public void setCurrAssignShopEndTime(long currAssignShopEndTime) {
        this.currAssignShopEndTime = currAssignShopEndTime;
    }

    public long getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceStartTime(long serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public long getServiceEndTime() {
        return serviceEndTime;
    }

    public void setServiceEndTime(long serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    public double getAppointServiceHourNum() {
        return appointServiceHourNum;
    }

    public void setAppointServiceHourNum(double appointServiceHourNum) {
        this.appointServiceHourNum = appointServiceHourNum;
    }

    public int getAddTimeHour() {
        return addTimeHour;
    }

    public void setAddTimeHour(int addTimeHour) {
        this.addTimeHour = addTimeHour;
    }

    public long getShopConfirmTime() {
        return shopConfirmTime;
    }

    public void setShopConfirmTime(long shopConfirmTime) {
        this.shopConfirmTime = shopConfirmTime;
    }

    public long getChatUserConfirmTime() {
        return chatUserConfirmTime;
    }

    public void setChatUserConfirmTime(long chatUserConfirmTime) {
        this.chatUserConfirmTime = chatUserConfirmTime;
    }

    public int getChatUserGoodsSaleIncome() {
        return chatUserGoodsSaleIncome;
    }

    public void setChatUserGoodsSaleIncome(int chatUserGoodsSaleIncome) {
        this.chatUserGoodsSaleIncome = chatUserGoodsSaleIncome;
    }

    public int getShopGoodsSaleIncome() {
        return shopGoodsSaleIncome;
    }

    public void setShopGoodsSaleIncome(int shopGoodsSaleIncome) {
        this.shopGoodsSaleIncome = shopGoodsSaleIncome;
    }

    public int getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(int servicePrice) {
        this.servicePrice = servicePrice;
    }

    public int getShopOrderIncomeMoney() {
        return shopOrderIncomeMoney;
    }

    public void setShopOrderIncomeMoney(int shopOrderIncomeMoney) {
        this.shopOrderIncomeMoney = shopOrderIncomeMoney;
    }

    public int getChatUserOrderIncomeMoney() {
        return chatUserOrderIncomeMoney;
    }

    public void setChatUserOrderIncomeMoney(int chatUserOrderIncomeMoney) {
        this.chatUserOrderIncomeMoney = chatUserOrderIncomeMoney;
    }

    public long getFreeCancelEndTime() {
        return freeCancelEndTime;
    }

    public void setFreeCancelEndTime(long freeCancelEndTime) {
        this.freeCancelEndTime = freeCancelEndTime;
    }

    public int getOrderVerifyStatus() {
        return orderVerifyStatus;
    }

    public void setOrderVerifyStatus(int orderVerifyStatus) {
        this.orderVerifyStatus = orderVerifyStatus;
    }

    public int getGoodsDiscountPrice() {
        return goodsDiscountPrice;
    }

    public void setGoodsDiscountPrice(int goodsDiscountPrice) {
        this.goodsDiscountPrice = goodsDiscountPrice;
    }

    public int getChatUserAddTimeFeeCfg() {
        return chatUserAddTimeFeeCfg;
    }

    public void setChatUserAddTimeFeeCfg(int chatUserAddTimeFeeCfg) {
        this.chatUserAddTimeFeeCfg = chatUserAddTimeFeeCfg;
    }

    public long getCustomerConfirmArriveShopTime() {
        return customerConfirmArriveShopTime;
    }

    public void setCustomerConfirmArriveShopTime(long customerConfirmArriveShopTime) {
        this.customerConfirmArriveShopTime = customerConfirmArriveShopTime;
    }

    public long getChatUserArriveShopTime() {
        return chatUserArriveShopTime;
    }

    public void setChatUserArriveShopTime(long chatUserArriveShopTime) {
        this.chatUserArriveShopTime = chatUserArriveShopTime;
    }

    public Map<String, String> getOrderInfoElementList() {
        return orderInfoElementList;
    }

    public void setOrderInfoElementList(Map<String, String> orderInfoElementList) {
        this.orderInfoElementList = orderInfoElementList;
    }

    public Map<String, String> getInviteElementList() {
        return inviteElementList;
    }

    public void setInviteElementList(Map<String, String> inviteElementList) {
        this.inviteElementList = inviteElementList;
    }

    public double getRealServiceHourNum() {
        return realServiceHourNum;
    }

    public void setRealServiceHourNum(double realServiceHourNum) {
        this.realServiceHourNum = realServiceHourNum;
    }

    public long getNextRefreshTime() {
        return nextRefreshTime;
    }

    public void setNextRefreshTime(long nextRefreshTime) {
        this.nextRefreshTime = nextRefreshTime;
    }

    public String getChatUserTalentName() {
        return chatUserTalentName;
    }

    public void setChatUserTalentName(String chatUserTalentName) {
        this.chatUserTalentName = chatUserTalentName;
    }

    public String getChatUserTalentTitle() {
        return chatUserTalentTitle;
    }

    public void setChatUserTalentTitle(String chatUserTalentTitle) {
        this.chatUserTalentTitle = chatUserTalentTitle;
    }

    public List<OrderBtnInfo> getOrderBtnEnumList() {
        return orderBtnEnumList;
    }

    public void setOrderBtnEnumList(List<OrderBtnInfo> orderBtnEnumList) {
        this.orderBtnEnumList = orderBtnEnumList;
    }

    public String getOrderStatusRemark() {
        return orderStatusRemark;
    }

    public void setOrderStatusRemark(String orderStatusRemark) {
        this.orderStatusRemark = orderStatusRemark;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getChatUserNickName() {
        return chatUserNickName;
    }

    public void setChatUserNickName(String chatUserNickName) {
        this.chatUserNickName = chatUserNickName;
    }

    public long getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(long chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getCustomerUserNickName() {
        return customerUserNickName;
    }

    public void setCustomerUserNickName(String customerUserNickName) {
        this.customerUserNickName = customerUserNickName;
    }

    public long getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(long customerUserId) {
        this.customerUserId = customerUserId;
    }

    public long getOrderVerifyLogId() {
        return orderVerifyLogId;
    }

    public void setOrderVerifyLogId(long orderVerifyLogId) {
        this.orderVerifyLogId = orderVerifyLogId;
    }

    public int getCustomerUserNum() {
        return customerUserNum;
    }

    public void setCustomerUserNum(int customerUserNum) {
        this.customerUserNum = customerUserNum;
    }

    public String getSysServiceChargeName() {
        return sysServiceChargeName;
    }

    public void setSysServiceChargeName(String sysServiceChargeName) {
        this.sysServiceChargeName = sysServiceChargeName;
    }

    public int getSysServiceChargeForChatUser() {
        return sysServiceChargeForChatUser;
    }

    public void setSysServiceChargeForChatUser(int sysServiceChargeForChatUser) {
        this.sysServiceChargeForChatUser = sysServiceChargeForChatUser;
    }

    public double getSysServiceChargeForChatUserDiscount() {
        return sysServiceChargeForChatUserDiscount;
    }

    public void setSysServiceChargeForChatUserDiscount(double sysServiceChargeForChatUserDiscount) {
        this.sysServiceChargeForChatUserDiscount = sysServiceChargeForChatUserDiscount;
    }

    public int getSysServiceChargeForShop() {
        return sysServiceChargeForShop;
    }

    public void setSysServiceChargeForShop(int sysServiceChargeForShop) {
        this.sysServiceChargeForShop = sysServiceChargeForShop;
    }

    public double getSysServiceChargeForShopDiscount() {
        return sysServiceChargeForShopDiscount;
    }

    public void setSysServiceChargeForShopDiscount(double sysServiceChargeForShopDiscount) {
        this.sysServiceChargeForShopDiscount = sysServiceChargeForShopDiscount;
    }

    public int getTempWriteOffStatus() {
        return tempWriteOffStatus;
    }

    public void setTempWriteOffStatus(int tempWriteOffStatus) {
        this.tempWriteOffStatus = tempWriteOffStatus;
    }

    /**
     * Flattens inviteElementList into "key：value" lines with a full-width colon, e.g. key "age"
     * and value "25" give "age：25". Returns null, not an empty list, when the map is null or
     * empty, so callers must null-check. Entries follow the map's own key iteration order.
     */
    public List<String> getInviteElementMergeList() {
        List<String> inviteList = null;
        if (inviteElementList != null && inviteElementList.size() > 0) {
            inviteList = new ArrayList<>();
            String elementName;
            String value;
            // The raw Iterator is why the key needs the String cast below.
            Iterator iterator = inviteElementList.keySet().iterator();
            while (iterator.hasNext()) {
                elementName = (String) iterator.next();
                // Null keys are dropped rather than printed as "null：...".
                if (elementName == null)
                    continue;
                value = inviteElementList.get(elementName);
                // A null value still yields a line, with nothing after the colon.
                if (value == null)
                    value = "";
                inviteList.add(elementName + "：" + value);
            }
        }
        return inviteList;
    }

    /**
     * 订单是否已完成
     *
     * @return
     */
    public boolean isOrderComplete() {
        // Complete needs both 510 and verify status 1. Status 510 with verify 0 or 2 is reported
        // by isShopWriteOff or isBeingWrittenOff instead.
        if (orderStatus == 510 && orderVerifyStatus == 1) {
            return true;
        }
        return false;
    }

    /**
     * 判断订单是否是关闭的状态
     *
     * @return
     */
    public boolean isOrderClose() {
        // Closed means exactly 201, 202 and 203. isCancelOrder also counts 501, and
        // isShopOrCompanionCancel leaves out 201.
        return orderStatus == 201
                || orderStatus == 202
                || orderStatus == 203;
    }

    /**
     * 附加货品
     *
     * @return
     */
    public boolean isAddGoods() {
        // Goods can be added only while the status is 301 or 500.
        return orderStatus == 301 || orderStatus == 500;
    }

    /**
     * 商家核销
     *
     * @return
     */
    public boolean isShopWriteOff() {
        // Same 510 state as isBeingWrittenOff, but with verify status 0 rather than 2.
        return orderStatus == 510 && orderVerifyStatus == 0;
    }

    /**
     * 正在核销
     *
     * @return
     */
    public boolean isBeingWrittenOff() {
        return orderStatus == 510 && orderVerifyStatus == 2;
    }

    /**
     * 是否商家取消订单或同行取消订单
     *
     * @return
     */
    public boolean isShopOrCompanionCancel() {
        return orderStatus == 202
                || orderStatus == 203;
    }

    /**
     * 是否等待商家接单
     *
     * @return
     */
    public boolean isWaitShopReceive() {
        return orderStatus == 110;
    }

    /**
     * 核销
     *
     * @return
     */
    public boolean isWriteOff() {
        // Unlike isShopWriteOff, this requires goodsPrice > 0 and accepts any verify status except
        // 1. A 510 order with goodsPrice 0 never returns true here.
        return orderStatus == 510 && goodsPrice > 0 && orderVerifyStatus != 1;
    }

    /**
     * 同行是否迟到
     *
     * @return
     */
    public boolean isCompanionLate() {
        // Late means all three hold: status 120, no chat-user arrival recorded (time <= 0), and
        // the appointed time reached or passed on the device clock. appointArriveShopTime is
        // compared as epoch milliseconds. The result changes as time passes, so re-evaluate it
        // instead of caching it.
        return orderStatus == 120
                && chatUserArriveShopTime <= 0
                && (appointArriveShopTime - System.currentTimeMillis()) <= 0;
    }

    /**
     * Same single code, 120, that isCompanionLate requires.
     */
    public boolean isWaitStart() {
        return orderStatus == 120;
    }

    /**
     * 是否展示顾客到店签到按钮
     *
     * @return
     */
    public boolean isArriveShopSignButton() {
        // Decided by the server-sent buttons, not by status.
        if (orderBtnEnumList != null && orderBtnEnumList.size() > 0) {
            for (OrderBtnInfo btn : orderBtnEnumList) {
                if (btn != null && btn.isArriveShopSignButton()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isWaitShopAllocation() {
        return orderStatus == 101;
    }

    /**
     * 是否展示最低消费提示
     *
     * @return
     */
    public boolean isShowMinConsumeTips(){
        // Hidden only for 101, 110, 111, 112 and 121. Every other code shows the tips, including
        // cancelled and finished ones.
        if(orderStatus == 101
                || orderStatus == 121
                || orderStatus == 110
                || orderStatus == 111
                || orderStatus == 112){
            return false;
        }
        return true;
    }

    /**
     * 订单即将开始
     *
     * @return
     */
    public boolean isWaittingForOrder() {
        // Waiting codes only. 120 is covered by isNowingAndToBeginStatus, not here.
        return orderStatus == 101
                || orderStatus == 110
                || orderStatus == 111;
    }

    /**
     * 用户端目添加或者即将开始和邀约中和服务中
     *
     * @return
     */
    public boolean isMineShow() {
        // Union of the isWaittingForOrder codes plus 120 and 301.
        return orderStatus == 101
                || orderStatus == 120
                || orderStatus == 301
                || orderStatus == 110
                || orderStatus == 111;
    }

    /**
     * 取消订单筛选
     *
     * @return
     */
    public boolean isCancelOrder() {
        // Wider than isOrderClose because it also includes 501.
        return orderStatus == 501
                || orderStatus == 201
                || orderStatus == 202
                || orderStatus == 203;
    }


    /**
     * 是否是进行中和即将开始
     *
     * @return
     */
    public boolean isNowingAndToBeginStatus() {
        // 120 and 301 only. Waiting codes 101, 110 and 111 are not included.
        return orderStatus == 120 || orderStatus == 301;
    }

    /*订单待支付*/
    public boolean isToBePaid(){
        // Like isArriveShopSignButton, this depends only on the button list.
        if (orderBtnEnumList != null && orderBtnEnumList.size() > 0) {
            for (OrderBtnInfo btn : orderBtnEnumList) {
                if (btn != null && btn.isToBePaid()) {
                    return true;
                }
            }
        }
        return false;
    }
}
