/*
 * Holds a login reply: a result and a text string, the user id, and a nested UserInfo, each stored
 * as given.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class LoginUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private String text;
    private String userId;
    /**
     * The getter returns the same reference that was set, and it stays null until setUserInfo is
     * called, whether or not userId is set.
     */
    private UserInfo userInfo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
