/*
 * Represents one notice that a user commented on or liked ("laud") a message. It can be built from
 * a pushed CloudMessagePacket, from a Parcel, or field by field. The packet constructor reads the
 * JSON message body, keeps the nested comment or laud JSON in content, and sets type from
 * whichever key is present. parserContent then decodes content into a CommentInfo or LaudInfo and
 * copies its timestamp and id into msgts, id and date. Instances sort newest first and compare
 * equal by id.
 */
package com.lormelix.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.CloudMessagePacket;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentLaudInfo implements Comparable<CommentLaudInfo>,
		Parcelable {

	/**
	 * Values for state and type; type also decides which nested object parserContent fills.
	 */
	public static int STATE_NOT_READ = 0;
	public static int STATE_READ = 1;
	public static int TYPE_MSG_COMMENT = 0;
	public static int TYPE_MSG_LAUD = 1;

	/**
	 * optype starts at 0 when never set, which equals OP_TYPE_DEL.
	 */
	public static int OP_TYPE_DEL = 0;
	public static int OP_TYPE_ADD = 1;

	/**
	 * JSON keys the packet constructor looks for to tell a laud from a comment.
	 */
	public static String MOMENTS_COMMENT = "MomentsComment";
	public static String MOMENTS_LAUD = "MomentsLaud";

	private String msgid;// 消息ID

	private String msgtext;// 消息内容

	private long msgts;

	private String msgPicsmallurl;// 图像缩略图地址

	private String msguserid;

	/**
	 * -1 means unset, neither read nor unread, until setState or a Parcel supplies a value.
	 */
	private int state = -1; // 是否阅读（0、未读 1 、已读）

	/**
	 * While this stays -1, parserContent fills neither nested object, but with non-empty content
	 * it still sets date to new Date(0).
	 */
	private int type = -1; // 评论还是点赞（0、评论 1、点赞）

	/**
	 * The packet's own id, separate from msgid (the message commented on) and id (the comment or
	 * laud id).
	 */
	private String messageid;

	private String id;

	private String userid;

	private int optype;// 操作类型(0:删除评论)

	private String content;

	/**
	 * Derived from msgts in parserContent; stays null while content is empty.
	 */
	private Date date;// 时间

	private CommentInfo commentInfo;

	private LaudInfo laudInfo;

	/**
	 * Any missing key throws a JSONException that is printed and swallowed, so every later step is
	 * skipped; for example, without "msgPicsmallurl" the fields type, content, id and date all
	 * stay unset and parserContent never runs.
	 */
	public CommentLaudInfo(CloudMessagePacket notificationIQ) {
		messageid = notificationIQ.getId();
		try {
			JSONObject ob = new JSONObject(notificationIQ.getMessage());
			msgid = ob.getString("msgid");
			msguserid = ob.getString("msguserid");
			msgtext = ob.getString("msgText");
			msgPicsmallurl = ob.getString("msgPicsmallurl");
			// Laud is tested first, so a body that has both keys is treated as a laud.
			if (ob.has(CommentLaudInfo.MOMENTS_LAUD)) {// 点赞MomentsLaud
				content = ob.getString(CommentLaudInfo.MOMENTS_LAUD);
				type = CommentLaudInfo.TYPE_MSG_LAUD;
			} else if (ob.has(CommentLaudInfo.MOMENTS_COMMENT)) {// 评论MomentsComment
				content = ob.getString(CommentLaudInfo.MOMENTS_COMMENT);
				type = CommentLaudInfo.TYPE_MSG_COMMENT;
			}
			// Must run after msgid is read, because both parsers copy msgid into the nested
			// object.
			parserContent();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public CommentLaudInfo() {

	}

	public void parserContent() {
		// Null or empty content leaves commentInfo, laudInfo, msgts, id and date unchanged.
		if (!TextUtils.isEmpty(content)) {
			if (type == TYPE_MSG_COMMENT) {
				commentInfo = parserCommentInfo(content);
				// A parse failure still returns a partly filled CommentInfo; if "text" is missing,
				// cmtts stays 0, so msgts is 0 and date becomes new Date(0).
				msgts = commentInfo.getCmtts();
				id = commentInfo.getCommentid();
			} else if (type == TYPE_MSG_LAUD) {
				laudInfo = parserLaudInfo(content);
				msgts = laudInfo.getCmtts();
				id = laudInfo.getLaudid();
			}
			date = new Date(msgts);
		}
	}

	/**
	 * Builds a LaudInfo from the laud JSON; fields after the first missing key stay unset, and the
	 * object is returned anyway.
	 */
	private LaudInfo parserLaudInfo(String str) {
		LaudInfo info = new LaudInfo();
		try {
			JSONObject ob = new JSONObject(str);
			info.setLaudid(ob.getString("laudid"));
			info.setUserid(ob.getString("userid"));
			info.setName(ob.getString("name"));
			info.setCmtts(ob.getLong("cmtts"));
			info.setMsgid(msgid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	private CommentInfo parserCommentInfo(String str) {
		CommentInfo info = new CommentInfo();
		try {
			JSONObject ob = new JSONObject(str);
			info.setCommentid(ob.getString("commentid"));
			info.setUserid(ob.getString("userid"));
			info.setName(ob.getString("name"));
			info.setText(ob.getString("text"));
			info.setCmtts(ob.getLong("cmtts"));
			info.setMsgid(msgid);
			// The reply fields are optional and are left null when absent; replycommentid is never
			// set here.
			if (ob.has("replyuserid")) {
				info.setReplyuserid(ob.getString("replyuserid"));
			}
			if (ob.has("replyname")) {
				info.setReplyname(ob.getString("replyname"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	public String getUserid() {
		return userid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public long getMsgts() {
		return msgts;
	}

	public void setMsgts(long msgts) {
		this.msgts = msgts;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgtext() {
		return msgtext;
	}

	public void setMsgtext(String msgtext) {
		this.msgtext = msgtext;
	}

	public String getMsgPicsmallurl() {
		return msgPicsmallurl;
	}

	public void setMsgPicsmallurl(String msgPicsmallurl) {
		this.msgPicsmallurl = msgPicsmallurl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOptype() {
		return optype;
	}

	public void setOptype(int optype) {
		this.optype = optype;
	}

	public CommentInfo getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}

	public LaudInfo getLaudInfo() {
		return laudInfo;
	}

	public void setLaudInfo(LaudInfo laudInfo) {
		this.laudInfo = laudInfo;
	}

	public String getMsguserid() {
		return msguserid;
	}

	public void setMsguserid(String msguserid) {
		this.msguserid = msguserid;
	}

	@Override
	public String toString() {
		return "CommentLaudInfo [msgid=" + msgid + ", msgtext=" + msgtext
				+ ", msgts=" + msgts + ", msgPicsmallurl=" + msgPicsmallurl
				+ ", state=" + state + ", type=" + type + ", messageid="
				+ messageid + ", id=" + id + ", userid=" + userid + ", optype="
				+ optype + ", content=" + content + ", date=" + date
				+ ", commentInfo=" + commentInfo + ", laudInfo=" + laudInfo
				+ "]";
	}

	/**
	 * Equality uses only id, so a comment and a laud with the same id are equal, and a null id on
	 * either side gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof CommentLaudInfo)) {
			return false;
		}
		if (this.id == null || ((CommentLaudInfo) o).id == null) {
			return false;
		}
		return this.id.equals(((CommentLaudInfo) o).id);
	}

	@Override
	public int compareTo(CommentLaudInfo another) {
		// Reversed order: 200 against 100 gives -1, so the newer entry sorts first.
		return msgts == another.msgts ? 0 : (msgts < another.msgts ? 1 : -1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor. date goes through Java serialization, and
		// the nested objects are written with their class names, so reading them back needs a
		// class loader.
		dest.writeString(msgid);
		dest.writeString(msgtext);
		dest.writeString(msgPicsmallurl);
		dest.writeString(msguserid);
		dest.writeString(messageid);
		dest.writeString(id);
		dest.writeString(userid);
		dest.writeString(content);
		dest.writeInt(optype);
		dest.writeInt(state);
		dest.writeInt(type);
		dest.writeLong(msgts);
		dest.writeSerializable(date);
		dest.writeParcelable(commentInfo, flags);
		dest.writeParcelable(laudInfo, flags);
	}

	public CommentLaudInfo(Parcel in) {
		msgid = in.readString();
		msgtext = in.readString();
		msgPicsmallurl = in.readString();
		msguserid = in.readString();
		messageid = in.readString();
		id = in.readString();
		userid = in.readString();
		content = in.readString();
		optype = in.readInt();
		state = in.readInt();
		type = in.readInt();
		msgts = in.readLong();
		date = (Date) in.readSerializable();
		// Class loaders let the Parcel resolve the written class names to their CREATOR fields; a
		// null object written here reads back as null.
		commentInfo = in.readParcelable(CommentInfo.class.getClassLoader());
		laudInfo = in.readParcelable(LaudInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<CommentLaudInfo> CREATOR = new Parcelable.Creator<CommentLaudInfo>() {
		public CommentLaudInfo createFromParcel(Parcel in) {
			return new CommentLaudInfo(in);
		}

		public CommentLaudInfo[] newArray(int size) {
			return new CommentLaudInfo[size];
		}
	};

	/**
	 * Column names cover only the scalar fields; optype, msguserid, date and the nested objects
	 * have no column here.
	 */
	public static final class CommentLaudInfoColumnItems implements BaseColumns {

		public static final String MSGID = "msgid";

		public static final String MSGTEXT = "msgtext";

		public static final String MSGTS = "msgts";

		public static final String MSGPICSMALLURL = "msgPicsmallurl";

		public static final String STATE = "state";

		public static final String TYPE = "type";

		public static final String MESSAGEID = "messageid";

		public static final String ID = "id";

		public static final String USERID = "userid";

		public static final String CONTENT = "content";
	}

}
