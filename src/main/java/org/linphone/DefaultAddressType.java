/*
 * Holds a mutable pair of address text and display name for LinphoneManager.AddressType. Both
 * values are stored by reference exactly as given, null included, with no checks.
 */
package org.linphone;

public class DefaultAddressType implements LinphoneManager.AddressType {
    private CharSequence text;
    private String displayName;

    public DefaultAddressType(CharSequence text, String displayName) {
        this.text = text;
        this.displayName = displayName;
    }

    public void setText(CharSequence s) {
        this.text = s;
    }

    public CharSequence getText() {
        return text;
    }

    public void setDisplayedName(String s) {
        this.displayName = s;
    }

    public String getDisplayedName() {
        return displayName;
    }
}
