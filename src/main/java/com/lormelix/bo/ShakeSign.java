/*
 * Holds a reply with result, text, balance, award and a second text, all strings stored as given.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class ShakeSign implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private String text;
    /**
     * balance and sign_award are text, so combining them takes parsing by the caller; the
     * underscored field names carry through to the accessors getSign_award and getWeibo_text.
     */
    private String balance;
    private String sign_award;
    private String weibo_text;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSign_award() {
        return sign_award;
    }

    public void setSign_award(String sign_award) {
        this.sign_award = sign_award;
    }

    public String getWeibo_text() {
        return weibo_text;
    }

    public void setWeibo_text(String weibo_text) {
        this.weibo_text = weibo_text;
    }
}
