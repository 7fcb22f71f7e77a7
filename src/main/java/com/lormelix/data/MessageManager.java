/*
 * Static helpers that write and read message rows through a content provider, whose URIs come from
 * MessageDataAdapter for messages and MessageCountDataAdapter for counts. The async methods each
 * start a new thread and call the blocking insert or update methods, and their results are
 * discarded. Every insert overload builds a MessageItem and passes it to insertMessage(Context,
 * MessageItem), which maps it to ContentValues. A message's read state is its readtime column,
 * which is set at insert time or later by the update methods. Failures are printed and reported as
 * false or 0 rather than thrown.
 */
package com.lormelix.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lormelix.R;

import hk.taldazo.common.util.DateTimeUtils;

import java.util.Date;

public class MessageManager {
	
	/**
	 * Column names match the ContentValues keys written by insertMessage and the update methods.
	 */
	public static final String[] PROJECTION = {		
		"_id",
		"usernumber",
		"type",
		"content",
		"ver",
		"time_stamp",
		"readtime"
	};
	
	/**
	 * Single column read by getUnReadedMessageCount as column 0 of the first row.
	 */
	public static final String[] MESSAGECOUNT_PROJECTION = {
		"MESSAGECOUNT"
	};

	/**
	 * Returns the adapter's URI as it is, so null comes back whenever the adapter gives null.
	 */
	public static Uri getMessageContentUri(final Context context) {
		DataAdapter dataAdapter = new MessageDataAdapter();
		Uri uri = dataAdapter.getContentUri(context);
		if (uri != null) 
			return uri;
		return null;
	}
	
	public static Uri getMessageCountContentUri(final Context context) {
		DataAdapter dataAdapter = new MessageCountDataAdapter();
		Uri uri = dataAdapter.getContentUri(context);
		if (uri != null) 
			return uri;
		return null;
	}
	
	/**
	 * Stamped with the current time and stored unread, because isReaded is false.
	 */
	public static void addMessageAsync(final Context context, final String userNumber, final int msgType, final String msgContent) {
		new Thread(new Runnable() {
		     public void run() {
		    	 insertMessage(context, userNumber, msgType, msgContent, null, false);
		     }
		}).start();
	}
	
	public static void addMessageWithDateAsync(final Context context, final String userNumber, final int msgType, final Date dateTime, final String msgContent) {
		new Thread(new Runnable() {
		     public void run() {
		    	 insertMessage(context, userNumber, msgType, msgContent, null, dateTime, false);
		     }
		}).start();
	}
	
	/**
	 * The text is formatted from a string resource with the version and title as arguments, and it
	 * is stored already read, with the version in the ver column.
	 */
	public static void addUpdateMessageAsync(final Context context, final String userNumber, final int msgType, final String msgTitle, final String version) {
		new Thread(new Runnable() {
		     public void run() {
		    	 String content = context.getString(R.string.applicationupdatemessage, version, msgTitle);
		    	 insertMessage(context, userNumber, msgType, content, version, true);
		     }
		}).start();
	}
	
	public static void updateMessageReadedAsync(final Context context, final int messageId) {
		new Thread(new Runnable() {
		     public void run() {
		    	 updateMessaged(context, messageId);
		     }
		}).start();
	}
	
	/**
	 * One Date instance serves as both time_stamp and readtime, so a message inserted as read gets
	 * identical values in both columns.
	 */
	public static boolean insertMessage(Context context, String userNumber, int msgType, String msgContent, String version, boolean isReaded)
	{		
		Date curDate = new Date();
		MessageItem messageItem = new MessageItem();
		messageItem.setUserNumber(userNumber);
		messageItem.setContent(msgContent);
		messageItem.setType(msgType);
		messageItem.setDateTime(curDate);
		if(isReaded)
			messageItem.setReadTime(curDate);
		messageItem.setVersion(version);
		return insertMessage(context, messageItem);
	}
	
