/*
 * Records calls in two places: the app's own call-log provider, reached through the URI a
 * CallLogDataAdapter supplies, and the platform call log under CallLog.Calls. Static helpers read,
 * insert, delete and rename platform rows. An instance bound to an Activity writes app rows on a
 * background thread. That instance also stores the most recently logged number in a shared static
 * reference, which getLastCallNumber fills lazily. insertGroupcallLog chains the two stores: it
 * writes the platform row first and writes the app row only for a positive id, storing that id as
 * syscallLogId.
 */
package com.lormelix.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.call.CallUtil;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.PhoneBookUtils;

import hk.taldazo.common.log.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CallLogHistoryManager {

	/**
	 * Columns requested from the app call-log provider; getLastCallNumber reads only "phone" from
	 * them.
	 */
	private final static String PROJECTION[] = new String[] {
			"_id", "username",
			"phone", "callStatus",
			"callDate", "date" };
	/**
	 * Puts the newest id first; the trailing "limit 1" follows ORDER BY in the generated SQL, so
	 * only one row comes back.
	 */
	private final static String LAST_SORTORDER = "_id DESC limit 1";
	/**
	 * Null means not loaded yet, so the next getLastCallNumber queries the provider; insertCallLog
	 * overwrites it after each insert attempt.
	 */
	private static AtomicReference<String> lastCallNumberReference = new AtomicReference<String>();

	private static final String TAG = "CallLogHistoryManager";

	/**
	 * Minute precision with no seconds; used only for the "date" column written at insert time.
	 */
	private static final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Supplies the content resolver and context for instance inserts and the cloud-contact name
	 * lookup.
	 */
	private final Activity activity;

	public CallLogHistoryManager(Activity activity) {
		this.activity = activity;
	}

	public static Uri getCallLogContentUri(Context context) {
		DataAdapter dataAdapter = new CallLogDataAdapter();
		return dataAdapter.getContentUri(context);
	}

	/**
	 * Double-checked lookup: a cached number returns at once, otherwise the lock is taken and the
	 * reference rechecked so only one thread queries. An empty table or any thrown error returns
	 * null and leaves the cache empty, so the next call queries again.
	 */
	public static String getLastCallNumber(Activity activity){
		String lastNumber = lastCallNumberReference.get();
		if(lastNumber == null){
			synchronized (lastCallNumberReference) {
				lastNumber = lastCallNumberReference.get();
				if(lastNumber == null){
					try {
						DataAdapter dataAdapter = new CallLogDataAdapter();
						Uri contentUri = dataAdapter.getContentUri(activity);
						Cursor cursor = activity.getContentResolver().query(contentUri, PROJECTION, null, null, LAST_SORTORDER);
						if(cursor != null && cursor.moveToFirst()){
							lastNumber = cursor.getString(cursor.getColumnIndex("phone"));
							lastCallNumberReference.set(lastNumber);
						}
						if(cursor != null){
							cursor.close();
						}
					}catch(Throwable ex){
						ex.printStackTrace();
						lastNumber = null;
					}
				}
			}
		}
		return lastNumber;
	}

	/**
	 * 查询系统通话记录中该号码的记录数
	 * 
	 * @param context
	 * @param number
	 * @return -1:表示查询出错; >=0:表示返回的游标个数
	 */
	public final static int getCalllogCount(Context context, String number) {
		// Counts rows in the platform Calls table, not the app provider, using an exact string
		// match on NUMBER, so "+8612" and "8612" are counted separately.
		int calllogCount = -1;

		Cursor cursor = null;
		try {
			DataAdapter dataAdapter = new CallLogDataAdapter();
			dataAdapter.getContentUri(context);
			String selectionString = Calls.NUMBER + " = ?";
			cursor = context.getContentResolver().query(Calls.CONTENT_URI, null, selectionString, new String[]{number}, null);
			if (cursor != null) {
				calllogCount = cursor.getCount();
				cursor.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return calllogCount;
	}

	/**
	 * 插入一条通话记录
	 * 
	 * @param username
	 * @param phone
	 * @param callStatus
	 * @param callDate
	 * @param callOutType
	 * @param syscallLogId
	 */
	public final void insertCallLog(final String username, final String phone,
									final int callStatus, final String callDate,
									final int callOutType, long syscallLogId) {
		// The insertion time is taken here on the caller's thread, while callDate is stored
		// exactly as passed.
		Date curDate = new Date();
		String date = formatDate.format(curDate);
		final CallLog taldaZoLog = new CallLog();
		taldaZoLog.setCallDate(callDate);
		taldaZoLog.setDate(date);
		taldaZoLog.setCallStatus(callStatus);
		taldaZoLog.setPhoneNumber(phone);
		taldaZoLog.setUserName(username);
		// The write runs on a new thread so the caller is not blocked; the boolean result of the
		// private overload is dropped, so failures only reach the stack trace.
		new Thread() {
			@Override
			public void run() {
				super.run();
				insertCallLog(taldaZoLog, callOutType, syscallLogId);
			}
		}.start();
	}

	/**
	 * 插入一条通话记录
	 * 
	 * @param taldaZoLog
	 *            通话记录
	 * @param callOutType
	 * @param syscallLogId
	 * @return 是否插入成功
	 */
	private final boolean insertCallLog(CallLog taldaZoLog,
										int callOutType,long syscallLogId) {
		try {
			String userName = taldaZoLog.getUserName();
			// With no name given, the name is looked up from cloud contacts by phone number and
			// logged-in user; a failed lookup still lets the row be inserted.
			if (TextUtils.isEmpty(userName)) {
				try {
					userName = CloudContactManager.findUserNameByPhoneNumber(activity,
							taldaZoLog.getPhoneNumber(),
							LoginUserManager.getLoginedUserId(new AndroidConfiguration(activity)));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			ContentValues initialValues = new ContentValues();
			DataAdapter dataAdapter = new CallLogDataAdapter();
			Uri contentUri = dataAdapter.getContentUri(activity);

			// Stores "" rather than null when neither the caller nor the lookup produced a name.
			initialValues.put("username",
					userName == null ? "" : userName);
			initialValues.put("phone",
					taldaZoLog.getPhoneNumber());
			initialValues.put("callDate",
					taldaZoLog.getCallDate());
			initialValues.put("date", taldaZoLog.getDate());
			initialValues.put("callStatus",
					taldaZoLog.getCallStatus());
			initialValues.put("calloutype", callOutType);
			initialValues.put("syscallLogId", syscallLogId);
			Uri uri = activity.getContentResolver().insert(contentUri,
					initialValues);

			// Runs even when insert returned null, so getLastCallNumber reports this number
			// whether or not the row was written.
			lastCallNumberReference.set(taldaZoLog.getPhoneNumber());
			return uri != null;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}

	/**
     * 插入系统通话记录
     *
     * @return 新插入行的id
     */
    public static long insertSystemCallLog(Context context, String name, String number, int type,
                                    long duration) {
        ContentValues values = new ContentValues();

        values.put(Calls.NUMBER, number);
        // Marks every row written by this method with the same fixed cached label.
        values.put(Calls.CACHED_NUMBER_LABEL, "taldazo");
        values.put(Calls.CACHED_NAME, name);
        values.put(Calls.DATE, System.currentTimeMillis());
        // Duration arrives in milliseconds and is stored in whole seconds by integer division,
        // e.g. 65400 becomes 65.
        values.put(Calls.DURATION, duration / 1000);
        values.put(Calls.TYPE, type);
        // missed calls are stored as not new, all others as new
        if (type == Calls.MISSED_TYPE) {
            values.put(Calls.NEW, 0); // OLD
    	} else {
            values.put(Calls.NEW, 1); // NEW
    	}
        // Stays 0 when the insert or the parsing of the new row's id throws; insertGroupcallLog
        // treats only positive ids as success.
        long id = 0;
        try {
            Uri uri = context.getContentResolver().insert(Calls.CONTENT_URI, values);
            id = Integer.parseInt(uri.getLastPathSegment());
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return id;
	}

	/**
	 * 删除一条系统通话记录
	 *
	 * @param context
	 * @param id
	 * @return
	 */
	public static boolean deleteSystemCallLog(Context context, String id) {
		// Returns true even when no row matched the id; only a thrown error gives false.
		boolean isOk = true;
		try {
			context.getContentResolver().delete(Calls.CONTENT_URI, Calls._ID + "=?", new String[]{id});
		} catch (Throwable tr) {
			tr.printStackTrace();
			isOk = false;
		}
		return isOk;
	}

	/**
	 * 清空所有系统通话记录
	 *
	 * @param context
	 * @return
	 */
	public static boolean deleteAllSystemCallLog(Context context) {
		boolean isOk = false;
		try {
			// A null selection removes every row of the platform call log.
			context.getContentResolver().delete(Calls.CONTENT_URI, null, null);
			isOk = true;
		} catch (Throwable tr) {
			tr.printStackTrace();

		}
		return isOk;
	}

	/**
	 * Sets the cached name on platform call-log rows that belong to a contact's numbers and have
	 * no cached name yet. It collects every phone number of the contact and the first display
	 * name, adding one "?" per number, so two numbers give "in (?,?)". Returns true once the
	 * update runs, even if no row changed; false when the contact has no phone rows or an error is
	 * thrown.
	 */
	public static boolean updateCallLogByContactUri(Context context, int contactId) {
		boolean isOk = false;
		try {
			Cursor cursor = null;
			StringBuilder sb = new StringBuilder();
			List<String> numbers = new ArrayList<String>();
			String displayName = null;
			cursor = context.getContentResolver().query(
					Phone.CONTENT_URI,
					PhoneBookUtils.PHONEBOOK_PROJECTION,
					Phone.CONTACT_ID + "=?",
					new String[] { String.valueOf(contactId) }, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int cloumnIndexTelephone = cursor.getColumnIndex(Phone.NUMBER);
					int cloumnDisPlayName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
					do {
						if (displayName == null) {
							displayName = cursor.getString(cloumnDisPlayName);
						}
						if (sb.length() > 0) {
							sb.append(",");
						}
						// numbers are bound as arguments, one placeholder each
						sb.append("?");
						// String.valueOf turns a null number into the text "null", so the argument
						// array never holds null.
						numbers.add(String.valueOf(cursor.getString(cloumnIndexTelephone)));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			Log.v(TAG, "displayName=" + displayName + ";number=" + numbers.toString());

			if(displayName != null && sb.length() > 0){
				ContentValues cvs = new ContentValues();
				cvs.put(Calls.CACHED_NAME, displayName);
				context.getContentResolver().update(
						Calls.CONTENT_URI,
						cvs,
						Calls.CACHED_NAME
								+ " is NULL AND " + Calls.NUMBER + " in (" + sb.toString() + ")",
						numbers.toArray(new String[numbers.size()]));
				isOk = true;
			}
		} catch (Throwable tr) {
			tr.printStackTrace();

		}
		return isOk;
	}

    public static boolean insertGroupcallLog(final Activity activityTmp, final String username,
                                                       final String phone, final long duration,
                                                       final String callDate) {
    	boolean isOk = false;
    	int calltype = CallUtil.changeCallType(1);
        long id = CallLogHistoryManager.insertSystemCallLog(activityTmp, username, phone, calltype, duration);
        CallLogHistoryManager callLog = new CallLogHistoryManager(activityTmp);
        if(callLog != null) {
            // The app row is written only after a platform row exists, so syscallLogId refers to
            // it; that insert runs asynchronously, so true means it was started, not that it
            // succeeded.
            if(id > 0) {
                int callStatus = 15;
                int callOutType = 4;
				callLog.insertCallLog(username, phone, callStatus, callDate, callOutType, id);
				isOk = true;
            }
        }
        return isOk;
    }
}
