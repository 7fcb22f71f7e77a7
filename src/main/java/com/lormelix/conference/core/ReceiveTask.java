/*
 * Splits the socket byte stream into conference response packets and passes each one, in arrival
 * order, to the ThreadManager. The run loop pulls chunks through ThreadManager.receiveMsg and
 * parses every complete header-plus-body packet with parseConfResponsePacket. Consumed bytes are
 * shifted out with moveBuffer, and a trailing partial packet waits in mReceiveBuffer until later
 * chunks complete it. Parsed packets are queued by disPack on a single-thread executor, so
 * listener callbacks run off the receive thread and never overlap. The loop ends once
 * setFlag(false) is called, and the executor is then shut down.
 */
package com.lormelix.conference.core;

import com.lormelix.conference.packet.ConfMsgType;
import com.lormelix.conference.packet.HeaderPacket;
import com.lormelix.conference.packet.PacketFactory;
import com.lormelix.conference.packet.ResponsePacket;

import hk.taldazo.common.tool.EncryptTool;
import hk.taldazo.common.util.ByteUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReceiveTask implements Runnable {
    /**
     * Capacity of the carry-over buffer; parseConfResponsePacket also rejects any body longer than
     * this minus the 12-byte header, that is, more than 1012 bytes.
     */
    private static final int BUFFER_LENGTH = 1024;

    /**
     * Upper bound on user number length, enforced by MemeberOperRequestPacket.setUserNumber.
     */
    public static final int PHONE_NUMBER_MAX_LEN = 20;

    /**
     * Holds the unconsumed tail of earlier reads, and is also the lock guarding that tail and
     * receiveBufferPosition.
     */
    private final byte[] mReceiveBuffer = new byte[BUFFER_LENGTH];
    /**
     * Count of valid bytes at the front of mReceiveBuffer; zero means no partial packet is
     * pending.
     */
    private int receiveBufferPosition = 0;
    private final ThreadManager manager;
    private final ExecutorService mDispatchExecutor = Executors.newSingleThreadExecutor();
    /**
     * Loop condition for run, cleared by ThreadManager.disConnect; it is checked only between
     * reads, so a blocked read must return first.
     */
    private boolean flag;
    
    public ReceiveTask(ThreadManager manager){
    	this.manager = manager;
        flag = true;
    }
    
    public void setFlag(boolean flag){
    	this.flag = flag;
    }

    @Override
	public void run() {
        ResponsePacket responsPack;

    	while(flag){
    		// Each read gets a fresh 512-byte chunk, so bytes held over from the previous
    		// iteration are never overwritten.
    		byte[] buf = new byte[512];
            int len = manager.receiveMsg(buf);

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }

    		// Zero means nothing was read, which includes the case where receiveMsg caught an
    		// IOException and already reported the disconnect.
    		if(len > 0){
                synchronized (mReceiveBuffer) {
                    // With no pending tail, the chunk is parsed in place. Example: a 30-byte read
                    // holding a 12-byte header with a 10-byte body dispatches that packet and
                    // shifts 22 bytes out, leaving buffLen 8. Since 8 is not above 12, the loop
                    // stops and those 8 bytes become the pending tail.
                    if (receiveBufferPosition == 0) {
                        int buffLen = len;
                        responsPack = parseConfResponsePacket(buf, buffLen);
                        while (responsPack != null) {
                            disPack(responsPack);
                            // Total bytes the packet occupied, used both to shift it out and to
                            // shrink the remaining count.
                            int length = responsPack.getHeaderPacket().getMsgLength()
                                    + responsPack.getHeaderPacket().getHeaderPacketLength();
                            moveBuffer(buf, length, buffLen);
                            //回调返回的数据
                            buffLen -= length;

                            // Twelve or fewer remaining bytes cannot yield a body, so parsing
                            // stops and they are kept as a tail.
                            if (buffLen > HeaderPacket.HEADER_PACKET_LENGTH) {
                                responsPack = parseConfResponsePacket(buf, buffLen);
                            } else {
                                break;
                            }
                        }

                        // Covers both a null parse (an incomplete packet) and a short remainder;
                        // buf is discarded on the next iteration, so the tail must be copied out
                        // now.
                        if (buffLen > 0) {
                            System.arraycopy(buf, 0, mReceiveBuffer, 0,
                                    buffLen);
                            receiveBufferPosition += buffLen;
                        }
                    } else {
                        // If the new chunk would not fit after the pending tail, the tail is
                        // dropped and the chunk starts at the front.
                        if (receiveBufferPosition + len > mReceiveBuffer.length) {
                            receiveBufferPosition = 0;
                        }
                        System.arraycopy(buf, 0, mReceiveBuffer,
                                receiveBufferPosition, len);
                        receiveBufferPosition += len;

                        // Same extraction as the first branch, but over the accumulated buffer, so
                        // a packet split across reads is joined before parsing.
                        if (receiveBufferPosition > HeaderPacket.HEADER_PACKET_LENGTH) {
                            responsPack = parseConfResponsePacket(mReceiveBuffer,
                                    receiveBufferPosition);
                            while (responsPack != null) {


                                //回调返回的数据
                                disPack(responsPack);


                                int length = responsPack.getHeaderPacket().getMsgLength()
                                        + responsPack.getHeaderPacket().getHeaderPacketLength();
                                // Shifts the unconsumed bytes to index 0 so the next parse again
                                // finds a header at the front.
                                moveBuffer(mReceiveBuffer, length, receiveBufferPosition);
                                receiveBufferPosition -= length;

                                if (receiveBufferPosition > HeaderPacket.HEADER_PACKET_LENGTH) {
                                    responsPack = parseConfResponsePacket(
                                            mReceiveBuffer, receiveBufferPosition);
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
    		}else if(len < 0){
                // End of stream from the socket read; the loop keeps running until the flag is
                // cleared.
                manager.onConferenceDisconnected();
            }

    	}
        // Already-queued dispatches still run; no new ones are accepted.
        mDispatchExecutor.shutdown();
	}

    /**
     * Copies bytes from startPos up to endPos down to index 0; the forward copy works on the
     * overlapping range because each destination index is below its source. Example: startPos 22
     * and endPos 30 move bytes 22..29 to 0..7, and bytes past the new end keep their old values.
     */
    private void moveBuffer(byte[] buf, int startPos, int endPos) {
        int i, index;
        if (endPos > 0) {
            for (i = startPos, index = 0; i < endPos; i++, index++) {
                buf[index] = buf[i];
            }
        } else {
            // When endPos is zero or less, everything from startPos to the end of the array is
            // shifted instead.
            for (i = startPos, index = 0; i < buf.length; i++, index++) {
                buf[index] = buf[i];
            }
        }
    }

    /**
     * Returns the packet at the start of buf when its header and whole body fit within length
     * bytes, otherwise null; buf must begin at a packet boundary.
     */
    private ResponsePacket parseConfResponsePacket(byte[] buf, int length) {
        ResponsePacket packet = null;

        // Fewer than 12 bytes cannot hold the type, version and length fields.
        if (buf.length < HeaderPacket.HEADER_PACKET_LENGTH || length < HeaderPacket.HEADER_PACKET_LENGTH) {
            return packet;
        }

        int pos = 0;
        // The header holds type, version and body length as 4-byte ints; the type is read here,
        // and HeaderPacket.parse reads the other two from offset 4.
        int type = ByteUtils.byteToInt(buf, pos);
        pos += 4;
        ConfMsgType msgType = ConfMsgType.valueOf(type);
        HeaderPacket headerPacket = new HeaderPacket(msgType);
        headerPacket.parse(buf, pos);

        int msgLength = headerPacket.getMsgLength();
        // A negative or oversized length is treated as not parseable, so the bytes stay buffered.
        if (msgLength < 0 || msgLength > BUFFER_LENGTH - headerPacket.getHeaderPacketLength()) {
            return packet;
        }

        int packetLength = msgLength + headerPacket.getHeaderPacketLength();

        // Example: a body length of 10 gives packetLength 22, so the packet is built once at least
        // 22 bytes are available.
        if (packetLength <= length) {
            byte[] data = new byte[headerPacket.getMsgLength()];
            System.arraycopy(buf, headerPacket.getHeaderPacketLength(), data, 0, data.length);
            // The body is decrypted in its own copy; PacketFactory then throws
            // IllegalArgumentException for any type it has no response class for.
            EncryptTool.decrypt(data);

            packet = PacketFactory.createResponsePacket(headerPacket);
            packet.parse(data, 0);
        }

        return packet;
    }

    /**
     * 在单个后台线程中按接收顺序把服务器返回的数据包交给 manager 处理
     */
    private void disPack(final ResponsePacket packet)
    {
        // Runs on mDispatchExecutor; after shutdown, execute rejects new tasks with
        // RejectedExecutionException.
        mDispatchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                manager.onServerResponsePacket(packet);
            }
        });

    }
}
