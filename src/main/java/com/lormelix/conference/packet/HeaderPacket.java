/*
 * Models the fixed 12-byte header before every body: message type, version and body length, each a
 * 4-byte int. sendPacket builds one with the body length and serializes it through toBytes.
 * ReceiveTask reads the type itself and lets parse fill in version and length from offset 4.
 */
package com.lormelix.conference.packet;

import hk.taldazo.common.util.ByteUtils;

public class HeaderPacket extends Packet {
    public static final int MESSAGE_VERSION = 101;
    /**
     * Type, version and length, 4 bytes each.
     */
    public static final int HEADER_PACKET_LENGTH = 4 + 4 + 4;

    private int msgLength;
    private int msgVersion;

    /**
     * Used for received packets, whose length is filled in later by parse.
     */
    public HeaderPacket(ConfMsgType msgtype) {
        this(msgtype, 0);
    }

    public HeaderPacket(ConfMsgType msgtype, int msgLength) {
        super(msgtype);

        this.msgLength = msgLength;
        msgVersion = MESSAGE_VERSION;
    }

    public int getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(int msgVersion) {
        this.msgVersion = msgVersion;
    }

    public int getMsgLength() {
        return msgLength;
    }

    public int getHeaderPacketLength() {
        return HEADER_PACKET_LENGTH;
    }

    /**
     * Refuses a zero length, so a request with an empty body cannot be framed.
     */
    public byte[] toBytes() {
        int length = getMsgLength();
        if (length == 0) {
            throw new IllegalArgumentException("msg length cannot be 0");
        }

        byte[] buffer = new byte[HEADER_PACKET_LENGTH];
        int pos = 0;
        ByteUtils.intToByte(buffer, pos, getMsgType().toInteger());
        pos += 4;
        ByteUtils.intToByte(buffer, pos, getMsgVersion());
        pos += 4;
        ByteUtils.intToByte(buffer, pos, length);

        return buffer;
    }

    /**
     * Skips the type, which the caller reads, so startPos must point at the version. Example:
     * parse(buf, 4) reads the version at 4 and the length at 8, then returns 12.
     */
    public int parse(byte[] buffer, int startPos) {
        int pos = startPos;
        msgVersion = ByteUtils.byteToInt(buffer, pos);
        pos += 4;
        msgLength = ByteUtils.byteToInt(buffer, pos);
        pos += 4;

        return pos;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("msgType=");
        strBuilder.append(getMsgType());
        strBuilder.append(";msgVersion=");
        strBuilder.append(msgVersion);
        strBuilder.append(";msgLength=");
        strBuilder.append(msgLength);

        return strBuilder.toString();
    }
}
