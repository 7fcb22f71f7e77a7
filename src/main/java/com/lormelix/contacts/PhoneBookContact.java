/*
 * Serializable phone book entry that adds a display name, an integer user id and a
 * has-phone-number flag to the sort letter inherited from PhoneBookItem.
 */
package com.lormelix.contacts;

public class PhoneBookContact extends PhoneBookItem {
	private static final long serialVersionUID = 1L;

	private String username;

	private int userId;

	
	public String getUsername() {
		return username;
	}

	
	private boolean hasphonenumber;

	public boolean isHasPhoneNumber() {
		return hasphonenumber;
	}
	public void setUsername(String username) {
		this.username = username;
	}
 
	public void setHasPhoneNumber(boolean hasphonenumber) {
		this.hasphonenumber = hasphonenumber;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}
}
