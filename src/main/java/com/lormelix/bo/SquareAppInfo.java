/*
 * Describes one app entry with an index, icon and target URLs, a title, type, description, start
 * parameter, an update time and four flags. Every accessor stores or returns its field directly,
 * and the last two flags use getIs names rather than is names.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class SquareAppInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * index and target are ints that default to 0, and nothing here checks their range or
     * uniqueness among entries.
     */
    private int index;
    private String iconUrl;
    private String url;
    /**
     * enable, appCacheEnabled, isHotTTL and isNewTTL all default to false, so an entry built
     * without setting them has enable false and both TTL flags false.
     */
    private boolean enable;
    private String title;
    private int target;
    /**
     * update_time is text and is not parsed here, so comparing two entries' times depends on the
     * source's format.
     */
    private String update_time;
    private String startParam;
    private boolean appCacheEnabled;
    private String type;
    private String desc;
    private boolean isHotTTL;
    private boolean isNewTTL;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getStartParam() {
        return startParam;
    }

    public void setStartParam(String startParam) {
        this.startParam = startParam;
    }

    public boolean isAppCacheEnabled() {
        return appCacheEnabled;
    }

    public void setAppCacheEnabled(boolean appCacheEnabled) {
        this.appCacheEnabled = appCacheEnabled;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Because both the getter and the field begin with Is, bean tools see a property named
     * isHotTTL rather than hotTTL, and the same holds for isNewTTL below.
     */
    public boolean getIsHotTTL() {
        return isHotTTL;
    }

    public void setIsHotTTL(boolean isHotTTL) {
        this.isHotTTL = isHotTTL;
    }

    public boolean getIsNewTTL() {
        return isNewTTL;
    }

    public void setIsNewTTL(boolean isNewTTL) {
        this.isNewTTL = isNewTTL;
    }
}
