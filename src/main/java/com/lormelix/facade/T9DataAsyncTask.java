package com.lormelix.facade;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.lormelix.data.ContactInfo;

import hk.taldazo.common.util.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the phone-number rows of the contacts (display_name, data1) into the dialer's T9 search
 * list off the UI thread: each ContactInfo has the name, the number with only its dialable
 * characters, and the name's keypad digits (pinyin for Chinese names), "王小明" giving
 * "926494266464". The listener gets the list on the UI thread, or null when the cursor could not be
 * read. The cursor stays open: its loader owns it.
 */
public class T9DataAsyncTask extends AsyncTask<Void, Void, List<ContactInfo>> {
	private static final String TAG = "T9DataAsyncTask";

	/** Keypad digit of 'a' to 'z'. */
	private static final String T9_KEYS = "22233344455566677778889999";

	private final Cursor cursor;
	private final OnT9AsyncTaskEventListener listener;

	private T9DataAsyncTask(Cursor cursor, OnT9AsyncTaskEventListener listener) {
		this.cursor = cursor;
		this.listener = listener;
	}

	public static void startRequestServerData(Context context, Cursor cursor, OnT9AsyncTaskEventListener listener) {
		new T9DataAsyncTask(cursor, listener).execute();
	}

	@Override
	protected List<ContactInfo> doInBackground(Void... params) {
		try {
			int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			List<ContactInfo> list = new ArrayList<ContactInfo>(cursor.getCount());
			for (int i = 0; i < cursor.getCount() && cursor.moveToPosition(i); i++) {
				String name = cursor.getString(nameIndex);
				String number = dialable(cursor.getString(numberIndex));
				if (number.length() == 0) {
					continue;
				}
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setName(name);
				contactInfo.setPhoneNum(number);
				contactInfo.setFormattedNumber(toT9(name));
				list.add(contactInfo);
			}
			return list;
		} catch (RuntimeException e) {
			// The loader may close or swap the cursor while it is read here.
			Log.w(TAG, "contacts cursor could not be read", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<ContactInfo> result) {
		if (listener != null) {
			listener.onAsyncTaskFinished(result);
		}
	}

	/** Digits, '+', '*' and '#' of number; "" for null. */
	static String dialable(String number) {
		StringBuilder sb = new StringBuilder();
		if (number != null) {
			for (int i = 0; i < number.length(); i++) {
				char c = number.charAt(i);
				if ((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/** The keypad digits of name's letters (after pinyin), digits kept, everything else dropped. */
	static String toT9(String name) {
		StringBuilder sb = new StringBuilder();
		String pinyin = PinYinUtil.getPinYin(name);
		if (pinyin != null) {
			String lower = pinyin.toLowerCase();
			for (int i = 0; i < lower.length(); i++) {
				char c = lower.charAt(i);
				if (c >= 'a' && c <= 'z') {
					sb.append(T9_KEYS.charAt(c - 'a'));
				} else if (c >= '0' && c <= '9') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	public interface OnT9AsyncTaskEventListener {
		void onAsyncTaskFinished(List<ContactInfo> ciList);
	}
}
