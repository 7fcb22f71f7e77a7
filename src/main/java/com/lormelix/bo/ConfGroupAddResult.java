/*
 * Reply to adding a group: result and text strings, an updateTime string and the group's
 * ServerGroupData. All are stored as given with no parsing, so updateTime stays text and
 * serverGroupData stays null until it is set.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class ConfGroupAddResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private String text;
    private String updateTime;
    private ServerGroupData serverGroupData;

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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public ServerGroupData getServerGroupData() {
        return serverGroupData;
    }

    public void setServerGroupData(ServerGroupData serverGroupData) {
        this.serverGroupData = serverGroupData;
    }
}
