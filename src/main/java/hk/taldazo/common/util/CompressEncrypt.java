package hk.taldazo.common.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compress-then-encrypt for stored data: an object is serialised, gzipped and DES-encrypted
 * (DESUtil); the reverse gives the same object back. The hex forms keep text in preferences
 * (the ad offer list) under this project's own key.
 */
public class CompressEncrypt {

	/** Key of the hex-string forms (the ad offer list). */
	private static final String STORE_KEY = "TaldaZo.adv.offer";

	/** Serialises, gzips and encrypts obj under key; null on failure. */
	public static byte[] encryptObject(String key, Serializable obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
			out.writeObject(obj);
			out.close();
			return DESUtil.encrypt(key, bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Reverses encryptObject; null when data does not decrypt under key. */
	public static Object decryptObject(String key, byte[] data) {
		byte[] plain = DESUtil.decrypt(key, data);
		if (plain == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(plain)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** encryptObject(text) as lower-case hex; null on failure or null text. */
	public static String encrypthexstring(Context context, String text) {
		if (text == null) {
			return null;
		}
		byte[] data = encryptObject(STORE_KEY, text);
		return data == null ? null : MD5Util.toHexString(data);
	}

	/** Reverses encrypthexstring; null when hexText is not a value it made. */
	public static String decrypthexstring(Context context, String hexText) {
		byte[] data = DESUtil.hexToBytes(hexText);
		if (data == null) {
			return null;
		}
		Object obj = decryptObject(STORE_KEY, data);
		return obj instanceof String ? (String) obj : null;
	}
}
