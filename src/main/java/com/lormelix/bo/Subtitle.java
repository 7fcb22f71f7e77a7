/*
 * Holds a text string and a type string, both null until set and returned unchanged.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class Subtitle implements Serializable {
    private static final long serialVersionUID = 1L;
    private String text;
    private String type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
