/*
 * Picks the concrete packet class for a message type, using request classes to build outgoing
 * bodies and response classes to decode received ones. Each method throws IllegalArgumentException
 * for a type it does not handle, including NONE and reply types passed as requests.
 */
package com.lormelix.conference.packet;

public class PacketFactory {
    /**
     * ADD_MEM and DEL_MEM share one class; the type passed in decides which operation the header
     * announces.
     */
    public static RequestPacket createRequestPacket(ConfMsgType msgtype) {
        RequestPacket packet;

        if (msgtype == ConfMsgType.START) {
            packet = new ConfStartRequestPacket(msgtype);
        }else if (msgtype == ConfMsgType.STOP) {
            packet = new ConfStopRequestPacket(msgtype);
        }else if (msgtype == ConfMsgType.DEL_MEM || msgtype == ConfMsgType.ADD_MEM) {
            packet = new MemeberOperRequestPacket(msgtype);
        }else {
            throw new IllegalArgumentException("msgtype is wrong");
        }

        return packet;
    }

    /**
     * The four reply types share CommonResponsePacket; ReceiveTask calls this after checking the
     * length and before parsing the decrypted body.
     */
    public static ResponsePacket createResponsePacket(HeaderPacket headerPacket) {
        ResponsePacket packet;

        ConfMsgType msgtype = headerPacket.getMsgType();

        if (msgtype == ConfMsgType.START_RESP || msgtype == ConfMsgType.DEL_MEM_RESP
                || msgtype == ConfMsgType.ADD_MEM_RESP || msgtype == ConfMsgType.STOP_RESP) {
            packet = new CommonResponsePacket(headerPacket);
        }else if (msgtype == ConfMsgType.MEM_STATUS) {
            packet = new MemeberStatusResponsePacket(headerPacket);
        }else {
            throw new IllegalArgumentException("msgtype is wrong");
        }

        return packet;
    }
}
