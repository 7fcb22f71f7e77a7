/*
 * Reads an encrypted packet stream and returns the decrypted bytes. Each packet is an 8-byte
 * header followed by a payload whose length comes from the header; the payload is decrypted in
 * place by EncryptTool.decrypt. A single read returns bytes from one packet at most. When the
 * caller asks for fewer bytes than the packet holds, the rest waits in mDecrypedBuffer, and later
 * reads drain it before the next header is read.
 */
package com.lormelix.xmpp;

import hk.taldazo.common.tool.EncryptTool;
import hk.taldazo.common.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;

public class XMPPDecryptInputStream extends InputStream {
    private final InputStream stream;
    /**
     * Decrypted bytes not yet handed to a caller; the valid part is indices 0 up to
     * mDecrypedEndPos.
     */
    private final byte[] mDecrypedBuffer = new byte[BUFFER_SIZE];
    private final byte[] mTempStreamBuffer = new byte[BUFFER_SIZE];
    private final byte[] mBufferHeader = new byte[PACKAGE_HEADER_LENGTH];
    private int mDecrypedEndPos = 0;
    private int mTempEndPos = 0;

    private static final int BUFFER_SIZE = 1024 * 16;
    private static final int PACKAGE_HEADER_LENGTH = 8;
    private static final String TAG = "XMPPDecryptInputStream";

    public XMPPDecryptInputStream(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
        // Buffered leftovers are discarded, so after a reset the next read expects a packet
        // header.
        mDecrypedEndPos = 0;
        mTempEndPos = 0;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }

    @Override
    public int available() throws IOException {
        // While leftovers are buffered, only their count is reported, not what the underlying
        // stream has available.
        if (mDecrypedEndPos > 0) {
            return mDecrypedEndPos;
        }
        return stream.available();
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads always throw; callers must use one of the array reads.
        throw new IOException("Reading simple byte isn't allowed");
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        final int count = readFromStream(buffer, offset, length);
        return count;
    }

    /**
     * Synchronized so that two readers cannot interleave header parsing and leftover bookkeeping
     * on the shared buffers.
     */
    private synchronized int readFromStream(byte[] buffer, int offset, int length) throws IOException {
        if (mDecrypedEndPos <= 0) {
            // 每个包的前八个字节，前四个unknown，后四个是包长度
            int recvlength = 0;
            while (recvlength < PACKAGE_HEADER_LENGTH) {
                int len = PACKAGE_HEADER_LENGTH - recvlength;
                int count = stream.read(mBufferHeader, recvlength, len);
                if (count < 0) {
                    return count;
                }
                recvlength += count;
            }

            int packetLength = ByteUtils.byteToInt(mBufferHeader, 4);
            // A length of zero, a negative value or more than 16384 ends the read with -1, since
            // the payload must fit in mTempStreamBuffer.
            if (packetLength > 0 && packetLength <= BUFFER_SIZE) {

                recvlength = 0;
                while (recvlength < packetLength) {
                    int len = packetLength - recvlength;
                    int count = stream.read(mTempStreamBuffer, recvlength, len);
                    if (count < 0) {
                        return -1;
                    }
                    recvlength += count;
                }
                EncryptTool.decrypt(mTempStreamBuffer,0, packetLength);

                int decreasedLength = 0;
                // Example: a 10000-byte packet read with length 4096 returns 4096 bytes and keeps
                // the other 5904 buffered.
                if (packetLength > length) {
                    System.arraycopy(mTempStreamBuffer, 0, buffer, offset, length);
                    decreasedLength = length;
                    int len = packetLength-decreasedLength;
                    System.arraycopy(mTempStreamBuffer, decreasedLength, mDecrypedBuffer, 0, len);
                    mDecrypedEndPos = len;
                } else {
                    System.arraycopy(mTempStreamBuffer, 0, buffer, offset, packetLength);
                    decreasedLength = packetLength;
                }
                return decreasedLength;
            } else {
                return -1;
            }
        } else {
            int copylen = 0;
            // Continuing the example, a second read of 4096 copies 4096 bytes, shifts the
            // remaining 1808 to the front and leaves mDecrypedEndPos at 1808. A third read then
            // returns those 1808 bytes.
            if (mDecrypedEndPos > length) {
                System.arraycopy(mDecrypedBuffer, 0, buffer, offset, length);
                copylen = length;
                moveBuffer(mDecrypedBuffer, length, mDecrypedEndPos);
                mDecrypedEndPos = mDecrypedEndPos - length;
            } else {
                System.arraycopy(mDecrypedBuffer, 0, buffer, offset, mDecrypedEndPos);
                copylen = mDecrypedEndPos;
                mDecrypedEndPos = 0;
            }
            return copylen;
        }
    }

    /**
     * Copies buf from startPos up to endPos (or up to the array end when endPos is not positive)
     * to the front. Copying forward is correct despite the overlap, because the destination index
     * always trails the source.
     */
    private void moveBuffer(byte buf[], int startPos, int endPos) {
        if (endPos > 0) {
            for(int i = startPos, j=0; i < endPos; ++i, ++j) {
                buf[j] = buf[i];
            }
        } else {
            for(int i = startPos, j=0; i < buf.length; ++i, ++j) {
                buf[j] = buf[i];
            }
        }
    }
}
