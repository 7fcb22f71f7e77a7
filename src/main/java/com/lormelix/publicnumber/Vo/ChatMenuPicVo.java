/*
 * Holds one picture entry of a chat menu (image address, caption, event and web page address) as
 * four Strings with plain getters and setters. It is Serializable through Java's default form, so
 * its field set defines that form.
 */
package com.lormelix.publicnumber.Vo;

import java.io.Serializable;

public class ChatMenuPicVo implements Serializable {
	private String ad_pic_url;// (分类图标)
	private String ad_pic_text;// (分类名称)
	private String ad_pic_event;
	private String ad_rect_url;
	
	public String getAd_pic_event() {
		return ad_pic_event;
	}
	public void setAd_pic_event(String ad_pic_event) {
		this.ad_pic_event = ad_pic_event;
	}
	public String getAd_pic_url() {
		return ad_pic_url;
	}
	public void setAd_pic_url(String ad_pic_url) {
		this.ad_pic_url = ad_pic_url;
	}
	public String getAd_pic_text() {
		return ad_pic_text;
	}
	public void setAd_pic_text(String ad_pic_text) {
		this.ad_pic_text = ad_pic_text;
	}
	public String getAd_rect_url() {
		return ad_rect_url;
	}
	public void setAd_rect_url(String ad_rect_url) {
		this.ad_rect_url = ad_rect_url;
	}
	
}
