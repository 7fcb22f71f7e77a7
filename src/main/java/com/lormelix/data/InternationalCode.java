/*
 * Plain holder for one international dialing-code entry: the country name in four languages,
 * pinyin and abbreviation forms used for searching, an English first letter, and the numeric code.
 * The fields are package-private, so classes in this package can read them directly as well as
 * through the accessors. The nested InternationCodeColumnItems lists the matching database column
 * names.
 */
package com.lormelix.data;

public class InternationalCode {
	String cnName ;
	String enName ;
	String twName ;
	String esName ;
	String fullPinYin ;
	String abbvertion ;
	String firstAbb ;
	String enFirst ;
	/**
	 * Defaults to 0 until setCode is called, since it is an int.
	 */
	int code ;
	




	public String getTwName() {
		return twName;
	}

	public void setTwName(String twName) {
		this.twName = twName;
	}

	public String getEsName() {
		return esName;
	}

	public void setEsName(String esName) {
		this.esName = esName;
	}

	public String getFullPinYin() {
		return fullPinYin;
	}

	public void setFullPinYin(String fullPinYin) {
		this.fullPinYin = fullPinYin;
	}

	public String getAbbvertion() {
		return abbvertion;
	}

	public void setAbbvertion(String abbvertion) {
		this.abbvertion = abbvertion;
	}

	public String getFirstAbb() {
		return firstAbb;
	}

	public void setFirstAbb(String firstAbb) {
		this.firstAbb = firstAbb;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	

	public String getEnFirst() {
		return enFirst;
	}

	public void setEnFirst(String enFirst) {
		this.enFirst = enFirst;
	}

	/**
	 * Prints every field, with null shown as null and the code as a plain number.
	 */
	@Override
	public String toString() {
		return "InternationalCode [cnName=" + cnName + ", enName=" + enName
				+ ", twName=" + twName + ", esName=" + esName + ", fullPinYin="
				+ fullPinYin + ", abbvertion=" + abbvertion + ", firstAbb="
				+ firstAbb + ", enFirst=" + enFirst + ", code=" + code + "]";
	}

	/**
	 * Column-name constants for the international_code table. Some names differ from the field
	 * names, for example fullPinYin maps to full_pinyin and abbvertion maps to abbreviation. The
	 * class is an inner (non-static) class, but because these are compile-time constants they can
	 * be read as InternationalCode.InternationCodeColumnItems.CODE without any instance.
	 */
	public class InternationCodeColumnItems {
		public static final String ID = "_id";
		public static final String CNNAME = "cnName";
		public static final String ENNAME = "enName";
		public static final String TWNAME = "twName";
		public static final String ESNAME = "esName";
		public static final String FULLPINYIN = "full_pinyin";
		public static final String ABB = "abbreviation";
		public static final String FIRSTABB = "first_abb";
		public static final String ENFIRST = "en_first";
		public static final String CODE = "code";


		

	}

}
