package com.lormelix.bo;

import java.io.Serializable;
import java.util.List;

/**
 * One chat matched by a search: the contact or group name, number, portrait URL and the matching
 * messages (XMPPMessage items, kept as a plain List as the callers cast each one).
 */
@SuppressWarnings("rawtypes")
public class ChatRecodeVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List xmppMessageList;
    private String url;
    private String name;
    private String number;

    public List getXmppMessageList() {
        return xmppMessageList;
    }

    public void setXmppMessageList(List xmppMessageList) {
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
