/*
 * Describes one recharge card option: an int type id with subject, detail and price strings, each
 * read and written directly.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class RechargeCard implements Serializable {
    private static final long serialVersionUID = 1L;
    private int typeId;
    private String subject;
    private String detail;
    /**
     * The price is a string, so any numeric use needs parsing by the caller, and a missing price
     * stays null.
     */
    private String price;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
