/*
 * Pairs a number string with a list of point strings through plain accessors.
 */
package com.lormelix.bo;

import java.io.Serializable;
import java.util.ArrayList;

public class SlotMachineBet implements Serializable {
    private static final long serialVersionUID = 1L;
    private String number;
    /**
     * Typed as ArrayList rather than List, so the setter accepts only that class, and the getter
     * returns the stored list itself.
     */
    private ArrayList<String> pointlist;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ArrayList<String> getPointlist() {
        return pointlist;
    }

    public void setPointlist(ArrayList<String> pointlist) {
        this.pointlist = pointlist;
    }
}
