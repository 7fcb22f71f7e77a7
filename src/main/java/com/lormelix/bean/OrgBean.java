package com.lormelix.bean;

import java.io.Serializable;

/**
 * One entry of a pick list shown as a tree (regions, categories, sort orders, referee filters):
 * its id, its parent's id (-1 at the top), the label, the code sent to the server and the kind
 * of list it belongs to.
 */
public class OrgBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int pId;
    private String name;
    private String code;
    private String optType;

    public OrgBean(int id, int pId, String name, String code, String optType) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.code = code;
        this.optType = optType;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getOptType() {
        return optType;
    }
}
