/*
 * Carries one companion cooperation application: its id, a numeric status with display name and
 * remark, the talent name, the target shop, the applicant, the requested fee items, the flow steps
 * and three flags about deleting the form and uploading or resubmitting materials. Plain getters
 * and setters store the values without checks. Only the two list getters differ: they create and
 * store an empty list on first read, so callers can iterate without a null test.
 */
package com.belvitro.companion.model;

import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.companion.FeeItem;
import com.belvitro.base.model.covenant.ShopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 同行合作申请
 */
public class CompanionApplyInfo {

    /**
     * Numeric id of the application; 0 until set.
     */
    private long applyId;
    /**
     * 申请状态, 10 = 待处理 (the shop may still agree or ignore)
     */
    private int status;
    /**
     * Display text kept beside the numeric status; nothing here ties the two together, so they can
     * disagree if set separately.
     */
    private String statusName;
    private String statusRemark;
    /**
     * 达人名称
     */
    private String talentName;
    /**
     * 申请的店铺
     */
    private ShopInfo resSimpleShop;
    /**
     * 申请人
     */
    private UserInfo resSimpleUserInfo;
    /**
     * 申请的收费项
     */
    private List<FeeItem> feeItemList;
    /**
     * 申请流程; the first entry gives the current status
     */
    private List<FlowInfo> flowInfoList;
    /**
     * true when the form can be deleted, false when the apply can still be cancelled
     */
    private boolean deleteApplyForm;
    /**
     * 需要上传资料
     */
    private boolean needUploadMaterials;
    /**
     * 需要重新提交资料
     */
    private boolean needReSubmitMaterials;

    public long getApplyId() {
        return applyId;
    }

    public void setApplyId(long applyId) {
        this.applyId = applyId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusRemark() {
        return statusRemark;
    }

    public void setStatusRemark(String statusRemark) {
        this.statusRemark = statusRemark;
    }

    public String getTalentName() {
        return talentName;
    }

    public void setTalentName(String talentName) {
        this.talentName = talentName;
    }

    public ShopInfo getResSimpleShop() {
        return resSimpleShop;
    }

    public void setResSimpleShop(ShopInfo resSimpleShop) {
        this.resSimpleShop = resSimpleShop;
    }

    public UserInfo getResSimpleUserInfo() {
        return resSimpleUserInfo;
    }

    public void setResSimpleUserInfo(UserInfo resSimpleUserInfo) {
        this.resSimpleUserInfo = resSimpleUserInfo;
    }

    /**
     * Never null: an empty list is created and kept when none was set. The same holds for
     * flowInfoList.
     */
    public List<FeeItem> getFeeItemList() {
        // Because the created list is stored in the field, items a caller adds to the returned
        // list stay in this object; after setFeeItemList(null), the next read makes a fresh empty
        // list.
        if (feeItemList == null) {
            feeItemList = new ArrayList<>();
        }
        return feeItemList;
    }

    public void setFeeItemList(List<FeeItem> feeItemList) {
        this.feeItemList = feeItemList;
    }

    public List<FlowInfo> getFlowInfoList() {
        // With no flow entries this list is empty, so code reading the first entry for the current
        // status must check the size first.
        if (flowInfoList == null) {
            flowInfoList = new ArrayList<>();
        }
        return flowInfoList;
    }

    public void setFlowInfoList(List<FlowInfo> flowInfoList) {
        this.flowInfoList = flowInfoList;
    }

    public boolean isDeleteApplyForm() {
        return deleteApplyForm;
    }

    public void setDeleteApplyForm(boolean deleteApplyForm) {
        this.deleteApplyForm = deleteApplyForm;
    }

    /**
     * The two materials flags are separate fields; both can be true at once, since no setter
     * clears the other.
     */
    public boolean isNeedUploadMaterials() {
        return needUploadMaterials;
    }

    public void setNeedUploadMaterials(boolean needUploadMaterials) {
        this.needUploadMaterials = needUploadMaterials;
    }

    public boolean isNeedReSubmitMaterials() {
        return needReSubmitMaterials;
    }

    public void setNeedReSubmitMaterials(boolean needReSubmitMaterials) {
        this.needReSubmitMaterials = needReSubmitMaterials;
    }
}
