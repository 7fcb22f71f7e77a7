/*
 * Represents one group or conference member and moves it between Android components as a
 * Parcelable. Identity comes only from memberId: equals and hashCode ignore every other field.
 * writeToParcel and readFromParcel must handle the same fields in the same order. CREATOR rebuilds
 * an instance by calling the Parcel constructor, which calls readFromParcel.
 * GroupMemberColumnItems holds column names next to the _ID and _COUNT inherited from BaseColumns.
 */
package com.lormelix.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.lormelix.conference.core.ConfMemberStatus;

public class GroupMember implements Parcelable {
    public static final class GroupMemberColumnItems implements BaseColumns {
        private GroupMemberColumnItems() {
        }

        public static final String GROUPID = "GROUPID";
        public static final String MEMBER_ID = "MEMBERID";
        public static final String GROUPCODE = "GROUPCODE";
        public static final String MEMBER_NAME = "MEMBERNAME";
        public static final String MEMBER_NUMBER = "MEMBERNUMBER";
        public static final String PORTRAIT_URL = "PORTRAIT_URL";
        public static final String PORTRAIT_THUMBNAIL_URL = "PORTRAIT_THUMBNAIL_URL";
        public static final String ISCCUSER = "ISCCUSER";
        public static final String CONTACTID = "CONTACTID";
        public static final String TID = "tid";
    }

    private int id;
    private String groupCode;
    private String groupId;
    private String memberName;
    private String memberNumber;
    private String memberId;
    private int isTaldazoUser;
    private long contactId;
    private String portraitUrl;
    private String portraitThumbnailUrl;
    /**
     * Starts as NONE rather than null because writeToParcel calls status.toInteger(); setting it
     * to null makes parcelling throw NullPointerException.
     */
    private ConfMemberStatus status = ConfMemberStatus.NONE;
    private boolean checked = false;
    private String lookUpKey;
    private String GroupName;

    public GroupMember() {

    }

    /**
     * Used by CREATOR. Fields not read from the parcel keep their defaults, so id is 0 and
     * groupCode and groupId are null.
     */
    public GroupMember(Parcel pl) {
        readFromParcel(pl);
    }

    /**
     * Leaves memberId null, so until setMemberId is called the member equals only itself and
     * hashes to 0.
     */
    public GroupMember(String memberName, String memberNumber) {
        this.memberName = memberName;
        this.memberNumber = memberNumber;
    }

    public GroupMember(String memberName, String memberNumber, int isTaldazoUser, boolean checked) {
        this.memberName = memberName;
        this.memberNumber = memberNumber;
        this.isTaldazoUser = isTaldazoUser;
        this.checked = checked;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public int getIsTaldazoUser() {
        return isTaldazoUser;
    }

    public void setIsTaldazoUser(int isTaldazoUser) {
        this.isTaldazoUser = isTaldazoUser;
    }

    public ConfMemberStatus getStatus() {
        return status;
    }

    public void setStatus(ConfMemberStatus status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPortraitThumbnailUrl() {
        return portraitThumbnailUrl;
    }

    public void setPortraitThumbnailUrl(String portraitThumbnailUrl) {
        this.portraitThumbnailUrl = portraitThumbnailUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Two members are equal when they are the same object, or when this one has a non-null
     * memberId equal to the other's; names, numbers and status are ignored. For example, two
     * members with memberId "u1" but names "A" and "B" are equal, so a HashSet keeps only one. Two
     * members with a null memberId are never equal unless they are the same object.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if ((null != o) && (o instanceof GroupMember)) {
            GroupMember mo = (GroupMember) o;
            result = (this == mo) || (this.memberId != null && this.memberId.equals(mo.memberId));
        }
        return result;
    }

    /**
     * Matches equals: a null memberId hashes to 0. Because both depend on memberId, changing it
     * while the member sits in a HashSet or as a HashMap key leaves the entry in the wrong bucket,
     * where lookups miss it.
     */
    @Override
    public int hashCode() {
        return this.memberId == null ? 0 : this.memberId.hashCode();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven values in a fixed order. id, groupCode and groupId are not written, so a
     * member sent through a Parcel arrives without them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(memberName);
        dest.writeString(memberNumber);
        dest.writeString(portraitUrl);
        dest.writeString(portraitThumbnailUrl);
        dest.writeInt(status.toInteger());
        // checked travels as 1 or 0, and readFromParcel treats only 1 as true.
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(isTaldazoUser);
        dest.writeLong(contactId);
        dest.writeString(lookUpKey);
        dest.writeString(GroupName);
    }

    /**
     * Must read exactly the types and order that writeToParcel wrote. Adding a field means adding
     * it at the same position in both methods, or every later read gets the wrong value. It is
     * protected, so a subclass can override it.
     */
    protected void readFromParcel(Parcel dest) {
        memberId = dest.readString();
        memberName = dest.readString();
        memberNumber = dest.readString();
        portraitUrl = dest.readString();
        portraitThumbnailUrl = dest.readString();
        // Turns the integer written by status.toInteger() back into a ConfMemberStatus through its
        // valueOf(int).
        status = ConfMemberStatus.valueOf(dest.readInt());
        checked = dest.readInt() == 1;
        isTaldazoUser = dest.readInt();
        contactId = dest.readLong();
        lookUpKey = dest.readString();
        GroupName = dest.readString();
    }

    /**
     * Android needs this static field to rebuild instances from a Parcel; newArray returns an
     * array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<GroupMember> CREATOR = new Parcelable.Creator<GroupMember>() {

        @Override
        public GroupMember createFromParcel(Parcel source) {
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };

    /**
     * Includes id, groupCode and groupId, which writeToParcel leaves out.
     */
    @Override
    public String toString() {
        return "GroupMember{" +
                "id=" + id +
                ", groupCode='" + groupCode + '\'' +
                ", groupId='" + groupId + '\'' +
                ", memberName='" + memberName + '\'' +
                ", memberNumber='" + memberNumber + '\'' +
                ", memberId='" + memberId + '\'' +
                ", isTaldazoUser=" + isTaldazoUser +
                ", contactId=" + contactId +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", portraitThumbnailUrl='" + portraitThumbnailUrl + '\'' +
                ", status=" + status +
                ", checked=" + checked +
                ", lookUpKey='" + lookUpKey + '\'' +
                ", GroupName='" + GroupName + '\'' +
                '}';
    }
}
