/*
 * Callback for checking or unchecking a group member, given the member's user id and number.
 */
package com.lormelix.adapter;

/**
 * Description: 成员添加多选界面列表监听
 */
public interface OnGroupMemberCheckedEventListener {

    void onGroupMemberSelected(boolean checked, String userId, String number);
}
