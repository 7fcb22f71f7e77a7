/*
 * Serializable holder for four string values, fid, coin, effectiveTime and cashtext, kept as given
 * with no parsing or checks; toString prints all four by name.
 */
package com.lormelix.data;

import java.io.Serializable;

public class EchangeFreezeInfo implements Serializable{
	private String fid;
	private String coin;
	/**
	 * Kept as text; nothing in this class parses it into a date or a number.
	 */
	private String effectiveTime;
	private String cashtext;

	

	public String getCashtext() {
		return cashtext;
	}

	public void setCashtext(String cashtext) {
		this.cashtext = cashtext;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	@Override
	public String toString() {
		return "EchangeFreezeInfo [fid=" + fid 
				+ ", coin=" + coin 
				+ ", effectiveTime=" + effectiveTime
				+ ", cashtext=" + cashtext + "]";
	}

}
