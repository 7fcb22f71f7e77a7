/*
 * Holds one merchant's entry details as strings, a string array and a list of picture records, and
 * carries them between Android components through Parcel. writeToParcel and the Parcel constructor
 * form a pair that must stay in step: Parcel data is read back by position, not by name, so both
 * walk the fields in the same fixed order. PicListVo is the element type of pic_list and has its
 * own matching write/read pair. CREATOR ties the read side into the Parcelable framework for both
 * types.
 */
package com.lormelix.publicnumber.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

/**
 * Most String fields start as the empty string, so a freshly built instance returns "" rather than
 * null from their getters. A Parcel round trip can still leave null in any field where null was
 * written.
 */
public class EnterMerchantVo implements Parcelable{
    /**
     * The "" default holds only until a setter or the Parcel constructor replaces it. Either one
     * can store null, because neither checks its argument.
     */
    private String user_id = "";
    private String user_telnumber = "";
    private String regocde = "";
    private String leader_name = "";
    private String company_name = "";
    private String business_or_id_license = "";
    private String phone = "";
    private String email = "";
    private String shop_name = "";
    private String shop_address = "";
    private String ad_types = "";
    private String locals = "";
    private String level = "";
    private String service_type = "";
    private String point_name = "";
    private String recommend_name = "";

    private String recommend_id = "";
    private String bank_name = "";
    private String account_name = "";
    private String bank_accout = "";
    private String bank_full_name = "";
    /**
     * This field has no initializer, so it is null until set. toString prints it through
     * Arrays.toString, which gives "null" in that case and the element values otherwise.
     */
    private String[] media_url;
    private String is_eunion_merchant = "";
    /**
     * This field is null until set. writeTypedList and createTypedArrayList both accept that
     * state: null is written as a marker and read back as null.
     */
    private List<PicListVo> pic_list;

    private String merchant_class1 = "";
    private String merchant_class2 = "";
    private String merchant_class3 = "";
    private String region1 = "";
    private String region2 = "";
    private String region3 = "";
    private String postalcode = "";
    private String identity_card = "";
    /**
     * This field and subject_type have no initializer, so unlike the fields above they start as
     * null.
     */
    private String merchant_service_other;
    private String subject_type;

