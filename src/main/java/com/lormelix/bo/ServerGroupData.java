/*
 * Bundles a GroupInfo with its list of GroupMember objects through plain accessors, with the same
 * member list type that GroupcallHistory uses.
 */
package com.lormelix.bo;

import java.io.Serializable;
import java.util.List;

public class ServerGroupData implements Serializable {
    private static final long serialVersionUID = 1L;
    private GroupInfo groupInfo;
    private List<GroupMember> memberList;

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Returns the stored list reference, not a copy, and it is null until set.
     */
    public List<GroupMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<GroupMember> memberList) {
        this.memberList = memberList;
    }
}
