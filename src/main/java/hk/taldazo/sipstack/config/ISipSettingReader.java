/*
 * Read-only source of SIP settings: primary and backup servers with ports, transport, STUN server,
 * registrar expiry, domain and call feature flags.
 */
package hk.taldazo.sipstack.config;

public interface ISipSettingReader {
	String getSipServer();

	int getSipServerPort();
	Protocol getConnectionType();

	String getStunServer();
	int getStunServerPort();
	boolean isStunServerEnabled();

	int getRegistrarExpireTime();
	String getDomain();

    String getBackupSipServer();

    int getBackupSipServerPort();

    boolean isCallbackEnabled();

    boolean isLandcallEnabled();
    
}
