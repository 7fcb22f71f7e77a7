package hk.taldazo.sipstack.config;

/**
 * Mutable SIP client settings. Unlike ISipSettingReader it has setters, and it adds redirect,
 * chat-room, proxy, media and call-type options.
 */
public interface SipConfiguration {
    public int getSipClientPort();

    public void setSipClientPort(int port);

    /**
     * Takes a whole ISipSettingReader at once; clearSipSetting is its counterpart.
     */
    public void setSipSetting(ISipSettingReader settings);

    public void clearSipSetting();

    public String getDeviceToken();

    public void setDeviceToken(String token);

    /**
     * Get the SIP destination server address
     */
    public String getSipServer();

    /**
     * Set the SIP destination server address
     */
    public void setSipServer(String value);

    /**
     * Get the SIP destination server port
     */
    public int getSipServerPort();

    /**
     * Set the SIP destination server port
     */
    public void setSipServerPort(int value);

    /**
     * Get the redirect SIP server
     */
    public String getRedirectSipServer();

    /**
     * Set the redirect SIP server
     */
    public void setRedirectSipServer(String value);

    /**
     * Get the redirect SIP server port
     */
    public int getRedirectSipServerPort();
    /**
     * Set the redirect SIP server port
     */
    public void setRedirectSipServerPort(int value);

    /**
     * Address passed to LinphoneCore.createChatRoom when fee and user-right messages are sent.
     * There is no setter for it here.
     */
    public String getSipChatRoomServer();

    public boolean isLandcallEnabled();
    public void setLandcallEnabled(boolean value);

    public boolean isCallbackEnabled();
    public void setCallbackEnabled(boolean value);

    /**
     * Get the backup SIP server address
     */
    public String getBackupSipServer();

    /**
     * Set the backup SIP server address
     */
    public void setBackupSipServer(String value);

    /**
     * Get the backup SIP server port
     */
    public int getBackupSipServerPort();

    /**
     * Set the backup SIP server port
     */
    public void setBackupSipServerPort(int value);

    /**
     * Read-only here: the connection type has no setter, unlike the server and port fields.
     */
    public Protocol getConnectionType();

    public String getStunServer();
    
    public void setStunServer(String value);

    public int getStunServerPort();
    
    public void setStunServerPort(int value);

    public boolean isStunServerEnabled();

    public void setStunServerEnabled(boolean enabled);

    public int getRegistrarExpireTime();
    
    public void setRegistrarExpireTime(int value);

    public String getDomain();
    
    public void setDomain(String value);
    
    /**
     * Read-only here, like getSipChatRoomServer.
     */
    public String getSipProxyServer();

    public boolean isEchoCancellationEnabled();

    public void setEchoCancellationEnabled(boolean enabled);

    public boolean isEchoLimiterEnabled();

    public void setEchoLimiterEnabled(boolean enabled);
    
    public boolean isPhoneCallEnabled();

    public void setPhoneCallEnabled(boolean enabled);
    
    public boolean isInnetCallEnabled();

    public void setInnetCallEnabled(boolean enabled);
}
