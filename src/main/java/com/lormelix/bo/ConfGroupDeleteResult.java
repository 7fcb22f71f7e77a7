package com.lormelix.bo;

import java.io.Serializable;

public class ConfGroupDeleteResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private String text;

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
}
