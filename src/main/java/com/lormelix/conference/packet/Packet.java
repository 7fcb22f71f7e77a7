/*
 * Base of every packet, holding the message type fixed at construction.
 */
package com.lormelix.conference.packet;

public abstract class Packet {
    private final ConfMsgType msgtype;

    public Packet(ConfMsgType msgtype) {
        this.msgtype = msgtype;
    }

    public ConfMsgType getMsgType() {
        return msgtype;
    }
}
