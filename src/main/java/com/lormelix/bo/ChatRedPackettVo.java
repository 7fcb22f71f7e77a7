/*
 * Serializable holder of a money amount, a bless message, a name and an icon URL; money is kept as
 * a string, so no parsing or rounding happens here, and nothing is checked.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class ChatRedPackettVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String money;
    private String blessMsg;
    private String name;
    private String iconUrl;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBlessMsg() {
        return blessMsg;
    }

    public void setBlessMsg(String blessMsg) {
        this.blessMsg = blessMsg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
