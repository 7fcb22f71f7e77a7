/*
 * Serializable holder for one payment record with three double amounts and five strings, plus a
 * toString that prints all eight; there is no logic besides accessors.
 */
package com.lormelix.bo;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the runtime derives one from the fields, so changing them
 * makes earlier serialized copies unreadable.
 */
public class MerChantMerchantPayVo implements Serializable{
    /**
     * The amounts are doubles, so values like 0.1 are stored inexactly and sums of them can show
     * rounding error; they start at 0 when unset.
     */
    private double ezycoin;
    private double cash;
    private double leqty;
    private String vname;
    private String vuserid;
    private String rectype;
    private String orderstate;
    /**
     * createtime is kept as an unparsed String, and orderstate and rectype are likewise raw
     * strings that nothing here checks.
     */
    private String createtime;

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

    public String getVuserid() {
        return vuserid;
    }

    public void setVuserid(String vuserid) {
        this.vuserid = vuserid;
    }

    public double getLeqty() {
        return leqty;
    }

    public void setLeqty(double leqty) {
        this.leqty = leqty;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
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
        return "MerChantMerchantPayVo{" +
                "ezycoin=" + ezycoin +
                ", cash=" + cash +
                ", leqty=" + leqty +
                ", vname='" + vname + '\'' +
                ", vuserid='" + vuserid + '\'' +
                ", rectype='" + rectype + '\'' +
                ", orderstate='" + orderstate + '\'' +
                ", createtime='" + createtime + '\'' +
                '}';
    }
}
