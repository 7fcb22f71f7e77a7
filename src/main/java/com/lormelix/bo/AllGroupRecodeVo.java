/*
 * Holds a record of one of two kinds, with type expected to hold GROUP_CHAT or GROUP_NUMBER. It
 * carries lists of groupnumber and GroupInfo items, a name, a nickename list and a url. The lists
 * are stored and returned as the same references.
 */
package com.lormelix.bo;

import java.io.Serializable;
import java.util.List;

public class AllGroupRecodeVo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The two type values this class declares; setType does not check the string it is given
     * against them.
     */
    public static final String GROUP_CHAT = "group_chat";
    public static final String GROUP_NUMBER = "group_number";
    private String type;
    private List<groupnumber> groupMember;
    private List<GroupInfo> groupInfos;
    private String name;
    private List<String> nickename;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<groupnumber> getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(List<groupnumber> groupMember) {
        this.groupMember = groupMember;
    }

    public List<GroupInfo> getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(List<GroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getNickename() {
        return nickename;
    }

    public void setNickename(List<String> nickename) {
        this.nickename = nickename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