    public String getSubject_type() {
        return subject_type;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    public String getMerchant_service_other() {
        return merchant_service_other;
    }

    public void setMerchant_service_other(String merchant_service_other) {
        this.merchant_service_other = merchant_service_other;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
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

    public String getRegion1() {
        return region1;
    }

    public void setRegion1(String region1) {
        this.region1 = region1;
    }

    public String getRegion2() {
        return region2;
    }

    public void setRegion2(String region2) {
        this.region2 = region2;
    }

    public String getRegion3() {
        return region3;
    }

    public void setRegion3(String region3) {
        this.region3 = region3;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object and
     * in any later parcel write.
     */
    public List<PicListVo> getPic_list() {
        return pic_list;
    }

    /**
     * Stores the caller's list reference as is; the list is not copied.
     */
    public void setPic_list(List<PicListVo> pic_list) {
        this.pic_list = pic_list;
    }

    public String getIs_eunion_merchant() {
        return is_eunion_merchant;
    }

    public void setIs_eunion_merchant(String is_eunion_merchant) {
        this.is_eunion_merchant = is_eunion_merchant;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public String[] getMedia_url() {
        return media_url;
    }

    /**
     * Keeps the caller's array reference. Later edits to that array change what writeToParcel
     * sends.
     */
    public void setMedia_url(String[] media_url) {
        this.media_url = media_url;
    }

    public String getBank_full_name() {
        return bank_full_name;
    }

    public void setBank_full_name(String bank_full_name) {
        this.bank_full_name = bank_full_name;
    }

    public String getBank_accout() {
        return bank_accout;
    }

    public void setBank_accout(String bank_accout) {
        this.bank_accout = bank_accout;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getRecommend_id() {
        return recommend_id;
    }

    public void setRecommend_id(String recommend_id) {
        this.recommend_id = recommend_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPoint_name() {
        return point_name;
    }

    public void setPoint_name(String point_name) {
        this.point_name = point_name;
    }

    public String getRecommend_name() {
        return recommend_name;
    }

    public void setRecommend_name(String recommend_name) {
        this.recommend_name = recommend_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getLocals() {
        return locals;
    }

    public void setLocals(String locals) {
        this.locals = locals;
    }

    public String getAd_types() {
        return ad_types;
    }

    public void setAd_types(String ad_types) {
        this.ad_types = ad_types;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBusiness_or_id_license() {
        return business_or_id_license;
    }

    public void setBusiness_or_id_license(String business_or_id_license) {
        this.business_or_id_license = business_or_id_license;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(String leader_name) {
        this.leader_name = leader_name;
    }

    public String getRegocde() {
        return regocde;
    }

    public void setRegocde(String regocde) {
        this.regocde = regocde;
    }

    public String getUser_telnumber() {
        return user_telnumber;
    }

    public void setUser_telnumber(String user_telnumber) {
        this.user_telnumber = user_telnumber;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


    /**
     * Leaves the field initializers in effect, so most strings are "" and the array, the list and
     * the last two strings are null.
     */
    public EnterMerchantVo() {
    }

    /**
     * Builds a one-line dump of the fields in declaration order. The array is expanded element by
     * element. pic_list is printed through the list's own toString, and because PicListVo defines
     * no toString, each element appears in Object's default class@hash form.
     */
    @Override
    public String toString() {
        return "EnterMerchantVo{" +
                "user_id='" + user_id + '\'' +
                ", user_telnumber='" + user_telnumber + '\'' +
                ", regocde='" + regocde + '\'' +
                ", leader_name='" + leader_name + '\'' +
                ", company_name='" + company_name + '\'' +
                ", business_or_id_license='" + business_or_id_license + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", shop_name='" + shop_name + '\'' +
                ", shop_address='" + shop_address + '\'' +
                ", ad_types='" + ad_types + '\'' +
                ", locals='" + locals + '\'' +
                ", level='" + level + '\'' +
                ", service_type='" + service_type + '\'' +
                ", point_name='" + point_name + '\'' +
                ", recommend_name='" + recommend_name + '\'' +
                ", recommend_id='" + recommend_id + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", account_name='" + account_name + '\'' +
                ", bank_accout='" + bank_accout + '\'' +
                ", bank_full_name='" + bank_full_name + '\'' +
                ", media_url=" + Arrays.toString(media_url) +
                ", is_eunion_merchant='" + is_eunion_merchant + '\'' +
                ", pic_list=" + pic_list +
                ", merchant_class1='" + merchant_class1 + '\'' +
                ", merchant_class2='" + merchant_class2 + '\'' +
                ", merchant_class3='" + merchant_class3 + '\'' +
                ", region1='" + region1 + '\'' +
                ", region2='" + region2 + '\'' +
                ", region3='" + region3 + '\'' +
                ", postalcode='" + postalcode + '\'' +
                ", identity_card='" + identity_card + '\'' +
                ", merchant_service_other='" + merchant_service_other + '\'' +
                '}';
    }

    /**
     * Returning 0 declares that the flattened data holds no file descriptors. Every field written
     * here is a string, a string array or a typed list of plain string holders.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in a fixed sequence, and the Parcel constructor reads them back in that
     * same sequence. Inserting, removing or reordering a line here without the same change there
     * shifts every later value into the wrong field. flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.user_telnumber);
        dest.writeString(this.regocde);
        dest.writeString(this.leader_name);
        dest.writeString(this.company_name);
        dest.writeString(this.business_or_id_license);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.shop_name);
        dest.writeString(this.shop_address);
        dest.writeString(this.ad_types);
        dest.writeString(this.locals);
        dest.writeString(this.level);
        dest.writeString(this.service_type);
        dest.writeString(this.point_name);
        dest.writeString(this.recommend_name);
        dest.writeString(this.recommend_id);
        dest.writeString(this.bank_name);
        dest.writeString(this.account_name);
        dest.writeString(this.bank_accout);
        dest.writeString(this.bank_full_name);
        // writeStringArray records the length first and then each element. A null array is written
        // as length -1, which createStringArray turns back into null.
        dest.writeStringArray(this.media_url);
        dest.writeString(this.is_eunion_merchant);
        // writeTypedList writes the list size and then, for each element, a presence marker
        // followed by that element's own writeToParcel output. This is why the read side must use
        // createTypedArrayList with PicListVo.CREATOR at the same position.
        dest.writeTypedList(this.pic_list);
        dest.writeString(this.merchant_class1);
        dest.writeString(this.merchant_class2);
        dest.writeString(this.merchant_class3);
        dest.writeString(this.region1);
        dest.writeString(this.region2);
        dest.writeString(this.region3);
        dest.writeString(this.postalcode);
        dest.writeString(this.identity_card);
        dest.writeString(this.merchant_service_other);
        // subject_type is written last, so the constructor must read it last.
        dest.writeString(this.subject_type);
    }

    /**
     * Rebuilds an instance by reading the values in exactly the order writeToParcel wrote them.
     * Every assignment overwrites the field initializer, including with null where null was
     * written. Reading past the end of the data or out of order gives wrong or default values, not
     * an error at the failing field.
     */
    protected EnterMerchantVo(Parcel in) {
        this.user_id = in.readString();
        this.user_telnumber = in.readString();
        this.regocde = in.readString();
        this.leader_name = in.readString();
        this.company_name = in.readString();
        this.business_or_id_license = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.shop_name = in.readString();
        this.shop_address = in.readString();
        this.ad_types = in.readString();
        this.locals = in.readString();
        this.level = in.readString();
        this.service_type = in.readString();
        this.point_name = in.readString();
        this.recommend_name = in.readString();
        this.recommend_id = in.readString();
        this.bank_name = in.readString();
        this.account_name = in.readString();
        this.bank_accout = in.readString();
        this.bank_full_name = in.readString();
        // createStringArray reads the length written by writeStringArray and allocates a new
        // array. A length of -1 yields null.
        this.media_url = in.createStringArray();
        this.is_eunion_merchant = in.readString();
        // Reads the size, then builds each element through PicListVo.CREATOR after checking its
        // presence marker. The result is a new ArrayList, or null if a null list was written.
        this.pic_list = in.createTypedArrayList(PicListVo.CREATOR);
        this.merchant_class1 = in.readString();
        this.merchant_class2 = in.readString();
        this.merchant_class3 = in.readString();
        this.region1 = in.readString();
        this.region2 = in.readString();
        this.region3 = in.readString();
        this.postalcode = in.readString();
        this.identity_card = in.readString();
        this.merchant_service_other = in.readString();
        this.subject_type = in.readString();
    }

    /**
     * The Parcelable framework needs a public static field named CREATOR to rebuild instances.
     * Both of its methods only delegate.
     */
    public static final Parcelable.Creator<EnterMerchantVo> CREATOR = new Parcelable.Creator<EnterMerchantVo>() {
        @Override
        public EnterMerchantVo createFromParcel(Parcel source) {
            return new EnterMerchantVo(source);
        }

        @Override
        public EnterMerchantVo[] newArray(int size) {
            // Allocates an array of the requested length with every slot null. The framework fills
            // the slots itself.
            return new EnterMerchantVo[size];
        }
    };

    /**
     * A picture record with a full-size URL and a small URL, both null until set. It is parceled
     * as two strings in the order media_url, then small_media_url.
     */
    public static class PicListVo implements Parcelable {
        private String media_url;
        private String small_media_url;

        public String getSmall_media_url() {
            return small_media_url;
        }

        public void setSmall_media_url(String small_media_url) {
            this.small_media_url = small_media_url;
        }

        public String getMedia_url() {
            return media_url;
        }

        public void setMedia_url(String media_url) {
            this.media_url = media_url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here (media_url, then small_media_url) must match the reads in the Parcel
            // constructor below.
            dest.writeString(this.media_url);
            dest.writeString(this.small_media_url);
        }

        public PicListVo() {
        }

        /**
         * Reads the two strings back in the order they were written. Swapping these lines would
         * swap the two URLs.
         */
        protected PicListVo(Parcel in) {
            this.media_url = in.readString();
            this.small_media_url = in.readString();
        }

        /**
         * Passed to createTypedArrayList by the outer class to rebuild each pic_list element.
         */
        public static final Parcelable.Creator<PicListVo> CREATOR = new Parcelable.Creator<PicListVo>() {
            @Override
            public PicListVo createFromParcel(Parcel source) {
                return new PicListVo(source);
            }

            @Override
            public PicListVo[] newArray(int size) {
                return new PicListVo[size];
            }
        };
    }
}
