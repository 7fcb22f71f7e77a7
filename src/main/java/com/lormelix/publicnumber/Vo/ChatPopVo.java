/*
 * Serializable menu entry made of a target string, a name and an int icon. PubliChatPopAdpter
 * shows the name and passes the icon to setImageResource, so the icon must be a drawable resource
 * id.
 */
package com.lormelix.publicnumber.Vo;

import java.io.Serializable;

public class ChatPopVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String target;
    private String name;
    private int icon;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
