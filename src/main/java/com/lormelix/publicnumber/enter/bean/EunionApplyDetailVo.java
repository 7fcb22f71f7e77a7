/*
 * Plain holder for one application record: strings, two int codes, a long time value and a list of
 * media entries, all settable through getters and setters. Nothing here is parceled or validated,
 * and every field starts at Java's default (null, 0 or 0L). ReviewStatus turns the int
 * review_status into a named state. SubjectType gives the string codes that the subject_type field
 * is compared against.
 */
package com.lormelix.publicnumber.enter.bean;

import java.util.List;

public class EunionApplyDetailVo {

    private String bank_full_name;
    private String regcode;
    private String phone;
    private String bank_name;
    private String merchant_class1;
    private String merchant_class2;
    private String merchant_class3;
    private String service_type;
    private String region3;
    private String point_name;
    private String region2;
    private String region1;
    private String cycode;
    private String creator;
    private String small_media_url;
    private String recommend_id;
    /**
     * This field is an int, so an unset value reads as 0, not null.
     */
    private int level;
    private String company_name;
    private String review_remark;
    private String leader_name;
    private String user_id;
    private String bank_account;
    private String types;
    /**
     * Raw review code, meant to be decoded with ReviewStatus.valueOf(int). Its default of 0
     * decodes to NOT_PASS, so a record whose status was never set reads as not passed.
     */
    private int review_status;
    private String zip_code;
    /**
     * A single URL string, separate from the media_Url list below. The two getters, getMedia_url
     * and getMedia_Url, differ only in the case of one letter.
     */
    private String media_url;
    private String shop_address;
    private String shop_name;
    private String account_name;
    private String email;
    private String locals;
    /**
     * Stored as a long that defaults to 0. No unit or conversion is applied here.
     */
    private long create_time;
    private String business_id;
    private String recommend_name;
    private String other_merchant_class;
    /**
     * List of MediaUrlBean entries, null until set. The getter and setter pass the reference
     * through without copying it.
     */
    private List<MediaUrlBean> media_Url;
    private String id_number;
    /**
     * Holds a string code that matches one of SubjectType's values. For example, "1" equals
     * COMPANY.getValue().
     */
    private String subject_type;

    public String getSubject_type() {
        return subject_type;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getOther_merchant_class() {
        return other_merchant_class;
    }

    public void setOther_merchant_class(String other_merchant_class) {
        this.other_merchant_class = other_merchant_class;
    }

    public List<MediaUrlBean> getMedia_Url() {
        return media_Url;
    }

    public void setMedia_Url(List<MediaUrlBean> media_Url) {
        this.media_Url = media_Url;
    }

    public String getBank_full_name() {
        return bank_full_name;
    }

    public void setBank_full_name(String bank_full_name) {
        this.bank_full_name = bank_full_name;
    }

    public String getRegcode() {
        return regcode;
    }

    public void setRegcode(String regcode) {
        this.regcode = regcode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getMerchant_class1() {
        return merchant_class1;
    }

    public void setMerchant_class1(String merchant_class1) {
        this.merchant_class1 = merchant_class1;
    }

    public String getMerchant_class2() {
        return merchant_class2;
    }

    public void setMerchant_class2(String merchant_class2) {
        this.merchant_class2 = merchant_class2;
    }

    public String getMerchant_class3() {
        return merchant_class3;
    }

    public void setMerchant_class3(String merchant_class3) {
        this.merchant_class3 = merchant_class3;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getRegion3() {
        return region3;
    }

    public void setRegion3(String region3) {
        this.region3 = region3;
    }

    public String getPoint_name() {
        return point_name;
    }

    public void setPoint_name(String point_name) {
        this.point_name = point_name;
    }

    public String getRegion2() {
        return region2;
    }

    public void setRegion2(String region2) {
        this.region2 = region2;
    }

    public String getRegion1() {
        return region1;
    }

    public void setRegion1(String region1) {
        this.region1 = region1;
    }

    public String getCycode() {
        return cycode;
    }

    public void setCycode(String cycode) {
        this.cycode = cycode;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getSmall_media_url() {
        return small_media_url;
    }

    public void setSmall_media_url(String small_media_url) {
        this.small_media_url = small_media_url;
    }

    public String getRecommend_id() {
        return recommend_id;
    }

    public void setRecommend_id(String recommend_id) {
        this.recommend_id = recommend_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getReview_remark() {
        return review_remark;
    }

    public void setReview_remark(String review_remark) {
        this.review_remark = review_remark;
    }

    public String getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(String leader_name) {
        this.leader_name = leader_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public int getReview_status() {
        return review_status;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocals() {
        return locals;
    }

    public void setLocals(String locals) {
        this.locals = locals;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getRecommend_name() {
        return recommend_name;
    }

    public void setRecommend_name(String recommend_name) {
        this.recommend_name = recommend_name;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    /**
     * One media entry with a full URL and a small URL. Here the small URL is named
     * media_url_small, not small_media_url as in PicListVo.
     */
    public static class MediaUrlBean {
        private String media_url;
        private String media_url_small;

        public String getMedia_url_small() {
            return media_url_small;
        }

        public void setMedia_url_small(String media_url_small) {
            this.media_url_small = media_url_small;
        }

        public String getMedia_url() {
            return media_url;
        }

        public void setMedia_url(String media_url) {
            this.media_url = media_url;
        }
    }

    /**
     * Maps the review codes 0 to 3 to named states in declaration order. Each constant keeps its
     * code in status.
     */
    public enum ReviewStatus {
        NOT_PASS(0),
        PASS(1),
        REVIEWING(2),
        NO_REVIEW(3);

        /**
         * The numeric code for the constant, compared by valueOf(int).
         */
        private int status;

        ReviewStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /** Maps a raw status code to its enum value; unknown codes map to NO_REVIEW. */
        public static ReviewStatus valueOf(int status) {
            // Tests the codes in the order 0, 1, 2, 3 and returns the first match. For example,
            // valueOf(2) fails the checks for 0 and 1 and returns REVIEWING, while valueOf(7)
            // fails all four checks and falls through to the final branch. This overload takes an
            // int, so it sits beside the enum's built-in valueOf(String) rather than replacing it.
            return status == NOT_PASS.status
                    ? ReviewStatus.NOT_PASS
                    : (status == PASS.status)
                    ? ReviewStatus.PASS
                    : (status == REVIEWING.status)
                    ? ReviewStatus.REVIEWING
                    : (status == NO_REVIEW.status)
                    ? ReviewStatus.NO_REVIEW : NO_REVIEW;
        }
    }

    /**
     * Names the two subject kinds by string code: COMPANY is "1" and PERSON is "2". No reverse
     * lookup exists here, so callers compare a stored code with getValue().
     */
    public enum SubjectType {
        COMPANY("1"),
        PERSON("2");

        /**
         * The string code compared against the record's subject_type string.
         */
        private String value;
        SubjectType(String value) {
            this.value = value;
        }

        /**
         * Returns the string code, such as "2" for PERSON. Compare it with equals, not ==.
         */
        public String getValue() {
            return value;
        }
    }
}
