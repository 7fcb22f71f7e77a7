/*
 * Package-private contract for password entry views: set and read the password and its type, show,
 * hide or toggle visibility, clear it, and register a change listener.
 */
package com.lormelix.util;

interface PasswordView {
	void setPasswordType(PasswordType passwordType);

	void setPassword(String password);

	String getPassWord();

	void setPasswordVisibility(boolean visible);

	void togglePasswordVisibility();

	void clearPassword();

	void setOnPasswordChangedListener(
			GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);
}
