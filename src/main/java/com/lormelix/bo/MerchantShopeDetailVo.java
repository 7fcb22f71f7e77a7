/*
 * Extends MerchantShopeListVo, so one object carries both the inherited list fields and seven
 * added strings. It inherits Serializable and declares its own serialVersionUID, and each added
 * accessor simply stores or returns its string.
 */
package com.lormelix.bo;

/** A shop's details: the list row's fields and the opening hours, phones, description, owner and region. */
public class MerchantShopeDetailVo extends MerchantShopeListVo {
    private static final long serialVersionUID = 1L;
    /**
     * The opening and closing hours are raw text with no parsing, so any format the source
     * supplies passes through unchanged, and nothing checks that fromhour comes before tohour.
     */
    private String fromhour;
    private String tohour;
    private String phone;
    /**
     * A second phone, independent of phone, so either one may be null.
     */
    private String phone2;
    private String description;
    private String meruserid;
    private String region;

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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
