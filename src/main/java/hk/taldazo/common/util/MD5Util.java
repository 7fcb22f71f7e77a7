package hk.taldazo.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text, the form the servers compare against
 * (passwords are sent as MD5(MD5(pwd)), signatures as MD5(uid#pwd2MD5#ts)).
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** MD5 of the UTF-8 bytes of text, 32 lower-case hex digits; null stays null. */
	public static String MD5(String text) {
		if (text == null) {
			return null;
		}
		try {
			MessageDigest digest = craeteMD5Digest();
			return toHexString(digest.digest(text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** MD5(MD5(text)). */
	public static String doubleMD5(String text) {
		return MD5(MD5(text));
	}

	/** A fresh MD5 digest for callers that feed it piece by piece. */
	public static MessageDigest craeteMD5Digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Finishes the digest and returns its hex text. */
	public static String getMD5(MessageDigest digest) {
		return toHexString(digest.digest());
	}

	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
