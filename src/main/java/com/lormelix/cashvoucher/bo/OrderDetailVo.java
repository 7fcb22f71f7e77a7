/*
 * Carries one order's details for an order-progress view: the voucher and buyer, payment time and
 * amounts, the list of voucher codes, the referrer and merchant, and how returns and deductions
 * split between merchant and referrer. Values are stored exactly as set, and none of the totals is
 * computed or cross-checked here. Everything is reached through paired getters and setters, and
 * toString dumps the full state.
 */
package com.lormelix.cashvoucher.bo;

import java.util.List;

/**
 * 描述：订单进度
 */

public class OrderDetailVo {

    private String cpid;//"卡券id",
    private String userid;//"用户id",
    private String  mername;//"商户名",
    private String cpname;//"代金券名称",
    private String paytime;//"支付时间",
    /**
     * coin, total and the other money fields are doubles, while amount is an int count; each one
     * stays 0 until it is set.
     */
    private double coin;//"支付金额（元）",
    private int amount;//"数量",
    /**
     * total is independent of coin and amount here. For example, coin 10.0 with amount 3 does not
     * make total 30.0 unless the caller sets it to 30.0.
     */
    private double  total;//":"总金额",
    private String cpType;//卡券类型",


    /**
     * Stays null until setCpCodes is called, and it is held by reference rather than copied.
     */
    private List<MyCodeVo> cpCodes;//卡券码",

    private String  vuserid;//"推荐人id",
    private String  vname;//"推荐人昵称",
    private String muserid;//"商户id",
    private double cash;//"代金抵扣金额（元）",
    private String cycode;//"货币编码",
    /**
     * totalcash is its own stored value, not a sum of cash, mrretcash and vpretcash computed in
     * this class.
     */
    private double totalcash;//总抵扣金额
    private double retRatio;//"返现率",
    private double fee;//"手续费",
    private double mrretcoin;//"商户返现金额（元）",
    private double mrretcash;//"商户抵扣金额（元）",
    private double vpretcoin;//"推荐人返现金额（元）",
    private double vpretcash;//"推荐人抵扣金额（元）",
    private String  effectiveTime;//"有效期",
    private String  orderid;//":"订单编号",
    /**
     * The return status is carried as display text, not as a code this class interprets.
     */
    private String  rectypetext;//""返现状态文本"

    public String getVuserid() {
        return vuserid;
    }

    public void setVuserid(String vuserid) {
        this.vuserid = vuserid;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public double getVpretcash() {
        return vpretcash;
    }

    public void setVpretcash(double vpretcash) {
        this.vpretcash = vpretcash;
    }

    public double getVpretcoin() {
        return vpretcoin;
    }

    public void setVpretcoin(double vpretcoin) {
        this.vpretcoin = vpretcoin;
    }

    public double getMrretcash() {
        return mrretcash;
    }

    public void setMrretcash(double mrretcash) {
        this.mrretcash = mrretcash;
    }

    public double getMrretcoin() {
        return mrretcoin;
    }

    public void setMrretcoin(double mrretcoin) {
        this.mrretcoin = mrretcoin;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public double getRetRatio() {
        return retRatio;
    }

    public void setRetRatio(double retRatio) {
        this.retRatio = retRatio;
    }

    public double getTotalcash() {
        return totalcash;
    }

    public void setTotalcash(double totalcash) {
        this.totalcash = totalcash;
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

    public String getMuserid() {
        return muserid;
    }

    public void setMuserid(String muserid) {
        this.muserid = muserid;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getRectypetext() {
        return rectypetext;
    }

    public void setRectypetext(String rectypetext) {
        this.rectypetext = rectypetext;
    }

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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getCpType() {
        return cpType;
    }

    public void setCpType(String cpType) {
        this.cpType = cpType;
    }

    /**
     * Returns the held list itself rather than a copy, so a caller's edits to it change this
     * object; returns null when the list was never set.
     */
    public List<MyCodeVo> getCpCodes() {
        return cpCodes;
    }

    /**
     * Keeps the caller's list instance, so later changes the caller makes to that list show up
     * here.
     */
    public void setCpCodes(List<MyCodeVo> cpCodes) {
        this.cpCodes = cpCodes;
    }

    @Override
    public String toString() {
        // cpCodes is appended through the list's own toString, which calls toString on each
        // element, so that part of the text depends on the element class; a null list prints as
        // null.
        return "OrderDetailVo{" +
                "cpid='" + cpid + '\'' +
                ", userid='" + userid + '\'' +
                ", mername='" + mername + '\'' +
                ", cpname='" + cpname + '\'' +
                ", paytime='" + paytime + '\'' +
                ", coin=" + coin +
                ", amount=" + amount +
                ", total=" + total +
                ", cpType='" + cpType + '\'' +
                ", cpCodes=" + cpCodes +
                ", vuserid='" + vuserid + '\'' +
                ", vname='" + vname + '\'' +
                ", muserid='" + muserid + '\'' +
                ", cash=" + cash +
                ", cycode='" + cycode + '\'' +
                ", totalcash=" + totalcash +
                ", retRatio=" + retRatio +
                ", fee=" + fee +
                ", mrretcoin=" + mrretcoin +
                ", mrretcash=" + mrretcash +
                ", vpretcoin=" + vpretcoin +
                ", vpretcash=" + vpretcash +
                ", effectiveTime='" + effectiveTime + '\'' +
                ", orderid='" + orderid + '\'' +
                ", rectypetext='" + rectypetext + '\'' +
                '}';
    }
}
