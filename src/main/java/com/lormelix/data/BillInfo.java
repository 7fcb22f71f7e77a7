/*
 * Serializable holder for one bill: several display strings named with a text suffix, paytime, and
 * raw identifiers such as orderid, rectype, ordertype, vuserid and muserid. Every field is a
 * String that is set and read through plain accessors with no checks, so any of them may be null.
 */
package com.lormelix.data;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can be written through Java serialization; every field is
 * a String, which is itself serializable.
 */
public class BillInfo implements Serializable{
	private String mername;
	private String rectypetext;
	
	private String statetext;
	
	private String totalpricetext;
	
	private String cointext;//金币
	
	private String cashtext;
	
	private String paytime;//账单产生的时间

	private String orderid;
	private String rectype;
	private String ordertype;
	
	private String vuserid;

	private String muserid;
	
	private String retRatiotext;
	
	
	public String getMuserid() {
		return muserid;
	}
	public void setMuserid(String muserid) {
		this.muserid = muserid;
	}
	public String getVuserid() {
		return vuserid;
	}
	public void setVuserid(String vuserid) {
		this.vuserid = vuserid;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public String getRectype() {
		return rectype;
	}
	public String getRetRatiotext() {
		return retRatiotext;
	}
	public void setRetRatiotext(String retRatiotext) {
		this.retRatiotext = retRatiotext;
	}
	public void setRectype(String rectype) {
		this.rectype = rectype;
	}
	/**
	 * The text stops at rectype, so ordertype, vuserid, muserid and retRatiotext never appear in
	 * it.
	 */
	@Override
	public String toString() {
		return "BillInfo [mername=" + mername + ", rectypetext=" + rectypetext
				+ ", statetext=" + statetext + ", totalpricetext="
				+ totalpricetext + ", cointext=" + cointext + ", cashtext="
				+ cashtext + ", paytime=" + paytime + ", orderid=" + orderid
				+ ", rectype=" + rectype + "]";
	}
	public String getMername() {
		return mername;
	}
	public void setMername(String mername) {
		this.mername = mername;
	}
	public String getRectypetext() {
		return rectypetext;
	}
	public void setRectypetext(String rectypetext) {
		this.rectypetext = rectypetext;
	}
	public String getStatetext() {
		return statetext;
	}
	public void setStatetext(String statetext) {
		this.statetext = statetext;
	}
	public String getTotalpricetext() {
		return totalpricetext;
	}
	public void setTotalpricetext(String totalpricetext) {
		this.totalpricetext = totalpricetext;
	}
	
	public String getCointext() {
		return cointext;
	}
	public void setCointext(String cointext) {
		this.cointext = cointext;
	}
	public String getCashtext() {
		return cashtext;
	}
	public void setCashtext(String cashtext) {
		this.cashtext = cashtext;
	}
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	
	
}
