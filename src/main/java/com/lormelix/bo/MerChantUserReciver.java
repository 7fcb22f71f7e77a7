/*
 * Serializable record pairing three double wallet amounts with a merchant name and id, a code, a
 * total price, a record type, an order state and a creation time. All but the amounts are stored
 * as strings. Accessors are the only logic, and toString prints all ten fields.
 */
package com.lormelix.bo;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default serialization covers the whole object. With
 * no serialVersionUID declared, changing the fields makes earlier serialized copies unreadable.
 */
public class MerChantUserReciver implements Serializable{
    private double ezycoin;
    /**
     * Doubles store values like 0.1 inexactly and start at 0 when unset.
     */
    private double cash;
    private double leqty;
    private String mername;
    private String muserid;

    private String cycode;
    /**
     * Kept as text, so arithmetic on it needs parsing by the caller, which must also handle null
     * or malformed input.
     */
    private String totalprice;

    private String rectype;
    private String orderstate;
    /**
     * createtime is an unparsed String, and nothing here checks its format.
     */
    private String createtime;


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


    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }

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
        return "MerChantUserReciver{" +
                "ezycoin=" + ezycoin +
                ", cash=" + cash +
                ", leqty=" + leqty +
                ", mername='" + mername + '\'' +
                ", muserid='" + muserid + '\'' +
                ", cycode='" + cycode + '\'' +
                ", totalprice='" + totalprice + '\'' +
                ", rectype='" + rectype + '\'' +
                ", orderstate='" + orderstate + '\'' +
                ", createtime='" + createtime + '\'' +
                '}';
    }
}
