package hk.taldazo.common.util;

import java.nio.charset.Charset;

/**
 * Byte helpers for the binary frames of the conference server and the XMPP stream.
 * One convention on both ends of every frame: integers are 4 bytes big-endian (network order),
 * text is UTF-8, and C strings end at the first zero byte.
 */
public class ByteUtils {

	public static final Charset CHARSET = Charset.forName("UTF-8");

	/** Writes value as 4 big-endian bytes at buf[pos..pos+3]. */
	public static void intToByte(byte[] buf, int pos, int value) {
		buf[pos] = (byte) (value >>> 24);
		buf[pos + 1] = (byte) (value >>> 16);
		buf[pos + 2] = (byte) (value >>> 8);
		buf[pos + 3] = (byte) value;
	}

	/** Reads the 4 big-endian bytes at buf[pos..pos+3]. */
	public static int byteToInt(byte[] buf, int pos) {
		return ((buf[pos] & 0xff) << 24) | ((buf[pos + 1] & 0xff) << 16)
				| ((buf[pos + 2] & 0xff) << 8) | (buf[pos + 3] & 0xff);
	}

	/** The text's bytes in the frame charset; null gives an empty array. */
	public static byte[] byteDecoding(String text) {
		return text == null ? new byte[0] : text.getBytes(CHARSET);
	}

	/** The text held in buf[pos..pos+len-1], in the frame charset. */
	public static String byteEncoding(byte[] buf, int pos, int len) {
		return new String(buf, pos, len, CHARSET);
	}

	/** The part of text before its first '\0', as a C string would read. */
	public static String stringToCArray(String text) {
		if (text == null) {
			return null;
		}
		int end = text.indexOf('\0');
		return end < 0 ? text : text.substring(0, end);
	}
}
