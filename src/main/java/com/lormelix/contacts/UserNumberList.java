/*
 * Groups UserNumber entries under one key and answers whether a given number is among them.
 */
package com.lormelix.contacts;

import com.lormelix.bo.UserNumber;

import java.util.ArrayList;
import java.util.List;

public class UserNumberList {
    private String key;

    private final List<UserNumber> list = new ArrayList<UserNumber>();

    public UserNumberList() {
    }
    
    public void setKey(String key) {
    	this.key = key;
    }
    
    public String getKey() {
    	return this.key;
    }

    public List<UserNumber> getUserNumberList() {
        return list;
    }
    
    /**
     * Compares each stored number with equals, so every stored UserNumber needs a non-null number,
     * while the argument may be null.
     */
    public boolean containNumber(String number) {
    	if (list.size() > 0) {
    		for (UserNumber un : list) {
    			if (un.getNumber().equals(number)) {
    				return true;
    			}
    		}
    	}
    	return false;
    }

    
    /**
     * Resets both the key and the list so the instance can be reused.
     */
    public void clear() {
    	key = null;
    	list.clear();
    }
}
