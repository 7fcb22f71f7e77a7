/*
 * Decrypts Triple-DES data using key text built from a city code and a format string supplied by
 * the native yidiantong library. The native string is fetched once and cached in static fields.
 * The library loads at class initialization, and a load failure aborts that initialization.
 */
package hk.taldazo.common.util;

import android.annotation.TargetApi;

public class DecryptHelper {
	private static String keyText_format = null;
	private static String JNI_STRING = null;
	    /*
	     * this is used to load the 'yidiantong' library on application
	     * startup.
	     */
	static {
	        System.loadLibrary("yidiantong");
	}
	
	public static native String stringFromJNI();
	public static String getJNIString(){
		if(JNI_STRING == null){
			JNI_STRING = stringFromJNI();
		}
		return JNI_STRING;
	}
	
	public static String decryptText(String cityCode, byte[] bytes){
		if(keyText_format == null){
			keyText_format = getJNIString();
		}
		// Pads the city code with trailing zeros to three characters, so "85" becomes "850" and
		// "7" becomes "700"; other lengths pass unchanged, and a null code throws.
		String pp = cityCode;
		int len = pp.length();
		if(len == 2){
			pp = pp + "0";
		}else if(len == 1){
			pp = pp + "00";
		}
		String keyText = String.format(keyText_format,pp);
		byte[] bresult = TripleDESUtil.decrypt(keyText, bytes);
		String result = null;
		// A null from TripleDESUtil.decrypt yields null; otherwise the bytes are read with the
		// platform default charset.
		if(bresult != null){
			result = new String(bresult);
		}
		return result;
	}

	@TargetApi(8)
	private static String decryptText8(String key, byte[] text){
		byte[] keyCode = android.util.Base64.decode(key.getBytes(),
				android.util.Base64.DEFAULT);
		String str = null;
		try {
			byte[] decryptBytes = TripleDESUtil.des3DecodeECB(keyCode, text);
			str = new String(decryptBytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	@TargetApi(7)
	private static String decryptText7(String key, byte[] text){
		byte[] keyCode = Base64.decode(key.getBytes(),
				0);
		String str = null;
		try {
			byte[] decryptBytes = TripleDESUtil.des3DecodeECB(keyCode, text);
			str = new String(decryptBytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String filename_keyText_format = null;

}
