/*
 * Pairs a time string with the list of AdDetailData entries it carries. The nested AdvColumnItems
 * holds the column names used to store one ad's details, mostly matching AdDetailData's field
 * names. toString prints the list through each entry's own toString.
 */
package com.lormelix.adv.data;

import android.provider.BaseColumns;

import java.util.List;

public class AdData {
    private String time;

    private List<AdDetailData> ads;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The accessors are named getAd and setAd, but they read and write the ads list. The list is
     * null until setAd is called.
     */
    public List<AdDetailData> getAd() {
        return ads;
    }

    public void setAd(List<AdDetailData> ad) {
        this.ads = ad;
    }

    @Override
    public String toString() {
        return "AdData [time=" + time + ", ads=" + ads + "]";
    }

    /**
     * 广告的存储
     *
     */
    public static final class AdvColumnItems implements BaseColumns {
        /**
         * Several strings differ from their constant names, such as TYPE giving "tyle" and
         * CATAGORY1 giving "categorynumber1". Queries should therefore always go through these
         * constants.
         */
        public final static String NAME = "name";

        public final static String ADVID = "advid";

        public final static String MYINDEX = "myindex";

        /**
         * The column string here is "tyle" as written; the stored column must use exactly this
         * name.
         */
        public static final String TYPE = "tyle";

        public static final String CLICKACTION = "clickAction";

        public static final String IMAGE = "image";

        public final static String RING = "ring";

        public final static String VIDEO = "video";

        public final static String IMAGEFILENAME = "imagefilename";

        public final static String VIDEOFILENAME = "videofilename";

        public final static String RINGFILENAME = "ringfilename";

        public final static String ENDTIME = "endtime";

        public final static String UPDATETIME = "updatetime";

        public final static String DAYSEGMENTS = "daySegments";

        public static final String ACTIVITYDESCRIPTION = "activitydescription";

        public static final String SHAREIMAGE = "shareimage";

        public static final String REGIONS = "regions";

        public static final String MAXSHOW = "maxshow";

        public static final String PROVINCES = "provinces";

        public static final String CITIES = "cities";

        public static final String CATAGORY1 = "categorynumber1";

        public static final String CATAGORY2 = "category2";

        public static final String CATAGORY3 = "category3";

        public static final String ADTXT = "adtxt";

        /**
         * CLICKACTION and DAYSEGMENTS keep mixed-case strings, while most other columns are lower
         * case.
         */
        public static final String CLICKURL = "clickurl";
    }
}
