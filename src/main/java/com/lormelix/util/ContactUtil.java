/*
 * Shows a bottom popup built from contact_dialog whose delete, add and cancel rows all report
 * clicks to the single listener given to the constructor. That listener must separate the rows by
 * view id. dismiss closes the latest popup.
 */
package com.lormelix.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lormelix.R;

public class ContactUtil {
	private final Context context;
	View.OnClickListener onClickListener;
	private PopupWindow contactWindow;
	
	public ContactUtil(Context context, View.OnClickListener onClickListener) {
		this.context = context;
		this.onClickListener = onClickListener;
	}
	
	/**
	 * A fresh view and window are created on every call and replace the stored one, so an older
	 * popup that is still open can no longer be dismissed through this object. Focus plus a
	 * background drawable allows closing it by an outside touch.
	 */
	public void contactEventHandle(View view) {
		View cWindowView = View.inflate(context, R.layout.contact_dialog, null);
		contactWindow = new PopupWindow(cWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contactWindow.setAnimationStyle(R.style.PopupAnimation);
		LinearLayout linearlayout_del = (LinearLayout)cWindowView.findViewById(R.id.linearlayout_del);
		linearlayout_del.setOnClickListener(onClickListener);
		LinearLayout linearlayout_add = (LinearLayout)cWindowView.findViewById(R.id.linearlayout_add);
		linearlayout_add.setOnClickListener(onClickListener);
		LinearLayout linearlayout_cancel = (LinearLayout)cWindowView.findViewById(R.id.linearlayout_cancel);
		linearlayout_cancel.setOnClickListener(onClickListener);
		contactWindow.setFocusable(true);
		contactWindow.setBackgroundDrawable(new BitmapDrawable());
		contactWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Does nothing until contactEventHandle has run at least once.
	 */
	public void dismiss() {
		if (contactWindow != null) {
			contactWindow.dismiss();
		}
	}
}
