/*
 * Plain data holder for one entry in the user's own voucher list, pairing an order number with the
 * voucher's merchant, name, expiry, return rate, images, type and status. Unlike CashVoucherVo it
 * does not implement Parcelable. Every member is a simple getter or setter with no checks.
 */
package com.lormelix.cashvoucher.bo;

/**
 * 描述：我的代金券列表
 */

public class MyCashVo  {

    private String orderid;//订单编号",
    private String cpid;//卡券id",
    private String mername;//商户名",
    private String cpname;//卡券名称",
    /**
     * Stored as text; this class does no date parsing or comparison.
     */
    private String  effectDate;//有效期至",
    /**
     * retRatio stays 0.0 when it is never set.
     */
    private double retRatio;//返现率",
    private String thumbPic;//图片缩略图",
    private String pic;//图片",
    private String  type;//代金券类型",
    /**
     * type and status are free strings; this class enforces no set of allowed values.
     */
    private String  status;//代金券状态",

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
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

    public String getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(String effectDate) {
        this.effectDate = effectDate;
    }

    public String getCpname() {
        return cpname;
    }

    public void setCpname(String cpname) {
        this.cpname = cpname;
    }

    public double getRetRatio() {
        return retRatio;
    }

    public void setRetRatio(double retRatio) {
        this.retRatio = retRatio;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getThumbPic() {
        return thumbPic;
    }

    public void setThumbPic(String thumbPic) {
        this.thumbPic = thumbPic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Lists all ten fields. Strings are quoted, so a null string prints as 'null' inside
        // quotes, while retRatio prints as a bare number.
        return "MyCashVo{" +
                "orderid='" + orderid + '\'' +
                ", cpid='" + cpid + '\'' +
                ", mername='" + mername + '\'' +
                ", cpname='" + cpname + '\'' +
                ", effectDate='" + effectDate + '\'' +
                ", retRatio=" + retRatio +
                ", thumbPic='" + thumbPic + '\'' +
                ", pic='" + pic + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
