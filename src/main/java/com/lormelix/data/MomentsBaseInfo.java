/*
 * Holds the shared fields of a moments post (timestamp, local id, author name and id, body text,
 * publish state, footnote, share URL, type and title) and carries them across Android Parcels. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order, and CREATOR
 * rebuilds instances through that constructor. Equality and hashing depend only on msgId, and
 * updateMomentsBaseInfo overwrites every field with the values of another instance.
 */
package com.lormelix.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 朋友圈基础信息
 */
  
public class MomentsBaseInfo implements Parcelable{
	/** 发布状态正常 */
	public static final int STATE_PUBLISH_NORMAL = 0;
	/** 发布成功 */
	public  final static int STATE_PUBLISHING_SUCCESS = 1;
	/** 发布失败 */
	public  final static int STATE_PUBLISHING_FALSE = 2;
	/** 发布中 */
	public  final static int STATE_PUBLISHING = 3;
	/** 发布关闭 **/
	public  final static int STATE_PUBLISH_OFF = 4;
	 
	private String msgts; 		//时间戳
	private String msgId; 		//本地编号
	private String name;      //昵称
	private String userId;    //用户号码
	private String text;    //非必须  正文
	/**
	 * Holds one of the STATE_* constants and starts as STATE_PUBLISH_NORMAL until a publish
	 * attempt changes it.
	 */
	private int state = STATE_PUBLISH_NORMAL;  //发布产生的状态，是否成功
	private String footnote;  //脚注

	private String  shareurl;//分享url
	private String  msgtype ; //类型 0为文本 1为图片 2为图文
	private String title; //标题
	
	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getFootnote() {
		return footnote;
	}

	public void setFootnote(String footnote) {
		this.footnote = footnote;
	}

	public MomentsBaseInfo(){
	}

	/**
	 * Reads in exactly the order writeToParcel writes: five strings, the int state, then four
	 * strings. MomentsInfo calls this first, so inserting or reordering a field here shifts every
	 * read in the subclass too.
	 */
	public MomentsBaseInfo(Parcel in) {
		msgts = in.readString();
		msgId = in.readString();
	    name = in.readString();
	    userId = in.readString();
	    text = in.readString();
	    state = in.readInt();

		footnote = in.readString();
		shareurl = in.readString();
	    msgtype = in.readString();
	    title = in.readString();
	}

	/**
	 * Copies the source's references field by field through its getters, so a subclass source
	 * supplies its overridden values. A null argument throws NullPointerException on the first
	 * getter.
	 */
	public void updateMomentsBaseInfo(MomentsBaseInfo momentsBaseInfo){
		 this.msgts = momentsBaseInfo.getMsgts();
		 this.msgId = momentsBaseInfo.getMsgId();
		 this.name  = momentsBaseInfo.getName();
		 this.userId= momentsBaseInfo.getUserId();
		 this.text  = momentsBaseInfo.getText();
		 this.state = momentsBaseInfo.getState();
		 this.footnote = momentsBaseInfo.getFootnote();
		this.shareurl = momentsBaseInfo.getShareurl();
		this.title = momentsBaseInfo.getTitle();
		this.msgtype = momentsBaseInfo.getMsgtype();
	 }
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	public String getMsgts() {
		return msgts;
	}
	public void setMsgts(String msgts) {
		this.msgts = msgts;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public String toString() {
		return "MomentsBaseInfo [msgts=" + msgts + ", msgId=" + msgId
				+ ", name=" + name + ", userId=" + userId + ", text=" + text
				+ ", footnote=" + footnote+", title="+title
				+ ", shareurl=" + shareurl
				+ ", msgtype=" + msgtype
				+", state=" + state  + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof MomentsBaseInfo))
			return false;
		// Equal only when both msgIds are non-null and match; if either side has a null msgId the
		// result is false.
		return msgId!=null && ((MomentsBaseInfo)o).msgId != null ? msgId.equals(((MomentsBaseInfo)o).msgId) : false;
	}

	@Override
	public int hashCode() {
		// Hashes msgId alone, using 0 when it is null, so two objects that equals accepts always
		// share a hash.
		return msgId == null ? 0 : msgId.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the wire format read back by the Parcel constructor; change both
		// together.
		dest.writeString(msgts);
		dest.writeString(msgId);
		dest.writeString(name);
		dest.writeString(userId);
		dest.writeString(text);
		dest.writeInt(state);

		dest.writeString(footnote);
		dest.writeString(shareurl);
		dest.writeString(msgtype);
		dest.writeString(title);
	}

	/**
	 * Lets Android rebuild a MomentsBaseInfo from a Parcel and allocate typed arrays of it.
	 */
	public static final Creator<MomentsBaseInfo> CREATOR = new Creator<MomentsBaseInfo>() {
		/**
		 * 从Parcel创建对象
		 */
		public MomentsBaseInfo createFromParcel(Parcel in) {
			return new MomentsBaseInfo(in);
		}

		/**
		 * 返回一个数组
		 */
		public MomentsBaseInfo[] newArray(int size) {
			return new MomentsBaseInfo[size];
		}
	};
}
