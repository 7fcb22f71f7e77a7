/*
 * Holds one nearby user as strings: the numbers, name, gender, note, region, distance and two
 * portrait URLs. Besides the usual accessors, it has three read-only aliases that return existing
 * fields under other names. Code reading either name gets the same value, and one setter call
 * changes both views at once.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class NearbyUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String hotappNumber;
    private String name;
    private String userNumber;
    private String gender;
    private String note;
    /**
     * portraitUrl and portraitOriginalUrl are independent, and setting one never fills the other.
     */
    private String portraitUrl;
    /**
     * The distance is kept as text, not a number, so sorting or comparing by it needs parsing
     * outside this class.
     */
    private String distance;
    private String region;
    private String portraitOriginalUrl;

    public String getHotappNumber() {
        return hotappNumber;
    }

    public void setHotappNumber(String hotappNumber) {
        this.hotappNumber = hotappNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPortraitOriginalUrl() {
        return portraitOriginalUrl;
    }

    public void setPortraitOriginalUrl(String portraitOriginalUrl) {
        this.portraitOriginalUrl = portraitOriginalUrl;
    }

    /** The same value as getHotappNumber, under the name UserInfo gives it. */
    public String getHotappnumber() {
        // Read-only: no setter exists under this name, so the value changes only through
        // setHotappNumber.
        return hotappNumber;
    }

    /** The same value as getPortraitUrl (the thumbnail), under the name UserInfo gives it. */
    public String getPortrait_thumbnail_url() {
        return portraitUrl;
    }

    /** The same value as getUserNumber, under the name UserInfo gives it. */
    public String getPhonenum() {
        return userNumber;
    }
}
