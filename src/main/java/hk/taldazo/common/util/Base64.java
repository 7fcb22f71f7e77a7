/*
 * Each member passes straight through to android.util.Base64, so its rules are the platform's,
 * including the IllegalArgumentException that decode throws on bad input.
 */
package hk.taldazo.common.util;

/**
 * Base64 with the flags of android.util.Base64, handed on to it.
 */
public class Base64 {

	public static final int DEFAULT = android.util.Base64.DEFAULT;
	/**
	 * NO_WRAP leaves out the line breaks that DEFAULT puts in every 76 characters.
	 */
	public static final int NO_WRAP = android.util.Base64.NO_WRAP;

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}

	public static byte[] decode(String input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
