/*
 * A Serializable holder for one record of the current month: a name, a date, a reward sum kept as
 * text and a related user id. It has no logic beyond its accessors and toString.
 */
package com.lormelix.data;

import java.io.Serializable;

public class MCurMonthRecordInfo implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String mName;
	private String date;
	private String rewardSum;
	private String mreferUserid;

	public String getMreferUserid() {
		return mreferUserid;
	}

	public void setMreferUserid(String mreferUserid) {
		this.mreferUserid = mreferUserid;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRewardSum() {
		return rewardSum;
	}

	public void setRewardSum(String rewardSum) {
		this.rewardSum = rewardSum;
	}

	@Override
	public String toString() {
		return "MCurMonthRecordInfo [mName=" + mName + ", date=" + date
				+ ", rewardSum=" + rewardSum + ", mreferUserid=" + mreferUserid
				+ "]";
	}

}
