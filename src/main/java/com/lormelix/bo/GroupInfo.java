/*
 * Describes one chat group as a Serializable bean, with two constant holders beside it. GroupType
 * gives the strings for groupType, and GroupColumnItems gives column names that sit next to the
 * _ID and _COUNT names inherited from BaseColumns. The fields carry no logic beyond accessors, and
 * three int flags start with preset values. The copy constructor copies only part of the state,
 * while toString prints all of it.
 */
package com.lormelix.bo;

import android.provider.BaseColumns;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization handles the whole object.
 * With no serialVersionUID declared, the runtime derives one from the class shape, and adding or
 * removing a field makes earlier serialized copies unreadable.
 */
public class GroupInfo implements Serializable
{
    /**
     * Nothing in this class checks that groupType holds one of these two values; setGroupType
     * accepts any string, including null.
     */
    public static final class GroupType
    {
        public static final String PUBLIC= "public";
        public static final String PRIVATE= "private";
    }

    /**
     * The private constructor keeps this class from being instantiated, so it serves only as a
     * namespace for column names.
     */
    public static final class GroupColumnItems implements BaseColumns
    {
        private GroupColumnItems() {}
        public static final String USER_ID = "USERID";
        public static final String GROUPID = "GROUPID";
        public static final String PORTRAIT_URL = "PORTRAIT_URL";
        public static final String PORTRAIT_THUMBNAIL_URL = "PORTRAIT_THUMBNAIL_URL";
        public static final String NAME = "NAME";
        public static final String UPDATETIME = "UPDATETIME";
        public static final String MEMBERCOUNT = "MEMBERCOUNT";
        public static final String GROUP_TYPE = "GROUP_TYPE";
        public static final String GROUPFOUNDER = "GROUPFOUNDER";
        public static final String ISALLOWADD = "ISALLOWADD";
        public static final String ISMESSAGENOTIFY = "ISMESSAGENOTIFY";
        public static final String ISACTIVESHARE = "ISACTIVESHARE";
        public static final String GROUPCODE = "GROUPCODE";
        public static final String TID = "TID";
        public static final String CREATE_INDEX = "create_index";
    }


    private int id;
    private String groupId;
    private String name;
    private int memberCount;
    /**
     * updateTime is kept as an unparsed String, and nothing here checks its format.
     */
    private String updateTime;
    private String groupType;
    private String founderId;
    /**
     * The flags are ints rather than booleans: adding members and message notification start at 1,
     * active sharing starts at 0, and the setters accept any int without checking.
     */
    private int isAllowAddMember = 1;
    private int isMessageNotify = 1;
    private int isActiveShare = 0;
    private String portraitUrl;
    private String portraitThumbnailUrl;
    private String tid;
    private int create_index;

    public GroupInfo() {
    }

    /**
     * Copies only id, groupId, name, memberCount, updateTime, groupType, tid and create_index.
     * founderId and both portrait URLs stay null, and the three flags keep their initial 1, 1, 0
     * rather than the source's values, so a source with isMessageNotify 0 yields a copy with 1.
     * Passing null throws NullPointerException.
     */
    public GroupInfo(GroupInfo groupInfo) {
        this.id = groupInfo.id;
        this.groupId = groupInfo.groupId;
        this.name = groupInfo.name;
        this.memberCount = groupInfo.memberCount;
        this.updateTime = groupInfo.updateTime;
        this.groupType = groupInfo.groupType;
        this.tid = groupInfo.tid;
        this.create_index = groupInfo.create_index;
    }

    public int getCreate_index() {
        return create_index;
    }

    public void setCreate_index(int create_index) {
        this.create_index = create_index;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFounderId() {
        return founderId;
    }

    public void setFounderId(String founderId) {
        this.founderId = founderId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getIsAllowAddMember() {
        return isAllowAddMember;
    }

    public void setIsAllowAddMember(int isAllowAddMember) {
        this.isAllowAddMember = isAllowAddMember;
    }

    public int getIsMessageNotify() {
        return isMessageNotify;
    }

    public void setIsMessageNotify(int isMessageNotify) {
        this.isMessageNotify = isMessageNotify;
    }

    public int getIsActiveShare() {
        return isActiveShare;
    }

    public void setIsActiveShare(int isActiveShare) {
        this.isActiveShare = isActiveShare;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPortraitThumbnailUrl() {
        return portraitThumbnailUrl;
    }

    public void setPortraitThumbnailUrl(String portraitThumbnailUrl) {
        this.portraitThumbnailUrl = portraitThumbnailUrl;
    }

    /**
     * Prints all fourteen fields, including founderId, the portrait URLs and the flags that the
     * copy constructor does not carry over.
     */
    @Override
    public String toString() {
        return "GroupInfo{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", memberCount=" + memberCount +
                ", updateTime='" + updateTime + '\'' +
                ", groupType='" + groupType + '\'' +
                ", founderId='" + founderId + '\'' +
                ", isAllowAddMember=" + isAllowAddMember +
                ", isMessageNotify=" + isMessageNotify +
                ", isActiveShare=" + isActiveShare +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", portraitThumbnailUrl='" + portraitThumbnailUrl + '\'' +
                ", tid='" + tid + '\'' +
                ", create_index=" + create_index +
                '}';
    }
}
