/*
 * Stores one SMS platform entry as seven string fields, set and read through plain accessors with
 * no parsing or checks. The timing and retry values stay strings, so any caller that needs numbers
 * must convert them itself.
 */
package com.lormelix.bo;

public class SmsPlatformInfo{

	private  String platformNumber;
	private String smsId;
	/**
	 * First interval, retry count and interval are kept as raw text, and an unset value stays null
	 * rather than 0.
	 */
	private String firstInterval;
	private String retrytimes;
	private String interval;
	private String remark;
	private String windowPop;
	
	
	public String getPlatformNumber() {
		return platformNumber;
	}


	public void setPlatformNumber(String platformNumber) {
		this.platformNumber = platformNumber;
	}


	public String getSmsId() {
		return smsId;
	}


	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}


	public String getFirstInterval() {
		return firstInterval;
	}


	public void setFirstInterval(String firstInterval) {
		this.firstInterval = firstInterval;
	}


	public String getRetrytimes() {
		return retrytimes;
	}


	public void setRetrytimes(String retrytimes) {
		this.retrytimes = retrytimes;
	}


	public String getInterval() {
		return interval;
	}


	public void setInterval(String interval) {
		this.interval = interval;
	}


	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getWindowPop() {
		return windowPop;
	}


	public void setWindowPop(String windowPop) {
		this.windowPop = windowPop;
	}


	/**
	 * Prints all seven fields; unset ones appear as null.
	 */
	@Override
	public String toString() {
		return "SmsPlatformInfo [platformNumber=" + platformNumber + ", smsId="
				+ smsId + ", firstInterval=" + firstInterval + ", retrytimes="
				+ retrytimes + ", interval=" + interval + ", remark=" + remark
				+ ", windowPop=" + windowPop + "]";
	}
	
	
	
	
	
	
	
	
}
