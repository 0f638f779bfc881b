package com.belvitro.base.model.order;

import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.base.model.covenant.ShopInfo;

import java.util.List;

/**
 * Order detail response grouping the simple order with chat user, shop, fees, goods and the
 * add-time request. Getters return fields as stored, so any list or object may be null, unlike the
 * lazily created lists in OrderReq and OrderShopId.
 */
public class OrderInfoDetail {

    /**
     * Status checks for the detail go through this OrderInfo's predicates.
     */
    private OrderInfo resOrderDetailSimpleInfo;
    private UserInfo resChatUserInfoSimple;//同行简要信息
    private ShopInfo resSimpleShop; //商家简要信息
    private List<FeeItem> serviceFeeItems; //费用列表
    private List<CommodityInfo> resGoodsList; //货品
    private AddTimeApply resAddTimeApply;//延时请求

    public OrderInfo getResOrderDetailSimpleInfo() {
        return resOrderDetailSimpleInfo;
    }

    public void setResOrderDetailSimpleInfo(OrderInfo resOrderDetailSimpleInfo) {
        this.resOrderDetailSimpleInfo = resOrderDetailSimpleInfo;
    }

    public UserInfo getResChatUserInfoSimple() {
        return resChatUserInfoSimple;
    }

    public void setResChatUserInfoSimple(UserInfo resChatUserInfoSimple) {
        this.resChatUserInfoSimple = resChatUserInfoSimple;
    }

    public ShopInfo getResSimpleShop() {
        return resSimpleShop;
    }

    public void setResSimpleShop(ShopInfo resSimpleShop) {
        this.resSimpleShop = resSimpleShop;
    }

    public List<FeeItem> getServiceFeeItems() {
        return serviceFeeItems;
    }

    public void setServiceFeeItems(List<FeeItem> serviceFeeItems) {
        this.serviceFeeItems = serviceFeeItems;
    }

    public List<CommodityInfo> getResGoodsList() {
        return resGoodsList;
    }

    public void setResGoodsList(List<CommodityInfo> resGoodsList) {
        this.resGoodsList = resGoodsList;
    }

    public AddTimeApply getResAddTimeApply() {
        return resAddTimeApply;
    }

    public void setResAddTimeApply(AddTimeApply resAddTimeApply) {
        this.resAddTimeApply = resAddTimeApply;
    }
}
