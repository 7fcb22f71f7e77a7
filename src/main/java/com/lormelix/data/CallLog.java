/*
 * Serializable record of one call entry: a user name, a phone number, an int call status and two
 * date strings. It also holds CallLogColumnItems, the column-name constants that
 * CallLogDataAdapter maps into its projection.
 */
package com.lormelix.data;

import android.provider.BaseColumns;

import java.io.Serializable;

public class CallLog implements Serializable {
    /**
     * A fixed value keeps previously serialized records readable for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1;
    
    /**
     * Inherits _ID and _COUNT from BaseColumns; the private constructor leaves it holding only
     * constants.
     */
    public static final class CallLogColumnItems implements BaseColumns {
    	/**
    	 * Orders by _id descending, so the highest id comes first.
    	 */
    	public static final String DEFAULT_SORT_ORDER = "_id DESC";
    	public static final String USER_NAME = "username";
    	public static final String USER_PHONE = "phone";
    	public static final String CALLSTATUS = "callStatus";
    	public static final String CALLDATE = "callDate";
    	public static final String TIME_STAMP = "time_stamp";
    	public static final String DATE = "date";
    	public static final String SYSCALLLOGID = "syscallLogId";
    	public static final String CALLOUTTYPE="calloutype";
    		
    	private CallLogColumnItems(){
    	}
    }
    
    private String userName;
    private String phoneNumber;
    /**
     * Stays 0 until setCallStatus is called.
     */
    private int callStatus;
    private String callDate;
    private String date;

    public void setUserName(String userName) {
        this.userName = userName;
    }
	
	public String getUserName() {
        return this.userName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
	
	public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }
	
	public int getCallStatus() {
        return this.callStatus;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public String getCallDate() {
        return this.callDate;
    }

    public void setDate(String date) {
        this.date = date;
    }
	
	public String getDate() {
        return this.date;
    }
	
	/**
	 * Appends super.toString(), Object's class-name@hash form, so two records with equal fields
	 * still print differently.
	 */
	public java.lang.String toString()
    {
        StringBuffer sb = new StringBuffer("userName=");
        sb.append(userName);
        sb.append(";phoneNumber=");
        sb.append(phoneNumber);
        sb.append(";callStatus=");
        sb.append(callStatus);
        sb.append(";callDate=");
        sb.append(callDate);
        sb.append(";date=");
        sb.append(date);
        sb.append(";instance=");
        sb.append(super.toString());
        return sb.toString();
    }
}
