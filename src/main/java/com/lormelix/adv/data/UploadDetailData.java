/*
 * Holds one ad's identifier with its show count and click count, all as strings; UploadUtil reads
 * the three getters to build each "id", "show" and "click" item of the upload request.
 */
package com.lormelix.adv.data;

public class UploadDetailData {

    private String adid;//广告id

    private String shownum;//广告展示的次数

    private String clicknum;//广告点击个数


    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getShownum() {
        return shownum;
    }

    public void setShownum(String shownum) {
        this.shownum = shownum;
    }

    public String getClicknum() {
        return clicknum;
    }

    public void setClicknum(String clicknum) {
        this.clicknum = clicknum;
    }

    /**
     * Debug text only; the upload JSON is built from the getters, not from this string.
     */
    @Override
    public String toString() {
        return "UploadDetailData [adid=" + adid + ", shownum=" + shownum
                + ", clicknum=" + clicknum + "]";
    }




}
