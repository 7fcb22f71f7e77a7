/*
 * Carries one history record of a point operation as plain fields with getters and setters: order,
 * user, merchant, point counts before and after, cash amount and remark. It implements Parcelable:
 * writeToParcel flattens all eighteen fields into a Parcel, and CREATOR rebuilds an instance
 * through the Parcel constructor, which calls readFromParcel to read them back in the same
 * sequence. The two halves share nothing but the Parcel itself, so their matching order is the
 * only thing binding them.
 */
package com.lormelix.publicnumber.Vo;

import android.os.Parcel;
import android.os.Parcelable;

public class EUnionExchargeHistoryVo implements Parcelable{
	private String order_id; //订单ID
	private String order_type; //订单类型
	private String createtime; //订单时间
	private String order_type_name; //订单名称
	private String user_id; //用户ID
	private String user_name; //发起交易的用户name
	/**
	 * Stored as a String, so the 1/2 codes have to be compared as text, for example
	 * "1".equals(operate_type), not numerically.
	 */
	private String operate_type; //操作类型1-收益 2-支出
	private String merchant_id; //商户ID
	private String merchant_name; //商户名称
	private int eunion_point; //操作的联盟点数
	private int before_eunion_point; //操作前联盟可用积分数量
	/**
	 * The three point counts are stored exactly as set; nothing in this class checks that
	 * after_eunion_point equals before_eunion_point plus or minus eunion_point.
	 */
	private int after_eunion_point; //操作后, 可用联盟点数
	private String eunion_point_name; //联盟点数名称
	private String remark; //备注
	
	/**
	 * cash and ezypoint are doubles while the point counts are ints; both doubles go through the
	 * Parcel with writeDouble and readDouble.
	 */
	private double cash;//金额
	private String user_telnumber;
	private String cycode;
	private double ezypoint;
	
	
	public double getEzypoint() {
		return ezypoint;
	}
	public void setEzypoint(double ezypoint) {
		this.ezypoint = ezypoint;
	}

	public String getCycode() {
		return cycode;
	}
	public void setCycode(String cycode) {
		this.cycode = cycode;
	}

	public double getCash() {
		return cash;
	}
	public void setCash(double cash) {
		this.cash = cash;
	}

	public String getUser_telnumber() {
		return user_telnumber;
	}
	public void setUser_telnumber(String user_telnumber) {
		this.user_telnumber = user_telnumber;
	}
	public String getOperate_type() {
		return operate_type;
	}
	public void setOperate_type(String operate_type) {
		this.operate_type = operate_type;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getOrder_type_name() {
		return order_type_name;
	}
	public void setOrder_type_name(String order_type_name) {
		this.order_type_name = order_type_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public int getEunion_point() {
		return eunion_point;
	}
	public void setEunion_point(int eunion_point) {
		this.eunion_point = eunion_point;
	}
	public int getBefore_eunion_point() {
		return before_eunion_point;
	}
	public void setBefore_eunion_point(int before_eunion_point) {
		this.before_eunion_point = before_eunion_point;
	}
	public int getAfter_eunion_point() {
		return after_eunion_point;
	}
	public void setAfter_eunion_point(int after_eunion_point) {
		this.after_eunion_point = after_eunion_point;
	}
	public String getEunion_point_name() {
		return eunion_point_name;
	}
	public void setEunion_point_name(String eunion_point_name) {
		this.eunion_point_name = eunion_point_name;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
	/**
	 * Leaves every String null and every number 0, for callers that fill the record through
	 * setters.
	 */
	public EUnionExchargeHistoryVo(){
		
	}
	/**
	 * Expects a Parcel positioned at data written by writeToParcel; CREATOR.createFromParcel is
	 * its caller.
	 */
	public EUnionExchargeHistoryVo(Parcel in){
		readFromParcel(in);
	}
	
	
	/**
	 * Android's Parcel machinery finds this field by the exact name CREATOR; newArray only
	 * allocates an array of the requested size with every slot null.
	 */
	public static final Parcelable.Creator<EUnionExchargeHistoryVo> CREATOR = new Parcelable.Creator<EUnionExchargeHistoryVo>(){
		@Override
		public EUnionExchargeHistoryVo createFromParcel(Parcel in) {
			return new EUnionExchargeHistoryVo(in);
		}
		@Override
		public EUnionExchargeHistoryVo[] newArray(int size) {
			return new EUnionExchargeHistoryVo[size];
		}
	};
	
	/**
	 * Fields are read in exactly the order and types writeToParcel writes them: nine strings, one
	 * double, three ints, four strings, then one double. operate_type comes second, not in declaration order.
	 * Reordering one side without the other shifts every later field.
	 */
	private void readFromParcel(Parcel in){
		order_id = in.readString();
		operate_type = in.readString();
		order_type = in.readString();
		order_type_name = in.readString();
		user_id = in.readString();
		user_name = in.readString();
		user_telnumber = in.readString();
		merchant_id = in.readString();
		merchant_name = in.readString();
		cash = in.readDouble();
		eunion_point = in.readInt();
		before_eunion_point = in.readInt();
		after_eunion_point = in.readInt();
		eunion_point_name = in.readString();
		remark = in.readString();
		createtime = in.readString();
		cycode = in.readString();
		ezypoint = in.readDouble();
		
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(order_id);
		dest.writeString(operate_type);
		dest.writeString(order_type);
		dest.writeString(order_type_name);
		dest.writeString(user_id);
		dest.writeString(user_name);
		dest.writeString(user_telnumber);
		dest.writeString(merchant_id);
		dest.writeString(merchant_name);
		dest.writeDouble(cash);
		dest.writeInt(eunion_point);
		dest.writeInt(before_eunion_point);
		dest.writeInt(after_eunion_point);
		dest.writeString(eunion_point_name);
		dest.writeString(remark);
		dest.writeString(createtime);
		dest.writeString(cycode);
		dest.writeDouble(ezypoint);
		
		
	}
	
	
	
	@Override
	public String toString() {
		return "EUnionExchargeHistoryVo [order_id=" + order_id
				+ ", order_type=" + order_type + ", createtime=" + createtime
				+ ", order_type_name=" + order_type_name + ", user_id="
				+ user_id + ", user_name=" + user_name + ", merchant_id="
				+ merchant_id + ", merchant_name=" + merchant_name
				+ ", eunion_point=" + eunion_point + ", before_eunion_point="
				+ before_eunion_point + ", after_eunion_point="
				+ after_eunion_point + ", eunion_point_name="
				+ eunion_point_name + ", remark=" + remark + ", createtime="
				+ createtime + "]";
	}
	
}
