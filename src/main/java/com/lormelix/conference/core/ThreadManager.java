/*
 * Owns the TCP connection to the conference server and links the socket to a
 * ConferenceMessageListener. startConnect opens the socket and wraps its streams. startRecvMsg
 * then starts a ReceiveTask thread that pulls bytes through receiveMsg and feeds parsed packets
 * back through onServerResponsePacket. Outgoing traffic goes either through sendPacket, which
 * prefixes a 12-byte header and encrypts the body, or through sendMsg, which writes a fixed-layout
 * record. The send and receive methods do I/O only after startConnect has succeeded, and
 * disConnect stops the receive loop and closes the streams and socket.
 */
package com.lormelix.conference.core;

import com.lormelix.conference.packet.ConfMsgType;
import com.lormelix.conference.packet.HeaderPacket;
import com.lormelix.conference.packet.RequestPacket;
import com.lormelix.conference.packet.ResponsePacket;

import hk.taldazo.common.tool.EncryptTool;
import hk.taldazo.common.util.ByteUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class ThreadManager implements ConferenceMessageListener {
    private static final String TAG = "ThreadManager";
	
	private ReceiveTask task;
	private Thread msgThread;
    private boolean available = false;
	private Socket clientSocket;

	private InputStream is;
	private OutputStream os;
	private DataInputStream disReadStream;
    private DataOutputStream dosWriteStream;

	private final ConferenceMessageListener messageListener;
	private final String ipAddr;
	private final int ipPort;

    ThreadManager(ConferenceMessageListener messageListener, String ipAddr, int ipPort) {
        this.messageListener = messageListener;
        this.ipAddr = ipAddr;
        this.ipPort = ipPort;
    }

    public void resetAvailable() {
        available = false;
    }
	
	public boolean startConnect()
	{
		boolean connected = true;
		try {
			clientSocket = new Socket();
			clientSocket.setKeepAlive(true);
			
			// The connect attempt gives up after 5000 ms; on any failure, connected becomes false
			// and clientSocket stays assigned.
			clientSocket.connect(new InetSocketAddress(ipAddr, ipPort), 5000);
	   
			is = clientSocket.getInputStream();
			os = clientSocket.getOutputStream();

			disReadStream = new DataInputStream(is);
			dosWriteStream = new DataOutputStream(os);
	   
		} catch (IOException e) {
			e.printStackTrace();
			connected = false;
		}

		return connected;
	}
	
	/**
	 * Call after a successful startConnect; each call creates a new task and thread without
	 * stopping an earlier one.
	 */
	public void startRecvMsg(){
		task = new ReceiveTask(this);
		msgThread = new Thread(task);
		msgThread.start();
	}
	
    public boolean checkRemoteConnected() {
        boolean ret = false;
        if (clientSocket != null) {
            try {
                // Sends one byte of TCP urgent data (the low 8 bits of the argument); success
                // shows only that the local send did not fail.
                clientSocket.sendUrgentData(0xFF);
                ret = true;
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }
	
	/**
	 * Returns true only if every close succeeded; an IOException skips the remaining closes and
	 * leaves available unchanged.
	 */
	public boolean disConnect()
	{
		boolean closed = false;

		if(task != null){			
			// The receive loop sees this only after its current read returns. Closing the input
			// stream below makes a blocked read throw SocketException, which receiveMsg reports
			// through onConferenceDisconnected.
			task.setFlag(false);
		}
		
		if(msgThread != null){
			// Only the reference is dropped; the thread is not joined.
			msgThread = null;
		}

		try {
            if (disReadStream != null) {
                disReadStream.close();
                disReadStream = null;
            }
            if (dosWriteStream != null) {
                dosWriteStream.close();
                dosWriteStream = null;
            }
			if (is != null) {
	            is.close();
	            is = null;
	        }
	        if (os != null) {
	            os.close();
	            os = null;
	        }
			if (clientSocket != null) {
				clientSocket.close();
				clientSocket = null;
			}
			resetAvailable();
			closed = true;
			
		} catch (IOException e) {
			e.printStackTrace();
			
		}

		return closed;
	}

    /**
     * Writes an unencrypted record with no HeaderPacket: a 4-byte type, the 4-byte value 100, a
     * 4-byte confid, user and pwd each in a 50-byte field, a 4-byte data length, and then the
     * data.
     */
    public boolean sendMsg(ConfMsgType msgtype, int confid, String user, String pwd, String data) {
        byte[] dataBytes = ByteUtils.byteDecoding(data);
        // The fixed part is 116 bytes; for example, 10 data bytes give a buflen of 126.
        int buflen = dataBytes.length + 4 + 4 + 4 + 50 + 50 + 4;
        System.out.println("+++++++++" + buflen);
        System.out.println("+++++++++" + msgtype);
        byte[] buf = new byte[buflen];
        int pos = 0;
        ByteUtils.intToByte(buf, pos, msgtype.toInteger());
        pos += 4;
        ByteUtils.intToByte(buf, pos, 100);
        pos += 4;
        ByteUtils.intToByte(buf, pos, confid);
        pos += 4;

        byte[] userBytes = ByteUtils.byteDecoding(user);
        System.arraycopy(userBytes, 0, buf, pos, userBytes.length);
        // Fixed 50-byte field; the unused bytes stay zero from the new array.
        pos += 50;

        byte[] pwdBytes = ByteUtils.byteDecoding(pwd);
        System.arraycopy(pwdBytes, 0, buf, pos, pwdBytes.length);
        pos += 50;

        int datalen = dataBytes.length;
        ByteUtils.intToByte(buf, pos, datalen);
        pos += 4;

        System.arraycopy(dataBytes, 0, buf, pos, dataBytes.length);

        boolean ret;
        try {
            // Any exception, including a null stream before connecting, is reported as false.
            dosWriteStream.write(buf, 0, buf.length);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * 发送数据
     * @param packet The packet sent
     * @return true if send ok, fails else
     */
    public boolean sendPacket(RequestPacket packet) {
        boolean ret = false;
        byte[] buf = packet.toBytes();

        try {
            // The header takes the plain body length before encryption, and encrypting the array
            // in place cannot change its length. An empty body makes HeaderPacket.toBytes throw,
            // which is caught and returns false.
            HeaderPacket headerPacket = new HeaderPacket(packet.getMsgType(), buf.length);
            byte[] headerBuf = headerPacket.toBytes();

            // 加密
            EncryptTool.encrypt(buf);

            // Example: a 20-byte body produces a 32-byte write.
            byte[] data = new byte[headerPacket.getHeaderPacketLength() + buf.length];
            System.arraycopy(headerBuf, 0, data, 0, headerBuf.length);
            System.arraycopy(buf, 0, data, headerBuf.length, buf.length);

            dosWriteStream.write(data, 0, data.length);
            ret = true;
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
	
	/**
	 * Returns the bytes read into buf, -1 at end of stream, or 0 when there is no stream or after
	 * an IOException; in the IOException case the listener has already been told of the
	 * disconnect.
	 */
	public int receiveMsg(byte[] buf){
		int len = 0;
		if(disReadStream != null)
        {
            try {
                // Blocks until at least one byte arrives or the stream ends.
                len = disReadStream.read(buf);
                return len;

            } catch(EOFException e){
                System.out.println("receiveMsg: EOFException " + ipAddr);
                e.printStackTrace();
                onConferenceDisconnected();
            } catch(SocketException e){
                System.out.println("receiveMsg: socket disconnected" + ipAddr);
                e.printStackTrace();
                onConferenceDisconnected();
            } catch(IOException e){
                System.out.println("receiveMsg: IO error");
                e.printStackTrace();
                onConferenceDisconnected();
            }
		}
		
		return len;
		
	}

    @Override
    public void onServerResponsePacket(ResponsePacket packet) {
        // Called from ReceiveTask's single dispatch thread, so the listener gets packets one at a
        // time in arrival order.
        messageListener.onServerResponsePacket(packet);
    }

    /**
     * Reached from the receive thread, either from ReceiveTask at end of stream or from receiveMsg
     * after an I/O error.
     */
    @Override
    public void onConferenceDisconnected() {
        messageListener.onConferenceDisconnected();  // 通知监听者与服务器的连接已断开
    }
}
