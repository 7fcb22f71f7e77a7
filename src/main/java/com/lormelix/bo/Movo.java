/*
 * Holds four String values (idx, spid, spuserid, spidname), with a getter and setter for each and
 * a toString that prints all four.
 */
package com.lormelix.bo;

import java.io.Serializable;

/**
 * It is Serializable without a declared serialVersionUID, so the runtime derives one from the
 * class shape.
 */
public class Movo implements Serializable {

	private String idx;
	private String spid;
	private String spuserid;
	private String spidname;

	public String getSpidname() {
		return spidname;
	}

	public void setSpidname(String spidname) {
		this.spidname = spidname;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getSpuserid() {
		return spuserid;
	}

	public void setSpuserid(String spuserid) {
		this.spuserid = spuserid;
	}

	/**
	 * The fields are printed in a different order from their declarations: spuserid comes before
	 * spid.
	 */
	@Override
	public String toString() {
		return "Movo [idx=" + idx + ", spuserid=" + spuserid + ", spid=" + spid
				+ ", spidname=" + spidname + "]";
	}

}
