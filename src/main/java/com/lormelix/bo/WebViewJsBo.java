/*
 * Serializable record of a title, share url, id and a list of WebPicListBo entries. The list is
 * stored and returned as the same reference, so a caller that changes it changes this object's
 * list. It stays null until set.
 */
package com.lormelix.bo;

import java.io.Serializable;
import java.util.List;

public class WebViewJsBo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private List<WebPicListBo> media_ids;
    private String shareurl;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<WebPicListBo> getMedia_ids() {
        return media_ids;
    }

    public void setMedia_ids(List<WebPicListBo> media_ids) {
        this.media_ids = media_ids;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
