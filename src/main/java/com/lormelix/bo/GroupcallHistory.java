/*
 * Holds one group call's record as plain fields: the call and group ids, the group's name, the
 * start time and duration as text, a member count and the member list. Each accessor reads or
 * writes its field directly with no checks or conversion, so a new instance has null strings, a
 * null list and a member count of 0.
 */
package com.lormelix.bo;

import java.io.Serializable;
import java.util.List;

public class GroupcallHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    private String groucallId;
    private String groupId;
    private String groupName;
    private String startTime;
    private String duration;
    /**
     * The count is kept apart from memberList and is never derived from it here, so the two can
     * disagree; for example, a count of 5 set beside a list of 3 members stays as set.
     */
    private int memberNumber;
    private List<GroupMember> memberList;

    public String getGroucallId() {
        return groucallId;
    }

    public void setGroucallId(String groucallId) {
        this.groucallId = groucallId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
     * object.
     */
    public List<GroupMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<GroupMember> memberList) {
        this.memberList = memberList;
    }
}
