/*
 * Group record plus a member list that both constructors create empty and never replace; callers
 * add members through the list that getNumberList returns.
 */
package com.lormelix.bo;

import java.util.ArrayList;
import java.util.List;

public class GroupChatEx extends GroupInfo {
    private final List<GroupMember> numberList;

    public GroupChatEx() {
        numberList = new ArrayList<>();
    }

    public GroupChatEx(GroupInfo conferenceLog) {
        super(conferenceLog);
        numberList = new ArrayList<>();
    }

    public List<GroupMember> getNumberList() {
        return numberList;
    }
}
