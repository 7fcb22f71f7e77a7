/*
 * Holds one voucher product's details (merchant, price figures, images, usage address, contact
 * numbers, coordinates and remaining stock) and lets Android pass it between components through a
 * Parcel. writeToParcel writes the fields in a fixed sequence, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence. The two sequences must be kept in step
 * or values land in the wrong fields. Apart from that, every field is plain get/set state with no
 * validation and no derived values.
 */
package com.lormelix.cashvoucher.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 代金券商品VO
 */

public class CashVoucherVo implements Parcelable {

    private String cpid;//卡券id",
    private String mername;//商户名",
    private String cpname;//代金券名称",
    private double coin;//原价（元）",
    private String cycode;//货币编码",
    private double cash;//online支付现金（元）",
    private double retRatio;//返现率",
    private String thumbPic;//图片缩略图",
    private String pic;//图片",
    private String type;//代金券类型",
    private String entityAddress;//线下实体使用地址",
    /**
     * effectDate and hours are kept as raw strings; nothing in this class parses them or checks
     * their format.
     */
    private String effectDate;
    private String hours;
    private String instructions;//卡券介绍",
    private String phone;//联系电话1",
    private String phone2;//联系电话2",
    private String address;//联系地址",
    private String  merDesc;//商户介绍",
    private String  cpDescUrl;//卡券图文详情链接",
    /**
     * longitude and latitude are declared in this order but written and read latitude first; only
     * the parcel order has to match, not the declaration order.
     */
    private double longitude;//经度
    private double latitude;//纬度
    /**
     * remainAmount is 0 when never set, including after the no-arg constructor.
     */
    private int remainAmount;//剩余数量


    /**
     * Leaves every string null and every number 0 so the object can be filled afterwards through
     * the setters.
     */
    public CashVoucherVo() {
    }

    /**
     * Reads values by position only, so each read must match the type and position of the matching
     * write in writeToParcel. For example, coin is written fourth with writeDouble, so the fourth
     * read here is readDouble into coin. A null string written with writeString comes back as
     * null.
     */
    protected CashVoucherVo(Parcel in) {
        cpid = in.readString();
        mername = in.readString();
        cpname = in.readString();
        coin = in.readDouble();
        cycode = in.readString();
        cash = in.readDouble();
        retRatio = in.readDouble();
        thumbPic = in.readString();
        pic = in.readString();
        type = in.readString();
        entityAddress = in.readString();
        effectDate = in.readString();
        hours = in.readString();
        instructions = in.readString();
        phone = in.readString();
        phone2 = in.readString();
        address = in.readString();
        merDesc = in.readString();
        cpDescUrl = in.readString();
        // Latitude is read before longitude to mirror writeToParcel; changing the order on only
        // one side would silently swap the two coordinates.
        latitude = in.readDouble();
        longitude = in.readDouble();
        // remainAmount is the last value in the parcel and is read as an int to match writeInt.
        remainAmount = in.readInt();
    }

    public int getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(int remainAmount) {
        this.remainAmount = remainAmount;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCpDescUrl() {
        return cpDescUrl;
    }

    public void setCpDescUrl(String cpDescUrl) {
        this.cpDescUrl = cpDescUrl;
    }

    public String getMerDesc() {
        return merDesc;
    }

    public void setMerDesc(String merDesc) {
        this.merDesc = merDesc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(String effectDate) {
        this.effectDate = effectDate;
    }

    public String getEntityAddress() {
        return entityAddress;
    }

    public void setEntityAddress(String entityAddress) {
        this.entityAddress = entityAddress;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getMername() {
        return mername;
    }

    public void setMername(String mername) {
        this.mername = mername;
    }

    public String getCpname() {
        return cpname;
    }

    public void setCpname(String cpname) {
        this.cpname = cpname;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public String getCycode() {
        return cycode;
    }

    public void setCycode(String cycode) {
        this.cycode = cycode;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public double getRetRatio() {
        return retRatio;
    }

    public void setRetRatio(double retRatio) {
        this.retRatio = retRatio;
    }

    public String getThumbPic() {
        return thumbPic;
    }

    public void setThumbPic(String thumbPic) {
        this.thumbPic = thumbPic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Builds a debug text of all fields. cycode is printed without quotes while the other
        // strings are quoted, and latitude is printed before longitude.
        return "CashVoucherVo{" +
                "cpid='" + cpid + '\'' +
                ", mername='" + mername + '\'' +
                ", cpname='" + cpname + '\'' +
                ", coin=" + coin +
                ", cycode=" + cycode +
                ", cash=" + cash +
                ", retRatio=" + retRatio +
                ", thumbPic='" + thumbPic + '\'' +
                ", pic='" + pic + '\'' +
                ", type='" + type + '\'' +
                ", entityAddress='" + entityAddress + '\'' +
                ", effectDate='" + effectDate + '\'' +
                ", hours='" + hours + '\'' +
                ", instructions='" + instructions + '\'' +
                ", phone='" + phone + '\'' +
                ", phone2='" + phone2 + '\'' +
                ", address='" + address + '\'' +
                ", merDesc='" + merDesc + '\'' +
                ", cpDescUrl='" + cpDescUrl + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", remainAmount=" + remainAmount +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor that would need special handling in the
     * parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, so the output is the same for every flag value. Any new
     * field must be appended here and read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpid);
        dest.writeString(mername);
        dest.writeString(cpname);
        dest.writeDouble(coin);
        dest.writeString(cycode);
        dest.writeDouble(cash);
        dest.writeDouble(retRatio);
        dest.writeString(thumbPic);
        dest.writeString(pic);
        dest.writeString(type);
        dest.writeString(entityAddress);
        dest.writeString(effectDate);
        dest.writeString(hours);
        dest.writeString(instructions);
        dest.writeString(phone);
        dest.writeString(phone2);
        dest.writeString(address);
        dest.writeString(merDesc);
        dest.writeString(cpDescUrl);
        // Writes latitude before longitude, the same order the Parcel constructor reads them.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(remainAmount);
    }

    /**
     * Android looks up this static CREATOR field by name when it unparcels the object;
     * createFromParcel simply delegates to the Parcel constructor.
     */
    public static final Creator<CashVoucherVo> CREATOR = new Creator<CashVoucherVo>() {
        @Override
        public CashVoucherVo createFromParcel(Parcel in) {
            return new CashVoucherVo(in);
        }

        // Returns an array of the requested size with every slot null, for the framework to fill.
        @Override
        public CashVoucherVo[] newArray(int size) {
            return new CashVoucherVo[size];
        }
    };
}
