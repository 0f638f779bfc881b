/*
 * Describes one price-adjustment item and implements Parcelable so it can be passed inside an
 * Android Parcel, such as in an Intent or a Bundle. writeToParcel and the FeeItem(Parcel)
 * constructor must handle fields in the same order (id, name, price, num, price string, update
 * price) because a Parcel is read back in sequence without field names. CREATOR rebuilds instances
 * through that constructor.
 */
package com.belvitro.base.model.companion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调价项
 */
public class FeeItem implements Parcelable {
    // 条目编号
    private int feeItemId;
    // 条目名称
    private String feeItemName;
    // 条目价
    private int feeItemPrice;
    // 条目价格--显示
    private String feeItemPriceStr;
    // 数量
    private int num;
    // 修改的调价价格
    private String updatePrice;

    public int getFeeItemId() {
        return feeItemId;
    }

    public void setFeeItemId(int feeItemId) {
        this.feeItemId = feeItemId;
    }

    public String getFeeItemName() {
        return feeItemName;
    }

    public void setFeeItemName(String feeItemName) {
        this.feeItemName = feeItemName;
    }

    /**
     * The int price and the feeItemPriceStr display string are set separately, so nothing keeps
     * them in agreement.
     */
    public int getFeeItemPrice() {
        return feeItemPrice;
    }

    public void setFeeItemPrice(int feeItemPrice) {
        this.feeItemPrice = feeItemPrice;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getFeeItemPriceStr() {
        return feeItemPriceStr;
    }

    public void setFeeItemPriceStr(String feeItemPriceStr) {
        this.feeItemPriceStr = feeItemPriceStr;
    }

    public String getUpdatePrice() {
        return updatePrice;
    }

    public void setUpdatePrice(String updatePrice) {
        this.updatePrice = updatePrice;
    }

    /**
     * This explicit no-argument constructor is needed because declaring FeeItem(Parcel) removes
     * the default one.
     */
    public FeeItem() {

    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the written content holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is not the declaration order, since num comes before feeItemPriceStr. A
        // new field must be written here and read at the same position in FeeItem(Parcel).
        dest.writeInt(this.feeItemId);
        dest.writeString(this.feeItemName);
        dest.writeInt(this.feeItemPrice);
        dest.writeInt(this.num);
        dest.writeString(this.feeItemPriceStr);
        dest.writeString(this.updatePrice);
    }

    /**
     * Reads the values in the exact order writeToParcel wrote them. A mismatch would put values
     * into the wrong fields or read strings as ints.
     */
    protected FeeItem(Parcel in) {
        this.feeItemId = in.readInt();
        this.feeItemName = in.readString();
        this.feeItemPrice = in.readInt();
        this.num = in.readInt();
        this.feeItemPriceStr = in.readString();
        this.updatePrice = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel FeeItem objects.
     * newArray lets typed FeeItem arrays be rebuilt.
     */
    public static final Creator<FeeItem> CREATOR = new Creator<FeeItem>() {
        @Override
        public FeeItem createFromParcel(Parcel source) {
            return new FeeItem(source);
        }

        @Override
        public FeeItem[] newArray(int size) {
            return new FeeItem[size];
        }
    };
}
