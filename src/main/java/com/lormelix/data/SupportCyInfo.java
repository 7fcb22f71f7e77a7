/*
 * Serializable holder of three strings, a code, its display text and a default flag, with
 * accessors and a toString.
 */
package com.lormelix.data;

import java.io.Serializable;

public class SupportCyInfo implements Serializable {

	private String cycode;
	private String cytext;
	private String isdefault;

	public String getCycode() {
		return cycode;
	}

	public void setCycode(String cycode) {
		this.cycode = cycode;
	}

	public String getCytext() {
		return cytext;
	}

	public void setCytext(String cytext) {
		this.cytext = cytext;
	}

	@Override
	public String toString() {
		return "SupportCyInfo [cycode=" + cycode + ", cytext=" + cytext
				+ ", isdefault=" + isdefault + "]";
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

}
