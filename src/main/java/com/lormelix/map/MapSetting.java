/*
 * Base class for the map and location back ends. Subclasses follow the host screen's lifecycle
 * through mapResume, mapPause and mapDestory, and they start and stop location updates. They
 * report each fix and the nearby places to the single listener set here.
 */
package com.lormelix.map;

import java.util.List;

/**
 * 地图与定位的共同接口（百度或谷歌）：定位结果和附近地点交给 listener。
 */
public abstract class MapSetting {

	public interface OnMapListener {
		/** 当前位置更新 */
		void onLocationChanged(double lat, double lon);

		/** 附近地点获取完成 */
		void onPositionGetFinish(List<Position> positions);
	}

	/**
	 * Holds one listener. setListener replaces any earlier one, and the field is null until it is
	 * first set.
	 */
	protected OnMapListener listener;
	/** 是否查询附近地点；默认查询 */
	protected boolean isGetPos = true;

	public void setListener(OnMapListener listener) {
		this.listener = listener;
	}

	public abstract void initSetting();

	public abstract void mapResume();

	public abstract void mapPause();

	public abstract void mapDestory();

	public abstract void openGetCurrentLocation();

	public abstract void closeGetCurrentLocation();
}
