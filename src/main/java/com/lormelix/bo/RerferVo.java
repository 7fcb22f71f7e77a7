/*
 * Holds one listed user: an id, name, icon, time and level, all kept as strings and passed through
 * the accessors unchanged.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class RerferVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userid;
    private String username;
    private String usericon;
    /**
     * time and level are text, not a date or a number, so ordering rows by them needs parsing
     * outside this class, and unset values are null.
     */
    private String time;
    private String level;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
