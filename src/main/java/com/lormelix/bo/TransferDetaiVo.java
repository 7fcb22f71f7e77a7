/*
 * Holds one transfer record: a result and text, a coin amount, two sets of user id, tel number and
 * name (the second prefixed rec), a create time, a tid, four balance values and a bless string.
 * Every field is a String with direct accessors, so the amounts and balances are text and are
 * neither parsed nor checked here.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class TransferDetaiVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private String text;
    /**
     * coin is text, and nothing relates it to the balance fields; for example, a before value of
     * 100 and an after value of 90 beside a coin of 10 are only as consistent as the values set.
     */
    private String coin;
    private String userid;
    private String name;
    private String telnumber;
    private String recUserid;
    private String recTelnumber;
    private String recName;
    /**
     * createtime is stored as text with no date parsing.
     */
    private String createtime;
    private String tid;
    /**
     * The accessors keep the lower-case p and r, as in getpBeforeBalance, so the bean property
     * name stays pBeforeBalance; renaming either the field or the accessor changes that name.
     */
    private String pBeforeBalance;
    private String pAfterBalance;
    /**
     * The p pair and the r pair are separate, and none of the four is computed from another or
     * from coin.
     */
    private String rBeforeBalance;
    private String rAfterBalance;
    /**
     * bless is free text and may be null.
     */
    private String bless;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelnumber() {
        return telnumber;
    }

    public void setTelnumber(String telnumber) {
        this.telnumber = telnumber;
    }

    public String getRecUserid() {
        return recUserid;
    }

    public void setRecUserid(String recUserid) {
        this.recUserid = recUserid;
    }

    public String getRecTelnumber() {
        return recTelnumber;
    }

    public void setRecTelnumber(String recTelnumber) {
        this.recTelnumber = recTelnumber;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getpBeforeBalance() {
        return pBeforeBalance;
    }

    public void setpBeforeBalance(String pBeforeBalance) {
        this.pBeforeBalance = pBeforeBalance;
    }

    public String getpAfterBalance() {
        return pAfterBalance;
    }

    public void setpAfterBalance(String pAfterBalance) {
        this.pAfterBalance = pAfterBalance;
    }

    public String getrBeforeBalance() {
        return rBeforeBalance;
    }

    public void setrBeforeBalance(String rBeforeBalance) {
        this.rBeforeBalance = rBeforeBalance;
    }

    public String getrAfterBalance() {
        return rAfterBalance;
    }

    public void setrAfterBalance(String rAfterBalance) {
        this.rAfterBalance = rAfterBalance;
    }

    public String getBless() {
        return bless;
    }

    public void setBless(String bless) {
        this.bless = bless;
    }
}
