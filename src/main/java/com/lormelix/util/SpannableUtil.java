package com.lormelix.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the web addresses and e-mail addresses in a chat text clickable (MyURLSpan).
 */
public class SpannableUtil {
	/** Span type of a web address. */
	public static final int TYPE_URL = 1;
	/** Span type of an e-mail address. */
	public static final int TYPE_EMAIL = 2;

	/** A web address, with or without http(s)://, e.g. "www.example.com/a?b=1". */
	public static final Pattern SHAKE_URL = Pattern.compile(
			"((https?://)?([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}(:\\d+)?(/[a-zA-Z0-9\\-._~%!$&'()*+,;=:@/?#]*)?)");

	private static final Pattern EMAIL = Pattern.compile("[a-zA-Z0-9._%+-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}");

	/** Told which address was tapped and its type (TYPE_URL or TYPE_EMAIL). */
	public interface MyUrlSpanCallBack {
		void onSpanClick(String url, int type, View widget);
	}

	public static SpannableString getSpannableString(String text, MyUrlSpanCallBack callBack) {
		return getSpannableString(new SpannableString(text == null ? "" : text), callBack);
	}

	/** Adds the clickable spans to the given text (keeping spans it already has) and returns it. */
	public static SpannableString getSpannableString(SpannableString text, MyUrlSpanCallBack callBack) {
		String plain = text.toString();
		Matcher email = EMAIL.matcher(plain);
		boolean[] taken = new boolean[plain.length()];
		while (email.find()) {
			text.setSpan(new MyURLSpan(email.group(), TYPE_EMAIL, callBack), email.start(), email.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			for (int i = email.start(); i < email.end(); i++) {
				taken[i] = true;
			}
		}
		Matcher url = SHAKE_URL.matcher(plain);
		while (url.find()) {
			if (!taken[url.start()]) {
				text.setSpan(new MyURLSpan(url.group(), TYPE_URL, callBack), url.start(), url.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return text;
	}
}
