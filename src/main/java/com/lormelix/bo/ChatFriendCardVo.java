/*
 * Carries a display name, a picture URL and a user id as strings with plain accessors; any of them
 * can be null, and nothing checks that they belong together.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class ChatFriendCardVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String picurl;
    private String userid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
