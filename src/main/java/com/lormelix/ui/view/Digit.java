package com.lormelix.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * A dial pad key: a click types the first character of its label ("0"-"9", "*", "#") at the
 * cursor of the address field; a long click on "0" types "+". An owner may replace the click
 * listener (the redial key does).
 */
public class Digit extends Button implements AddressAware, View.OnClickListener, View.OnLongClickListener {

	private EditText mAddress;

	public Digit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Digit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void setAddressWidget(EditText address) {
		mAddress = address;
	}

	@Override
	public void isCanClickable(boolean bool) {
		setClickable(bool);
		setLongClickable(bool);
	}

	@Override
	public void onClick(View v) {
		CharSequence label = getText();
		if (label != null && label.length() > 0) {
			insert(label.subSequence(0, 1));
		}
	}

	@Override
	public boolean onLongClick(View v) {
		CharSequence label = getText();
		if (label != null && label.length() > 0 && label.charAt(0) == '0') {
			insert("+");
			return true;
		}
		return false;
	}

	/** Replaces the selection, if any, else inserts at the cursor (at the end when there is none). */
	private void insert(CharSequence c) {
		if (mAddress == null) {
			return;
		}
		Editable text = mAddress.getText();
		int start = mAddress.getSelectionStart();
		int end = mAddress.getSelectionEnd();
		if (start < 0 || end < 0) {
			start = end = text.length();
		}
		text.replace(Math.min(start, end), Math.max(start, end), c);
	}
}
