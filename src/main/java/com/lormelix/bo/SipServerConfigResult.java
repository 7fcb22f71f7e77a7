/*
 * Holds one set of SIP connection settings and several call feature switches, filled field by
 * field through setters and read back through getters, with no logic of its own. Server hosts and
 * all ports are kept as strings, while the registrar expiry is an int, and nothing here checks or
 * converts them. The isSuccess flag starts false, so a caller can tell a result that was marked
 * with setSuccess(true) from one that never was.
 */
package com.lormelix.bo;

public class SipServerConfigResult {
	/**
	 * Primary server host and port. The backup pair below is stored the same way, and neither pair
	 * is validated.
	 */
	private  String sipServer;
	private   String sipServerPort;
	private  String backupSipServer;
	private String backupSipServerPort;
	/**
	 * The STUN switch is separate from the STUN host and port, so a host can be stored while the
	 * switch stays off.
	 */
	private boolean isStunServerEnabled;
	private String stunServer;
	private String stunServerPort;
	/**
	 * Call-type switches. Java leaves boolean fields false, so each stays false until its setter
	 * is called.
	 */
	private boolean isInnetCallEnabled;
	private boolean isLandCallEnabled;
	private boolean isCallbackEnable;
	private boolean isPhoneCallEnabled;
	/**
	 * Stored as given, with no unit or range applied here; a value that was never set reads as 0.
	 */
	private int registrarExpireTime;
	private String Shopping_port;
	private String Shopping_url;
	/**
	 * Starts false, so a result that was never marked successful reads as a failure.
	 */
	private boolean isSuccess = false;

	
	
	public String getShopping_port() {
		return Shopping_port;
	}
	public void setShopping_port(String shopping_port) {
		Shopping_port = shopping_port;
	}
	public String getShopping_url() {
		return Shopping_url;
	}
	public void setShopping_url(String shopping_url) {
		Shopping_url = shopping_url;
	}
	public String getSipServer() {
		return sipServer;
	}
	public void setSipServer(String sipServer) {
		this.sipServer = sipServer;
	}
	public String getSipServerPort() {
		return sipServerPort;
	}
	public void setSipServerPort(String sipServerPort) {
		this.sipServerPort = sipServerPort;
	}
	public String getBackupSipServer() {
		return backupSipServer;
	}
	public void setBackupSipServer(String backupSipServer) {
		this.backupSipServer = backupSipServer;
	}
	public String getBackupSipServerPort() {
		return backupSipServerPort;
	}
	public void setBackupSipServerPort(String backupSipServerPort) {
		this.backupSipServerPort = backupSipServerPort;
	}
	public boolean isStunServerEnabled() {
		return isStunServerEnabled;
	}
	public void setStunServerEnabled(boolean isStunServerEnabled) {
		this.isStunServerEnabled = isStunServerEnabled;
	}
	public String getStunServer() {
		return stunServer;
	}
	public void setStunServer(String stunServer) {
		this.stunServer = stunServer;
	}
	public String getStunServerPort() {
		return stunServerPort;
	}
	public void setStunServerPort(String stunServerPort) {
		this.stunServerPort = stunServerPort;
	}
	public boolean isInnetCallEnabled() {
		return isInnetCallEnabled;
	}
	public void setInnetCallEnabled(boolean isInnetCallEnabled) {
		this.isInnetCallEnabled = isInnetCallEnabled;
	}
	public boolean isLandCallEnabled() {
		return isLandCallEnabled;
	}
	public void setLandCallEnabled(boolean isLandCallEnabled) {
		this.isLandCallEnabled = isLandCallEnabled;
	}
	
	public boolean isCallbackEnable() {
		return isCallbackEnable;
	}
	public void setCallbackEnable(boolean isCallbackEnable) {
		this.isCallbackEnable = isCallbackEnable;
	}
	public boolean isPhoneCallEnabled() {
		return isPhoneCallEnabled;
	}
	public void setPhoneCallEnabled(boolean isPhoneCallEnabled) {
		this.isPhoneCallEnabled = isPhoneCallEnabled;
	}
	public int getRegistrarExpireTime() {
		return registrarExpireTime;
	}
	public void setRegistrarExpireTime(int registrarExpireTime) {
		this.registrarExpireTime = registrarExpireTime;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	/**
	 * Lists every field except Shopping_port and Shopping_url, so those two never appear in the
	 * string.
	 */
	@Override
	public String toString() {
		return "SipServerConfigResult [sipServer=" + sipServer
				+ ", sipServerPort=" + sipServerPort + ", backupSipServer="
				+ backupSipServer + ", backupSipServerPort="
				+ backupSipServerPort + ", isStunServerEnabled="
				+ isStunServerEnabled + ", stunServer=" + stunServer
				+ ", stunServerPort=" + stunServerPort + ", isInnetCallEnabled="
				+ isInnetCallEnabled + ", isLandCallEnabled="
				+ isLandCallEnabled + ", isCallbackEnable=" + isCallbackEnable
				+ ", isPhoneCallEnabled=" + isPhoneCallEnabled
				+ ", registrarExpireTime=" + registrarExpireTime
				+ ", isSuccess=" + isSuccess + "]";
	}
	
	
	
}
