/*
 * Carries one ad type as four String properties with plain getters and setters; nothing is checked
 * or derived, so each stays null until it is set, and being Serializable it can be passed whole in
 * an Intent or Bundle.
 */
package com.lormelix.adv.data;

import java.io.Serializable;

public class AdAdTypeVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String secondJsoList;
    private String name;
    private String code;
    private String icon;

    public String getSecondJsoList() {
        return secondJsoList;
    }

    public void setSecondJsoList(String secondJsoList) {
        this.secondJsoList = secondJsoList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
