package com.lormelix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The dial pad: a layout holding the Digit keys. It hands the address field and the clickable
 * state on to every key inside it, however deeply nested.
 */
public class Numpad extends LinearLayout implements AddressAware {

	public Numpad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAddressWidget(EditText address) {
		setAddressWidget(this, address);
	}

	@Override
	public void isCanClickable(boolean bool) {
		isCanClickable(this, bool);
	}

	private static void setAddressWidget(ViewGroup group, EditText address) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AddressAware) {
				((AddressAware) child).setAddressWidget(address);
			} else if (child instanceof ViewGroup) {
				setAddressWidget((ViewGroup) child, address);
			}
		}
	}

	private static void isCanClickable(ViewGroup group, boolean bool) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AddressAware) {
				((AddressAware) child).isCanClickable(bool);
			} else if (child instanceof ViewGroup) {
				isCanClickable((ViewGroup) child, bool);
			}
		}
	}
}
