/*
 * Holds one chat-menu button as plain data: position index, icon, title, web page address,
 * background image, event code and name. Each value has its own getter and setter, with no checks
 * and no defaults beyond Java's, which are 0 for the ints and null for the Strings.
 */
package com.lormelix.publicnumber.Vo;

import java.io.Serializable;

public class ChatMenuButtonVo implements Serializable {
	private int index;// (按钮位置索引)
	private String reps_pic;// (按钮图标),
	private String reps_text;// (按钮标题),
	private String reps_rect_url;// (H5网页地址),
	private String butt_pic_url;// (按钮背景图),
	/**
	 * The event is an int code here, while ChatMenuPicVo keeps its picture event as a String, so
	 * the two are compared differently.
	 */
	private int butt_event;// (按钮事件),
	private String butt_name;// (按钮名称)
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getReps_pic() {
		return reps_pic;
	}
	public void setReps_pic(String reps_pic) {
		this.reps_pic = reps_pic;
	}
	public String getReps_text() {
		return reps_text;
	}
	public void setReps_text(String reps_text) {
		this.reps_text = reps_text;
	}
	public String getReps_rect_url() {
		return reps_rect_url;
	}
	public void setReps_rect_url(String reps_rect_url) {
		this.reps_rect_url = reps_rect_url;
	}
	public String getButt_pic_url() {
		return butt_pic_url;
	}
	public void setButt_pic_url(String butt_pic_url) {
		this.butt_pic_url = butt_pic_url;
	}
	public int getButt_event() {
		return butt_event;
	}
	public void setButt_event(int butt_event) {
		this.butt_event = butt_event;
	}
	public String getButt_name() {
		return butt_name;
	}
	public void setButt_name(String butt_name) {
		this.butt_name = butt_name;
	}
	
}
