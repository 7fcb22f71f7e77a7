/*
 * Abstract base for request packets that carry a 100-byte account block: the user name fills the
 * first 50 bytes and the password the next 50. Subclasses build the message in toBytes and can
 * call writeRequestBuffer to place that block at any position, then go on writing from the
 * position it returns.
 */
package com.lormelix.conference.packet;

import hk.taldazo.common.util.ByteUtils;

public abstract class RequestPacket extends Packet {

	public abstract byte[] toBytes();

	public RequestPacket(ConfMsgType msgtype) {
		super(msgtype);
	}

	/**
	 * 会议组使用的账号信息的长度 总共100个字节 用户名和密码各占50个字节
	 */
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private String password;

	public int getDataLength() {
		return 100;
	}

	/**
	 * Copies the bytes from ByteUtils.byteDecoding into fixed 50-byte slots and always advances by
	 * 50 per slot, whatever the encoded length. For example, pos 10 returns 110. Each encoded
	 * value must fit in 50 bytes, and buffer must have 100 free bytes from pos. Unused bytes in a
	 * slot keep whatever buffer already held.
	 */
	protected int writeRequestBuffer(byte[] buffer, int pos) {

		byte[] userNameBytes = ByteUtils.byteDecoding(userName);
		System.arraycopy(userNameBytes, 0, buffer, pos, userNameBytes.length);
		pos += 50;

		byte[] passwordBytes = ByteUtils.byteDecoding(password);
		System.arraycopy(passwordBytes, 0, buffer, pos, passwordBytes.length);
		pos += 50;
		return pos;
	}
}
