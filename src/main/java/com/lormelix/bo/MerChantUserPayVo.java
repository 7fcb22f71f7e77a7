/*
 * Holds one wallet payment record: three double balances, a merchant name and id, a record type, a
 * code, and a total price and time kept as strings. toString prints all of them, and there is no
 * logic beyond accessors.
 */
package com.lormelix.bo;

/**
 * Does not implement Serializable, unlike MerChantUserReciver, which holds most of the same
 * fields, so it cannot be passed where a Serializable is required.
 */
public class MerChantUserPayVo {

    //錢包信息  cash 現金 ezyCoin 優惠金   leqty 禮券
    private double ezycoin;
    private double cash;
    private double leqty;
    private String mername;
    private String muserid;
    //C 收入 D 支出
    private String rectype;
    /**
     * cycode is a free string that nothing here checks or uses.
     */
    private String cycode;
    //金額
    private String totalprice;
    //時間
    private String paytime;

    /**
     * Returns the amount as text while the wallet fields are doubles, so a caller needing
     * arithmetic must parse it and handle null or malformed strings.
     */
    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getCycode() {
        return cycode;
    }

    public void setCycode(String cycode) {
        this.cycode = cycode;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    /**
     * Returns the raw code; nothing enforces that it is one of the two letters described at the
     * field.
     */
    public String getRectype() {
        return rectype;
    }

    public void setRectype(String rectype) {
        this.rectype = rectype;
    }

    public String getMuserid() {
        return muserid;
    }

    public void setMuserid(String muserid) {
        this.muserid = muserid;
    }

    public String getMername() {
        return mername;
    }

    public void setMername(String mername) {
        this.mername = mername;
    }

    public double getLeqty() {
        return leqty;
    }

    public void setLeqty(double leqty) {
        this.leqty = leqty;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public double getEzycoin() {
        return ezycoin;
    }

    public void setEzycoin(double ezycoin) {
        this.ezycoin = ezycoin;
    }

    @Override
    public String toString() {
        return "MerChantUserPayVo{" +
                "ezycoin=" + ezycoin +
                ", cash=" + cash +
                ", leqty=" + leqty +
                ", mername='" + mername + '\'' +
                ", muserid='" + muserid + '\'' +
                ", rectype='" + rectype + '\'' +
                ", cycode='" + cycode + '\'' +
                ", totalprice='" + totalprice + '\'' +
                ", paytime='" + paytime + '\'' +
                '}';
    }
}
