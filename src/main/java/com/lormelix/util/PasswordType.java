/*
 * Input modes a PasswordView can be set to.
 */
package com.lormelix.util;

public enum PasswordType {
	NUMBER,
	TEXT,
	TEXTVISIBLE,
	TEXTWEB;
}
