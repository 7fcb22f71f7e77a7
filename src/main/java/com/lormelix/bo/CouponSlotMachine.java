/*
 * Holds the outcome of a slot-machine coupon try: a success flag, which is false until set, the
 * text to show and weiboText. All are plain accessors with no logic.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class CouponSlotMachine implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean success;
    private String text;
    private String weiboText;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWeiboText() {
        return weiboText;
    }

    public void setWeiboText(String weiboText) {
        this.weiboText = weiboText;
    }
}
