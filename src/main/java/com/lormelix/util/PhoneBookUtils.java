/*
 * Static helpers that read the device contacts provider and turn phone numbers into one
 * "00"-prefixed international form. Most lookup and list methods query Phone.CONTENT_URI and walk
 * the cursor. They pass numbers through filterPhone and wrap rows into CloudContact,
 * PhoneBookContact, UserNumber or plain strings, closing the cursor in a finally block.
 * filterPhone is the shared normaliser: it strips punctuation and adds the country code stored in
 * default shared preferences under "pref_code_key". filterPhoneWithout00,
 * clearPhoneNubmerInterFormat and filterPhoneNumber each reshape its output. Photo loading,
 * sort-initial helpers and an MD5-based change check in the same preferences complete the set.
 */
package com.lormelix.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.bo.UserNumber;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.PhoneBookContact;
import com.lormelix.contacts.PhoneBookItem;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.MD5Util;
import hk.taldazo.common.util.PinYinUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PhoneBookUtils {
	private static final String TAG = "PhoneBookUtils";

	/**
	 * 手机号码正则表达式
	 */
	private static final String PHONENUMBER_EXPRESSION = "^((13[0-9])|(15[^4,\\D])|(18[0,3,5-9]))\\d{8}$";

	/**
	 * 验证手机号码是否符合格式，当前总是返回 true
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		// Returns true for any input, so in getMobilePhoneList and getMobilePhoneList7 the
		// all-digit test is the only filter applied to numbers.
		return true;
	}

	/**
	 * Like isPhoneNumberValid, accepts any string, null included.
	 */
	public static boolean isPhoneNumberValidEx(String phoneNumber) {
		return true;
	}

	/**
	 * 从Intent中获取呼叫号码
	 * 
	 * @param context
	 * @param intent
	 * @return
	 */
	public static String getNumberFromIntent(Context context, Intent intent) {
		// The platform helper resolves the number from the intent; a null or empty result is
		// returned as it is.
		String number = PhoneNumberUtils.getNumberFromIntent(intent, context);
		if (!TextUtils.isEmpty(number)) {
			// Drops dashes, whitespace, commas, '#', '.', round and square brackets, so "(012)
			// 345-678" becomes "012345678"; a leading '+' is kept.
			number = number.replaceAll("[-\\s\\,\\#\\.\\(\\)\\[\\]]", "");
		}
		return number;
	}

	/**
	 * 去除字符串里包含的特殊字符
	 * 
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String filterChar(String str) throws PatternSyntaxException {
		// Removes ASCII and full-width punctuation, including '+', '-' and '_', then trims outer
		// whitespace; letters, digits and inner spaces stay, so "+44 (12)" becomes "44 12".
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——_+|{}【】‘；：”“’。，、？-]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 判断是否为数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNum(String str) {
		// matches() needs the whole string to be digits, and because of the '*' an empty string
		// also counts as a number.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * 根据手机号码来查询联系人ID
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static long getContactIdByPhoneNumber(Context c, String phoneNumber) {

		// Stays 0 when nothing matches, when the provider returns no cursor or when the query
		// throws, so 0 means no contact was found.
		long identifier = 0;
		try {
			// The number is encoded and appended to the filter path.
			Uri uriNumber2Contacts = Uri
					.parse("content://com.android.contacts/data/phones/filter/"
							+ Uri.encode(phoneNumber));

			ContentResolver cr = c.getContentResolver();

			Cursor cursorCantacts = cr.query(uriNumber2Contacts, null, null,
					null, null);

			if (cursorCantacts != null) {
				// Only the first matching row is read; when several contacts share the number, the
				// one the provider lists first wins.
				if (cursorCantacts.moveToFirst()) {
					identifier = cursorCantacts.getLong(cursorCantacts
							.getColumnIndex("contact_id"));
				}
				cursorCantacts.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return identifier;
	}

	/**
	 * 去除字符串里包含的特殊字符，保留加号
	 * 
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String filterCharButPlus(String str)
			throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$%^&*()=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——_|{}【】‘；：”“’。，、？-]";
		// Differs from filterChar in that '+' is not in the character class, so a leading '+'
		// survives for filterPhone to turn into "00".
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 处理电话号码
	 * 
	 * @param userPhone
	 * @return
	 */
	public static String filterPhone(String userPhone, Context c) {
		// Null and empty input, and filtered results of one or two characters, are returned
		// without any prefix; longer results always come out starting with "00".
		if (!TextUtils.isEmpty(userPhone)) {
			userPhone = filterCharButPlus(userPhone);
			if (userPhone != null && userPhone.length() > 2) {
				char c1 = userPhone.charAt(0);
				char c2 = userPhone.charAt(1);
				// A leading '+' is replaced by "00": "+4412345" becomes "004412345".
				if (c1 == '+') {
					userPhone = "00"
							+ userPhone.subSequence(1, userPhone.length());
				} else {
					// Numbers already starting with "00" are left as they are.
					if (!(c1 == '0' && c2 == '0')) {
						// With stored code "44", "012345678" loses its leading zero and becomes
						// "004412345678", while "4412345678" already starts with the code and also
						// becomes "004412345678". When no code is stored, the empty code matches
						// every number, so only "00" is prepended.
						String code = PreferenceManager.getDefaultSharedPreferences(c).getString("pref_code_key", "");
						if (!code.equals(userPhone.substring(0, code.length()))){
							userPhone = filterStartWith0(userPhone);
							userPhone = "00" + code + userPhone;
						}else{
							userPhone = "00" + userPhone;
						}
					}
				}
			}
		}
		return userPhone;
	}

	/**
	 * 处理电话号码 去掉前面的00
	 * 
	 * @param userPhone
	 * @return
	 */
	public static String filterPhoneWithout00(String userPhone, Context c) {
		if (!TextUtils.isEmpty(userPhone)) {
			try {
				// Any filterPhone result longer than two characters starts with "00", so dropping
				// two characters removes exactly that prefix: "+4412345" yields "4412345". Any
				// exception while normalising turns the result into an empty string.
				userPhone = filterPhone(userPhone, c);
				if (userPhone.length() > 2) {
					userPhone = userPhone.subSequence(2, userPhone.length())
							.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				userPhone = "";
			}
		}
		return userPhone;
	}

	public static String filterStartWith0(String num) {
		// Strips every leading zero: "0012" becomes "12" and "000" becomes an empty string; null
		// and empty pass through.
		return !TextUtils.isEmpty(num) ? num.replaceFirst("^0+", "") : num;
	}

	public static String clearPhoneNubmerInterFormat(String userPhone,
			Context c) {
		try {
			// Produces the national number: the filterPhone output without "00", then without the
			// stored country code when the remainder starts with it.
			String phonenumber = filterPhone(userPhone, c);
			if (phonenumber.length() > 2) {
				phonenumber = phonenumber.subSequence(2, phonenumber.length())
						.toString();
			}

			String code = PreferenceManager.getDefaultSharedPreferences(c)
					.getString("pref_code_key", "");

			// With code "44", "012345678" goes to "004412345678", then "4412345678", then
			// "12345678". The length test keeps a number equal to the code from becoming empty.
			if (phonenumber.length() > code.length()
					&& phonenumber.startsWith(code)) {
				phonenumber = phonenumber.substring(code.length());
			}
			return phonenumber;
		} catch (Exception e) {
			// Reached for example with a null input, since filterPhone then returns null and
			// length() throws; the method then returns an empty string.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 通过电话号码获取联系人头像
	 * 
	 * @param strPhoneNumber
	 * @return
	 */
	@SuppressWarnings("unused")
	public static Bitmap getContactPhoto(Context mContext, String strPhoneNumber) {
		String[] projection = new String[] { ContactsContract.Contacts._ID, };
		int userContactID = -1;
		Bitmap bitmap = null;
		// Takes the _ID of the first row the contacts filter URI returns for the given text, then
		// loads that contact's photo through the int overload.
		Uri uriNumber2Contacts = Uri.withAppendedPath(
				ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(strPhoneNumber));
		Cursor cursorOriginalContactID = null;
		try {
			cursorOriginalContactID = mContext.getContentResolver().query(
					uriNumber2Contacts, projection, null, null, null);
			if (cursorOriginalContactID != null) {
				if (cursorOriginalContactID.moveToFirst()) {
					userContactID = cursorOriginalContactID
							.getInt(cursorOriginalContactID
									.getColumnIndex(ContactsContract.Contacts._ID));
				}
				// The cursor is set to null after closing so the finally block does not close it a
				// second time; the finally block covers a Throwable raised before this point.
				cursorOriginalContactID.close();
				cursorOriginalContactID = null;
			}
			// IDs that are not positive, including the -1 default for no match, skip the photo
			// load and leave the result null.
			if (userContactID > 0)
				bitmap = getContactPhoto(mContext, userContactID);
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (cursorOriginalContactID != null
					&& !cursorOriginalContactID.isClosed())
				cursorOriginalContactID.close();
		}
		return bitmap;
	}

	public static Bitmap getContactPhotoByKey(Context mContext, String key) {
		// The key is appended to the lookup URI; null is returned when the contact has no photo
		// stream.
		Uri uri = Uri.withAppendedPath(
				ContactsContract.Contacts.CONTENT_LOOKUP_URI, key);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
				mContext.getContentResolver(), uri);
		if (input != null) {
			return decodeAndClose(input);
		}
		return null;
	}

	/**
	 * 通过联系人ID获取联系人头像
	 * 
	 * @param userContactID
	 * @return
	 */
	public static Bitmap getContactPhoto(Context mContext, int userContactID) {
		// Builds the contact URI from its row ID; the platform helper returns null for a contact
		// without a photo, and that null is passed back.
		Uri uri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, userContactID);
		InputStream input = ContactsContract.Contacts
				.openContactPhotoInputStream(
						mContext.getContentResolver(), uri);
		if (input != null)
			return decodeAndClose(input);
		return null;
	}

	private static Bitmap decodeAndClose(InputStream input) {
		try {
			// decodeStream returns null for data it cannot decode; the stream is closed in every
			// case, and a failure to close is only printed.
			return BitmapFactory.decodeStream(input);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String filterPhoneNumber(String number, Context context) {
		// Null or empty input is returned unchanged; otherwise the filterPhone result is returned
		// only when it is all digits, and null otherwise.
		String result = number;
		if (!TextUtils.isEmpty(number)) {
			result = filterPhone(number, context);
			if (!TextUtils.isDigitsOnly(result)) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Columns shared by getPhoneMap and the lookup methods that read the display name and number
	 * of phone rows.
	 */
	public static final String[] PHONEBOOK_PROJECTION = new String[] {
			Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };
	/**
	 * Provider column used for localized ordering and, in getMobilePhoneList, as the source of
	 * each contact's initial.
	 */
	public static final String COLUMN_NAME_SORTKEY = "sort_key";

	/**
	 * Returns an open cursor over phone rows with a non-empty name and number, ordered by
	 * sort_key; the caller must close it.
	 */
	public static Cursor getMobilePhoneCursor(Context context) {
		String[] projection = new String[] { Phone._ID, Phone.DISPLAY_NAME,
				Phone.NUMBER, Phone.LOOKUP_KEY, Phone.CONTACT_ID,
				COLUMN_NAME_SORTKEY };
		String selection = "((" + Phone.DISPLAY_NAME + " NOTNULL) AND  ("
				+ Phone.DISPLAY_NAME + " != '') AND  (" + Phone.NUMBER
				+ " != ''))";
		return context.getContentResolver().query(Phone.CONTENT_URI,
				projection, selection, null,
				COLUMN_NAME_SORTKEY + " COLLATE LOCALIZED ASC");
	}

	/**
	 * Same rows as getMobilePhoneCursor but without the sort_key column and ordered by display
	 * name; isPhoneBookUpdate uses it when SDK_INT is 7 or lower.
	 */
	public static Cursor getMobilePhoneCursor7(Context context) {
		String[] projection = new String[] { Phone._ID, Phone.DISPLAY_NAME,
				Phone.NUMBER, Phone.LOOKUP_KEY, Phone.CONTACT_ID };
		String selection = "((" + Phone.DISPLAY_NAME + " NOTNULL) AND  ("
				+ Phone.DISPLAY_NAME + " != '') AND  (" + Phone.NUMBER
				+ " != ''))";
		return context.getContentResolver().query(Phone.CONTENT_URI,
				projection, selection, null,
				Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}

	/**
	 * Builds one CloudContact per phone row, so a contact with two numbers appears twice; returns
	 * null only when the provider gives no cursor, and an empty list when no row qualifies.
	 */
	public static List<CloudContact> getMobilePhoneList(Context context) {
		List<CloudContact> list = null;
		Cursor cursor = null;
		String[] projection = new String[] { Phone._ID, Phone.CONTACT_ID,
				Phone.DISPLAY_NAME, Phone.NUMBER, Phone.LOOKUP_KEY,
				COLUMN_NAME_SORTKEY };
		String selection = "((" + Phone.DISPLAY_NAME + " NOTNULL) AND  ("
				+ Phone.DISPLAY_NAME + " != '') AND  (" + Phone.NUMBER
				+ " != ''))";
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					projection, selection, null,
					COLUMN_NAME_SORTKEY + " COLLATE LOCALIZED ASC");
			if (cursor != null) {
				list = new ArrayList<CloudContact>();
				int idFieldColumnIndex = cursor.getColumnIndex(Phone._ID);
				int nameFieldColumnIndex = cursor
						.getColumnIndex(Phone.DISPLAY_NAME);
				int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
				int lookIndex = cursor.getColumnIndex(Phone.LOOKUP_KEY);
				int contactIdIndex = cursor.getColumnIndex(Phone.CONTACT_ID);
				int sortkeyIndex = cursor.getColumnIndex(COLUMN_NAME_SORTKEY);
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameFieldColumnIndex);
					String number = cursor.getString(numberColumIndx);
					String sorkey = cursor.getString(sortkeyIndex);
					int phone_id = cursor.getInt(contactIdIndex);
					// Rows without a number or a sort key are skipped before any object is built.
					if (TextUtils.isEmpty(number)) {
						continue;
					}
					if (TextUtils.isEmpty(sorkey)) {
						continue;
					}
					// The selection excludes null names, so trim() always has a value here.
					name = name.trim();
					// Numbers are normalised to the "00"-prefixed form, and only all-digit results
					// are kept.
					number = filterPhone(number, context);
					if (TextUtils.isDigitsOnly(number)) {
						if (isPhoneNumberValid(number)) {
							CloudContact data = new CloudContact();
							data.setUsername(name);
							data.setPhoneNumber(number);
							data.setContactId(phone_id);
							data.setContactLookupKey(cursor.getString(lookIndex));
							data.setSortKey(sorkey);
							// The user spell holds the uppercase initial of the sort key, or "#"
							// when it does not start with a letter.
							data.setUserSpell(getSortChar(sorkey));
							list.add(data);
						}
					}
				}
				cursor.close();
				cursor = null;
			}
		} catch (PatternSyntaxException e) {
			// filterPhone can throw this; the list built so far is returned, and the finally block
			// closes the cursor the loop left open.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Same as getMobilePhoneList without sort_key: rows are ordered by display name and no sort
	 * key or user spell is set on the results.
	 */
	public static List<CloudContact> getMobilePhoneList7(Context context) {
		List<CloudContact> list = null;
		Cursor cursor = null;
		String[] projection = new String[] { Phone._ID, Phone.CONTACT_ID,
				Phone.DISPLAY_NAME, Phone.NUMBER, Phone.LOOKUP_KEY };
		String selection = "((" + Phone.DISPLAY_NAME + " NOTNULL) AND  ("
				+ Phone.DISPLAY_NAME + " != '') AND  (" + Phone.NUMBER
				+ " != ''))";

		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					projection, selection, null,
					Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			if (cursor != null) {
				list = new ArrayList<CloudContact>();
				int idFieldColumnIndex = cursor.getColumnIndex(Phone._ID);
				int nameFieldColumnIndex = cursor
						.getColumnIndex(Phone.DISPLAY_NAME);
				int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
				int lookIndex = cursor.getColumnIndex(Phone.LOOKUP_KEY);
				int contactIdIndex = cursor.getColumnIndex(Phone.CONTACT_ID);
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameFieldColumnIndex);
					String number = cursor.getString(numberColumIndx);
					int phone_id = cursor.getInt(contactIdIndex);
					if (TextUtils.isEmpty(number)) {
						continue;
					}
					name = name.trim();
					number = filterPhone(number, context);
					if (TextUtils.isDigitsOnly(number)) {
						if (isPhoneNumberValid(number)) {
							CloudContact data = new CloudContact();
							data.setUsername(name);
							data.setPhoneNumber(number);
							data.setContactId(phone_id);
							data.setContactLookupKey(cursor.getString(lookIndex));
							list.add(data);
						}
					}
				}
				cursor.close();
				cursor = null;
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 获取名字首字母
	 * 
	 * @param sorkey
	 * @return
	 */
	public static String getSortChar(String sorkey) {
		// Returns the uppercased first character when it is A to Z and "#" otherwise: "zhang"
		// gives "Z", "3d" gives "#", and null or empty gives "#".
		String sort = "";
		if (TextUtils.isEmpty(sorkey)) {
			return "#";
		} else {
			sort = sorkey.substring(0, 1).toUpperCase();
			char first = sort.charAt(0);
			if (first >= 'A' && first <= 'Z') {
				sort = String.valueOf(first);
			} else {
				sort = "#";
			}
		}
		return sort;
	}

	/**
	 * 获取名字首字母
	 * 
	 * @param cursor
	 * @param columnIndex
	 * @return
	 */
	public static String getSortChar(Cursor cursor, int columnIndex) {
		// Reads the column as text and applies the string overload.
		String sortkey = cursor.getString(columnIndex);
		return getSortChar(sortkey);
	}

	/**
	 * 获取名字首字母
	 * 
	 * @param cursor
	 * @param columnIndex
	 * @return
	 */
	public static String getNewSortChar(Cursor cursor, int columnIndex) {
		// The column value is first passed through PinYinUtil.getPinYin, and the initial is taken
		// from that result.
		String sortkey = cursor.getString(columnIndex);
		return getSortChar(PinYinUtil.getPinYin(sortkey));
	}

	/**
	 * 获取名字首字母
	 * 
	 * @param cursor
	 * @param columnIndex
	 * @return
	 */
	public static char getSortSpellChar(Cursor cursor, int columnIndex) {
		String sortkey = cursor.getString(columnIndex);
		// Logs the raw value and the converted value before taking the initial.
		Log.i(TAG, sortkey);
		sortkey = PinYinUtil.getPinYin(sortkey);
		Log.i(TAG, "1111" + sortkey);
		// Returns the same initial as getNewSortChar but as a char, with '#' when the converted
		// value is empty or starts with a non-letter.
		char first = ' ';
		if (TextUtils.isEmpty(sortkey)) {
			return '#';
		} else {
			sortkey = sortkey.substring(0, 1).toUpperCase();
			first = sortkey.charAt(0);
			if (first < 'A' || first > 'Z') {
				return '#';
			}
		}
		return first;
	}

	/**
	 * 获取名字首字母
	 * 
	 * @param cursor
	 * @param columnIndex
	 * @return
	 */
	public static char getNewSortSpellChar(Cursor cursor, int columnIndex) {
		// Same as getSortSpellChar without the logging.
		String sortkey = cursor.getString(columnIndex);
		sortkey = PinYinUtil.getPinYin(sortkey);
		char first = ' ';
		if (TextUtils.isEmpty(sortkey)) {
			return '#';
		} else {
			sortkey = sortkey.substring(0, 1).toUpperCase();
			first = sortkey.charAt(0);
			if (first < 'A' || first > 'Z') {
				return '#';
			}
		}
		return first;
	}

	/**
	 * Maps each normalised all-digit number to a CloudContact holding only name and number; when
	 * two rows normalise to the same number, the later row replaces the earlier one.
	 */
	public static Map<String, CloudContact> getPhoneMap(Context context) {
		Map<String, CloudContact> phoneMap = null;
		Cursor cursor = null;
		String selection = "((" + Phone.DISPLAY_NAME + " NOTNULL) AND  ("
				+ Phone.DISPLAY_NAME + " != '') AND  (" + Phone.NUMBER
				+ " != ''))";
		try {
			// Above SDK level 7 rows are ordered by sort_key, otherwise by display name; the order
			// decides which duplicate number survives in the map.
			if (Build.VERSION.SDK_INT > 7) {
				cursor = context.getContentResolver().query(Phone.CONTENT_URI,
						PHONEBOOK_PROJECTION, selection, null,
						COLUMN_NAME_SORTKEY + " COLLATE LOCALIZED ASC");
			} else {
				cursor = context
						.getContentResolver()
						.query(Phone.CONTENT_URI, PHONEBOOK_PROJECTION,
								selection, null,
								Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			}
			if (cursor != null) {
				phoneMap = new HashMap<String, CloudContact>();
				int idFieldColumnIndex = cursor.getColumnIndex(Phone._ID);
				int nameFieldColumnIndex = cursor
						.getColumnIndex(Phone.DISPLAY_NAME);
				int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameFieldColumnIndex);
					String number = cursor.getString(numberColumIndx);
					if (TextUtils.isEmpty(number)) {
						continue;
					}
					name = name.trim();
					number = filterPhone(number, context);
					if (TextUtils.isDigitsOnly(number)) {
						CloudContact data = new CloudContact();
						data.setUsername(name);
						data.setPhoneNumber(number);
						phoneMap.put(number, data);
					}
				}
				cursor.close();
				cursor = null;
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return phoneMap;
	}

	/**
	 * 取当前联系人所有电话
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static List<String> getContactPhoneList(Context context, String name) {
		List<String> list = null;
		Cursor cursor = null;
		String[] projection = new String[] { Phone._ID, Phone.NUMBER, };
		// Matches rows whose display name equals the given name exactly; a null name is sent as
		// the text "null" through String.valueOf.
		String selection = "((" + Phone.DISPLAY_NAME + " = ?) AND  ("
				+ Phone.NUMBER + " != ''))";
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					projection, selection, new String[] { String.valueOf(name) }, null);
			if (cursor != null) {
				list = new ArrayList<String>();
				int idFieldColumnIndex = cursor.getColumnIndex(Phone._ID);
				int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
				while (cursor.moveToNext()) {
					String number = cursor.getString(numberColumIndx);
					if (TextUtils.isEmpty(number)) {
						continue;
					}
					// Numbers are normalised but not checked for digits, unlike
					// getMobilePhoneList.
					number = filterPhone(number, context);
					list.add(number);
				}
				cursor.close();
				cursor = null;
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 取当前联系人所有电话
	 * 
	 * @param context
	 * @param Key
	 * @return
	 */
	public static List<String> getContactPhoneListByKey(Context context,
			String Key, StringBuilder sbName) {
		// sbName is an output parameter: if it is empty on entry it receives the display name of
		// the first row; otherwise it is left as it is.
		List<String> list = null;
		Cursor cursor = null;
		String[] projection = PHONEBOOK_PROJECTION;
		// Matches on the lookup key column; numbers are returned as stored, without filterPhone.
		String selection = "lookup = ?";
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					projection, selection, new String[] { String.valueOf(Key) }, null);
			if (cursor != null) {
				list = new ArrayList<String>();
				int idFieldColumnIndex = cursor.getColumnIndex(Phone._ID);
				int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
				int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameIndex);
					if (sbName.length() == 0) {
						sbName.append(name);
					}
					String number = cursor.getString(numberColumIndx);

					if (TextUtils.isEmpty(number)) {
						continue;
					}
					list.add(number);
				}
				cursor.close();
				cursor = null;
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public static List<String> getContactPhoneListById(Context context,
			int contactId) {
		List<String> list = null;
		Cursor cursor = null;
		// Binds the contact ID as a parameter and returns the raw numbers of all its phone rows.
		StringBuilder sb = new StringBuilder();
		sb.append(Phone.CONTACT_ID);
		sb.append("=?");
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					PHONEBOOK_PROJECTION, sb.toString(),
					new String[] { String.valueOf(contactId) }, null);
			if (cursor != null) {
				list = new ArrayList<String>();
				int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
				while (cursor.moveToNext()) {
					String number = cursor.getString(numberColumIndx);
					if (TextUtils.isEmpty(number)) {
						continue;
					}
					list.add(number);
				}
				cursor.close();
				cursor = null;
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 取当前contactIds所有电话 IN
	 * 
	 * @param context
	 * @param contactIds
	 * @return
	 */
	public static List<String> getContactPhoneListByIds(Context context,
			String[] contactIds) {
		List<String> list = null;
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		sb.append(Phone.CONTACT_ID);
		// With one ID the selection is "contact_id=5"; with {"1","2","3"} it is "contact_id IN
		// (1,2,3)". The IDs are written into the SQL text rather than bound, so each must be a
		// numeric string.
		if (contactIds.length == 1) {
			sb.append("=");
			sb.append(contactIds[0]);
		} else {
			sb.append(" IN (");
			for (int i = 0; i < contactIds.length; i++) {
				if (i > 0)
					sb.append(",");
				sb.append(contactIds[i]);
			}
			sb.append(")");
		}
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					PHONEBOOK_PROJECTION, sb.toString(), null, null);
			if (cursor != null) {
				list = new ArrayList<String>();
				int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
				while (cursor.moveToNext()) {
					String number = cursor.getString(numberColumIndx);
					if (TextUtils.isEmpty(number)) {
						continue;
					}
					// Unlike getContactPhoneListById, numbers here are normalised with
					// filterPhone.
					number = filterPhone(number, context);
					list.add(number);
				}
				cursor.close();
				cursor = null;
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 取当前contactIds所有电话 IN
	 * 
	 * @param context
	 * @param contactIds
	 * @return
	 */
	public static List<UserNumber> getContactNumberListByIds(Context context,
			String[] contactIds) {
		List<UserNumber> list = null;
		Cursor cursor = null;
		// Builds the same single-value or IN selection as getContactPhoneListByIds.
		StringBuilder sb = new StringBuilder();
		sb.append(Phone.CONTACT_ID);
		if (contactIds.length == 1) {
			sb.append("=");
			sb.append(contactIds[0]);
		} else {
			sb.append(" IN (");
			for (int i = 0; i < contactIds.length; i++) {
				if (i > 0)
					sb.append(",");
				sb.append(contactIds[i]);
			}
			sb.append(")");
		}
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					PHONEBOOK_PROJECTION, sb.toString(), null, null);
			if (cursor != null) {
				list = new ArrayList<UserNumber>();
				int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
				int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String number = cursor.getString(numberColumIndx);
					if (TextUtils.isEmpty(number)) {
						continue;
					}
					number = filterPhone(number, context);
					String name = cursor.getString(nameIndex);
					// Pairs each normalised number with the display name of its row.
					list.add(new UserNumber(name, number));
				}
				cursor.close();
				cursor = null;
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 取当前_id所有电话 IN
	 * 
	 * @param context
	 * @param _ids
	 * @return
	 */
	public static List<UserNumber> getNumberListByIds(Context context,
			String[] _ids) {
		List<UserNumber> list = null;
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		// Selects by phone row _ID rather than contact ID, so each ID names one number; the
		// selection is otherwise built as in getContactPhoneListByIds.
		sb.append(Phone._ID);
		if (_ids.length == 1) {
			sb.append("=");
			sb.append(_ids[0]);
		} else {
			sb.append(" IN (");
			for (int i = 0; i < _ids.length; i++) {
				if (i > 0)
					sb.append(",");
				sb.append(_ids[i]);
			}
			sb.append(")");
		}
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					PHONEBOOK_PROJECTION, sb.toString(), null, null);
			if (cursor != null) {
				list = new ArrayList<UserNumber>();
				int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
				int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String number = cursor.getString(numberColumIndx);
					if (TextUtils.isEmpty(number)) {
						continue;
					}
					number = filterPhone(number, context);
					String name = cursor.getString(nameIndex);
					list.add(new UserNumber(name, number));
				}
				cursor.close();
				cursor = null;
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Lists contacts rather than phone rows, keeping every contact with a non-empty name,
	 * including those without a number; the has-number flag is true only when the column holds 1.
	 */
	public static List<PhoneBookContact> getContactList(Context context) {
		List<PhoneBookContact> list = null;
		Cursor cursor = null;
		String[] projection = new String[] { Data._ID, Data.DISPLAY_NAME,
				Data.HAS_PHONE_NUMBER, };
		String selection = "((" + Data.DISPLAY_NAME + " NOTNULL) AND  ("
				+ Data.DISPLAY_NAME + " != ''))";
		try {
			cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
					projection, selection, null,
					COLUMN_NAME_SORTKEY + " COLLATE LOCALIZED ASC");
			if (cursor != null) {
				list = new ArrayList<PhoneBookContact>();
				int idFieldColumnIndex = cursor.getColumnIndex(Data._ID);
				int nameFieldColumnIndex = cursor
						.getColumnIndex(Data.DISPLAY_NAME);
				int hasnumberIndex = cursor
						.getColumnIndex(Data.HAS_PHONE_NUMBER);
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameFieldColumnIndex);
					if (TextUtils.isEmpty(name))
						continue;
					name = name.trim();
					PhoneBookContact data = new PhoneBookContact();
					data.setUserId(cursor.getInt(idFieldColumnIndex));
					data.setUsername(name);
					data.setHasPhoneNumber(cursor.getInt(hasnumberIndex) == 1);
					list.add(data);
				}
				cursor.close();
				cursor = null;
				// The provider's sort_key order is replaced by PhoneBookComparator order, so the
				// comparator decides the final order of the list.
				Collections.sort(list, new PhoneBookItem.PhoneBookComparator());
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 获取联系人信息
	 * 
	 * @param context
	 * @param lookupUri
	 * @return
	 */
	public static PhoneBookContact getContact(Context context, Uri lookupUri) {

		Cursor cursor = null;
		PhoneBookContact data = null;
		String[] mCursorColumns = new String[] { ContactsContract.Contacts._ID, // 0
				ContactsContract.Contacts.DISPLAY_NAME, // 1
				ContactsContract.Contacts.HAS_PHONE_NUMBER, // 2
				ContactsContract.Contacts.LOOKUP_KEY, // 3
		};
		try {
			// Queries the given URI with all columns and builds a contact from the first row only;
			// the result is null when there is no cursor, no row or an error.
			cursor = context.getContentResolver().query(lookupUri, null, null,
					null, null);
			if (cursor != null) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
				}
				if (cursor.moveToFirst()) {
					int idFieldColumnIndex = cursor.getColumnIndex(Data._ID);
					int nameFieldColumnIndex = cursor
							.getColumnIndex(Data.DISPLAY_NAME);
					int hasnumberIndex = cursor
							.getColumnIndex(Data.HAS_PHONE_NUMBER);
					String name = cursor.getString(nameFieldColumnIndex);
					data = new PhoneBookContact();
					data.setUserId(cursor.getInt(idFieldColumnIndex));
					data.setUsername(name);
					data.setHasPhoneNumber(cursor.getInt(hasnumberIndex) == 1);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			cursor = null;
		}
		return data;
	}

	public static CloudContact getContactByPhoneNum(Context context,
			String phoneNum) {

		Cursor cursor = null;
		CloudContact userPhone = null;
		String[] mCursorColumns = new String[] { Phone.CONTACT_ID, // 0
				Phone.DISPLAY_NAME, // 1
				Phone.NUMBER, // 2
				Phone.LOOKUP_KEY, // 3
		};
		try {
			// PHONE_NUMBERS_EQUAL lets the provider compare numbers by its own phone-number rules
			// instead of exact text; the first match is returned with its number as stored.
			cursor = context.getContentResolver().query(
					Phone.CONTENT_URI,
					mCursorColumns,
					"PHONE_NUMBERS_EQUAL(" + Phone.NUMBER + ",?)",
					new String[] { String.valueOf(phoneNum) }, null);
			if (cursor != null) {

				if (cursor.moveToFirst()) {

					int nameFieldColumnIndex = cursor
							.getColumnIndex(Phone.DISPLAY_NAME);
					int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
					int lookIndex = cursor.getColumnIndex(Phone.LOOKUP_KEY);
					int contactIdIndex = cursor
							.getColumnIndex(Phone.CONTACT_ID);

					userPhone = new CloudContact();

					String number = cursor.getString(numberColumIndx);
					userPhone.setPhoneNumber(number);
					userPhone.setContactId(cursor.getInt(contactIdIndex));
					userPhone.setUsername(cursor
							.getString(nameFieldColumnIndex));
					userPhone.setContactLookupKey(cursor.getString(lookIndex));

				}

				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			cursor = null;
		}
		return userPhone;
	}

	public static boolean isPhoneContactByPhoneNum(Context context,
			String phoneNum) {
		Cursor cursor = null;
		String[] mCursorColumns = new String[] { Phone.CONTACT_ID };
		try {
			// True when at least one phone row matches; the early return still closes the cursor
			// through the finally block. No cursor, no match or an exception give false.
			cursor = context.getContentResolver().query(
					Phone.CONTENT_URI,
					mCursorColumns,
					"PHONE_NUMBERS_EQUAL(" + Phone.NUMBER + ",?)",
					new String[] { String.valueOf(phoneNum) }, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return true;
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			cursor = null;
		}
		return false;
	}

	/*
	 * 判断字符串是数字、符号、字符
	 */
	public static String isNumeric(String str) {
		// Returns "" for null or empty, "#" for digit-only strings, "#" for a single punctuation
		// character, and the uppercased input otherwise.
		if (TextUtils.isEmpty(str))
			return "";
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return "#";
		}
		// The class has no quantifier, so matches() succeeds only for one-character strings: "!"
		// gives "#", while "a!" gives "A!".
		Pattern p = Pattern
				.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
		Matcher m = p.matcher(str);
		if (m.matches()) {
			return "#";
		}
		return str.toUpperCase();
	}

	/**
	 * Detects phone book changes by hashing every row's name and number and comparing the result
	 * with the hash saved in default shared preferences. A different hash is saved and true is
	 * returned, so each change is reported once: the first call with nothing stored returns true,
	 * and a repeat call with no changes returns false.
	 */
	public static boolean isPhoneBookUpdate(Context c) {
		boolean flag = false;
		Cursor cursor;
		if (Build.VERSION.SDK_INT > 7)
			cursor = PhoneBookUtils.getMobilePhoneCursor(c);
		else
			cursor = PhoneBookUtils.getMobilePhoneCursor7(c);
		if (cursor != null) {
			int nameFieldColumnIndex;
			int numberColumIndx;
			nameFieldColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
			numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
			String name;
			String number;

			StringBuffer phoneData = new StringBuffer("");
			while (cursor.moveToNext()) {
				name = cursor.getString(nameFieldColumnIndex);
				number = cursor.getString(numberColumIndx);
				// Name and number are joined without a separator in cursor order, so a change of
				// row order alone can also change the hash.
				phoneData.append(name).append(number);
			}
			String currentMd5 = MD5Util.MD5(phoneData.toString());

			SharedPreferences mPref = PreferenceManager
					.getDefaultSharedPreferences(c);

			String md5String = mPref.getString(
					c.getString(R.string.pref_phonebook_data), "");
			if (!TextUtils.isEmpty(currentMd5) && !md5String.equals(currentMd5)) {
				flag = true;
				SharedPreferences.Editor editor = mPref.edit();
				// commit() writes synchronously, so the new hash is stored before the method
				// returns.
				editor.putString(c.getString(R.string.pref_phonebook_data), currentMd5)
						.commit();
			}
			cursor.close();
		}
		return flag;
	}

	/**
	 * 通过联系人ID获取联系人
	 * 
	 * @param contactId
	 * @return
	 */
	public static CloudContact getContactByContactId(Context context,
			long contactId) {

		Cursor cursor = null;
		CloudContact userPhone = null;
		String[] mCursorColumns = new String[] { Phone.CONTACT_ID, // 0
				Phone.DISPLAY_NAME, // 1
				Phone.NUMBER, // 2
				Phone.LOOKUP_KEY, // 3
		};
		try {
			// Binds the ID as text and returns the first phone row of the contact; its other
			// numbers are ignored, and null means no row or a failed query.
			cursor = context.getContentResolver().query(
					Phone.CONTENT_URI,
					mCursorColumns,
					Phone.CONTACT_ID + "=?",
					new String[] { contactId +  "" }, null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					int nameFieldColumnIndex = cursor
							.getColumnIndex(Phone.DISPLAY_NAME);
					int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
					int lookIndex = cursor.getColumnIndex(Phone.LOOKUP_KEY);
					int contactIdIndex = cursor
							.getColumnIndex(Phone.CONTACT_ID);

					userPhone = new CloudContact();

					String number = cursor.getString(numberColumIndx);
					userPhone.setPhoneNumber(number);
					userPhone.setContactId(cursor.getInt(contactIdIndex));
					userPhone.setUsername(cursor
							.getString(nameFieldColumnIndex));
					userPhone.setContactLookupKey(cursor.getString(lookIndex));

				}

				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			cursor = null;
		}
		return userPhone;
	}

	/**
	 * 通过Key来获取联系人
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static CloudContact getContactByKey(Context context, String key) {
		Cursor cursor = null;
		CloudContact userPhone = null;
		String[] mCursorColumns = new String[] { Phone.CONTACT_ID, // 0
				Phone.DISPLAY_NAME, // 1
				Phone.NUMBER, // 2
				Phone.LOOKUP_KEY, // 3
		};
		try {
			// Matches on the lookup key and returns the first phone row, with the number as
			// stored; null when nothing matches or the query fails.
			cursor = context.getContentResolver().query(
					Phone.CONTENT_URI,
					mCursorColumns,
					Phone.LOOKUP_KEY + "=?",
					new String[] { key }, null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					int nameFieldColumnIndex = cursor
							.getColumnIndex(Phone.DISPLAY_NAME);
					int numberColumIndx = cursor.getColumnIndex(Phone.NUMBER);
					int lookIndex = cursor.getColumnIndex(Phone.LOOKUP_KEY);
					int contactIdIndex = cursor
							.getColumnIndex(Phone.CONTACT_ID);

					userPhone = new CloudContact();

					String number = cursor.getString(numberColumIndx);
					userPhone.setPhoneNumber(number);
					userPhone.setContactId(cursor.getInt(contactIdIndex));
					userPhone.setUsername(cursor
							.getString(nameFieldColumnIndex));
					userPhone.setContactLookupKey(cursor.getString(lookIndex));

				}

				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			cursor = null;
		}
		return userPhone;
	}
}