	/**
	 * The caller's dateTime is used as the read time as well when isReaded is true.
	 */
	public static boolean insertMessage(Context context, String userNumber, int msgType, String msgContent, String version, Date dateTime, boolean isReaded)
	{				
		MessageItem messageItem = new MessageItem();
		messageItem.setUserNumber(userNumber);
		messageItem.setContent(msgContent);
		messageItem.setType(msgType);
		messageItem.setDateTime(dateTime);
		if(isReaded)
			messageItem.setReadTime(dateTime);
		messageItem.setVersion(version);
		return insertMessage(context, messageItem);
	}
	
	/**
	 * readtime and ver are put only when non-null, so an unread message leaves readtime out of the
	 * insert. Returns true only when the provider hands back a row URI; any exception gives false.
	 */
	public static boolean insertMessage(Context context, MessageItem messageItem)
	{
		try 
		{  
			ContentValues initialValues = new ContentValues();
			
			DataAdapter dataAdapter = new MessageDataAdapter();			
			Uri contentUri = dataAdapter.getContentUri(context);
			initialValues.put("usernumber", messageItem.getUserNumber());
			initialValues.put("type", Integer.valueOf(messageItem.getType()));
			initialValues.put("content", messageItem.getContent());
			initialValues.put("time_stamp", DateTimeUtils.convertDateToString(messageItem.getDateTime()));
			if(messageItem.getReadTime()!=null)
				initialValues.put("readtime", DateTimeUtils.convertDateToString(messageItem.getReadTime()));
			if(messageItem.getVersion() != null)
				initialValues.put("ver", messageItem.getVersion());
			Uri uri = context.getContentResolver().insert(contentUri, initialValues);		
			if(uri != null)
				return true;
			return false;
		} 
		catch (Exception ex) 
		{  
			ex.printStackTrace();  
		}  
		return false;
	}
	
	public static boolean updateMessaged(Context context, final int messageId)
	{
		try 
		{  
			ContentValues initialValues = new ContentValues();
			
			DataAdapter dataAdapter = new MessageDataAdapter();			
			Uri contentUri = dataAdapter.getContentUri(context);
			initialValues.put("readtime", DateTimeUtils.convertDateToString(new Date()));		
			
			// The selection is built from the int itself, so id 42 gives "_id=42" with no
			// selection arguments.
			int rows = context.getContentResolver().update(contentUri, initialValues, "_id=" + messageId, null);
			// An id that matches no row updates 0 rows and yields false.
			if(rows > 0)
				return true;
			return false;
		} 
		catch (Exception ex) 
		{  
			ex.printStackTrace();  
		}  
		return false;
	}
	
	public static boolean setAllMessageReaded(Context context) {
		try {
			ContentValues initialValues = new ContentValues();

			DataAdapter dataAdapter = new MessageDataAdapter();
			Uri contentUri = dataAdapter.getContentUri(context);
			initialValues.put("readtime",
					DateTimeUtils.convertDateToString(new Date()));

			// A null selection updates every row, which also overwrites readtime on messages that
			// were already read.
			int rows = context.getContentResolver().update(contentUri, initialValues, null, null);
			if (rows > 0)
				return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns 0 when the cursor is null, has no rows, or an exception occurs.
	 */
	public static int getUnReadedMessageCount(final Context context, String userPhone)
	{
		int unReadedMessageCount = 0;
		try
		{
			DataAdapter dataAdapter = new MessageCountDataAdapter();
			Uri contentUri = dataAdapter.getContentUri(context);
			
			Cursor cursor = null;
			String sqlExpression;
			sqlExpression = "usernumber=?";
			ContentResolver contentResolver = context.getContentResolver();
			
			// userPhone is passed as a bound argument for the ? in the selection.
			cursor = contentResolver.query(contentUri, MESSAGECOUNT_PROJECTION, sqlExpression, new String[] { userPhone }, null);
			
			if(cursor != null)
			{					
				if (cursor.moveToFirst())
				{
					unReadedMessageCount = cursor.getInt(0);
				}
				cursor.close();
			}
			
			return unReadedMessageCount;
		}
		catch (Exception e) 
		{  
			e.printStackTrace();  
		}  
		return 0;
	}
}
