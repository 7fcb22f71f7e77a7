/*
 * Pairs a number with two image URL strings, a full icon and a small one, through plain getters
 * and setters.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class ImageData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String number;
    private String iconurl;
    /**
     * Set separately from iconurl, and nothing here fills one from the other, so either may be
     * null on its own.
     */
    private String smalliconurl;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getSmalliconurl() {
        return smalliconurl;
    }

    public void setSmalliconurl(String smalliconurl) {
        this.smalliconurl = smalliconurl;
    }
}
