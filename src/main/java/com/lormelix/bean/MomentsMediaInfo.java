/*
 * Parcelable record for one image or video attached to a message and its upload progress, with
 * column names for the upload cache table. Two records are equal when msgId and path match, and
 * hashCode uses those same fields. Sorting uses only index, which keeps attachments in their
 * chosen order. The Parcel constructor and writeToParcel must agree on field order.
 */
package com.lormelix.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class MomentsMediaInfo implements Parcelable, Comparable<MomentsMediaInfo> {

    /**
     * The constants INDEX and MSGTYPE hold column names that differ from the constant names
     * ("UPLOAD_INDEX", "MSG_TYPE"), so query through the constants.
     */
    public static final class UploadMediaCacheColumnItems implements BaseColumns {
        public static final String MSGID = "MSGID";//消息Id

        public static final String UPLOADER = "UPLOADER";// 上传人

        public static final String STATE = "STATE";//文件上传状态,1:上传成功,0,2上传中

        public static final String PATH = "PATH";//文件路径
        public static final String COMPRESSPATH = "COMPRESSPATH";//压缩文件路径

        public static final String SMALLURL = "SMALLURL";//缩略图地址
        
        public static final String MEDIAURL = "MEDIAURL";//文件地址
        public static final String INDEX = "UPLOAD_INDEX";//Index

        public static final String MSGTYPE = "MSG_TYPE";// 文件类型
    }

    private String msgId;// 消息ID
    private String uploader;// 上传人
    private int state;// 文件上传状态,1:上传成功,0:上传暂停，2,上传中
    private String path;// 文件路径

    /**
     * Values for state: 0 paused, 1 uploaded, 2 uploading.
     */
    public static final int STATE_UPLOAD_PALSE = 0;
    public static final int STATE_UPLOAD_SUCCESS = 1;
    public static final int STATE_STATE_UPLOADING = 2;

    /**
     * Values for msgtype; TYPE_MSG_IMG and TYPE_MSG_VIDO below reuse the same 0 and 1.
     */
    public static final int MSG_TYPE_IMG = 0;
    public static final int MSG_TYPE_VIDO = 1;
    private String compressPath;// 压缩文件路径

    private String smallUrl;//缩略图
    private String mediUrl;//地址

    private int index;//位置

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getMediUrl() {
        return mediUrl;
    }

    public void setMediUrl(String mediUrl) {
        this.mediUrl = mediUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private int msgtype = 0;// 文件类型0:图片,1:视频

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    /**
     * Starts as BUZTYPE_MSG (1) unless a setter changes it; BUZTYPE_BG is 0.
     */
    private int buztype = BUZTYPE_MSG;//业务类型

    public static final int BUZTYPE_BG = 0;

    public static final int BUZTYPE_MSG = 1;

    public static final int TYPE_MSG_IMG = 0;//选择图片信息

    public static final int TYPE_MSG_VIDO = 1;//选择视频信息

    public int getBuztype() {
        return buztype;
    }

    public void setBuztype(int buztype) {
        this.buztype = buztype;
    }

    public MomentsMediaInfo() {

    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /**
     * Reads six strings (msgId, uploader, path, compressPath, smallUrl, mediUrl), then three ints
     * (state, msgtype, index), in writeToParcel's order.
     */
    public MomentsMediaInfo(Parcel in) {
        msgId = in.readString();
        uploader = in.readString();
        path = in.readString();
        compressPath = in.readString();
        smallUrl = in.readString();
        mediUrl = in.readString();
        state = in.readInt();
        msgtype = in.readInt();
        index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read back at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(uploader);
        dest.writeString(path);
        dest.writeString(compressPath);
        dest.writeString(smallUrl);
        dest.writeString(mediUrl);
        dest.writeInt(state);
        dest.writeInt(msgtype);
        dest.writeInt(index);

    }

    public static final Creator<MomentsMediaInfo> CREATOR = new Creator<MomentsMediaInfo>() {
        public MomentsMediaInfo createFromParcel(Parcel in) {
            return new MomentsMediaInfo(in);
        }

        public MomentsMediaInfo[] newArray(int size) {
            return new MomentsMediaInfo[size];
        }
    };

    /**
     * Upload state, URLs and index are ignored: the same msgId and path make two records equal
     * even when their progress differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof MomentsMediaInfo)) {
            return false;
        } else {
            MomentsMediaInfo p = (MomentsMediaInfo) o;
            if (getMsgId().equals(p.getMsgId()) && getPath().equals(p.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built from the same two fields as equals, so equal records hash alike; a null field counts
     * as 0, giving 31*hash(msgId) + hash(path).
     */
    @Override
    public int hashCode() {
        int result = msgId != null ? msgId.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }


    /**
     * Compares index only: index 2 against 5 gives -1, 5 against 2 gives 1, and two records with
     * index 3 give 0 even when their msgId differs.
     */
    @Override
    public int compareTo(MomentsMediaInfo another) {
        final int BEFORE = -1;
        final int EQUAL = 0;
        final int AFTER = 1;
        if (this.index == another.index) return EQUAL;
        if (this.index < another.index) return BEFORE;
        if (this.index > another.index) return AFTER;
        return EQUAL;

    }

    /**
     * Unlike the Parcel form, this includes buztype.
     */
    @Override
    public String toString() {
        return "MomentsMediaInfo [msgId=" + msgId + ", uploader=" + uploader
                + ", state=" + state + ", path=" + path + ", compressPath="
                + compressPath + ", smallUrl=" + smallUrl + ", mediUrl="
                + mediUrl + ", index=" + index + ", msgtype=" + msgtype
                + ", buztype=" + buztype + "]";
    }
}
