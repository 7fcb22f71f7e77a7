/*
 * Holds two picture URLs, moves them through a Parcel in a fixed order, and compares and hashes by
 * those two values.
 */
package com.lormelix.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picture of a moment: the full-size and the thumbnail URL. Parcelable because MomentsInfo
 * writes its picture list with writeList and reads it back with readArrayList.
 */
public class PicInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    private String picurl;
    private String picsmallurl;

    public PicInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes; swapping the two reads would swap the
     * full-size and thumbnail URLs.
     */
    protected PicInfo(Parcel in) {
        picurl = in.readString();
        picsmallurl = in.readString();
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicsmallurl() {
        return picsmallurl;
    }

    public void setPicsmallurl(String picsmallurl) {
        this.picsmallurl = picsmallurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picurl);
        dest.writeString(picsmallurl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PicInfo)) {
            return false;
        }
        PicInfo other = (PicInfo) o;
        // Two pictures are equal when both URLs match, and a null URL equals only a null URL.
        return eq(picurl, other.picurl) && eq(picsmallurl, other.picsmallurl);
    }

    @Override
    public int hashCode() {
        // Agrees with equals because it hashes the same two fields and counts null as 0; with both
        // URLs null the hash is 0.
        return (picurl == null ? 0 : picurl.hashCode()) * 31 + (picsmallurl == null ? 0 : picsmallurl.hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Parcel rebuilds PicInfo objects, such as the items of a list read back with readArrayList,
     * through this public static field.
     */
    public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
        @Override
        public PicInfo createFromParcel(Parcel in) {
            return new PicInfo(in);
        }

        @Override
        public PicInfo[] newArray(int size) {
            return new PicInfo[size];
        }
    };
}
