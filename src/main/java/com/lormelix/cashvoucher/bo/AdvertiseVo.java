package com.lormelix.cashvoucher.bo;

import java.io.Serializable;

public class AdvertiseVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String pic;
    private String href;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
