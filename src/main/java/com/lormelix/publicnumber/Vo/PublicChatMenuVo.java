/*
 * Wraps a chat menu response: an error code, a menu type string and the list of MenuButtonVo
 * buttons. Java serialization of it succeeds only if the List implementation is itself
 * Serializable; MenuButtonVo already is.
 */
package com.lormelix.publicnumber.Vo;

import java.io.Serializable;
import java.util.List;

public class PublicChatMenuVo implements Serializable {
	private int errno; //错误码，0为正常状态
	private String menu_type;// 菜单类型
	private List<MenuButtonVo> menuButtonVos;
	public List<MenuButtonVo> getMenuButtonVos() {
		return menuButtonVos;
	}
	public void setMenuButtonVos(List<MenuButtonVo> menuButtonVos) {
		this.menuButtonVos = menuButtonVos;
	}
	
	public String getMenu_type() {
		return menu_type;
	}
	public void setMenu_type(String menu_type) {
		this.menu_type = menu_type;
	}
	public int getErrno() {
		return errno;
	}
	public void setErrno(int errno) {
		this.errno = errno;
	}
	@Override
	public String toString() {
		return "PublicChatMenuVo{" +
				"errno=" + errno +
				", menu_type='" + menu_type + '\'' +
				", menuButtonVos=" + menuButtonVos +
				'}';
	}
}
