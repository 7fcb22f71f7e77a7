/*
 * Parcelable record for one album photo, with column-name constants for a photo table and an
 * upload-cache table. Fields are set through setters, and the record crosses process or component
 * boundaries through writeToParcel and the private Parcel constructor, which must keep the same
 * field order.
 */
package com.lormelix.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class AlbumPhotoInfo implements Parcelable {

    /**
     * Column names for photo rows; _ID and _COUNT come from BaseColumns. The class is private, so
     * these names are reachable only inside AlbumPhotoInfo.
     */
    private static final class AlbumPhotoInfoColumnItems implements BaseColumns {
        public static final String USERID = "USERID";// 创建人Id

        public static final String UPLOADUSERID = "UPLOADUSERID";// 上传人ID

        public static final String PTOTO_ID = "PTOTO_ID";// 照片Id

        public static final String PTOTOURL = "PTOTOURL";// 照片地址

        public static final String SMALLPHOTOURL = "SMALLPHOTOURL";// 缩略图地址

        @Deprecated
        public static final String PRIVATES = "PRIVATES";// 0所有人可见,1自己可见,2朋友可见,3指定好友可见
        public static final String SELECT_TYPE = "SELECT_TYPE";// 选择类型0:微聊;1:亲友圈

        public static final String CREATE_TIME = "CREATE_TIME";//创建时间

        public static final String DESCRIPTION = "DESCRIPTION";//描述
    }

    /**
     * Public column names for photos waiting to upload. The constant DESCRPTION holds the column
     * name "DESCRIPTION", so use the constant rather than retyping the string.
     */
    public static final class UploadAlbumCacheColumnItems implements BaseColumns {
        public static final String PATH = "PATH";//文件路径

        public static final String UPLOADER = "UPLOADER";// 上传人

        public static final String CREATE_TIME = "CREATE_TIME";//创建时间

        public static final String STATE = "STATE";//文件上传状态,1:上传成功,0,2上传中

        public static final String DESCRPTION = "DESCRIPTION";//描述

        public static final String ALBUMID = "ALBUMID";//相册Id

        public static final String CIRCLEID = "CIRCLEID";//圈子Id
    }

    private String photo_id;// 照片Id
    private String photourl;// 照片地址
    private String smallphotourl;// 缩略图地址
    private String albumid;// 所在相册Id

    private String uploaduserid;// 上传人
    @Deprecated
    private int privates;// 0所有人可见,1亲友可见,2高级可见,9自己可见
    private int type;// 选择类型0:微聊;1:亲友圈

    /**
     * Boxed and starts at 0, so a freshly built record already has a value when writeToParcel
     * unboxes it with writeLong.
     */
    private Long create_time = 0L;// 创建时间
    @Deprecated
    private String userid;// 创建人
    private String description;// 描述
    /**
     * Parcelled last but left out of toString.
     */
    private long albumUpdateDate;

    public AlbumPhotoInfo() {

    }

    public long getAlbumUpdateDate() {
        return albumUpdateDate;
    }

    public void setAlbumUpdateDate(long albumUpdateDate) {
        this.albumUpdateDate = albumUpdateDate;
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

    @Deprecated
    public int getPrivates() {
        return privates;
    }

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

    @Override
    public String toString() {
        return "AlbumPhotoInfo [photo_id=" + photo_id + ", photourl="
                + photourl + ", smallphotourl=" + smallphotourl + ", albumid="
                + albumid + ", uploaduserid=" + uploaduserid + ", privates="
                + privates + ", create_time=" + create_time + ", userid="
                + userid + ", type=" + type + ", description=" + description
                + "]";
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
     * Reads must follow writeToParcel exactly: five strings, two ints (privates, type), a long,
     * two strings, then a long. Moving a single read shifts every later field and misreads it
     * silently.
     */
    private AlbumPhotoInfo(Parcel in) {
        photo_id = in.readString();
        photourl = in.readString();
        smallphotourl = in.readString();
        albumid = in.readString();
        uploaduserid = in.readString();
        privates = in.readInt();
        type = in.readInt();
        create_time = in.readLong();
        userid = in.readString();
        description = in.readString();
        albumUpdateDate = in.readLong();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven fields in the order the Parcel constructor reads them; add any new field
     * at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photo_id);
        dest.writeString(photourl);
        dest.writeString(smallphotourl);
        dest.writeString(albumid);
        dest.writeString(uploaduserid);
        dest.writeInt(privates);
        dest.writeInt(type);
        dest.writeLong(create_time);
        dest.writeString(userid);
        dest.writeString(description);
        dest.writeLong(albumUpdateDate);
    }

    /**
     * Android finds this static field by its name to rebuild records from a Parcel; newArray gives
     * typed arrays for parcelled lists.
     */
    public static final Creator<AlbumPhotoInfo> CREATOR = new Creator<AlbumPhotoInfo>() {
        public AlbumPhotoInfo createFromParcel(Parcel in) {
            return new AlbumPhotoInfo(in);
        }

        public AlbumPhotoInfo[] newArray(int size) {
            return new AlbumPhotoInfo[size];
        }
    };

    public static final int MAX_DES_LENGTH = 50;

}
