/*
 * Describes one merchant (identity, owner user, type, address, intro, point name, location,
 * category and sort order) together with the current user's follow and ignore state and a mall
 * link. Parcelable support flattens it into a Parcel: writeToParcel writes seventeen fields, and
 * the private Parcel constructor, reachable from outside only through CREATOR, reads them back via
 * readFromParcel. The nested EUnionAttentionitem class supplies column names for a
 * followed-merchant table that covers a subset of these fields.
 */
package com.lormelix.publicnumber.Vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class EUnionMerchantVo implements Parcelable {

	private String merchant_id;
	private String name;
	private String icon_url;
	private String desc;
	private String user_id;
	private String merchant_type;
	private String addreess;
	private String intro;
	private String eunion_point_name;
	/**
	 * Declared after eunion_point_name but written and read before it, so the Parcel order comes
	 * from the two parcel methods, not from the order of these declarations.
	 */
	private int relationship;
	private String location;//地点(含zipcode)
	private String category;//all为全部 category+" -1"则是该以category开始的, category+num+-1则是 以category+num开始的.
	private String order;//排序按照数字排序. 大的地方有大圆圈的.
	private int follow_status;//0-未关注 1-已关注
	private int ignore_status;//0-未忽略 1-已忽略
	private String mall_url;//商城URl
	/**
	 * Kept as a String, so test it with "1".equals(...); follow_status and ignore_status use int
	 * 0/1 instead.
	 */
	private String is_eunion_merchant;//1-是 0-否
	
	public int getFollow_status() {
		return follow_status;
	}
	public void setFollow_status(int follow_status) {
		this.follow_status = follow_status;
	}
	public int getIgnore_status() {
		return ignore_status;
	}
	public void setIgnore_status(int ignore_status) {
		this.ignore_status = ignore_status;
	}
	public String getMall_url() {
		return mall_url;
	}
	public void setMall_url(String mall_url) {
		this.mall_url = mall_url;
	}
	public String getIs_eunion_merchant() {
		return is_eunion_merchant;
	}
	public void setIs_eunion_merchant(String is_eunion_merchant) {
		this.is_eunion_merchant = is_eunion_merchant;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getEunion_point_name() {
		return eunion_point_name;
	}
	public void setEunion_point_name(String eunion_point_name) {
		this.eunion_point_name = eunion_point_name;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getMerchant_type() {
		return merchant_type;
	}
	public void setMerchant_type(String merchant_type) {
		this.merchant_type = merchant_type;
	}
	public String getAddreess() {
		return addreess;
	}
	public void setAddreess(String addreess) {
		this.addreess = addreess;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public int getRelationship() {
		return relationship;
	}
	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}
	/**
	 * All Strings start null and all ints 0, so follow_status and ignore_status begin as not
	 * followed and not ignored.
	 */
	public EUnionMerchantVo() {
		super();
	}
	
	
	@Override
	public String toString() {
		return "EUnionMerchantVo{" +
				"merchant_id='" + merchant_id + '\'' +
				", name='" + name + '\'' +
				", icon_url='" + icon_url + '\'' +
				", desc='" + desc + '\'' +
				", user_id='" + user_id + '\'' +
				", merchant_type='" + merchant_type + '\'' +
				", addreess='" + addreess + '\'' +
				", intro='" + intro + '\'' +
				", eunion_point_name='" + eunion_point_name + '\'' +
				", relationship=" + relationship +
				", location='" + location + '\'' +
				", category='" + category + '\'' +
				", order='" + order + '\'' +
				", follow_status=" + follow_status +
				", ignore_status=" + ignore_status +
				", mall_url='" + mall_url + '\'' +
				", is_eunion_merchant='" + is_eunion_merchant + '\'' +
				'}';
	}

	/**
	 * Looked up by the exact name CREATOR; createFromParcel is the only way code outside the class
	 * reaches the private Parcel constructor.
	 */
	public static final Parcelable.Creator<EUnionMerchantVo> CREATOR = new Parcelable.Creator<EUnionMerchantVo>(){
		@Override
		public EUnionMerchantVo createFromParcel(Parcel in){
			return new EUnionMerchantVo(in);
		}
		@Override
		public EUnionMerchantVo[] newArray(int size) {
			return new EUnionMerchantVo[size];
		}
	};
		
		private EUnionMerchantVo(Parcel in){
			readFromParcel(in);
		}
		
		/**
		 * Reads eight Strings, the relationship int, four Strings, two ints (follow_status,
		 * ignore_status) and two Strings, which is exactly the sequence writeToParcel writes. A
		 * mismatch in type or position corrupts every field after it.
		 */
		private void readFromParcel(Parcel in){
			merchant_id = in.readString();
			name = in.readString();
			icon_url = in.readString();
			desc = in.readString();
			user_id = in.readString();
			merchant_type = in.readString();
			
			addreess = in.readString();
			intro = in.readString();
			relationship = in.readInt();
			eunion_point_name = in.readString();
			location = in.readString();
			category = in.readString();
			order = in.readString();
			follow_status = in.readInt();
			ignore_status = in.readInt();
			mall_url = in.readString();
			is_eunion_merchant = in.readString();
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(merchant_id);
			dest.writeString(name);
			dest.writeString(icon_url);
			dest.writeString(desc);
			dest.writeString(user_id);
			dest.writeString(merchant_type);
			dest.writeString(addreess);
			dest.writeString(intro);
			dest.writeInt(relationship);
			
			dest.writeString(eunion_point_name);
			dest.writeString(location);
			dest.writeString(category);
			dest.writeString(order);
			dest.writeInt(follow_status);
			dest.writeInt(ignore_status);
			dest.writeString(mall_url);
			dest.writeString(is_eunion_merchant);
		}
		
		//关注表
		public static final class EUnionAttentionitem implements BaseColumns{
			public static final String ID = "merchant_id";
			public static final String USERID = "user_id";
			public static final String NAME = "name";
			public static final String DESC = "desc";
			public static final String ICON = "icon_url";
			public static final String LOCATION = "location";
			public static final String CATEGORY = "category";
			/**
			 * The column name string is "oder", not the field name order, so SQL built from field
			 * names would not match this column; refer to it through this constant.
			 */
			public static final String ORDER = "oder";
			
			public static final String POINTNAME = "eunion_point_name";
			public static final String RELATIONSHIP = "relationship";
			public static final String IGNORESTATUS = "ignore_status";
			
		}
		
		
}
