package com.lormelix.xmpp;

import hk.taldazo.common.tool.EncryptTool;
import hk.taldazo.common.util.ByteUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the framing XMPPDecryptInputStream reads: each write becomes packets of an 8-byte header
 * (bytes 0 to 3 zero, bytes 4 to 7 the payload length) followed by the payload, encrypted in
 * place. A payload holds at most 16 KB, so longer writes are split.
 */
public class XMPPEncryptOutputStream extends OutputStream {
    private static final int BUFFER_SIZE = 1024 * 16;
    private static final int PACKAGE_HEADER_LENGTH = 8;

    private final OutputStream stream;
    private final byte[] mPacketBuffer = new byte[PACKAGE_HEADER_LENGTH + BUFFER_SIZE];

    public XMPPEncryptOutputStream(OutputStream stream) {
        this.stream = stream;
    }

    @Override
    public void write(int oneByte) throws IOException {
        write(new byte[] { (byte) oneByte }, 0, 1);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int count) throws IOException {
        while (count > 0) {
            int length = Math.min(count, BUFFER_SIZE);
            for (int i = 0; i < 4; i++) {
                mPacketBuffer[i] = 0;
            }
            ByteUtils.intToByte(mPacketBuffer, 4, length);
            System.arraycopy(buffer, offset, mPacketBuffer, PACKAGE_HEADER_LENGTH, length);
            EncryptTool.encrypt(mPacketBuffer, PACKAGE_HEADER_LENGTH, length);
            stream.write(mPacketBuffer, 0, PACKAGE_HEADER_LENGTH + length);
            offset += length;
            count -= length;
        }
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
