package hk.taldazo.common.util;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede, ECB, PKCS5 padding) decryption as DecryptHelper calls it.
 */
public class TripleDESUtil {

	/** Decrypts data with the key text's UTF-8 bytes (zero-padded to 24); null on failure. */
	public static byte[] decrypt(String keyText, byte[] data) {
		if (keyText == null || data == null) {
			return null;
		}
		try {
			byte[] key = Arrays.copyOf(keyText.getBytes(Charset.forName("UTF-8")), 24);
			return des3DecodeECB(key, data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** DESede/ECB/PKCS5Padding decryption of data with a 24-byte key. */
	public static byte[] des3DecodeECB(byte[] key, byte[] data) throws Exception {
		SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(data);
	}
}
