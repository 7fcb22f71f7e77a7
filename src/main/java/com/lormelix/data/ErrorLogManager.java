/*
 * Loads error-log rows whose UPLOADFLAG column is 0 into ErrorLog objects through the
 * ContentResolver, using the content URI from ErrorLogDataAdapter.
 */
package com.lormelix.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lormelix.data.ErrorLog.ErrorLogColumnItems;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ErrorLogManager {
	private static final String TAG = "ErrorLogDBAccess";
	
	/**
	 * UPLOADFLAG is used as a filter but is not read back, so it does not appear here.
	 */
	public static final String[] PROJECTION = new String[] {
		ErrorLogColumnItems._ID,
		ErrorLogColumnItems.ERROR_DESC,
		ErrorLogColumnItems.TIME_STAMP};
	
	/**
	 * Returns null when there is no cursor, when no row matches or when anything throws. The list
	 * is created only once a first row exists, so a returned list is never empty.
	 */
	public static List<ErrorLog> loadErrorList(Context context){
		Cursor cursor = null;
		List<ErrorLog> errorList = null;
		try {
			DataAdapter contentAdapter = new ErrorLogDataAdapter();		
			Uri uri = contentAdapter.getContentUri(context);	
			cursor = context.getContentResolver().query(uri, PROJECTION, "UPLOADFLAG=0", null, null);				
			if(cursor != null){
				if(cursor.moveToFirst()){
					errorList = new ArrayList<ErrorLog>();				
					int idIndex = cursor.getColumnIndex(ErrorLogColumnItems._ID);
					int descIndex = cursor.getColumnIndex(ErrorLogColumnItems.ERROR_DESC);
					int itimeIndex = cursor.getColumnIndex(ErrorLogColumnItems.TIME_STAMP);
					
					while(!cursor.isAfterLast()){
						ErrorLog errorLog = new ErrorLog();
						errorLog.setId(cursor.getInt(idIndex));
						errorLog.setErrorDesc(cursor.getString(descIndex));
						
						if (!cursor.isNull(itimeIndex)) {
							errorLog.setTimeStamp(new Date(cursor.getLong(itimeIndex)));
						}
						
						errorList.add(errorLog);
						cursor.moveToNext();							
					}
				}
				cursor.close();
			}		
		} catch (Throwable ex) {
			ex.printStackTrace();
			// The cursor may still be open if the failure happened mid-read, so it is closed here
			// before null is returned.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			errorList = null;
		}
		return errorList;		
	}
}
