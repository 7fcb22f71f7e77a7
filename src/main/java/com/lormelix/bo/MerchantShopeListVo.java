/*
 * Holds one shop list row: id, name, picture, rating, a new flag as text, coordinates, address and
 * type. MerchantShopeDetailVo extends it, so changing or removing a field here also changes the
 * detail object's fields and serialized form.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class MerchantShopeListVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String shopname;
    private String pic;
    private double feedback;
    /**
     * Kept as a String rather than a boolean, so callers compare its text, and it is null when
     * never set.
     */
    private String isNew;
    /**
     * Latitude and longitude are doubles that default to 0.0, so a shop whose coordinates were
     * never set reads as the point 0,0 rather than as missing.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public double getFeedback() {
        return feedback;
    }

    public void setFeedback(double feedback) {
        this.feedback = feedback;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
