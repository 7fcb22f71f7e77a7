/*
 * Static wrappers that forward byte-array encryption, decryption and signature checks to native
 * functions in the cloudtool library, which is loaded once when the class initializes.
 */
package hk.taldazo.common.tool;

public class EncryptTool {
	static {
		try {
			System.loadLibrary("cloudtool");
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	public static byte[] encrypt(byte[] plainText) {
		return encryptPacket(plainText);
	}

	public static byte[] decrypt(byte[] enctypPacket) {
		return decryptPacket(enctypPacket);
	}

	public static byte[] encrypt(byte[] plainText, int offset, int length) {
		return encryptPacket2(plainText, offset, length);
	}

	public static byte[] decrypt(byte[] enctypPacket, int offset, int length) {
		return decryptPacket2(enctypPacket, offset, length);
	}

	/**
	 * Returns the native int result unchanged; its meaning is defined by the native code.
	 */
	public static int check(byte[] signJson, byte[] key) {
		return checkSign(signJson, key);
	}

	private native static byte[] encryptPacket(byte[] plainText);

	private native static byte[] decryptPacket(byte[] enctypPacket);

	private native static byte[] encryptPacket2(byte[] plainText, int offset, int length);

	private native static byte[] decryptPacket2(byte[] enctypPacket, int offset, int length);

	private static native int checkSign(byte[] signJson, byte[]key);

	private native String test();

}
