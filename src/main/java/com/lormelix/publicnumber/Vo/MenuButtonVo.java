/*
 * Holds one menu button's numeric id, name and icon address as Serializable plain data with
 * getters and setters. toString prints all three and quotes the two Strings.
 */
package com.lormelix.publicnumber.Vo;

import java.io.Serializable;

public class MenuButtonVo implements Serializable {
	/**
	 * Defaults to 0 when never set, so an id of 0 cannot be told apart from a missing one.
	 */
	private int button_id;
	private String button_name;
	private String button_icon_url;
	public int getButton_id() {
		return button_id;
	}
	public void setButton_id(int button_id) {
		this.button_id = button_id;
	}
	public String getButton_name() {
		return button_name;
	}
	public void setButton_name(String button_name) {
		this.button_name = button_name;
	}
	public String getButton_icon_url() {
		return button_icon_url;
	}
	public void setButton_icon_url(String button_icon_url) {
		this.button_icon_url = button_icon_url;
	}
	
	@Override
	public String toString() {
		return "MenuButtonVo{" +
				"button_id=" + button_id +
				", button_name='" + button_name + '\'' +
				", button_icon_url='" + button_icon_url + '\'' +
				'}';
	}
}
