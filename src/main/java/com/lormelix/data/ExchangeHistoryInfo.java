/*
 * Serializable value holder for one exchange-history record, with eighteen String fields and a
 * plain getter and setter for each. Every amount arrives as text and is stored as given, with no
 * parsing, checking or null handling. Four quantities come as before/after pairs:
 * befbalance2text/aftbalance2text, befbalance_leqty/aftbalance_leqty,
 * befbalance_product_point/aftbalance_product_point and before_loan_coin/after_loan_coin. The
 * remaining fields hold the record id, its type code and label, state, detail, creation time and
 * the single amounts ezycoin, leqty and product_point.
 */
package com.lormelix.data;

import java.io.Serializable;

public class ExchangeHistoryInfo implements Serializable {
	/**
	 * Each before/after pair below is set independently; nothing in this class keeps the two
	 * values of a pair consistent or computes one from the other.
	 */
	private String aftbalance2text;
	private String aftbalance_leqty;
	private String aftbalance_product_point;
	private String after_loan_coin;
	private String balancetext;
	private String befbalance2text;
	private String befbalance_leqty;
	private String befbalance_product_point;
	private String before_loan_coin;
	private String createtime;
	private String detailtext;
	private String eid;
	private String etype;
	private String etypetext;
	/**
	 * ezycoin, leqty and product_point are the only single-value amounts and are the only fields
	 * that toString leaves out.
	 */
	private String ezycoin;
	private String leqty;
	private String product_point;
	private String statetext;

	public String getEzycoin() {
		return ezycoin;
	}

	public void setEzycoin(String ezycoin) {
		this.ezycoin = ezycoin;
	}

	public String getLeqty() {
		return leqty;
	}

	public void setLeqty(String leqty) {
		this.leqty = leqty;
	}

	public String getProduct_point() {
		return product_point;
	}

	public void setProduct_point(String product_point) {
		this.product_point = product_point;
	}

	public String getBefore_loan_coin() {
		return before_loan_coin;
	}

	public void setBefore_loan_coin(String before_loan_coin) {
		this.before_loan_coin = before_loan_coin;
	}

	public String getAfter_loan_coin() {
		return after_loan_coin;
	}

	public void setAfter_loan_coin(String after_loan_coin) {
		this.after_loan_coin = after_loan_coin;
	}

	public String getBefbalance_product_point() {
		return befbalance_product_point;
	}

	public void setBefbalance_product_point(String befbalance_product_point) {
		this.befbalance_product_point = befbalance_product_point;
	}

	public String getAftbalance_product_point() {
		return aftbalance_product_point;
	}

	public void setAftbalance_product_point(String aftbalance_product_point) {
		this.aftbalance_product_point = aftbalance_product_point;
	}

	public String getAftbalance_leqty() {
		return aftbalance_leqty;
	}

	public void setAftbalance_leqty(String aftbalance_leqty) {
		this.aftbalance_leqty = aftbalance_leqty;
	}

	public String getBefbalance_leqty() {
		return befbalance_leqty;
	}

	public void setBefbalance_leqty(String befbalance_leqty) {
		this.befbalance_leqty = befbalance_leqty;
	}

	/**
	 * The getter and setter for balancetext sit apart, one here and one further down, and the
	 * getter reads the same field the setter writes.
	 */
	public String getBalancetext() {
		return balancetext;
	}

	public String getBefbalance2text() {
		return befbalance2text;
	}

	public void setBefbalance2text(String befbalance2text) {
		this.befbalance2text = befbalance2text;
	}

	public String getAftbalance2text() {
		return aftbalance2text;
	}

	public void setAftbalance2text(String aftbalance2text) {
		this.aftbalance2text = aftbalance2text;
	}

	public void setBalancetext(String balancetext) {
		this.balancetext = balancetext;
	}

	public String getStatetext() {
		return statetext;
	}

	public void setStatetext(String statetext) {
		this.statetext = statetext;
	}

	public String getDetailtext() {
		return detailtext;
	}

	public void setDetailtext(String detailtext) {
		this.detailtext = detailtext;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getEtype() {
		return etype;
	}

	public void setEtype(String etype) {
		this.etype = etype;
	}

	public String getEtypetext() {
		return etypetext;
	}

	public void setEtypetext(String etypetext) {
		this.etypetext = etypetext;
	}

	/**
	 * Builds a one-line description from fifteen of the eighteen fields, leaving out ezycoin,
	 * leqty and product_point. A null field prints as null inside the quotes, for example
	 * statetext='null'.
	 */
	@Override
	public String toString() {
		return "ExchangeHistoryInfo{" +
				"statetext='" + statetext + '\'' +
				", detailtext='" + detailtext + '\'' +
				", createtime='" + createtime + '\'' +
				", eid='" + eid + '\'' +
				", etype='" + etype + '\'' +
				", etypetext='" + etypetext + '\'' +
				", balancetext='" + balancetext + '\'' +
				", befbalance2text='" + befbalance2text + '\'' +
				", aftbalance2text='" + aftbalance2text + '\'' +
				", aftbalance_leqty='" + aftbalance_leqty + '\'' +
				", befbalance_leqty='" + befbalance_leqty + '\'' +
				", aftbalance_product_point='" + aftbalance_product_point + '\'' +
				", befbalance_product_point='" + befbalance_product_point + '\'' +
				", before_loan_coin='" + before_loan_coin + '\'' +
				", after_loan_coin='" + after_loan_coin + '\'' +
				'}';
	}
}
