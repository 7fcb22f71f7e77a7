/*
 * Serializable holder of an index, a code, a name and an icon URL, each read and set through plain
 * accessors without checks; index defaults to 0 and the strings to null.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class BillQueryVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int index;
    private String code;
    private String name;
    private String iconurl;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }
}
