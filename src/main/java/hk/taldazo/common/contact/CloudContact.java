/*
 * Models one contact row for the contact tables: name, phone number, lookup key, contact id and
 * sort key, plus the spelling field inherited from PhoneBookItem. Identity rests on the phone
 * number alone, because equals, hashCode and compareTo look only at it. Two contacts with the same
 * number and different names therefore count as one entry in a set or map. The nested column class
 * names the database columns that the adapters and the SQL in this package use.
 */
package hk.taldazo.common.contact;

import android.provider.BaseColumns;

public class CloudContact extends PhoneBookItem implements Comparable<CloudContact> {

	private static final long serialVersionUID = 1L;

    private String username;

    private String phonenumber;

    private String sortKey;

    private int contactId;

    private String contactLookupKey;
    
	public String getUsername() {
		return username;
	}
	
	public String getPhoneNumber() {
		return phonenumber;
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
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(";username=").append(username).append(";phonenumber=")
		.append(phonenumber).append(";contactLookupKey=")
		.append(contactLookupKey).append(";").append(super.toString());
		return builder.toString();
	}

	@Override
	public int hashCode() {
		// Kept in line with equals: a null number hashes to 0, and equal numbers give equal
		// hashes.
		return phonenumber == null ? 0 : phonenumber.hashCode();
	}

	@Override
	public boolean equals(Object another) {
		boolean ret = false;
		if (this == another) {
			ret = true;
		} else if (phonenumber != null && another != null
				&& another instanceof CloudContact) {
			CloudContact cc = (CloudContact) another;
			ret = phonenumber.equals(cc.phonenumber);
		}
		return ret;
	}

	@Override
	public int compareTo(CloudContact another) {
		int ret = 0;
		if (this == another) {
			ret = 0;
		} else if (another == null) {
			ret = 1;
		} else if (phonenumber == null) {
			ret = -1;
		} else if (another.phonenumber == null) {
			ret = 1;
		} else {
			ret = phonenumber.compareTo(another.phonenumber);
		}
		return ret;
	}

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortKey() {
        return sortKey;
    }

    /**
     * Column names for the contact tables; _id and _count come from BaseColumns.
     */
    public static final class CloudContactColumnItems implements BaseColumns {
        private CloudContactColumnItems() {}

        //云通讯录
        public static final String CLOUDUSERNUMBER = "cloudusernumber";
        
        public static final String USER_NAME = "username";

        public static final String USER_PHONE = "phone";
        
        public static final String LOOPUPKEY = "lookupkey";
        
        public static final String CONTACTID = "CONTACTID";
        
        //搜索的拼音
        public static final String SPELLCHAR = "spellchar";
        
        public static final String SORTKEY = "sort_key";        
        
        /**
         * Query results are ordered by the spelling column, not by the name.
         */
        public static final String DEFAULT_SORT_ORDER =  "spellchar";//默认排序拼音
        
        
        //最后一条消息
        public static final String LASTMESSAGE = "LASTMESSAGE";
        //最后一条消息体时间
        public static final String LASTCHATTIME = "LASTCHATTIME";
        //联系人未读消息条数
        public static final String UNREADMESSAGECOUNT = "UNREADMESSAGECOUNT";
    }
}
