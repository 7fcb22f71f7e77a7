package com.lormelix.data;

import java.io.Serializable;

/**
 * Serializable holder of region, currency, order and price fields. serialVersionUID stays 1L, so
 * renaming or retyping a field breaks reading instances serialized before.
 */
public class MerchandiseInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private String regioncode;
	
	private String currencycode;
	
	private String regiontext;
	
	private String currencytext;
	
	private String orderid;
	
	private String mername;
	
	private String retRatiotext;
	
	private String rectype;
	
	/**
	 * All three prices are stored as double; the float setters below widen into these fields.
	 */
	private double totalprice;
	
	private double walletprice;
	
	private double cashprice;
	

	
	public String getMername() {
		return mername;
	}
	public void setMername(String mername) {
		this.mername = mername;
	}
	public String getRetRatiotext() {
		return retRatiotext;
	}
	public void setRetRatiotext(String retRatiotext) {
		this.retRatiotext = retRatiotext;
	}
	/**
	 * @return the regioncode
	 */
	public String getRegioncode() {
		return regioncode;
	}
	/**
	 * @param cashprice the cashprice to set
	 */
	public void setCashprice(float cashprice) {
		this.cashprice = cashprice;
	}
	/**
	 * @param totalprice the totalprice to set
	 */
	public void setTotalprice(float totalprice) {
		this.totalprice = totalprice;
	}
	/**
	 * @param regioncode the regioncode to set
	 */
	public void setRegioncode(String regioncode) {
		this.regioncode = regioncode;
	}
	/**
	 * @return the currencycode
	 */
	public String getCurrencycode() {
		return currencycode;
	}
	/**
	 * @param currencycode the currencycode to set
	 */
	public void setCurrencycode(String currencycode) {
		this.currencycode = currencycode;
	}
	/**
	 * @return the regiontext
	 */
	public String getRegiontext() {
		return regiontext;
	}
	/**
	 * @param regiontext the regiontext to set
	 */
	public void setRegiontext(String regiontext) {
		this.regiontext = regiontext;
	}
	/**
	 * @return the totalprice
	 */
	public double getTotalprice() {
		return totalprice;
	}
	/**
	 * @param totalprice the totalprice to set
	 */
	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}
	/**
	 * @return the walletprice
	 */
	public double getWalletprice() {
		return walletprice;
	}
	/**
	 * @param walletprice the walletprice to set
	 */
	public void setWalletprice(double walletprice) {
		this.walletprice = walletprice;
	}
	/**
	 * @return the cashprice
	 */
	public double getCashprice() {
		return cashprice;
	}
	/**
	 * @param cashprice the cashprice to set
	 */
	public void setCashprice(double cashprice) {
		this.cashprice = cashprice;
	}
	/**
	 * @return the currencytext
	 */
	public String getCurrencytext() {
		return currencytext;
	}
	/**
	 * @param currencytext the currencytext to set
	 */
	public void setCurrencytext(String currencytext) {
		this.currencytext = currencytext;
	}
	/**
	 * @return the orderid
	 */
	public String getOrderid() {
		return orderid;
	}
	/**
	 * @param orderid the orderid to set
	 */
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	/**
	 * @return the mername
	 */
	public String getBusisname() {
		return mername;
	}
	/**
	 * @param mername the mername to set
	 */
	public void setBusisname(String mername) {
		this.mername = mername;
	}
	/**
	 * @return the rectype
	 */
	public String getRectype() {
		return rectype;
	}
	/**
	 * @param rectype the rectype to set
	 */
	public void setRectype(String rectype) {
		this.rectype = rectype;
	}
	
	@Override
	public String toString() {
		return "MerchandiseInfo [regioncode=" + regioncode + ", currencycode="
				+ currencycode + ", regiontext=" + regiontext
				+ ", currencytext=" + currencytext + ", orderid=" + orderid
				+ ", mername=" + mername + ", retRatio=" + retRatiotext
				+ ", rectype=" + rectype + ", totalprice=" + totalprice
				+ ", walletprice=" + walletprice + ", cashprice=" + cashprice
				+ "]";
	}
	
	
}
