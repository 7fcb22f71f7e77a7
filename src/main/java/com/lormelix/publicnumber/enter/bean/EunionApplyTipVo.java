/*
 * Carries two pick lists of id and name pairs, one for merchant levels and one for service types,
 * each in its own nested bean. Neither list is created up front, so a reply that lacks a key
 * leaves that getter returning null rather than an empty list.
 */
package com.lormelix.publicnumber.enter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The E-Union application tips: the merchant levels and service types an applicant picks from.
 * Filled by fastjson from the enter_tip_url reply.
 */
public class EunionApplyTipVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<MerchantLevelBean> merchant_level;
    private List<ServiceTypeBean> service_type;

    public List<MerchantLevelBean> getMerchant_level() {
        return merchant_level;
    }

    public void setMerchant_level(List<MerchantLevelBean> merchant_level) {
        this.merchant_level = merchant_level;
    }

    public List<ServiceTypeBean> getService_type() {
        return service_type;
    }

    public void setService_type(List<ServiceTypeBean> service_type) {
        this.service_type = service_type;
    }

    /**
     * The nested beans must be Serializable too, because serializing the outer object writes each
     * list element, and a non-serializable element would throw NotSerializableException.
     */
    public static class MerchantLevelBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * This has the same shape as MerchantLevelBean but is a separate type, so the two lists cannot
     * be mixed.
     */
    public static class ServiceTypeBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
