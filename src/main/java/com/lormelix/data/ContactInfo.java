/*
 * Serializable bean of a contact: a name, a phone number, a formatted-number string and a boolean
 * num, each stored unchanged.
 */
package com.lormelix.data;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String formattedNumber;
    private boolean num;
    private String phoneNum;
    private String name;

    /**
     * T9DataAsyncTask fills this with the keypad digits of the name, not with a formatted phone
     * number.
     */
    public String getFormattedNumber() {
        return formattedNumber;
    }

    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }

    public boolean isNum() {
        return num;
    }

    public void setNum(boolean num) {
        this.num = num;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
