/*
 * Serializable record of four strings: orderid, createtime, vreferUserid and effectiveTime, each
 * with a plain getter and setter. Both time fields are kept as text and never parsed here, so
 * their format is whatever the source supplied. Every field is null until set.
 */
package com.lormelix.cashvoucher.bo;

import java.io.Serializable;

public class BillReferralVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderid;
    private String createtime;
    private String vreferUserid;
    private String effectiveTime;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getVreferUserid() {
        return vreferUserid;
    }

    public void setVreferUserid(String vreferUserid) {
        this.vreferUserid = vreferUserid;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }
}
