/*
 * Holds one par value entry: its id, two point amounts, a point name, a cash amount and a cycode
 * string, each with a getter and setter. As a Parcelable it writes the six fields in declaration
 * order (int, three Strings, double, String). The Parcel constructor, called by CREATOR, reads
 * them back through readFromParcel in the same order.
 */
package com.lormelix.publicnumber.Vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ParValueVo implements Parcelable{
	private int parvalue_id;
	/**
	 * ezypoint and eunion_point are Strings here, unlike the double and int fields of the same
	 * names in EUnionExchargeHistoryVo, so they have to be parsed before any arithmetic.
	 */
	private String ezypoint;
	private String eunion_point; //联盟点数
	private String eunion_point_name;
	private double cash;
	private String cycode;
	
	
	
	public double getCash() {
		return cash;
	}
	public void setCash(double cash) {
		this.cash = cash;
	}
	public String getCycode() {
		return cycode;
	}
	public void setCycode(String cycode) {
		this.cycode = cycode;
	}
	public int getParvalue_id() {
		return parvalue_id;
	}
	public void setParvalue_id(int parvalue_id) {
		this.parvalue_id = parvalue_id;
	}
	public String getEzypoint() {
		return ezypoint;
	}
	public void setEzypoint(String ezypoint) {
		this.ezypoint = ezypoint;
	}
	public String getEunion_point() {
		return eunion_point;
	}
	public void setEunion_point(String eunion_point) {
		this.eunion_point = eunion_point;
	}
	public String getEunion_point_name() {
		return eunion_point_name;
	}
	public void setEunion_point_name(String eunion_point_name) {
		this.eunion_point_name = eunion_point_name;
	}
	public ParValueVo() {
		super();
	}
	
	public ParValueVo(Parcel in){
		readFromParcel(in);
	}
	
	public static final Parcelable.Creator<ParValueVo> CREATOR = new Parcelable.Creator<ParValueVo>(){
		@Override
		public ParValueVo createFromParcel(Parcel in) {
			return new ParValueVo(in);
		}

		@Override
		public ParValueVo[] newArray(int size) {
			return new ParValueVo[size];
		}
		
	};
	
	private void readFromParcel(Parcel in){
		parvalue_id = in.readInt();
		ezypoint = in.readString();
		eunion_point = in.readString();
		eunion_point_name = in.readString();
		cash = in.readDouble();
		cycode = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(parvalue_id);
		dest.writeString(ezypoint);
		dest.writeString(eunion_point);
		dest.writeString(eunion_point_name);
		dest.writeDouble(cash);
		dest.writeString(cycode);
	}
	
	
}
