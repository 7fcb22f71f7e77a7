/*
 * Builds the request body that starts a conference: a 4-byte flag that is always 0, then the
 * fields from RequestPacket.writeRequestBuffer, then the user number list as bytes with no length
 * prefix. setUserNumberList must be called before getDataLength or toBytes.
 */
package com.lormelix.conference.packet;

import hk.taldazo.common.util.ByteUtils;

public class ConfStartRequestPacket extends RequestPacket {
    private final int confFlag = 0;
    private String userNumberList;

    public ConfStartRequestPacket(ConfMsgType msgtype) {
        super(msgtype);
    }

    public int getConfFlag() {
        return confFlag;
    }

    @Override
    public int getDataLength() {
        // Adds 4 for the flag plus the length of the list.
        return super.getDataLength() + 4 + userNumberList.length();
    }

    public void setUserNumberList(String userNumberList) {
        this.userNumberList = userNumberList;
    }


    @Override
    public byte[] toBytes() {
        int buflen = getDataLength();
        byte[] buf = new byte[buflen];
        int pos = 0;
        ByteUtils.intToByte(buf, pos, confFlag);
        pos += 4;

        // The returned position marks where the list bytes start.
        pos = super.writeRequestBuffer(buf, pos);

        byte[] userNumberListBytes = ByteUtils.byteDecoding(userNumberList);
        System.arraycopy(userNumberListBytes, 0, buf, pos, userNumberListBytes.length);

        return buf;
    }
}
