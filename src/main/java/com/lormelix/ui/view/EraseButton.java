/*
 * Deletes text in an attached address field: a click removes the selection or the character before
 * the cursor, and a long click empties the field. As a TextWatcher on that field, it enables
 * itself only while the field holds text.
 */
package com.lormelix.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Erases in the address field: a click removes the selection or the character before the
 * cursor, a long click clears the field. It is enabled only while the field has text.
 */
public class EraseButton extends ImageButton implements AddressAware, View.OnClickListener,
		View.OnLongClickListener, TextWatcher {

	private EditText mAddress;

	public EraseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void setAddressWidget(EditText address) {
		// Detaches from the previous field, so only the current one drives the enabled state.
		if (mAddress != null) {
			mAddress.removeTextChangedListener(this);
		}
		mAddress = address;
		address.addTextChangedListener(this);
		setEnabled(address.getText().length() > 0);
	}

	@Override
	public void isCanClickable(boolean bool) {
		setClickable(bool);
		setLongClickable(bool);
	}

	@Override
	public void onClick(View v) {
		if (mAddress == null) {
			return;
		}
		Editable text = mAddress.getText();
		int start = mAddress.getSelectionStart();
		int end = mAddress.getSelectionEnd();
		// With no cursor, the field is treated as if the cursor stood at its end.
		if (start < 0 || end < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			text.delete(start - 1, start);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (mAddress != null) {
			mAddress.getText().clear();
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		setEnabled(s.length() > 0);
	}
}
