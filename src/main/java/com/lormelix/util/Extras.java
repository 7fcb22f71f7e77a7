package com.lormelix.util;

/**
 *
 * Intent 传递信息的key集合
 *
 */
public interface Extras {
	/** 账号信息 */
	public static final String EXTRA_ACCOUNT = "account";
	/**
	 * 与fromNotificaiton配套使用，表示账号信息是被点击通知栏的msg携带过来的
	 * fromNotificaiton为false或没有时，表示通过onNewIntent的非通知栏唤起
	 */
	public static final String EXTRA_FROM = "from";
	/** 从通知栏启动的msg */
	public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
	/** 服务器下发的自定义数据 */
	public static final String EXTRA_DATA = "data";
	/** 直接跳入P2P页面 */
	public static final String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";
}
