package com.lormelix.bo;

import java.io.Serializable;

public class MerchantShopeDetailVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String shopname;
    private String pic;
    private double feedback;
    private String fromhour;
    private String tohour;
    private String phone;
    private String phone2;
    private String address;
    private String description;
    private String meruserid;
    private double latitude;
    private double longitude;
    private String region;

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

    public String getFromhour() {
        return fromhour;
    }

    public void setFromhour(String fromhour) {
        this.fromhour = fromhour;
    }

    public String getTohour() {
        return tohour;
    }

    public void setTohour(String tohour) {
        this.tohour = tohour;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMeruserid() {
        return meruserid;
    }

    public void setMeruserid(String meruserid) {
        this.meruserid = meruserid;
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
