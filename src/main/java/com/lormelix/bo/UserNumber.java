package com.lormelix.bo;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * equals and hashCode use only number, so entries that differ only by name are equal. compareTo
 * also looks at name, so sorted collections may treat them differently.
 */
public class UserNumber implements Comparable<UserNumber>, Serializable {

	private static final long serialVersionUID = 1L;
	private final String name, number;

	public UserNumber(String name, String number) {
		super();
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else {
			if (o instanceof UserNumber) {
				return number.equals(((UserNumber) o).number);
			} else {
				return false;
			}
		}
	}

	@Override
	public int hashCode() {
		return number.hashCode();
	}

	@Override
	public int compareTo(UserNumber another) {
		final int number;

		// the other member is myself
		if (another == this) {
			number = 0;
		}

		// nothing to compare with
		else if (another == null) {
			number = -1;
		}
		// compare phone number first
		else {
			// If the other number is null, this entry sorts first.
			number = another.number == null ? -1 : this.number.compareTo(another.number);
			if (number == 0) {
				// An empty own name returns -1 unless the other name is also empty, so same-number
				// entries without names sort before the other entry.
				if (TextUtils.isEmpty(name)) {
					return TextUtils.isEmpty(another.name) ? 0 : -1;
				} else {
					return another.name == null ? 1 : name.compareTo(another.name);
				}
			}
		}

		return number;
	}
}
