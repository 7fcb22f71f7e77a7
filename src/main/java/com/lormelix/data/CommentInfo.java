/*
 * Holds one comment on a message: the message id, comment id, author, text, an optional reply
 * target and a timestamp. Instances sort by timestamp with the oldest first and compare equal by
 * comment id. They pass between Android components as a Parcel, which writes and reads the nine
 * fields in one fixed order. The nested constants class names a storage column for each field, and
 * BaseColumns adds its standard columns.
 */
package com.lormelix.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class CommentInfo implements Comparable<CommentInfo>,Parcelable{

	private String msgid;// 消息ID

	private String commentid;// 评论ID

	private String userid;// 用户id(comment)

	private String name;// 用户名称(comment）

	private String text;// 评论内容（comment）

	private String replyuserid;// 回复用户ID

	private String replyname;// 回复用户昵称

	private String replycommentid;// 回复的评论ID

	/**
	 * Sort key for compareTo; CommentLaudInfo copies it into msgts and builds a Date from it,
	 * which reads it as milliseconds since the epoch.
	 */
	private long cmtts;// 评论时间

	public CommentInfo() {

	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getReplycommentid() {
		return replycommentid;
	}

	public void setReplycommentid(String replycommentid) {
		this.replycommentid = replycommentid;
	}

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public long getCmtts() {
		return cmtts;
	}

	public void setCmtts(long cmtts) {
		this.cmtts = cmtts;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "CommentInfo [msgid=" + msgid + ", commentid=" + commentid
				+ ", userid=" + userid + ", name=" + name + ", text=" + text
				+ ", replyuserid=" + replyuserid + ", replyname=" + replyname
				+ ", replycommentid=" + replycommentid + ", cmtts=" + cmtts
				+ "]";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getReplyuserid() {
		return replyuserid;
	}

	public void setReplyuserid(String replyuserid) {
		this.replyuserid = replyuserid;
	}

	public String getReplyname() {
		return replyname;
	}

	public void setReplyname(String replyname) {
		this.replyname = replyname;
	}

	@Override
	public int compareTo(CommentInfo another) {
		// Sorts ascending: 100 against 200 gives -1, so the earlier comment comes first; comparing
		// the values directly avoids the overflow that casting a long difference to int could
		// cause.
		return cmtts==another.cmtts?0:(cmtts>another.cmtts?1:-1);
	}
	
	@Override
	public boolean equals(Object o){
		if(o==null ||!(o instanceof CommentInfo)){
			return false;
		}
		// A null comment id on either side makes the result false, so an instance without an id is
		// not even equal to itself.
		if(this.commentid==null||((CommentInfo)o).commentid==null){
			return false;
		}
		return this.commentid.equals(((CommentInfo)o).commentid);
	}

	@Override
	public int hashCode() {
		// Matches equals: instances with equal ids share a hash, and every instance with a null id
		// hashes to 0.
		return commentid == null ? 0 : commentid.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor; moving one line on
		// either side shifts every later field.
		dest.writeString(msgid);
		dest.writeString(commentid);
		dest.writeString(userid);
		dest.writeString(name);
		dest.writeString(text);
		dest.writeString(replyuserid);
		dest.writeString(replyname);
		dest.writeString(replycommentid);
		dest.writeLong(cmtts);
		
	}

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them, ending with the long
	 * timestamp.
	 */
	public CommentInfo(Parcel in) {
		msgid = in.readString();
		commentid = in.readString();
		userid = in.readString();
		name = in.readString();
		text = in.readString();
		replyuserid = in.readString();
		replyname = in.readString();
		replycommentid = in.readString();
		cmtts = in.readLong();
	}
	/**
	 * Required by Parcelable; Parcel.readParcelable, as used by CommentLaudInfo, finds this field
	 * to rebuild instances.
	 */
	public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
		@Override
		public CommentInfo createFromParcel(Parcel source) {
			return new CommentInfo(source);
		}

		@Override
		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
		}
	};
	/**
	 * Each column name is spelled the same as its field, and _ID and _COUNT come from BaseColumns.
	 */
	public static final class CommentInfoColumnItems implements BaseColumns {

		public static final String MSGID = "msgid";

		public static final String COMMENTID = "commentid";

		public static final String USERID = "userid";

		public static final String CMTTS = "cmtts";

		public static final String NAME = "name";

		public static final String TEXT = "text";

		public static final String REPLYUSERID = "replyuserid";

		public static final String REPLYNAME = "replyname";

		public static final String REPLYCOMMENTID="replycommentid";
	}
}
