/*
 * Serializable pair of strings, codeid and status. Status is free text here, so no set of allowed
 * values is enforced.
 */
package com.lormelix.cashvoucher.bo;

import java.io.Serializable;

public class MyCodeVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String codeid;
    private String status;

    public String getCodeid() {
        return codeid;
    }

    public void setCodeid(String codeid) {
        this.codeid = codeid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
