/*
 * A Parcelable record of one entry with ids for the entry, the user and the message, plus a
 * display name, an operation type string and a long value. Equality and hashing use only userid,
 * so hash-based collections treat entries from the same user as duplicates.
 */
package com.lormelix.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LaudInfo implements Parcelable {

	private String laudid;
	private String userid;
	private String name;
	private String msgid;
	private String optype;
	private long cmtts;

	public LaudInfo() {

	}

	public long getCmtts() {
		return cmtts;
	}

	public void setCmtts(long cmtts) {
		this.cmtts = cmtts;
	}

	public String getLaudid() {
		return laudid;
	}

	public void setLaudid(String laudid) {
		this.laudid = laudid;
	}

	public String getOptype() {
		return optype;
	}

	public void setOptype(String optype) {
		this.optype = optype;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "LaudInfo [laudid=" + laudid + ", userid=" + userid + ", name="
				+ name + ", msgid=" + msgid + ", optype=" + optype + ", cmtts="
				+ cmtts + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (null == o || !(o instanceof LaudInfo)) {
			return false;
		}
		// A null userid on either side makes the objects unequal, even when an instance is
		// compared with itself.
		if (null == userid || null == ((LaudInfo) o).userid) {
			return false;
		}
		return userid.equals(((LaudInfo) o).userid);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: objects equal by userid share its hash, and a null userid hashes
		// to 0.
		return null == userid ? 0 : userid.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor, because the
		// fields are read back by position.
		dest.writeString(laudid);
		dest.writeString(userid);
		dest.writeString(name);
		dest.writeString(msgid);
		dest.writeString(optype);
		dest.writeLong(cmtts);

	}

	public LaudInfo(Parcel in) {
		laudid = in.readString();
		userid = in.readString();
		name = in.readString();
		msgid = in.readString();
		optype = in.readString();
		cmtts = in.readLong();
	}

	/**
	 * The Parcelable contract requires this so that receivers can rebuild instances through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<LaudInfo> CREATOR = new Parcelable.Creator<LaudInfo>() {
		@Override
		public LaudInfo createFromParcel(Parcel source) {
			return new LaudInfo(source);
		}

		@Override
		public LaudInfo[] newArray(int size) {
			return new LaudInfo[size];
		}

	};

}
