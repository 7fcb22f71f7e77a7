/*
 * Plain mutable holder for one merchant record: fourteen private fields, each read and written
 * only through its own getter and setter. There is no validation, no defaults, no derived values
 * and no link between fields, so whatever a caller sets is returned unchanged.
 */
package com.lormelix.bo;

/**
 * Does not implement Serializable, unlike MerChantMerchantPayVo and MerChantUserReciver in this
 * package, so instances cannot be passed where a Serializable is required.
 */
public class EunionMerchantInfoVo {
    private String local_code;
    private String desc;
    private String merchant_type;
    private String eunion_point_name;
    private String address;
    private String name;
    private String icon_url;
    /**
     * follow_status and ignore_status are plain ints that start at 0 when never set, and nothing
     * here limits them to any set of values.
     */
    private int follow_status;
    private int ignore_status;
    /**
     * Identifier fields such as merchant_id and ad_code are Strings that start as null, so callers
     * reading them must handle a record that was never filled.
     */
    private String merchant_id;
    private String ad_code;
    private String mall_url;
    private String intro;
    /**
     * Held as an int, so a rate with a fraction such as 2.5 cannot be stored. When unset it is 0,
     * and any code dividing by it must guard against that.
     */
    private int cash_to_point_rate;

    public String getLocal_code() {
        return local_code;
    }

    public void setLocal_code(String local_code) {
        this.local_code = local_code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMerchant_type() {
        return merchant_type;
    }

    public void setMerchant_type(String merchant_type) {
        this.merchant_type = merchant_type;
    }

    public String getEunion_point_name() {
        return eunion_point_name;
    }

    public void setEunion_point_name(String eunion_point_name) {
        this.eunion_point_name = eunion_point_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public int getIgnore_status() {
        return ignore_status;
    }

    public void setIgnore_status(int ignore_status) {
        this.ignore_status = ignore_status;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getAd_code() {
        return ad_code;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public String getMall_url() {
        return mall_url;
    }

    public void setMall_url(String mall_url) {
        this.mall_url = mall_url;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getCash_to_point_rate() {
        return cash_to_point_rate;
    }

    public void setCash_to_point_rate(int cash_to_point_rate) {
        this.cash_to_point_rate = cash_to_point_rate;
    }

}
