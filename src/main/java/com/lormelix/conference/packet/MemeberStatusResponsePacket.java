/*
 * Parses a member status message: a 4-byte conference number followed by text of the form
 * number:status. A well-formed body fills userNumber and a ConfMemberStatus; otherwise those two
 * fields stay null.
 */
package com.lormelix.conference.packet;

import com.lormelix.conference.core.ConfMemberStatus;

import hk.taldazo.common.util.ByteUtils;

public class MemeberStatusResponsePacket extends ResponsePacket {
    private static final String TAG = "MemeberStatusResponsePacket";

    private int confNum;
    private String userNumber;
    private ConfMemberStatus status;

    public MemeberStatusResponsePacket(HeaderPacket headerPacket) {
        super(headerPacket);
    }

    public int getConfNum() {
        return confNum;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public ConfMemberStatus getStatus() {
        return status;
    }

    @Override
    public void parse(byte[] data, int startPos) {
        int pos = startPos;
        confNum = ByteUtils.byteToInt(data, pos);
        pos += 4;

        // All bytes after the conference number are treated as the text part.
        int length = data.length - pos;
        String userData = ByteUtils.byteEncoding(data, pos, length);
        userData = userData.trim();
        // Expects exactly one colon: "1001:2" gives userNumber "1001" and
        // ConfMemberStatus.valueOf(2). A non-numeric status part makes Integer.parseInt throw
        // NumberFormatException.
        String[] status = ByteUtils.stringToCArray(userData).split(":");
        // Any other shape only prints a message; confNum is still set.
        if (status.length != 2) {
            System.out.println("The member status returned error, please check it!");
        }else {
            userNumber = status[0];
            int st = Integer.parseInt(status[1]);
            this.status = ConfMemberStatus.valueOf(st);
        }
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(super.toString());
        strBuilder.append(";MSG:");
        strBuilder.append(";confNum=");
        strBuilder.append(confNum);
        strBuilder.append(";userNumber=");
        strBuilder.append(userNumber);
        strBuilder.append(";status=");
        strBuilder.append(status);

        return strBuilder.toString();
    }
}
