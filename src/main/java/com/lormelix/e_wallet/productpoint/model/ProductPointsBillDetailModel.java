/*
 * Holds one points-freeze bill detail as strings: before/after balances for the frozen points and
 * the product points, plus transaction and order fields, and moves it between Android components
 * through a Parcel. Callers fill it with the no-arg constructor and setters, or get it rebuilt
 * from a Parcel through CREATOR. writeToParcel and the Parcel constructor handle the fields in one
 * fixed order; a field added or moved in one must be changed the same way in the other, or values
 * land in the wrong fields.
 */
package com.lormelix.e_wallet.productpoint.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 积分冻结账单详情的对象
 */
public class ProductPointsBillDetailModel implements Parcelable {

    private String aftbalance2; //原尘币积分冻结  交易后
    private String aftbalance_product_point; //产品积分  交易后
    private String befbalance2;  //原尘币积分冻结  交易前
    private String befbalance_product_point;  //产品积分  交易前
    private String createtime;
    private String cycode; // 此处用来放兑币账号
    private String eid;
    private String etype;
    private String ezycoin;
    private String orderid;
    private String orderstate;
    private String ordertype;
    private String paymark;
    private String product_point;
    private String remark;

    /**
     * Renders every field by name with its value in quotes; a field that was never set prints as
     * the text null, e.g. remark='null'.
     */
    @Override
    public String toString() {
        return "ProductPointsBillDetailModel{" +
                "aftbalance2='" + aftbalance2 + '\'' +
                ", aftbalance_product_point='" + aftbalance_product_point + '\'' +
                ", befbalance2='" + befbalance2 + '\'' +
                ", befbalance_product_point='" + befbalance_product_point + '\'' +
                ", createtime='" + createtime + '\'' +
                ", cycode='" + cycode + '\'' +
                ", eid='" + eid + '\'' +
                ", etype='" + etype + '\'' +
                ", ezycoin='" + ezycoin + '\'' +
                ", orderid='" + orderid + '\'' +
                ", orderstate='" + orderstate + '\'' +
                ", ordertype='" + ordertype + '\'' +
                ", paymark='" + paymark + '\'' +
                ", product_point='" + product_point + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    public String getAftbalance2() {
        return aftbalance2;
    }

    public void setAftbalance2(String aftbalance2) {
        this.aftbalance2 = aftbalance2;
    }

    public String getAftbalance_product_point() {
        return aftbalance_product_point;
    }

    public void setAftbalance_product_point(String aftbalance_product_point) {
        this.aftbalance_product_point = aftbalance_product_point;
    }

    public String getBefbalance2() {
        return befbalance2;
    }

    public void setBefbalance2(String befbalance2) {
        this.befbalance2 = befbalance2;
    }

    public String getBefbalance_product_point() {
        return befbalance_product_point;
    }

    public void setBefbalance_product_point(String befbalance_product_point) {
        this.befbalance_product_point = befbalance_product_point;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCycode() {
        return cycode;
    }

    public void setCycode(String cycode) {
        this.cycode = cycode;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public String getEzycoin() {
        return ezycoin;
    }

    public void setEzycoin(String ezycoin) {
        this.ezycoin = ezycoin;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getPaymark() {
        return paymark;
    }

    public void setPaymark(String paymark) {
        this.paymark = paymark;
    }

    public String getProduct_point() {
        return product_point;
    }

    public void setProduct_point(String product_point) {
        this.product_point = product_point;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns 0 because only strings are written, so no file descriptors or other special objects
     * are in the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 15 fields as strings in declaration order and ignores flags. Parcel.writeString
     * accepts null, so unset fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aftbalance2);
        dest.writeString(this.aftbalance_product_point);
        dest.writeString(this.befbalance2);
        dest.writeString(this.befbalance_product_point);
        dest.writeString(this.createtime);
        dest.writeString(this.cycode);
        dest.writeString(this.eid);
        dest.writeString(this.etype);
        dest.writeString(this.ezycoin);
        dest.writeString(this.orderid);
        dest.writeString(this.orderstate);
        dest.writeString(this.ordertype);
        dest.writeString(this.paymark);
        dest.writeString(this.product_point);
        dest.writeString(this.remark);
    }

    /**
     * Leaves every field null until the setters run; the Parcel constructor below is the other way
     * an instance is created.
     */
    public ProductPointsBillDetailModel() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them, because a Parcel keeps
     * no field names and position is the only link. For example, swapping the first two reads
     * would put the product-point balance into aftbalance2.
     */
    protected ProductPointsBillDetailModel(Parcel in) {
        this.aftbalance2 = in.readString();
        this.aftbalance_product_point = in.readString();
        this.befbalance2 = in.readString();
        this.befbalance_product_point = in.readString();
        this.createtime = in.readString();
        this.cycode = in.readString();
        this.eid = in.readString();
        this.etype = in.readString();
        this.ezycoin = in.readString();
        this.orderid = in.readString();
        this.orderstate = in.readString();
        this.ordertype = in.readString();
        this.paymark = in.readString();
        this.product_point = in.readString();
        this.remark = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels the object;
     * createFromParcel hands the Parcel to the protected constructor, and newArray makes typed
     * arrays of the requested size.
     */
    public static final Creator<ProductPointsBillDetailModel> CREATOR = new Creator<ProductPointsBillDetailModel>() {
        @Override
        public ProductPointsBillDetailModel createFromParcel(Parcel source) {
            return new ProductPointsBillDetailModel(source);
        }

        @Override
        public ProductPointsBillDetailModel[] newArray(int size) {
            return new ProductPointsBillDetailModel[size];
        }
    };
}
