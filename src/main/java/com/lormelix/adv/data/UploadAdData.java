/*
 * Holds the counters for one ad: its id, a time, a show count, a click count and a status, all as
 * strings. The nested UploadAdDataColumnItems names the matching lower-case database columns.
 */
package com.lormelix.adv.data;

import android.provider.BaseColumns;

public class UploadAdData {
    /**
     * showNum and clickNum are strings, so adding to them needs a parse and a format by the
     * caller.
     */
    private String adid,time,showNum,clickNum,status;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getClickNum() {
        return clickNum;
    }

    public void setClickNum(String clickNum) {
        this.clickNum = clickNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "UploadAdData [adid=" + adid + ", time=" + time + ", showNum=" + showNum + ", clickNum=" + clickNum + ", status=" + status + "]";
    }

    /**
     * 广告上传数据的存储
     *
     */
    public static final class UploadAdDataColumnItems implements BaseColumns {
        public final static String ADID = "adid";

        public final static String TIME = "time";

        /**
         * The column names "shownum" and "clicknum" are lower case, while the fields are camel
         * case.
         */
        public final static String SHOWNUM = "shownum";

        public static final String CLICKNUM = "clicknum";

        public static final String STATUS = "status";
    }
}
