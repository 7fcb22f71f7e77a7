/*
 * Holds thirty-three account values as a mutable Serializable bean: thirty strings, two doubles
 * and an ArrayList of SupportCyInfo. Each value has a plain getter and setter. Setters store what
 * they are given with no parsing, trimming or checks, so amounts and rates stay as strings until a
 * caller converts them. The only behaviour beyond storage is toString, which prints every field
 * for logging.
 */
package com.lormelix.bo;

import com.lormelix.data.SupportCyInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Balance implements Serializable {
    /**
     * Fixed at 1L, so serialized Balance data can still be read after fields are added (new fields
     * just take their defaults). Changing the type of an existing field makes earlier serialized
     * data fail to read.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 号码
     */
    private String telnumber;
    /**
     * 红包
     */
    private String pointBalance;
    /**
     * 余额
     */
    private String coinBalance;
    /**
     * 最大通话时长
     */
    private String maxCallDuration;
    /**
     * 返回消息
     */
    private String text;

    /**
     * These three fields are free-form strings like most of the class. Nothing here converts them,
     * so arithmetic on them needs parsing at the call site.
     */
    private String recharged;
    private String result;
    private String balance;
    /**
     * 用户等级
     */
    private String userLever;
    /**
     * 用户类型
     */
    private String usertype;
    /**
     * 用户等级
     */
    private String leveltext;
    /**
     * 国家
     */
    private String regioncode;
    /**
     * 国家
     */
    private String regiontext;
    /**
     * 当前币种
     */
    private String currencycode;
    /**
     * 当前币种
     */
    private String currencytext;
    /**
     * 买入费率
     */
    private String buyrate;
    /**
     * 卖出费率
     */
    private String sellrete;
    /**
     * 用户昵称
     */
    private String username;
    /**
     * 商户号
     */
    private String mername;
    private String retRatiotext;
    /**
     * 当前币种余额
     */
    private String cashtext;

    /**
     * 剩余可转入-乘潮币
     */
    private String transferLimit;
    /**
     * 乘潮币
     */
    private String cc_coin;

    /**
     * 账户总资产余额
     */
    private String total_cashtext;
    /**
     * 折合乘潮币(预估)
     */
    private String avi_coin;
    private String avi_cashtext;
    /**
     * The only numeric fields. Being primitives they can't be null and read 0.0 until set, so a
     * value that was never supplied looks the same as a real zero. toString prints them without
     * quotes.
     */
    private double cc_leqty;
    private double cc_product_point;


    /**
     * 账户状态-加密货币
     */
    private String freeze_coin;
    /**
     * 账户状态-法币货币
     */
    private String freeze_cashtext;

    /**
     * 支持的货币
     */
    private ArrayList<SupportCyInfo> supportCyInfos;

    /**
     * isexist is a string, not a boolean, so any test on it must compare text.
     */
    private String isexist;
    private String safemail;

    public double getCc_product_point() {
        return cc_product_point;
    }

    public void setCc_product_point(double cc_product_point) {
        this.cc_product_point = cc_product_point;
    }

    public double getCc_leqty() {
        return cc_leqty;
    }

    public void setCc_leqty(double cc_leqty) {
        this.cc_leqty = cc_leqty;
    }

    public String getTotal_cashtext() {
        return total_cashtext;
    }

    public void setTotal_cashtext(String total_cashtext) {
        this.total_cashtext = total_cashtext;
    }

    public String getFreeze_coin() {
        return freeze_coin;
    }

    public void setFreeze_coin(String freeze_coin) {
        this.freeze_coin = freeze_coin;
    }

    public String getFreeze_cashtext() {
        return freeze_cashtext;
    }

    /**
     * Like the other coin and cash accessors, these return the string exactly as last set, or null
     * if it was never set.
     */
    public String getCc_coin() {
        return cc_coin;
    }

    public void setCc_coin(String cc_coin) {
        this.cc_coin = cc_coin;
    }

    public String getAvi_coin() {
        return avi_coin;
    }

    public void setAvi_coin(String avi_coin) {
        this.avi_coin = avi_coin;
    }

    public String getAvi_cashtext() {
        return avi_cashtext;
    }

    public void setAvi_cashtext(String avi_cashtext) {
        this.avi_cashtext = avi_cashtext;
    }

    public void setFreeze_cashtext(String freeze_cashtext) {
        this.freeze_cashtext = freeze_cashtext;
    }

    public String getTransferLimit() {
        return transferLimit;
    }

    public void setTransferLimit(String transferLimit) {
        this.transferLimit = transferLimit;
    }


    public String getCashtext() {
        return cashtext;
    }

    public void setCashtext(String cashtext) {
        this.cashtext = cashtext;
    }

    public String getRetRatiotext() {
        return retRatiotext;
    }

    public void setRetRatiotext(String retRatiotext) {
        this.retRatiotext = retRatiotext;
    }


    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this Balance.
     * It is null until setSupportCyInfos is called.
     */
    public ArrayList<SupportCyInfo> getSupportCyInfos() {
        return supportCyInfos;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through here.
     * Serializing a Balance with a non-null list also serializes every SupportCyInfo element, so
     * those must be Serializable or writeObject throws NotSerializableException.
     */
    public void setSupportCyInfos(ArrayList<SupportCyInfo> supportCyInfos) {
        this.supportCyInfos = supportCyInfos;
    }


    public String getMername() {
        return mername;
    }

    public void setMername(String mername) {
        this.mername = mername;
    }

    public String getIsexist() {
        return isexist;
    }

    public void setIsexist(String isexist) {
        this.isexist = isexist;
    }

    public String getSafemail() {
        return safemail;
    }

    public void setSafemail(String safemail) {
        this.safemail = safemail;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getLeveltext() {
        return leveltext;
    }

    public void setLeveltext(String leveltext) {
        this.leveltext = leveltext;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public String getRegiontext() {
        return regiontext;
    }

    public void setRegiontext(String regiontext) {
        this.regiontext = regiontext;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public void setCurrencycode(String currencycode) {
        this.currencycode = currencycode;
    }

    public String getCurrencytext() {
        return currencytext;
    }

    public void setCurrencytext(String currencytext) {
        this.currencytext = currencytext;
    }

    public String getBuyrate() {
        return buyrate;
    }

    public void setBuyrate(String buyrate) {
        this.buyrate = buyrate;
    }

    public String getSellrete() {
        return sellrete;
    }

    public void setSellrete(String sellrete) {
        this.sellrete = sellrete;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserLever() {
        return userLever;
    }

    public void setUserLever(String userLever) {
        this.userLever = userLever;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRecharged() {
        return recharged;
    }

    public void setRecharged(String recharged) {
        this.recharged = recharged;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The accessors from here to the end follow the same pattern: no defaulting or copying, so
     * each getter returns exactly what its setter last received.
     */
    public String getTelnumber() {
        return telnumber;
    }

    public void setTelnumber(String telnumber) {
        this.telnumber = telnumber;
    }

    public String getPointBalance() {
        return pointBalance;
    }

    public void setPointBalance(String pointBalance) {
        this.pointBalance = pointBalance;
    }

    public String getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(String coinBalance) {
        this.coinBalance = coinBalance;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMaxCallDuration() {
        return maxCallDuration;
    }

    public void setMaxCallDuration(String maxCallDuration) {
        this.maxCallDuration = maxCallDuration;
    }

    /**
     * Lists all thirty-three fields in declaration order. String fields are wrapped in single
     * quotes, so an unset telnumber prints as telnumber='null' and an empty one as telnumber=''.
     * The doubles and the list are printed bare, the list in ArrayList's [a, b] form, or as null
     * when unset.
     */
    @Override
    public String toString() {
        return "Balance{" +
                "telnumber='" + telnumber + '\'' +
                ", pointBalance='" + pointBalance + '\'' +
                ", coinBalance='" + coinBalance + '\'' +
                ", maxCallDuration='" + maxCallDuration + '\'' +
                ", text='" + text + '\'' +
                ", recharged='" + recharged + '\'' +
                ", result='" + result + '\'' +
                ", balance='" + balance + '\'' +
                ", userLever='" + userLever + '\'' +
                ", usertype='" + usertype + '\'' +
                ", leveltext='" + leveltext + '\'' +
                ", regioncode='" + regioncode + '\'' +
                ", regiontext='" + regiontext + '\'' +
                ", currencycode='" + currencycode + '\'' +
                ", currencytext='" + currencytext + '\'' +
                ", buyrate='" + buyrate + '\'' +
                ", sellrete='" + sellrete + '\'' +
                ", username='" + username + '\'' +
                ", mername='" + mername + '\'' +
                ", retRatiotext='" + retRatiotext + '\'' +
                ", cashtext='" + cashtext + '\'' +
                ", transferLimit='" + transferLimit + '\'' +
                ", cc_coin='" + cc_coin + '\'' +
                ", total_cashtext='" + total_cashtext + '\'' +
                ", avi_coin='" + avi_coin + '\'' +
                ", avi_cashtext='" + avi_cashtext + '\'' +
                ", cc_leqty=" + cc_leqty +
                ", cc_product_point=" + cc_product_point +
                ", freeze_coin='" + freeze_coin + '\'' +
                ", freeze_cashtext='" + freeze_cashtext + '\'' +
                ", supportCyInfos=" + supportCyInfos +
                ", isexist='" + isexist + '\'' +
                ", safemail='" + safemail + '\'' +
                '}';
    }
}
