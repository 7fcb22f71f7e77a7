/*
 * Parcelable value object that carries an AV chat record state, a chat type and an integer
 * duration, so it can be passed between Android components.
 */
package com.lormelix.avchat.constant;

import android.os.Parcel;
import android.os.Parcelable;

public class AVChatContentVo implements Parcelable {

    /**
     * RecordState : string
     * AVChatType : string
     */

    private String RecordState;
    private String AVChatType;
    private int Duration;

    public String getRecordState() {
        return RecordState;
    }

    public void setRecordState(String recordState) {
        RecordState = recordState;
    }

    public String getAVChatType() {
        return AVChatType;
    }

    public void setAVChatType(String AVChatType) {
        this.AVChatType = AVChatType;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        this.Duration = duration;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order, and the Parcel constructor must read them back in the
        // same order, or values shift into the wrong fields.
        dest.writeString(this.RecordState);
        dest.writeString(this.AVChatType);
        dest.writeInt(this.Duration);
    }

    public AVChatContentVo() {
    }

    /**
     * Used by CREATOR, and it mirrors the write order of writeToParcel.
     */
    protected AVChatContentVo(Parcel in) {
        this.RecordState = in.readString();
        this.AVChatType = in.readString();
        this.Duration = in.readInt();
    }


    /**
     * Android looks up this static field by name to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<AVChatContentVo> CREATOR = new Parcelable.Creator<AVChatContentVo>() {
        @Override
        public AVChatContentVo createFromParcel(Parcel source) {
            return new AVChatContentVo(source);
        }

        @Override
        public AVChatContentVo[] newArray(int size) {
            return new AVChatContentVo[size];
        }
    };


    @Override
    public String toString() {
        return "AVChatContentVo{" +
                "RecordState='" + RecordState + '\'' +
                ", AVChatType='" + AVChatType + '\'' +
                ", Duration=" + Duration +
                '}';
    }
}
