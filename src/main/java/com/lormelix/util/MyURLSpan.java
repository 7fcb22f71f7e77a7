/*
 * Clickable span that hands its stored url and type, and the clicked view, to a
 * SpannableUtil.MyUrlSpanCallBack; with a null callback a click does nothing.
 */
package com.lormelix.util;

import android.text.style.ClickableSpan;
import android.view.View;

class MyURLSpan extends ClickableSpan {
	private String mUrl;
	private int type;
	private SpannableUtil.MyUrlSpanCallBack callBack;

	MyURLSpan(String url,int type,SpannableUtil.MyUrlSpanCallBack callBack) {
		mUrl = url;
		this.type = type;
		this.callBack = callBack;
	}


	@Override
	public void onClick(View widget) {
		if (callBack != null){
			callBack.onSpanClick(mUrl,type,widget);
		}
	}
}
