package com.lormelix.contacts;

import com.lormelix.data.FavoritesInfo;

/**
 * Callback fired when a favorites entry's check box changes state.
 */
public interface OnContactCheckChangeListenr {
	/**
	 * 通过相应的数据触发到点击Check选项框列表事件
	 * @param ischeck 触发Check选项框后的状态
	 * @param clickFavoritesInfo  触发Check选项框的监听实例
	 */
	public void onCheckChangeCallBack(boolean ischeck,FavoritesInfo clickFavoritesInfo);
}
