/*
 * Holds one album photo, with its id, large and small cloud URLs, album id, uploader, upload time,
 * visibility type and description, and carries it between Android components as a Parcelable.
 * writeToParcel and the private constructor share one fixed field order. Two nested classes supply
 * column names, one for a stored photo table and one for a table of local images to upload.
 */
package com.lormelix.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class UserAlbumPhotoInfo implements Parcelable{
	public static final int MAX_DES_LENGTH = 50;
	/**
	 * 照片id
	 */
	private String photo_id;
	/**
	 * 存放在云端的大图url
	 */
	private String photourl;
	/**
	 * 存放在云端的小图url
	 */
	private String smallphotourl;
	/**
	 * 相册id
	 */
	private String albumid;
	/**
	 * 上传者IM号
	 */
	private String uploaduserid;
	/**
	 *  照片权限
	 *  已被废弃不在使用
	 */
	@Deprecated
	private int privates;
	/**
	 * 上传时间
	 */
	private Long create_time = 0L;
	/**
	 * 可见范围
	 */
	private int type;
	@Deprecated
	private String userid;
	/**
	 * Free text for the photo; written to and read from the parcel last.
	 */
	private String description;
	

	
	
	/**
	 * Leaves every field unset except create_time, which starts at 0.
	 */
	public UserAlbumPhotoInfo() {
	}

	/**
	 * Reads back in writeToParcel's order, where privates comes before type and create_time
	 * follows them, not in declaration order; a mismatch shifts every later field.
	 */
	private UserAlbumPhotoInfo(Parcel in) {
		photo_id = in.readString();
		photourl = in.readString();
		smallphotourl = in.readString();
		albumid = in.readString();
		uploaduserid = in.readString();
		// privates is still parcelled despite being deprecated, which keeps the read and write
		// layouts aligned.
		privates = in.readInt();
		type = in.readInt();
		create_time = in.readLong();
		userid = in.readString();
		description = in.readString();
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUploaduserid() {
		return uploaduserid;
	}
	public void setUploaduserid(String uploaduserid) {
		this.uploaduserid = uploaduserid;
	}

	/**
	 * 照片权限
	 * 已被废弃不在使用
	 */
	@Deprecated
	public int getPrivates() {
		return privates;
	}
	/**
	 * 照片权限
	 * 已被废弃不在使用
	 */
	@Deprecated
	public void setPrivates(int privates) {
		this.privates = privates;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Returns the boxed time, 0 until set; it becomes null only through setCreateTime.
	 */
	public Long getCreateTime() {
		return create_time;
	}
	public void setCreateTime(Long create_time) {
		this.create_time = create_time;
	}
	public String getAlbumid() {
		return albumid;
	}
	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}
	public String getPhotoid() {
		return photo_id;
	}
	public void setPhotoid(String photo_id) {
		this.photo_id = photo_id;
	}
	public String getPhotourl() {
		return photourl;
	}
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
	public String getSmallphotourl() {
		return smallphotourl;
	}
	public void setSmallphotourl(String smallphotourl) {
		this.smallphotourl = smallphotourl;
	}
	@Deprecated
	public String getUserid() {
		return userid;
	}
	@Deprecated
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Lists every field in one string, the deprecated ones included.
	 */
	@Override
	public String toString() {
		return "UserAlbumPhotoInfo [photo_id=" + photo_id + ", photourl="
				+ photourl + ", smallphotourl=" + smallphotourl + ", albumid="
				+ albumid + ", uploaduserid=" + uploaduserid + ", privates="
				+ privates + ", create_time=" + create_time + ", userid="
				+ userid + ", type=" + type + ", description="+description+"]";
	}

	@Override
	public int describeContents() {
		// 0 means the flattened form holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(photo_id);
		dest.writeString(photourl);
		dest.writeString(smallphotourl);
		dest.writeString(albumid);
		dest.writeString(uploaduserid);
		dest.writeInt(privates);
		dest.writeInt(type);
		// Unboxing create_time throws NullPointerException when setCreateTime was given null, so
		// it must be non-null before parcelling.
		dest.writeLong(create_time);
		dest.writeString(userid);
		dest.writeString(description);
	}

	/**
	 * Required by the Parcelable contract; createFromParcel delegates to the private constructor,
	 * so reading follows writeToParcel's order.
	 */
	public static final Creator<UserAlbumPhotoInfo> CREATOR = new Creator<UserAlbumPhotoInfo>() {

		@Override
		public UserAlbumPhotoInfo createFromParcel(Parcel source) {
			return new UserAlbumPhotoInfo(source);
		}

		@Override
		public UserAlbumPhotoInfo[] newArray(int size) {
			// Returns an array of nulls of the requested size, as the Parcelable contract expects
			// for typed array creation.
			return new UserAlbumPhotoInfo[size];
		}
	};
	
	/**
	 * 相册数据库
	 * 
	 */
	public static final class UserAlbumPhotoInfoColumnItems implements
			BaseColumns {
		/**
		 * 照片id
		 */
		public static final String PTOTO_ID = "PTOTO_ID";
		/**
		 * 存放在云端的大图url
		 */
		public static final String PTOTOURL = "PTOTOURL";
		/**
		 * 存放在云端的小图url
		 */
		public static final String SMALLPHOTOURL = "SMALLPHOTOURL";
		/**
		 * 相册id
		 */
		public static final String ALBUMID = "ALBUMID";
		/**
		 * 照片权限
		 * 已被废弃不在使用
		 */
		@Deprecated
		public static final String PRIVATES = "PRIVATES";
		/**
		 * 上传时间
		 */
		public static final String CREATE_TIME = "CREATE_TIME";
		/**
		 * 上传者IM号
		 */
		public static final String UPLOADUSERID = "UPLOADUSERID";
		/**
		 * 好友IM号
		 */
		@Deprecated
		public static final String USERID = "USERID";

		/** 图片描述。*/
		public static final String DESCRIPTION = "DESCRIPTION";
		/**
		 * 可见范围
		 */
		public static final String SELECT_TYPE = "SELECT_TYPE";

	}
	
	/**
	 * 相册本地上传图片数据
	 * 
	 */
	public static final class UserUploadAlbumCacheColumnItems implements
			BaseColumns {
		/**
		 * 上传的本地图片路径
		 */
		public static final String PATH = "PATH";
		/**
		 * 相册id
		 */
		public static final String ALBUMID = "ALBUMID";

		/** 
		 * 上传状态
		 */
		public static final String STATE = "STATE";
		/**
		 * 上传者IM号
		 */
		public static final String UPLOADER = "UPLOADER";
		/**图片描述。*/
		public static final String DESCRPTION = "DESCRIPTION";
		/**圈子ID*/
		public static final String CIRCLEID = "CIRCLEID";
		/**创建时间*/
		public static final String CREATE_TIME = "CREATE_TIME";
	}
}
