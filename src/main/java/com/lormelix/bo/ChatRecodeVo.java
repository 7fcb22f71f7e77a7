package com.lormelix.bo;

import com.lormelix.xmpp.XMPPMessage;
import java.io.Serializable;
import java.util.List;

public class ChatRecodeVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<XMPPMessage> xmppMessageList;
    private String url;
    private String name;
    private String number;

    public List<XMPPMessage> getXmppMessageList() {
        return xmppMessageList;
    }

    public void setXmppMessageList(List<XMPPMessage> xmppMessageList) {
        this.xmppMessageList = xmppMessageList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
