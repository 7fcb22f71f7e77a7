package com.lormelix.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture being shared: its name is the image's URI or path text. Parcelable because the
 * share screens pass lists of them in an Intent ("SHARE_IMAGE_PICLIST").
 */
public class SharePicList implements Parcelable {
    private String name;

    public SharePicList() {
    }

    protected SharePicList(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<SharePicList> CREATOR = new Creator<SharePicList>() {
        @Override
        public SharePicList createFromParcel(Parcel in) {
            return new SharePicList(in);
        }

        @Override
        public SharePicList[] newArray(int size) {
            return new SharePicList[size];
        }
    };
}
