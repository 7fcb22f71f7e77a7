/*
 * A phone-book entry holding a name, a user id, and a flag for whether the contact has a phone
 * number; the flag is false until set.
 */
package hk.taldazo.common.contact;

public class PhoneBookContact extends PhoneBookItem {

	private static final long serialVersionUID = 1L;
	
    private String username;
	
	private boolean hasphonenumber = false;
	
	private int userId;

	public String getUsername() {
		return username;
	}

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
