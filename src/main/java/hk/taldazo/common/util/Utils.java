package hk.taldazo.common.util;

import java.util.regex.Pattern;

/**
 * Text helpers: counting Chinese and Latin characters, reading "key=value" parameter lists and
 * checking e-mail addresses.
 */
public class Utils {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** Number of CJK ideographs in text. */
	public static int getChineseCharNumber(String text) {
		int count = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) {
					count++;
				}
			}
		}
		return count;
	}

	/** Number of ASCII letters and digits in text. */
	public static int getEngllishOrDigitNumber(String text) {
		int count = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The int value of key in a list such as "conf=1;confmember=5;vip=3" split by separator;
	 * defaultValue when the key is absent or not a number.
	 */
	public static int getParamsIntValue(String params, String key, String separator, int defaultValue) {
		if (params == null || key == null) {
			return defaultValue;
		}
		for (String pair : params.split(Pattern.quote(separator))) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
				try {
					return Integer.parseInt(pair.substring(eq + 1).trim());
				} catch (NumberFormatException e) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}

	public static boolean isEmailAddress(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}
}
