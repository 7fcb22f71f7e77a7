/*
 * Represents one member of a group. It combines group ids and names, the member's name, number and
 * ids, portrait links, a conference status and a checked flag. Access is through plain getters and
 * setters, and the only logic is field defaults. Because the class is Serializable, every
 * non-transient field must serialize as well.
 */
package com.lormelix.bo;

import com.lormelix.conference.core.ConfMemberStatus;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing fields changes it.
 */
public class groupnumber implements Serializable {
	
	private String groupCode;
	private String groupId;
	private String memberName;
	private String memberNumber;
	private String memberId;
	/**
	 * An int rather than a boolean; nothing here gives its values a meaning, and it defaults to 0.
	 */
	private int isTaldazoUser;
	private long contactId;
	private String portraitUrl;
	private String portraitThumbnailUrl;
	/**
	 * Starts at ConfMemberStatus.NONE, so getStatus returns null only after setStatus(null).
	 */
	private ConfMemberStatus status = ConfMemberStatus.NONE;
	/**
	 * Selection state, false by default, and serialized with the other fields.
	 */
	private boolean checked = false;
	private String lookUpKey;
	/**
	 * The setter keeps the caller's list object itself, so changes made through either reference
	 * show up in this instance.
	 */
	private List<String> nickename;
	private String GroupName;
	private String groupurl;
    /**
     * A separate int id next to the string groupId and memberId; it defaults to 0.
     */
    private int id;
    
    

	public List<String> getNickename() {
		return nickename;
	}

	public void setNickename(List<String> nickename) {
		this.nickename = nickename;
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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public ConfMemberStatus getStatus() {
		return status;
	}

	public void setStatus(ConfMemberStatus status) {
		this.status = status;
	}

	public String getPortraitThumbnailUrl() {
		return portraitThumbnailUrl;
	}

	public void setPortraitThumbnailUrl(String portraitThumbnailUrl) {
		this.portraitThumbnailUrl = portraitThumbnailUrl;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public int getIsTaldazoUser() {
		return isTaldazoUser;
	}

	public void setIsTaldazoUser(int isTaldazoUser) {
		this.isTaldazoUser = isTaldazoUser;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberNumber() {
		return memberNumber;
	}

	public void setMemberNumber(String memberNumber) {
		this.memberNumber = memberNumber;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getGroupurl() {
		return groupurl;
	}

	public void setGroupurl(String groupurl) {
		this.groupurl = groupurl;
	}

	/**
	 * Wraps string fields in single quotes and prints nickename through the list's own toString.
	 */
	@Override
	public String toString() {
		return "groupnumber{" +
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
				", nickename=" + nickename +
				", GroupName='" + GroupName + '\'' +
				", groupurl='" + groupurl + '\'' +
				'}';
	}
}
