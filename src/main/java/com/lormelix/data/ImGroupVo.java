/*
 * Serializable bean of three Strings (group_id, tip and userid) that are set and read unchanged,
 * with field names matching the underscored keys.
 */
package com.lormelix.data;

import java.io.Serializable;

public class ImGroupVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String group_id;
    private String tip;
    private String userid;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
