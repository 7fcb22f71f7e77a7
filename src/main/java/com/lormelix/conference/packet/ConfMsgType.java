/*
 * Lists the protocol's message types, each tied to the 4-byte integer written first in every
 * header. Requests (START, DEL_MEM, ADD_MEM, STOP) take odd codes and their replies the following
 * even ones, while MEM_STATUS has no request counterpart. valueOf decodes a received type and
 * toInteger encodes one.
 */
package com.lormelix.conference.packet;

public enum ConfMsgType {
    NONE(0),
    START(1),
    START_RESP(2),
    DEL_MEM(3),
    DEL_MEM_RESP(4),
    ADD_MEM(5),
    ADD_MEM_RESP(6),
    STOP(7),
    STOP_RESP(8),
    MEM_STATUS(9),
    END(10);

    private final int type;

    ConfMsgType(int type) {
        this.type = type;
    }

    /**
     * Any code outside 1..10, including 0, returns NONE, for which PacketFactory throws. Example:
     * 6 returns ADD_MEM_RESP.
     */
    public static ConfMsgType valueOf(int type) {
        return type == START.type ? START :
                        (type == START_RESP.type ? START_RESP :
                                        (type == DEL_MEM.type ? DEL_MEM :
                                                        (type == DEL_MEM_RESP.type ? DEL_MEM_RESP :
                                                                        (type == ADD_MEM.type ? ADD_MEM :
                                                                                        (type == ADD_MEM_RESP.type ? ADD_MEM_RESP :
                                                                                                        (type == STOP.type ? STOP :
                                                                                                                        (type == STOP_RESP.type ? STOP_RESP :
                                                                                                                                        (type == MEM_STATUS.type ? MEM_STATUS :
                                                                                                                                                        (type == END.type ? END : NONE)
                                                                                                                                        )
                                                                                                                        )
                                                                                                        )
                                                                                        )
                                                                        )
                                                        )
                                        )
                        );
    }

    /**
     * The value HeaderPacket.toBytes writes as the first header int.
     */
    public int toInteger() {
        return type;
    }
}
