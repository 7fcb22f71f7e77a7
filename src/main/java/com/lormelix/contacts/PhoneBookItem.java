/*
 * Serializable base for phone book entries holding one sort letter, with a comparator that orders
 * items by that letter.
 */
package com.lormelix.contacts;

import java.io.Serializable;
import java.util.Comparator;

public class PhoneBookItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userSpell;

	public String getUserSpell() {
		return userSpell;
	}

	public void setUserSpell(String userSpell) {
		this.userSpell = userSpell;
	}

	@Override
	public String toString() {
		return "userSpell=" + userSpell + ";instance=" + super.toString();
	}

	public static class PhoneBookComparator implements
			Comparator<PhoneBookItem> {

		@Override
		public int compare(PhoneBookItem arg0,
				PhoneBookItem arg1) {
			// Plain String comparison, so case and code point decide the order; both items need a
			// non-null userSpell or a NullPointerException is thrown.
			return arg0.getUserSpell().compareTo(arg1.getUserSpell());
		}
	}
}
