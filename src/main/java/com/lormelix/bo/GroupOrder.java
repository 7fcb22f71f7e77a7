/*
 * Holds one group order as seven strings behind plain accessors: the group's id and grouptyle, a
 * contact name and phone, a style, a time and a topic. Time stays text with no parsing, and no
 * field is checked, so any may be null or empty. Being Serializable, the order can travel whole in
 * an Intent or Bundle.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class GroupOrder implements Serializable {
    private static final long serialVersionUID = 1L;
    private String groupId;
    private String grouptyle;
    private String name;
    private String phone;
    private String style;
    private String time;
    private String topic;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGrouptyle() {
        return grouptyle;
    }

    public void setGrouptyle(String grouptyle) {
        this.grouptyle = grouptyle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
