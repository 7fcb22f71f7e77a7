/*
 * Value object for a cloud contact: profile strings, a local contact id and lookup key, and a
 * child list of CloudContact entries. Equality, hashing and ordering all rest on the string
 * phonenumber + contactId, so two contacts with the same number and id are equal whatever their
 * other fields hold. A contact whose phone number is null equals only itself and hashes to 0.
 * CloudContactColumnItems holds the column-name constants that the content adapters use in their
 * projection maps.
 */
package com.lormelix.contacts;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class CloudContact extends PhoneBookItem implements
		Comparable<CloudContact> {

	/**
	 * FRIEND and STRANGER are ints 0 and 1, while isFriend below is held as a String, so the two
	 * must be converted before comparison.
	 */
	public static final int FRIEND = 0;

	public static final int STRANGER = 1;

	private static final long serialVersionUID = 1;

	private String username;

	private String remark;

	private String phonenumber;

	private String contactLookupKey;

	private int contactId;

	private String sortKey;

	private String portraitUrl;

	private String userid;

	private String gender;

	private String birthday;

	private String email;

	private String qq;

	private String sb;

	private String facebook;

	private String twitter;

	private String note;

	private String thumbPortraitUrl;

	private String region;

	private String result;

	private String text;
	
	private String isezycloud;

    /**
     * Public as well as wrapped by getIsFriend and setIsFriend, so it can be changed without going
     * through the setter.
     */
    public String isFriend;

	public String getIsezycloud() {
		return isezycloud;
	}

	public String getIsFriend() {
		return isFriend;
	}


	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public void setIsezycloud(String isezycloud) {
		this.isezycloud = isezycloud;
	}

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

	public String getUsername() {
		return this.username;
	}

	public String getPhoneNumber() {
		return this.phonenumber;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPhoneNumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactLookupKey(String contactLookupKey) {
		this.contactLookupKey = contactLookupKey;
	}

	public String getContactLookupKey() {
		return contactLookupKey;
	}

	/**
	 * Created once per instance and never replaced; getSubPhoneList and getList return this same
	 * live list, so a change made through either shows in both and in toString.
	 */
	private final List<CloudContact> list = new ArrayList<CloudContact>();

	public List<CloudContact> getSubPhoneList() {
		return list;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSb() {
		return sb;
	}

	public void setSb(String sb) {
		this.sb = sb;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public List<CloudContact> getList() {
		return list;
	}

	public String getThumbPortraitUrl() {
		return thumbPortraitUrl;
	}

	public void setThumbPortraitUrl(String thumbPortraitUrl) {
		this.thumbPortraitUrl = thumbPortraitUrl;
	}

	@Override
	public String toString() {
		return "CloudContact{" +
				"username='" + username + '\'' +
				", remark='" + remark + '\'' +
				", phonenumber='" + phonenumber + '\'' +
				", contactLookupKey='" + contactLookupKey + '\'' +
				", contactId=" + contactId +
				", sortKey='" + sortKey + '\'' +
				", portraitUrl='" + portraitUrl + '\'' +
				", userid='" + userid + '\'' +
				", gender='" + gender + '\'' +
				", birthday='" + birthday + '\'' +
				", email='" + email + '\'' +
				", qq='" + qq + '\'' +
				", sb='" + sb + '\'' +
				", facebook='" + facebook + '\'' +
				", twitter='" + twitter + '\'' +
				", note='" + note + '\'' +
				", thumbPortraitUrl='" + thumbPortraitUrl + '\'' +
				", region='" + region + '\'' +
				", result='" + result + '\'' +
				", text='" + text + '\'' +
				", isezycloud='" + isezycloud + '\'' +
				", isFriend='" + isFriend + '\'' +
				", list=" + list +
				'}';
	}

	@Override
	public int hashCode() {
		// Hashes the joined key; for example, number "13800" with contactId 7 hashes the string
		// "138007". A null number gives 0, which fits equals treating such a contact as equal only
		// to itself.
		return phonenumber == null ? 0 : (phonenumber + contactId).hashCode();
	}

	@Override
	public boolean equals(Object another) {
		// The same reference is always equal. Otherwise this number must be non-null, and the
		// other object must be a CloudContact with the same joined key. If the other contact has a
		// null number, its key is built with the text "null" (e.g. "null7"), so it can never match
		// a real number.
		return this == another || (phonenumber != null && another != null
				&& another instanceof CloudContact && (phonenumber + contactId)
				.equals(((CloudContact) another).phonenumber
						+ ((CloudContact) another).contactId));
	}

	@Override
	public int compareTo(CloudContact another) {
		// Returns 0 for the same reference, 1 when another is null, and -1 whenever this number is
		// null. Otherwise it compares the joined keys as plain Strings, not as numbers: number "2"
		// with id 0 gives "20", which sorts after "100" with id 0, which gives "1000".
		return this == another ? 0 : another == null ? 1 :  phonenumber == null ? -1 : (phonenumber + contactId)
				.compareTo(another.phonenumber + another.contactId);
	}

	/**
	 * Column-name constants on top of BaseColumns._ID; the private constructor keeps the class
	 * from being instantiated.
	 */
	public static final class CloudContactColumnItems implements BaseColumns {

		public static final String CLOUDUSERNUMBER = "cloudusernumber";

		public static final String SORTKEY = "sort_key";

		public static final String USER_ID = "user_id";

		public static final String USER_NAME = "username";

		public static final String USER_PHONE = "phone";

		/**
		 * Column names are used exactly as written, so CONTACTID, LASTMESSAGE and the other
		 * upper-case names must match the table in that case.
		 */
		public static final String CONTACTID = "CONTACTID";

		public static final String LOOPUPKEY = "lookupkey";

		public static final String LASTMESSAGE = "LASTMESSAGE";

		public static final String LASTCHATTIME = "LASTCHATTIME";

		public static final String UNREADMESSAGECOUNT = "UNREADMESSAGECOUNT";

		public static final String IDENTITY = "IDENTITY";

		public static final String REMARK = "remark";
		
		public static final String ISEZYCLOUD = "isezycloud";
		
		public static final String SPELLCHAR = "spellchar";

		/**
		 * Same string as SPELLCHAR, so the default sort orders rows by the spellchar column.
		 */
		public static final String DEFAULT_SORT_ORDER = "spellchar";

		private CloudContactColumnItems() {
		}
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getSortKey() {
		return sortKey;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
