/*
 * Holds one album entry: a name with a thumbnail picture and a full picture, each a separate
 * string with its own setter.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class MerchantAlbumInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String thumbPic;
    /**
     * Independent of thumbPic, and neither is derived from the other.
     */
    private String pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbPic() {
        return thumbPic;
    }

    public void setThumbPic(String thumbPic) {
        this.thumbPic = thumbPic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
