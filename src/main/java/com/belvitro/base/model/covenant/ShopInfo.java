/*
 * Holds the summary fields of a shop and implements Parcelable so it can be passed between Android
 * components. writeToParcel writes twenty-one fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. CREATOR calls that constructor when the platform
 * rebuilds the object. talentName and talentTitle are not part of that sequence, so a rebuilt copy
 * has them null and their getters then return empty strings. The no-argument constructor leaves
 * numbers at zero, strings null and isChecked true.
 */
package com.belvitro.base.model.covenant;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopInfo implements Parcelable {
    //店铺ID
    private long shopId;
    //商家名称
    private String shopName;
    //图标
    private String shopIcon;
    //商家分类ID
    private int categoryId;
    //商家分类名称
    private String categoryName;
    //营业开始时间
    private String bussinessStartTime;
    //营业结束时间
    private String bussinessEndTime;
    //商家用户ID
    private long shopUserId;
    //联系电话
    private String contactTel;
    //维度：纬度
    private double lat;
    //维度：经度
    private double lng;
    //省份
    private int provinceid;
    //城市
    private int cityid;
    //地区
    private int areaid;
    //详细地址
    private String addressDetail;
    //商家星级
    private int star;
    //累计成交订单数
    private int orderNum;
    //一口价1
    private int lowfeeGoods1Price;
    //一口价2
    private int lowfeeGoods2Price;
    //是否勾选
    private boolean isChecked = true;
    //默认封面图片地址
    private String indexShowPic;
    /**
     * Null-safe on read: getTalentName turns a null here into an empty string, though the field
     * itself keeps null; the same applies to talentTitle.
     */
    private String talentName; // 达人名字
    private String talentTitle; // 达人头衔


    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor; fields keep their declared defaults.
     */
    public ShopInfo() {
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

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBussinessStartTime() {
        return bussinessStartTime;
    }

    public void setBussinessStartTime(String bussinessStartTime) {
        this.bussinessStartTime = bussinessStartTime;
    }

    public String getBussinessEndTime() {
        return bussinessEndTime;
    }

    public void setBussinessEndTime(String bussinessEndTime) {
        this.bussinessEndTime = bussinessEndTime;
    }

    public long getShopUserId() {
        return shopUserId;
    }

    public void setShopUserId(long shopUserId) {
        this.shopUserId = shopUserId;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }


    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getLowfeeGoods1Price() {
        return lowfeeGoods1Price;
    }

    public void setLowfeeGoods1Price(int lowfeeGoods1Price) {
        this.lowfeeGoods1Price = lowfeeGoods1Price;
    }

    public int getLowfeeGoods2Price() {
        return lowfeeGoods2Price;
    }

    public void setLowfeeGoods2Price(int lowfeeGoods2Price) {
        this.lowfeeGoods2Price = lowfeeGoods2Price;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Writes the isChecked field, which starts true and is carried through the parcel as one byte.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getIndexShowPic() {
        return indexShowPic;
    }

    public String getTalentName() {
        // Returns an empty string rather than null, so callers can call string methods on the
        // result without a null check; the stored field is not changed.
        if (talentName == null) {
            return "";
        }
        return talentName;
    }

    public void setTalentName(String talentName) {
        this.talentName = talentName;
    }

    public String getTalentTitle() {
        if (talentTitle == null) {
            return "";
        }
        return talentTitle;
    }

    public void setTalentTitle(String talentTitle) {
        this.talentTitle = talentTitle;
    }

    public void setIndexShowPic(String indexShowPic) {
        this.indexShowPic = indexShowPic;
    }


    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with ShopInfo(Parcel): each write here has a read at the same
        // position there. Adding, removing or reordering a field on one side only shifts every
        // later read, for example reading a string where the long shopUserId was written.
        dest.writeLong(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.shopIcon);
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.bussinessStartTime);
        dest.writeString(this.bussinessEndTime);
        dest.writeLong(this.shopUserId);
        dest.writeString(this.contactTel);
        // Doubles are written in full, so lat and lng come back with the same precision.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.provinceid);
        dest.writeInt(this.cityid);
        dest.writeInt(this.areaid);
        dest.writeString(this.addressDetail);
        dest.writeInt(this.star);
        dest.writeInt(this.orderNum);
        dest.writeInt(this.lowfeeGoods1Price);
        dest.writeInt(this.lowfeeGoods2Price);
        // The flag travels as a byte: true writes 1 and false writes 0.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.indexShowPic);
    }

    /**
     * Reads are positional, not by name, so fields must be read in exactly the order writeToParcel
     * wrote them.
     */
    protected ShopInfo(Parcel in) {
        this.shopId = in.readLong();
        this.shopName = in.readString();
        this.shopIcon = in.readString();
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.bussinessStartTime = in.readString();
        this.bussinessEndTime = in.readString();
        this.shopUserId = in.readLong();
        this.contactTel = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.provinceid = in.readInt();
        this.cityid = in.readInt();
        this.areaid = in.readInt();
        this.addressDetail = in.readString();
        this.star = in.readInt();
        this.orderNum = in.readInt();
        this.lowfeeGoods1Price = in.readInt();
        this.lowfeeGoods2Price = in.readInt();
        // Any nonzero byte reads as true, so the 1 written for a checked shop becomes true again
        // and 0 becomes false.
        this.isChecked = in.readByte() != 0;
        this.indexShowPic = in.readString();
    }

    /**
     * Lets Parcel users rebuild a ShopInfo; the platform looks up the static field by the name
     * CREATOR.
     */
    public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes the fields from the parcel's
            // current position.
            return new ShopInfo(source);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the caller to fill.
            return new ShopInfo[size];
        }
    };
}
