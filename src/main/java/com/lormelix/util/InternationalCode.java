/*
 * Plain data holder for one calling-code row: localized names, pinyin forms, abbreviations and the
 * numeric code. InternationalDBReader fills it from the international_code table and writes it
 * back there, one field per column.
 */
package com.lormelix.util;

public class InternationalCode {
		/**
		 * Fields are package-private, so classes in this package can reach them without the
		 * getters.
		 */
		String cnName;// 中文名
		String enName;// 英文名
		String twName;// 台湾名
		String esName;//西班牙文
		String fullPinYin;// 拼音
		String abbvertion;// 国码缩写
		String firstAbb;// 拼音首字母
		String enFirst;//英文首字母
		/**
		 * Held as an int although the table column is declared text. insert writes it through
		 * ContentValues and queryAll reads it back with getInt.
		 */
		int code;// 国码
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
		@Override
		public String toString() {
			return "InternationalCode [cnName=" + cnName + ", enName=" + enName
					+ ", twName=" + twName + ", esName=" + esName
					+ ", fullPinYin=" + fullPinYin + ", abbvertion="
					+ abbvertion + ", firstAbb=" + firstAbb + ", enFirst="
					+ enFirst + ", code=" + code + "]";
		}
		
}
