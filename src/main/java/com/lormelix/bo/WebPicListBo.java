/*
 * Serializable pair of strings, mediaUrl and mediaSmallUrl, each with a plain getter and setter.
 * Both start as null and are stored exactly as given, with no check that either is a URL.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class WebPicListBo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mediaUrl;
    private String mediaSmallUrl;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaSmallUrl() {
        return mediaSmallUrl;
    }

    public void setMediaSmallUrl(String mediaSmallUrl) {
        this.mediaSmallUrl = mediaSmallUrl;
    }
}
