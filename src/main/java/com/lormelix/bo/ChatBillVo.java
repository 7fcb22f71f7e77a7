/*
 * Holds three strings, msgText, msgType and billId, behind plain accessors; nothing is parsed or
 * checked, and being Serializable the object can be passed whole between components.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class ChatBillVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String msgText;
    private String msgType;
    private String billId;

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }
}
