/*
 * Serializable holder of three strings, pic, link and text, each set and read through its own
 * accessor with no checks, so any of them may be null.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class OwerNewsVo implements Serializable {
    /**
     * A fixed version lets earlier serialized copies still be read while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    private String pic;
    private String link;
    private String text;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
