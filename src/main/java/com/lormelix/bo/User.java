/*
 * Models a user that can be read from and written to a JSONObject, and decodes a rights string
 * that packs a conference switch, a conference member count and a vip level. parse fills the
 * fields from the keys below, and toJson writes them back, removing any key whose value is empty.
 * Every rights helper reads the single userRight string, which setUserRight builds in the fixed
 * order that getVipLevel depends on.
 */
package com.lormelix.bo;

import android.provider.BaseColumns;
import android.text.TextUtils;

import hk.taldazo.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements JsonParsable {

	public static final class UserColumnItems implements BaseColumns {
		/**
		 * Private so the constants class is never instantiated; BaseColumns adds the standard _ID
		 * and _COUNT column names.
		 */
		private UserColumnItems() {

		}

		public static final String CODE = "CODE";
		public static final String USERDATA = "USERDATA";
		public static final String LASTLOGINTIME = "LASTLOGINTIME";
		public static final String TIME_STAMP = "TIME_STAMP";
	}

	private static final String KEY_PASSWORD = "PASSWORD";
	private static final String KEY_CODE = "CODE";
	private static final String KEY_NAME = "NAME";
	private static final String KEY_ID = "ID";
	private static final String KEY_USERID = "USERID";
	/**
	 * The referee and rights keys are lower case, unlike the upper-case keys above.
	 */
	private static final String CONFIGURATION_KEY_REFEREE = "referee";
	private static final String CONFIGURATION_KEY_USERRIGHT = "userright";

	private int id;
	private String userNumber;
	private String name;

	private String password;
	private int level;
	private String referee;
	// format: "conf=<0|1>;confmember=<n>;vip=<level>"
	private String userRight;

	private String userid;
	
	
	public User() {
	}

	public User(JSONObject data) throws JSONException {
		parse(data);
	}

	public String getUserId() {
		return userid;
	}

	public void setUserId(String userId) {

		this.userid = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String code) {
		userNumber = code;
	}

	public String getUserName() {
		return name;
	}

	public void setUserName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void parse(JSONObject data) throws JSONException {
		// Every parsed field is reassigned, so a missing key clears what an earlier parse set: id
		// becomes 0 and the strings become null. level is never read from JSON or written to it.
		id = data.has(KEY_ID) ? data.getInt(KEY_ID) : 0;
		userNumber = data.has(KEY_CODE) ? data.getString(KEY_CODE) : null;
		name = data.has(KEY_NAME) ? data.getString(KEY_NAME) : null;
		password = data.has(KEY_PASSWORD) ? data.getString(KEY_PASSWORD)
				: null;
		userid = data.has(KEY_USERID) ? data.getString(KEY_USERID) : null;
		setReferee(data.has(CONFIGURATION_KEY_REFEREE) ? data
				.getString(CONFIGURATION_KEY_REFEREE) : null);
		userRight = data.has(CONFIGURATION_KEY_USERRIGHT) ? data
				.getString(CONFIGURATION_KEY_USERRIGHT) : null;
	}

	@Override
	public void toJson(JSONObject jsonObject) throws JSONException {

		// The id is written as a string, e.g. "7"; parse can still read it back because org.json
		// getInt converts numeric strings.
		jsonObject.put(KEY_ID, String.valueOf(id));
		// An empty value removes the key instead of writing "", which also clears a stale entry in
		// a reused object; parse on the result then sets that field to null.
		if (TextUtils.isEmpty(userNumber))
			jsonObject.remove(KEY_CODE);
		else
			jsonObject.put(KEY_CODE, userNumber);

		if (TextUtils.isEmpty(name))
			jsonObject.remove(KEY_NAME);
		else
			jsonObject.put(KEY_NAME, name);

		if (TextUtils.isEmpty(password))
			jsonObject.remove(KEY_PASSWORD);
		else
			jsonObject.put(KEY_PASSWORD, password);
		if (TextUtils.isEmpty(userid))
			jsonObject.remove(KEY_USERID);
		else
			jsonObject.put(KEY_USERID, userid);

		if (TextUtils.isEmpty(getReferee()))
			jsonObject.remove(CONFIGURATION_KEY_REFEREE);
		else
			jsonObject.put(CONFIGURATION_KEY_REFEREE, getReferee());
		
		if (TextUtils.isEmpty(userRight))
			jsonObject.remove(CONFIGURATION_KEY_USERRIGHT);
		else
			jsonObject.put(CONFIGURATION_KEY_USERRIGHT, userRight);
		
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * True for any non-null value, including an empty string, while the other helpers treat empty
	 * as absent.
	 */
	public boolean hasUserRight() {
		return userRight != null;
	}

	public boolean isConferenceEnabled() {
		return userRight == null ? false : userRight.startsWith("conf=1");
	}

	// the vip level is taken from the trailing digits of userRight
	public int getVipLevel() {
		if (TextUtils.isEmpty(userRight))
			return 0;
		// Walks left while the previous character is a digit. For "conf=1;confmember=5;vip=12",
		// start stops just after '=' and the result is 12. If the whole string is digits, start
		// stops at 0. A string that does not end in a digit makes parseInt throw
		// NumberFormatException.
		int start = userRight.length() - 1;
		while (start > 0 && Character.isDigit(userRight.charAt(start - 1)))
			start--;
		return Integer.parseInt(userRight.substring(start));
	}

	public int getConfMember() {
		// Null or empty rights give 0 without the lookup; otherwise the confmember value is looked
		// up with ';' as separator and 0 as default.
		return TextUtils.isEmpty(userRight) ? 0 : Utils.getParamsIntValue(
				userRight, "confmember", ";", 0);
	}

	public void setUserRight(boolean isConferenceEnabled, int vipLevel,
			int member) {
		// With (true, 3, 5) this builds "conf=1;confmember=5;vip=3". vip must stay last because
		// getVipLevel reads the trailing digits.
		User.this.userRight = "conf=" + (isConferenceEnabled ? "1" : "0")
				+ ";confmember=" + member + ";vip=" + vipLevel;
	}

	/**
	 * After this call, hasUserRight is false, isConferenceEnabled is false, and getVipLevel and
	 * getConfMember return 0.
	 */
	public void clearUserRight() {
		userRight = null;
	}

	public String getReferee() {
		return referee;
	}

	public void setReferee(String referee) {
		this.referee = referee;
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", userNumber=" + userNumber + ", name="
				+ name + ", password=" + password + ", level=" + level
				+ ", referee=" + referee + ", userRight=" + userRight
				+ ", userid=" + userid + "]";
	}

	

	

}
