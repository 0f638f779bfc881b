/*
 * Carries one step of a process flow: a status code and name, remarks, an update time and picture
 * strings. It can be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.belvitro.companion.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FlowInfo implements Parcelable {

    private String flowStatusName; // 状态名称
    private int flowStatus; // 状态
    private String flowStatusRemark;// 状态说明
    private long flowTime;// 状态更新时间
    private String flowRemark;// 流程备注
    private List<String> flowPicList;// 流程图片

    public String getFlowStatusName() {
        return flowStatusName;
    }

    public void setFlowStatusName(String flowStatusName) {
        this.flowStatusName = flowStatusName;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    public String getFlowStatusRemark() {
        return flowStatusRemark;
    }

    public void setFlowStatusRemark(String flowStatusRemark) {
        this.flowStatusRemark = flowStatusRemark;
    }

    public long getFlowTime() {
        return flowTime;
    }

    public void setFlowTime(long flowTime) {
        this.flowTime = flowTime;
    }

    public String getFlowRemark() {
        return flowRemark;
    }

    public void setFlowRemark(String flowRemark) {
        this.flowRemark = flowRemark;
    }

    public List<String> getFlowPicList() {
        return flowPicList;
    }

    public void setFlowPicList(List<String> flowPicList) {
        this.flowPicList = flowPicList;
    }

    public boolean isNeedUploadMaterials() {// 到达需要上传资料页面了
        // Exact match on status 20; any other code, including 41, returns false.
        return flowStatus == 20;
    }
    public boolean isNeedReSubmitMaterials() {// 到达需要重新上传资料的页面了
        // Exact match on status 41, separate from the upload check above.
        return flowStatus == 41;
    }

    public FlowInfo() {
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match FlowInfo(Parcel): string, int, string, long, string, string list;
        // a new field has to go at the same position in both.
        dest.writeString(this.flowStatusName);
        dest.writeInt(this.flowStatus);
        dest.writeString(this.flowStatusRemark);
        dest.writeLong(this.flowTime);
        dest.writeString(this.flowRemark);
        // writeStringList accepts null, and createStringArrayList then reads it back as null
        // rather than an empty list.
        dest.writeStringList(this.flowPicList);
    }

    public static final Parcelable.Creator<FlowInfo> CREATOR = new Parcelable.Creator<FlowInfo>() {
        @Override
        public FlowInfo createFromParcel(Parcel source) {
            return new FlowInfo(source);
        }

        @Override
        public FlowInfo[] newArray(int size) {
            return new FlowInfo[size];
        }
    };

    /**
     * Protected, so outside callers build instances from a parcel through CREATOR.
     */
    protected FlowInfo(Parcel in) {
        this.flowStatusName = in.readString();
        this.flowStatus = in.readInt();
        this.flowStatusRemark = in.readString();
        this.flowTime = in.readLong();
        this.flowRemark = in.readString();
        this.flowPicList = in.createStringArrayList();
    }
}
