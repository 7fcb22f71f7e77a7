/*
 * Holds one IM contact's conversation summary: roster name and number, linked contact id and
 * lookup key, sort key, last message and time, unread count and message log id. The nested class
 * names the columns of the contact message table that XMPPContactMsgDataAdapter exposes through
 * its projection map.
 */
package com.lormelix.contacts;

import android.provider.BaseColumns;

import java.util.Date;

public class XMPPContactMsg {
	
	private static final long serialVersionUID = 1L;
	private String rostername;
	private String rosternumber;
	private String contactLookupKey;
	private int contactId;
	private String sortKey;
	private String lastMessage;
	private Date lastChatTime;
	private int unreadMessageCount;
	private int messageLogId;
	public String getRosterName() {
		return rostername;
	}

	public String getRosterNumber() {
	    return rosternumber;
	}

	public void setRosterName(String username) {
		rostername = username;
	}
	
	public void setRosterNumber(String number) {
		rosternumber = number;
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
	 * super.toString() is Object's version, which appends the class name, "@" and the hex form of
	 * the hashCode below.
	 */
	public String toString() {
		return ";username=" + rostername + ";phonenumber=" + rosternumber 
				+ ";contactLookupKey=" + contactLookupKey
				+ ";" + super.toString();
	}
	
	/**
	 * The hash comes from the number joined with the contact id as text; for example "123" and 45
	 * give the hash of "12345". A null number gives 0.
	 */
	public int hashCode() {
		if (rosternumber != null) {
			return (rosternumber + contactId).hashCode();
		}
		return 0;
	}
	
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getSortKey() {
		return sortKey;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public Date getLastChatTime() {
		return lastChatTime;
	}

	public void setLastChatTime(Date lastChatTime) {
		this.lastChatTime = lastChatTime;
	}

   public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
	
    public int getMessageLogId() {
        return messageLogId;
    }

    public void setMessageLogId(int messageLogId) {
        this.messageLogId = messageLogId;
    }
    
    
    /**
     * 联系人消息表的字段名
     */
    
    public static final class XMPPContactMsgColumnItems implements BaseColumns {
    	/**
    	 * The private constructor keeps this a holder of constants only.
    	 */
    	private XMPPContactMsgColumnItems() {};
       
    	 /**
    	  * These names are used verbatim, mixed case included, as both keys and values in the
    	  * adapter's projection map.
    	  */
    	 public static final String USERID = "userid";
    	 public static final String ROSTERNAME = "ROSTERNAME";
    	 public static final String ROSTERNUMBER = "ROSTERNUMBER";
    	 public static final String GROUPID = "GROUPID";
         
    	 public static final String GROUPCODE = "GROUPCODE";
    	 public static final String GROUPNAME = "GROUPNAME";
    	 public static final String LOOPUPKEY = "lookupkey";
    	 public static final String CONTACTID = "CONTACTID";
    	 
    	 public static final String SORTKEY = "sort_key";
    	 public static final String SPELLCHAR = "spellchar";

         public static final String LASTMESSAGE = "LASTMESSAGE";
         
         public static final String LASTCHATTIME = "LASTCHATTIME";
         
         public static final String TIME_STAMP = "TIME_STAMP";
         public static final String UNREADMESSAGECOUNT = "UNREADMESSAGECOUNT";
         public static final String MESSAGELOGID = "MESSAGELOGID";
         
         public static final String DURATION = "DURATION";
         public static final String FILESIZE = "FILESIZE";
         public static final String ORIGINATION = "ORIENTATION";
         public static final String DRAFT = "DRAFT";
         public static final String FILETYPE = "FILETYPE";
         public static final String MESSAGETYPE = "MESSAGETYPE";
         public static final String SENDERNAME = "SENDERNAME";
         
         /**
          * Orders rows by LASTCHATTIME newest first, then by the larger _id when two rows share a
          * time.
          */
         public static final String DEFAULT_SORT_ORDER = "LASTCHATTIME DESC," + _ID + " DESC";
                          
     }
}
