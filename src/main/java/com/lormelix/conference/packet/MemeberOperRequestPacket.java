/*
 * Builds the request body for adding or deleting a conference member: the 4-byte conference
 * number, then RequestPacket.writeRequestBuffer's fields, then the user number bytes with no
 * length prefix. setUserNumber checks its input and must run before getDataLength or toBytes,
 * which read the number's length.
 */
package com.lormelix.conference.packet;

import com.lormelix.conference.core.ReceiveTask;

import hk.taldazo.common.util.ByteUtils;

public class MemeberOperRequestPacket extends RequestPacket {
    private int confNum;
    private String userNumber;

    public MemeberOperRequestPacket(ConfMsgType msgtype) {
        super(msgtype);
    }

    public int getConfNum() {
        return confNum;
    }

    public void setConfNum(int confNum) {
        this.confNum = confNum;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        // Rejects null and anything over PHONE_NUMBER_MAX_LEN (20) characters; exactly 20 is
        // accepted.
        if (userNumber == null) {
            throw new IllegalArgumentException("userNumber cann't be null.");
        }
        if (userNumber.length() > ReceiveTask.PHONE_NUMBER_MAX_LEN) {
            throw new IllegalArgumentException("userNumber is too long.");
        }

        this.userNumber = userNumber;
    }

    @Override
    public int getDataLength() {
        // Example: with a 4-digit number, the size is the base length plus 8.
        return super.getDataLength() + 4 + userNumber.length();
    }

    @Override
    public byte[] toBytes() {
        int buflen = getDataLength();
        byte[] buf = new byte[buflen];
        int pos = 0;
        ByteUtils.intToByte(buf, pos, confNum);
        pos += 4;

        pos = super.writeRequestBuffer(buf, pos);

        byte[] userNumberBytes = ByteUtils.byteDecoding(userNumber);
        System.arraycopy(userNumberBytes, 0, buf, pos, userNumberBytes.length);
        // The final position is not used after this.
        pos += userNumberBytes.length;

        return buf;
    }
}
