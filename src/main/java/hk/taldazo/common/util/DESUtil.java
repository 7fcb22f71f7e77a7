package hk.taldazo.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) for what the app keeps in its preferences: the login password and the
 * last logged-in user. The stored form is lower-case hex. The keys are this project's own; they
 * only keep the values from a casual reader of the preference file.
 */
public class DESUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** Key of the stored password (pref_passwd_key, SIP password). */
	private static final String PASSWORD_KEY = "TaldaZo.pref.passwd";
	/** Key of the stored user record. */
	private static final String USER_CHECK_KEY = "TaldaZo.user.check";

	/** The key string the user record is encrypted under. */
	public static String getUserCheckString() {
		return USER_CHECK_KEY;
	}

	/** Encrypts text under the password key; null on failure or null text. */
	public static String encrptString(String text) {
		return encrypthexstring(PASSWORD_KEY, text);
	}

	/** Reverses encrptString; null when hexText is not a value it made. */
	public static String decryString(String hexText) {
		return decrypthexstring(PASSWORD_KEY, hexText);
	}

	/** DES of text's UTF-8 bytes under key, as lower-case hex; null on failure or null text. */
	public static String encrypthexstring(String key, String text) {
		if (text == null) {
			return null;
		}
		byte[] data = encrypt(key, text.getBytes(UTF8));
		return data == null ? null : MD5Util.toHexString(data);
	}

	/** Reverses encrypthexstring; null when hexText does not decrypt under key. */
	public static String decrypthexstring(String key, String hexText) {
		byte[] data = hexToBytes(hexText);
		if (data == null) {
			return null;
		}
		byte[] plain = decrypt(key, data);
		return plain == null ? null : new String(plain, UTF8);
	}

	public static byte[] encrypt(String key, byte[] data) {
		return crypt(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decrypt(String key, byte[] data) {
		return crypt(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] crypt(int mode, String key, byte[] data) {
		if (key == null || data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, secretKey(key));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/** The DES key: the first 8 bytes of the MD5 of the key string. */
	private static SecretKey secretKey(String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
		DESKeySpec spec = new DESKeySpec(hash);
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}

	static byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
