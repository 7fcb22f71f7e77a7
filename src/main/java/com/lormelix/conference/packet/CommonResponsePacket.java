/*
 * Decodes the reply body used for start, stop, add-member and delete-member responses: two 4-byte
 * ints, a conference number followed by an error code. toString appends both to the header text.
 */
package com.lormelix.conference.packet;

import hk.taldazo.common.util.ByteUtils;

public class CommonResponsePacket extends ResponsePacket {
    private int confNum;
    private int errorCode;

    public CommonResponsePacket(HeaderPacket headerPacket) {
        super(headerPacket);
    }

    public int getConfNum() {
        return confNum;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Reads 8 bytes from startPos; ReceiveTask passes the decrypted body with startPos 0.
     */
    @Override
    public void parse(byte[] data, int startPos) {
        int pos = startPos;
        confNum = ByteUtils.byteToInt(data, pos);
        pos += 4;
        errorCode = ByteUtils.byteToInt(data, pos);
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(super.toString());
        strBuilder.append(";MSG:");
        strBuilder.append("confNum=");
        strBuilder.append(confNum);
        strBuilder.append(";errorCode=");
        strBuilder.append(errorCode);

        return strBuilder.toString();
    }
}
