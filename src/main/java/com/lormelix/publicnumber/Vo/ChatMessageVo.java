/*
 * Serializable holder of four strings: redirect_link, text, url and business_id. Each has a getter
 * and setter, and nothing is checked or derived.
 */
package com.lormelix.publicnumber.Vo;

import java.io.Serializable;

public class ChatMessageVo implements Serializable {
    /**
     * With a fixed serialVersionUID, a stream written before fields were added still reads back.
     * The new fields stay null.
     */
    private static final long serialVersionUID = 1L;
    private String redirect_link;
    private String text;
    private String url;
    private String business_id;

    public String getRedirect_link() {
        return redirect_link;
    }

    public void setRedirect_link(String redirect_link) {
        this.redirect_link = redirect_link;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }
}
