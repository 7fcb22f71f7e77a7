/*
 * Serializable bean of a favourite contact, keeping phone, name, contact id and KEY as plain
 * Strings that are set and read unchanged.
 */
package com.lormelix.data;

import java.io.Serializable;

public class FavoritesInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String phone;
    private String name;
    /**
     * The contact id is a String here, not a number.
     */
    private String contactId;
    private String KEY;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }
}
