package com.lormelix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * The dial button. It knows the address field it dials; the owner sets the click listener that
 * places the call (the dialer hands the typed number to the call chooser).
 */
public class CallButton extends ImageButton implements AddressAware {

	private EditText mAddress;

	public CallButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAddressWidget(EditText address) {
		mAddress = address;
	}

	@Override
	public void isCanClickable(boolean bool) {
		setClickable(bool);
	}
}
