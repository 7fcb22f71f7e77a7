/*
 * Contract for handing an implementer an address EditText and a boolean clickability flag.
 */
package com.lormelix.ui.view;

import android.widget.EditText;

public interface AddressAware {
	void setAddressWidget(EditText address);
	void isCanClickable(boolean bool);
}
