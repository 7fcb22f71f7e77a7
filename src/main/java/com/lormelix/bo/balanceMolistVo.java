/*
 * Serializable holder of spid, spname and a list of Movo entries. The list is typed as the
 * concrete ArrayList, so setSpUsers accepts no other List. It keeps the reference it is given and
 * may be null.
 */
package com.lormelix.bo;

import java.io.Serializable;
import java.util.ArrayList;

public class balanceMolistVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String spid;
    private String spname;
    private ArrayList<Movo> spUsers;

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public String getSpname() {
        return spname;
    }

    public void setSpname(String spname) {
        this.spname = spname;
    }

    public ArrayList<Movo> getSpUsers() {
        return spUsers;
    }

    public void setSpUsers(ArrayList<Movo> spUsers) {
        this.spUsers = spUsers;
    }
}
