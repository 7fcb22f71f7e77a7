/*
 * Holds SIP server settings: the constructor copies thirteen values into final fields, and each
 * getter returns one of them unchanged, so an instance never changes after it is built. It
 * implements ICloudSettingReader, the type that AndroidConfiguration.setSipSetting tests for.
 * getConnectionType supplies no protocol and returns null for every instance.
 */
package com.lormelix.android.config;

import com.lormelix.config.ICloudSettingReader;

import hk.taldazo.sipstack.config.Protocol;

public class CloudSettingImpl implements ICloudSettingReader {
	private final String domain;
	private final String sipServer;
	private final int sipServerPort;
	private final String backupSipServer;
	private final int backupSipServerPort;
	private final int registrarExpireTime;
    private final boolean landCallEnabled;
    private final boolean callbackEnabled;
    private final boolean stunServerEnabled;
    private final String stunServer;
    private final int stunServerPort;
    private final String incalladImage;
    private final String signinadImage;
	
	/**
	 * Argument order is domain, main server and port, backup server and port, registrar expire
	 * time, the two call flags, the STUN flag with server and port, then the two image values;
	 * several neighbouring ints and booleans share a type, so swapped arguments still compile.
	 */
	public CloudSettingImpl(String domain, 
			String sipServer, int sipServerPort, 
			String backupSipServer, int backupSipServerPort, 
			int registrarExpireTime, 
			boolean landCallEnabled, boolean callbackEnabled,
			boolean stunServerEnabled, String stunServer, int stunServerPort,
			String incalladImage, String signinadImage) {
		super();
		this.domain = domain;
		this.sipServer = sipServer;
		this.sipServerPort = sipServerPort;
		this.backupSipServer = backupSipServer;
		this.backupSipServerPort = backupSipServerPort;
		this.registrarExpireTime = registrarExpireTime;
		this.landCallEnabled = landCallEnabled;
		this.callbackEnabled = callbackEnabled;
		this.stunServerEnabled = stunServerEnabled;
		this.stunServer = stunServer;
		this.stunServerPort = stunServerPort;
		this.incalladImage = incalladImage;
		this.signinadImage = signinadImage;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public Protocol getConnectionType() {
		return null;
	}
  
	@Override
	public String getSipServer() {
		return sipServer;
	}

	@Override
	public int getSipServerPort() {
		return sipServerPort;
	}

	@Override
	public String getBackupSipServer() {
		return backupSipServer;
	}

	@Override
	public int getBackupSipServerPort() {
		return backupSipServerPort;
	}

	@Override
	public int getRegistrarExpireTime() {
		return registrarExpireTime;
	}

	@Override
	public boolean isLandcallEnabled() {
		return landCallEnabled;
	}

	@Override
	public boolean isCallbackEnabled() {
		return callbackEnabled;
	}
	@Override
	public boolean isStunServerEnabled() {
		return stunServerEnabled;
	}

	@Override
	public String getStunServer() {
		return stunServer;
	}

	@Override
	public int getStunServerPort() {
		return stunServerPort;
	}

	@Override
	public String getIncalladImage() {
		return incalladImage;
	}

	@Override
	public String getSigninadImage() {
		return signinadImage;
	}
}
