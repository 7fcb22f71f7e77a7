/*
 * Serializable holder of three strings, code, token and accid, each with a plain getter and setter
 * and no checks. Every field starts as null.
 */
package com.lormelix.NewXmppUtils.NewCloudVo;

import java.io.Serializable;

public class TokenVo implements Serializable {
    /**
     * A fixed id lets stored or sent instances be read back while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String code;
    private String token;
    private String accid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }
}
