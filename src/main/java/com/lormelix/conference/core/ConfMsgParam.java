/*
 * Mutable holder for one conference message: its type, conference number, length, text data, user
 * name, password, flag and version. Every field except msgVersion is public and also has a getter
 * and setter, so callers may use either form.
 */
package com.lormelix.conference.core;

import com.lormelix.conference.packet.ConfMsgType;

public class ConfMsgParam {

	/**
	 * 消息版本号
	 */
	public static final int MESSAGE_VERSION = 100;
	/**
	 * 消息类型
	 */
	public ConfMsgType msgtype;
	/**
	 * 会议号
	 */
	public int confnum;
	/**
	 * 消息长度
	 */
	public int len;
	/**
	 * 消息的数据内容
	 */
	public String data;
	public String username;
	/**
	 * flag
	 */
	public int flag;
	/**
	 * password
	 */
	public String pwd;
	private int msgVersion;
	
	public void setMsgType(ConfMsgType type) {
		this.msgtype = type;
	}
	
	public ConfMsgType getMsgType() {
		return msgtype;
	}
	
	public void setConfNum(int num) {
		this.confnum = num;
	}
	
	public int getConfNum() {
		return confnum;
	}
	
	public void setLen(int l) {
		this.len = l;
	}
	
	public int getLen() {
		return len;
	}
	
	public void setData(String d) {
		this.data = d;
	}
	
	public String getData() {
		return data;
	}
	
	public void setUsername(String user) {
		this.username = user;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setPassword(String password) {
		this.pwd = password;
	}
	
	public String getPassword() {
		return pwd;
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public int getFlag() {
		return flag;
	}

	public int getMsgVersion() {
		return msgVersion;
	}

	public void setMsgVersion(int msgVersion) {
		this.msgVersion = msgVersion;
	}
	
	
}
