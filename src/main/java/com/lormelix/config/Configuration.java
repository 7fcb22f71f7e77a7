/*
 * Settings contract on top of SipConfiguration: each value is exposed as a getter plus a matching
 * set or save method, so an implementation hands back what its pair last stored. The values cover
 * language, a shopping server address, a version code, the logged-in User, notification,
 * background and sync switches, IM server settings, an ad list and SMS platform details. The
 * shopping port and the SMS interval, first interval and retry count are typed as String. The IM
 * server port, version code and shake ad index are int.
 */
package com.lormelix.config;

import com.lormelix.bo.User;

import hk.taldazo.sipstack.config.SipConfiguration;

/**
 * 某个应用程序的配置
 * 
 */
public interface Configuration extends SipConfiguration {

	/**
	 * 获取当前使用的语言
	 *
	 * @return : String:语言编号
	 */
	public String getLanguage();

	/**
	 * 设置当前使用的语言
	 *
	 * @param language
	 *            语言编号
	 */
	public abstract void saveLanguage(String language);


	/**
	 * Shopping address and port are separate strings; the port is a String here, so callers parse
	 * it themselves, unlike getImServerPort.
	 */
	public abstract String getshoppingurl();

	public abstract void saveshoppingurl(String url);

	public abstract String getshoppingport();

	public abstract void saveshoppingport(String port);

	public abstract void setCurrentVersionCode(int currentVersionCode);

	public abstract int getCurrentVersionCode();

	/**
	 * Holds a whole User object rather than an id string; setLoginUser is the paired writer.
	 */
	public abstract User getLoginUser();

	public abstract void setLoginUser(User loginUser);

	public abstract boolean isAllowShowNotification();

	public abstract void setAllowShowNotification(boolean enable);

	public abstract boolean isAllowRunAtBackgound();

	public abstract void setAllowRunAtBackgound(boolean allowRunAtBackgound);

	public abstract String getLastFailedToLogoutUser();

	public abstract void setLastFailedToLogoutUser(
			String lastFailedToLogoutUser);

	public abstract boolean isAllowSyncReminded();

	public abstract void setAllowSyncReminded(boolean allowSyncReminded);

	public abstract boolean isAllowSyncContact();

	public abstract void setAllowSyncContact(boolean allowSyncContact);

	/**
	 * @return the whether working in the window service
	 */
	public abstract boolean getIsWindowPop();

	/**
	 * Writes the same boolean that getIsWindowPop returns, despite the different parameter name.
	 */
	public abstract void setIsWindowPop(boolean isWindowStatus);

	public abstract String getLastMessageCallId();

	public abstract void setLastMessageCallId(String lastMessageCallId);

	/**
	 * 获取广告条列表= 该列表包含了，广告的路径
	 */
	public String getAdvOfferList();

	/**
	 * 设置广告条的列表
	 */
	public void setAdvOfferList(String advOfferList);

	/**
	 * IM server host, port and HTTP path are kept as three separate values; only the port is
	 * numeric.
	 */
	public abstract String getImXMPPServer();

	public abstract void setImXMPPServer(String xmppServer);

	public abstract int getImServerPort();

	public abstract void setImServerPort(int xmppPort);

	public abstract int getLastShakeAdIndex();

	public abstract void setLastShakeAdIndex(int lastShakeAdIndex);

	public abstract String getImHttpServerPath();

	public abstract void setImHttpServerPath(String imHttpServerPath);

	/**
	 * The SMS platform values below are all Strings, each with its own set and get pair.
	 */
	public abstract void setSmsId(String smsId);

	public abstract String getSmsId();

	public abstract void setSmsPlatformNumber(String smsPlatformNumber);

	public abstract String getSmsPlatformNumber();

	public abstract void setSmsPlatformInterval(String smsPlatformInterval);

	public abstract String getSmsPlatformInterval();

	public abstract void setSmsPlatformRetrytimes(String smsPlatformRetrytimes);

	public abstract String getSmsPlatformRetrytimes();

	public abstract void setSmsPlatformRemak(String smsPlatformRemak);

	public abstract String getSmsPlatformRemak();

	/**
	 * Boolean stored beside the SMS platform strings; the string getters alone give no separate
	 * flag for whether they were ever set.
	 */
	public abstract void setHasSmsPlatformInfo(boolean isOrNot);

	public abstract boolean isHasSmsPlatformInfo();

	/**
	 * Stored as a String like the other SMS interval values, not as a number.
	 */
	public abstract void setSmsPlatformFirstInterval(
			String smsPlatformFirstInterval);

	public abstract String getSmsPlatformFirstInterval();

}
