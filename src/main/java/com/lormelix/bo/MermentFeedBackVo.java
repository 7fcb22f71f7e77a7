/*
 * Records one rebate feedback entry that a merchant made on an order. It holds the order total,
 * the coin, ratio and cash amounts, the counterpart's name and user code, and the type and time
 * strings. Every member is a private field with a plain getter and setter, and toString lists them
 * all.
 */
package com.lormelix.bo;

import java.io.Serializable;

/**
 * 商家反馈信息
 */
public class MermentFeedBackVo implements Serializable {
	/**
	 * 订单的总价
	 */
	private double totalprice;
	/**
	 * 商家编码
	 */
	private String reccycode;
	/**
	 * 反馈虎币
	 */
	private double ezycoin;
	/**
	 * 反馈的返点比例
	 */
	private double retRatio;
	/**
	 * 反馈的现金返点
	 */
	private double mrretcash;
	/**
	 * 有效时间
	 */
	private String effectiveTime;
	/**
	 * 类型
	 */
	private String type;
	/**
	 * 归属类型
	 */
	private String rectype;
	/**
	 * 对方的名字
	 */
	private String vname;
	/**
	 * 对方的用户代码
	 */
	private String vuserid;
	/**
	 * 反馈时间
	 */
	private String createtime;
	/**
	 * 订单号
	 */
	private String out_orderid;
	/**
	 * 反馈方式
	 */
	private String feedback_pay_type;

	/**
	 * No serialVersionUID is declared. The serialization runtime therefore derives one from the
	 * class shape, so adding, removing or renaming members changes it.
	 */
	public String getFeedback_pay_type() {
		return feedback_pay_type;
	}

	public void setFeedback_pay_type(String feedback_pay_type) {
		this.feedback_pay_type = feedback_pay_type;
	}

	public String getOut_orderid() {
		return out_orderid;
	}

	public void setOut_orderid(String out_orderid) {
		this.out_orderid = out_orderid;
	}

	/**
	 * createtime and effectiveTime are Strings here, unlike the long timestamps in MerchantInfoVo.
	 * Callers must parse them themselves, in whatever format the server uses.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getVuserid() {
		return vuserid;
	}

	public void setVuserid(String vuserid) {
		this.vuserid = vuserid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRectype() {
		return rectype;
	}

	public void setRectype(String rectype) {
		this.rectype = rectype;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	/**
	 * The monetary amounts (totalprice, ezycoin, retRatio, mrretcash) are doubles. Sums and
	 * comparisons can pick up binary rounding error.
	 */
	public double getMrretcash() {
		return mrretcash;
	}

	public void setMrretcash(double mrretcash) {
		this.mrretcash = mrretcash;
	}

	public double getRetRatio() {
		return retRatio;
	}

	public void setRetRatio(double retRatio) {
		this.retRatio = retRatio;
	}

	public double getEzycoin() {
		return ezycoin;
	}

	public void setEzycoin(double ezycoin) {
		this.ezycoin = ezycoin;
	}

	public String getReccycode() {
		return reccycode;
	}

	public void setReccycode(String reccycode) {
		this.reccycode = reccycode;
	}

	public double getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}

	/**
	 * The output includes all thirteen fields in declaration order.
	 */
	@Override
	public String toString() {
		return "MermentFeedBackVo{" +
				"totalprice=" + totalprice +
				", reccycode='" + reccycode + '\'' +
				", ezycoin=" + ezycoin +
				", retRatio=" + retRatio +
				", mrretcash=" + mrretcash +
				", effectiveTime='" + effectiveTime + '\'' +
				", type='" + type + '\'' +
				", rectype='" + rectype + '\'' +
				", vname='" + vname + '\'' +
				", vuserid='" + vuserid + '\'' +
				", createtime='" + createtime + '\'' +
				", out_orderid='" + out_orderid + '\'' +
				", feedback_pay_type='" + feedback_pay_type + '\'' +
				'}';
	}
}
