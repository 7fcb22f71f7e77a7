/*
 * Holds two strings, a confirmation text and a code string, with plain getters and setters.
 */
package com.lormelix.adv.data;

public class AdvLinRewareVo {

    private String confirmText, twoDimensCode;

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getTwoDimensCode() {
        return twoDimensCode;
    }

    public void setTwoDimensCode(String twoDimensCode) {
        this.twoDimensCode = twoDimensCode;
    }
}
