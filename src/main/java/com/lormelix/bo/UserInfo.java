/*
 * Serializable record of eighteen fields, seventeen of them strings and one int, vipLevel, each
 * with a getter and setter that store and return the value unchanged. The strings start as null,
 * while vipLevel starts at 0, so an unset level cannot be told apart from a level of 0. No setter
 * validates, trims or converts what it is given, so every format, including phone number, email
 * and birthday, is whatever the caller supplied.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Fixed at 1, so serialized instances keep one version id across field changes.
     */
    private static final long serialVersionUID = 1L;
    private String gender;
    private String region;
    private String phonenum;
    private String name;
    private String nickname;
    /**
     * Kept as text and never parsed here, so its date format is whatever the source supplied.
     */
    private String birthday;
    private String email;
    private String qq;
    private String weibo;
    private String platform;
    /**
     * The underscore names carry into the accessors (getPortrait_url, setPortrait_url and the
     * thumbnail pair). Renaming a field or its accessors changes the property name seen by
     * JavaBeans-style introspection.
     */
    private String portrait_url;
    private String portrait_thumbnail_url;
    /**
     * The only primitive field. It defaults to 0 rather than null, and setVipLevel accepts any
     * int, including negatives.
     */
    private int vipLevel;
    private String hotappnumber;
    private String facebook;
    private String twitter;
    private String remark;
    private String note;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public String getPortrait_thumbnail_url() {
        return portrait_thumbnail_url;
    }

    public void setPortrait_thumbnail_url(String portrait_thumbnail_url) {
        this.portrait_thumbnail_url = portrait_thumbnail_url;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getHotappnumber() {
        return hotappnumber;
    }

    public void setHotappnumber(String hotappnumber) {
        this.hotappnumber = hotappnumber;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
