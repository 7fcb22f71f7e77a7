/*
 * Pairs a Bitmap with a URL string through plain accessors.
 */
package com.lormelix.bo;

import android.graphics.Bitmap;
import java.io.Serializable;

public class SharePicbo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the bitmap reference itself, and setmBitmap neither copies it nor frees the previous
     * one.
     */
    private Bitmap mBitmap;
    private String url;

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
