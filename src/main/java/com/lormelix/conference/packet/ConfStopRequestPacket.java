/*
 * Builds the request body that stops a conference: the 4-byte conference number followed by the
 * fields RequestPacket.writeRequestBuffer adds. If setConfNum is never called, 0 is sent.
 */
package com.lormelix.conference.packet;

import hk.taldazo.common.util.ByteUtils;

public class ConfStopRequestPacket extends RequestPacket {
    private int confNum;

    public ConfStopRequestPacket(ConfMsgType msgtype) {
        super(msgtype);
    }

    public int getConfNum() {
        return confNum;
    }

    public void setConfNum(int confNum) {
        this.confNum = confNum;
    }

    @Override
    public int getDataLength() {
        return super.getDataLength() + 4;
    }

    @Override
    public byte[] toBytes() {
        int buflen = getDataLength();
        byte[] buf = new byte[buflen];
        int pos = 0;
        ByteUtils.intToByte(buf, pos, confNum);
        pos += 4;

        // Nothing follows the base fields, so the returned position is not needed.
        super.writeRequestBuffer(buf, pos);

        return buf;
    }
}
