/*
 * Records one rebate a merchant received on an order. It holds the coin, cash and stock rebate
 * amounts, the counterpart, the order and payment details, the balance before and after the
 * change, and the order and feedback state strings. Every member is a private field with a plain
 * getter and setter.
 */
package com.lormelix.bo;

import java.io.Serializable;

/**
 * 商家接收人信息
 */
public class MermentReciverVo implements Serializable {

	/**
	 * 虎币
	 */
	private double ezycoin;
	/**
	 * 现金返点
	 */
	private double cash;
	/**
	 * 库存返点
	 */
	private double leqty;
	/**
	 * 对方的名字
	 */
	private String vname;
	/**
	 * 对方的用户代码
	 */
	private String vuserid;
	/**
	 * 返点归属
	 */
	private String rectype;
	/**
	 * 支付时间
	 */
	private String paytime;
	/**
	 * 订单号
	 */
	private String out_orderid;
	/**
	 * 总价
	 */
	private double totalprice;
	/**
	 * 商家编码
	 */
	private String cycode;
	/**
	 * 变动前余额
	 */
	private double befbalance2;
	/**
	 * 接收返点的时间
	 */
	private String createtime;
	/**
	 * 变动后余额
	 */
	private double aftbalance2;
	/**
	 * 状态
	 */
	private String orderstate;
	/**
	 * 反馈标志
	 */
	private String feedbackstate;

	/**
	 * createtime is when the rebate was received, while paytime is the order's payment time. Both
	 * are kept as unparsed Strings.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	/**
	 * feedbackstate and orderstate are free-form Strings, and no value is checked here.
	 */
	public String getFeedbackstate() {
		return feedbackstate;
	}

	public void setFeedbackstate(String feedbackstate) {
		this.feedbackstate = feedbackstate;
	}

	public String getOrderstate() {
		return orderstate;
	}

	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}

	/**
	 * befbalance2 and aftbalance2 are stored as given. This class does not compute or check any
	 * relation between them, nor between them and the rebate amounts.
	 */
	public double getAftbalance2() {
		return aftbalance2;
	}

	public void setAftbalance2(double aftbalance2) {
		this.aftbalance2 = aftbalance2;
	}

	public double getBefbalance2() {
		return befbalance2;
	}

	public void setBefbalance2(double befbalance2) {
		this.befbalance2 = befbalance2;
	}

	public String getCycode() {
		return cycode;
	}

	public void setCycode(String cycode) {
		this.cycode = cycode;
	}

	public double getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}

	public String getOut_orderid() {
		return out_orderid;
	}

	public void setOut_orderid(String out_orderid) {
		this.out_orderid = out_orderid;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getRectype() {
		return rectype;
	}

	public void setRectype(String rectype) {
		this.rectype = rectype;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getVuserid() {
		return vuserid;
	}

	public void setVuserid(String vuserid) {
		this.vuserid = vuserid;
	}

	/**
	 * leqty is a double like the other rebate amounts, so it may hold fractional values.
	 */
	public double getLeqty() {
		return leqty;
	}

	public void setLeqty(double leqty) {
		this.leqty = leqty;
	}

	public double getCash() {
		return cash;
	}

	public void setCash(double cash) {
		this.cash = cash;
	}

	public double getEzycoin() {
		return ezycoin;
	}

	public void setEzycoin(double ezycoin) {
		this.ezycoin = ezycoin;
	}

	/**
	 * The output covers all fifteen fields in declaration order.
	 */
	@Override
	public String toString() {
		return "MermentReciverVo{" +
				"ezycoin=" + ezycoin +
				", cash=" + cash +
				", leqty=" + leqty +
				", vname='" + vname + '\'' +
				", vuserid='" + vuserid + '\'' +
				", rectype='" + rectype + '\'' +
				", paytime='" + paytime + '\'' +
				", out_orderid='" + out_orderid + '\'' +
				", totalprice=" + totalprice +
				", cycode='" + cycode + '\'' +
				", befbalance2=" + befbalance2 +
				", createtime='" + createtime + '\'' +
				", aftbalance2=" + aftbalance2 +
				", orderstate='" + orderstate + '\'' +
				", feedbackstate='" + feedbackstate + '\'' +
				'}';
	}
}
