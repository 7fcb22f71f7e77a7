/*
 * Holds one error-log row (id, description and time stamp) and, in ErrorLogColumnItems, the column
 * names and default sort order that other classes use to query that table.
 */
package com.lormelix.data;

import android.provider.BaseColumns;

import java.util.Date;

public class ErrorLog {
	
	public static final class ErrorLogColumnItems implements BaseColumns {
		/**
		 * Private so that the constants holder cannot be instantiated.
		 */
		private ErrorLogColumnItems(){			
		}	
		
		/**
	     * The description of the error
	     */
		public static final String ERROR_DESC = "ERRORDESC";
		
		/**
	     * The time stamp of the error
	     */
		public static final String TIME_STAMP = "TIME_STAMP";
		
		/**
	     * The default sort order for this table
	     */
		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";
		
	}

	private static final long serialVersionUID = 1L;
	
	private int id;
	private String errorDesc;
	/**
	 * Stays null when the stored TIME_STAMP is NULL, because ErrorLogManager sets it only for
	 * non-null values.
	 */
	private Date timeStamp;
	
	public void setId(int id) {
		this.id = id;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public void setTimeStamp(Date time) {
		timeStamp = time;
	}
	
	public int getId() {
		return id;
	}
	
	public String getErrorDesc() {
		return errorDesc;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}
}
