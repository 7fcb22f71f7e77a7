/*
 * Phone book group entry carrying only the inherited sort letter.
 */
package com.lormelix.contacts;

/**
 * @description 通讯录对应的组别
 */
public class PhoneBookGroup extends PhoneBookItem {
	private static final long serialVersionUID = 1L;

}
