/*
 * Holds a shop's id, rating value, name, picture and address as plain fields, with getters and
 * setters that store and return values unchanged.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class MerchantShopInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * Stored as a float, whereas MerchantShopeListVo keeps its feedback as a double, so copying
     * that value into this field needs an explicit cast.
     */
    private float feedback;
    private String shopname;
    private String pic;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getFeedback() {
        return feedback;
    }

    public void setFeedback(float feedback) {
        this.feedback = feedback;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
