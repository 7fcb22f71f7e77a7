package com.lormelix.bean;

import com.lormelix.utils.annotation.TreeNodeCode;
import com.lormelix.utils.annotation.TreeNodeId;
import com.lormelix.utils.annotation.TreeNodeLabel;
import com.lormelix.utils.annotation.TreeNodeOptType;
import com.lormelix.utils.annotation.TreeNodePid;

import java.io.Serializable;

/**
 * One entry of a pick list shown as a tree (regions, categories, sort orders, referee filters):
 * its id, its parent's id (-1 at the top), the label, the code sent to the server and the kind
 * of list it belongs to. The tree adapter finds each through its annotation.
 */
public class OrgBean implements Serializable {
    private static final long serialVersionUID = 1L;
    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pId;
    @TreeNodeLabel
    private String name;
    @TreeNodeCode
    private String code;
    @TreeNodeOptType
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
