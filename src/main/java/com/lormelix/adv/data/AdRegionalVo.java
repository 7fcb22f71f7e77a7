/*
 * Describes one region entry: its display name ctname, its code ctcode, an icon string, and its
 * country list held twice, once as a raw string and once as a JSONArray. The nested
 * AdRegionalpeitem names the database columns. Those columns cover the string form but not the
 * JSONArray.
 */
package com.lormelix.adv.data;

import android.provider.BaseColumns;

import org.json.JSONArray;

public class AdRegionalVo {
    private String ctname, ctcode, jasoncountrylist, icon;

    /**
     * Set separately from jasoncountrylist; nothing in this class keeps the two in step.
     */
    private JSONArray countryarrylist;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public JSONArray getCountryarrylist() {
        return countryarrylist;
    }

    public void setCountryarrylist(JSONArray countryarrylist) {
        this.countryarrylist = countryarrylist;
    }

    /**
     * ctname is the label OrinalAdapter puts on each row's button.
     */
    public String getCtname() {
        return ctname;
    }

    public void setCtname(String ctname) {
        this.ctname = ctname;
    }

    public String getCtcode() {
        return ctcode;
    }

    public void setCtcode(String ctcode) {
        this.ctcode = ctcode;
    }

    public String getJasoncountrylist() {
        return jasoncountrylist;
    }

    public void setJasoncountrylist(String jasoncountrylist) {
        this.jasoncountrylist = jasoncountrylist;
    }

    @Override
    public String toString() {
        return "AdRegionalVo [ctname=" + ctname + ", ctcode=" + ctcode + ", jasoncountrylist=" + jasoncountrylist + ", icon=" + icon + ", countryarrylist=" + countryarrylist + "]";
    }

    /**
     * 数据库Item
     *
     */
    public static final class AdRegionalpeitem implements BaseColumns {
        public final static String CTNAME = "ctname";

        public final static String CTCODE = "ctcode";

        public final static String JASONCOUNTRYLIST = "jasoncountrylist";

        public final static String ICON = "icon";
    }
}
