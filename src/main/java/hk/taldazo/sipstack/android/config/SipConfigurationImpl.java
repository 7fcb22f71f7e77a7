/*
 * Persists SIP client settings in a private SharedPreferences file and reads them back, falling
 * back to values from the app's resources when a key has never been written. Getters use shared
 * helpers that fetch the resource string and convert it to the needed type. Setters each open an
 * editor, write or remove one key and commit synchronously. setSipSetting writes a whole batch
 * from a reader in one commit, substituting fixed ports where the reader gives none, while
 * clearSipSetting removes a fixed group of keys. The proxy and chat-room addresses are derived
 * from stored servers, the chat-room one preferring the server the Linphone manager currently
 * registers with.
 */
package hk.taldazo.sipstack.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import hk.taldazo.sipstack.R;
import hk.taldazo.sipstack.config.ISipSettingReader;
import hk.taldazo.sipstack.config.Protocol;
import hk.taldazo.sipstack.config.SipConfiguration;

import org.linphone.LinphoneManager;

public class SipConfigurationImpl implements SipConfiguration {
	protected final Context context;
	protected final SharedPreferences preferences;
	/**
	 * Every instance opens the same preferences file, so separate instances see and overwrite each
	 * other's values.
	 */
	private final String PREFERENCE_NAME = "setting";

	public static final String SIP_DOMAIN = "configuration_sip_domain";
	public static final String SIP_SERVER = "configuration_sip_server";
	public static final String SIP_SERVER_PORT = "configuration_sip_server_port";
	public static final String SIP_PROXY_SERVER = "configuration_sip_proxyserver";
	public static final String SIP_CLIENT_PORT = "configuration_sip_client_port";
	public static final String REDIRECT_SIP_SERVER = "configuration_redirect_sip_server";
	public static final String REDIRECT_SIP_SERVER_PORT = "configuration_redirect_sip_server_port";
	public static final String BACKUP_SIP_SERVER = "configuration_backup_sip_server";
	public static final String BACKUP_SIP_SERVER_PORT = "configuration_backup_sip_server_port";
	public static final String SIP_REGISTRAR_EXPIRE_TIME = "configuration_registrar_expire_time";
	public static final String SIP_LANDCALL_ENABLED = "configuration_landcall_enabled";
	public static final String SIP_CALLBACK_ENABLED = "configuration_callback_enabled";
	public static final String SIP_STUN_ENABLED = "configuration_stun_enabled";
	public static final String SIP_STUN_SERVER = "configuration_stun_server";
	public static final String SIP_STUN_SERVER_PORT = "configuration_stun_server_port";
	public static final String SIP_ECHO_CANCELLATION = "configuration_echo_cancellation";
	public static final String SIP_ECHO_LIMITER = "configuration_echo_limiter";
	public static final String SIP_CODEC_PRIORITY = "configuration_codec_priority";
	public static final String INNET_CALL_ENABLE = "configuration_innet_call_enable";
	public static final String PHONE_CALL_ENABLE = "configuration_phone_call_enable";
	public static final String DEVICE_TOKEN = "configuration_device_token";
	
	
	public SipConfigurationImpl(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Resolves a resource string by id; the typed helpers below use it as the fallback when a
	 * preference key is absent.
	 */
	protected String getDefSettingValue(int id) {
		return context.getResources().getString(id);
	}

	/**
	 * The default is looked up on every call, even when the key exists, because it is evaluated as
	 * an argument before getString runs.
	 */
	protected String getStringSettingValue(String key, int defKey) {
		return preferences.getString(key, getDefSettingValue(defKey));
	}

	/**
	 * parseBoolean yields true only for the text "true", ignoring case, so any other resource
	 * text, including empty, gives a false default.
	 */
	protected boolean getBooleanSettingValue(String key, int defKey) {
		return preferences.getBoolean(key,
				Boolean.parseBoolean(getDefSettingValue(defKey)));
	}

	/**
	 * An empty resource string gives a default of 0, and "5060" gives 5060; non-numeric text makes
	 * parseInt throw NumberFormatException before the stored value is even read.
	 */
	protected int getIntSettingValue(String key, int defKey) {
		String strValue = getDefSettingValue(defKey);
		int intValue = 0;
		if (!TextUtils.isEmpty(strValue)) {
			intValue = Integer.parseInt(strValue);
		}

		return preferences.getInt(key, intValue);
	}

	@Override
	public String getDomain() {
		return getStringSettingValue(SIP_DOMAIN, R.id.default_domain);
	}

	@Override
	public void setDomain(String domain) {
		// commit writes synchronously and returns a success flag that is ignored here, as in every
		// setter in this class.
		Editor editor = preferences.edit();
		editor.putString(SIP_DOMAIN, domain);
		editor.commit();
	}

	@Override
	public Protocol getConnectionType() {
		// Always UDP; no stored preference affects the transport.
		return Protocol.UDP;
	}

	@Override
	public String getSipServer() {
		return getStringSettingValue(SIP_SERVER, R.id.default_sip_server);
	}

	@Override
	public void setSipServer(String server) {
		Editor editor = preferences.edit();
		editor.putString(SIP_SERVER, server);
		editor.commit();
	}

	@Override
	public String getRedirectSipServer() {
		// There is no resource default, so this returns null until a redirect server is set.
		return preferences.getString(REDIRECT_SIP_SERVER, null);
	}

	@Override
	public void setRedirectSipServer(String server) {
		Editor editor = preferences.edit();
		// Null or empty input removes the key, so the getter returns null again and
		// getSipProxyServer falls back to the main server.
		if (TextUtils.isEmpty(server)) {
			editor.remove(REDIRECT_SIP_SERVER);
		} else {
			editor.putString(REDIRECT_SIP_SERVER, server);
		}
		editor.commit();
	}

	@Override
	public int getSipClientPort() {
		// Returns 0 when no client port has been stored.
		return preferences.getInt(SIP_CLIENT_PORT, 0);
	}

	@Override
	public void setSipClientPort(int port) {
		Editor editor = preferences.edit();
		editor.putInt(SIP_CLIENT_PORT, port);
		editor.commit();
	}

	@Override
	public int getSipServerPort() {
		return getIntSettingValue(SIP_SERVER_PORT, R.id.default_sip_serverport);
	}

	@Override
	public void setSipServerPort(int port) {
		Editor editor = preferences.edit();
		editor.putInt(SIP_SERVER_PORT, port);
		editor.commit();
	}

	@Override
	public int getRedirectSipServerPort() {
		return preferences.getInt(REDIRECT_SIP_SERVER_PORT, 0);
	}

	@Override
	public void setRedirectSipServerPort(int port) {
		Editor editor = preferences.edit();
		// Zero removes the key; the getter returns 0 both when the key is absent and when it was
		// cleared this way.
		if (port == 0) {
			editor.remove(REDIRECT_SIP_SERVER_PORT);
		} else {
			editor.putInt(REDIRECT_SIP_SERVER_PORT, port);
		}
		editor.commit();
	}

	@Override
	public String getBackupSipServer() {
		return getStringSettingValue(BACKUP_SIP_SERVER, R.id.backup_sip_server);
	}

	@Override
	public void setBackupSipServer(String server) {
		Editor editor = preferences.edit();
		editor.putString(BACKUP_SIP_SERVER, server);
		editor.commit();
	}

	@Override
	public int getBackupSipServerPort() {
		return getIntSettingValue(BACKUP_SIP_SERVER_PORT,
				R.id.backup_sip_serverport);
	}

	@Override
	public void setBackupSipServerPort(int port) {
		Editor editor = preferences.edit();
		editor.putInt(BACKUP_SIP_SERVER_PORT, port);
		editor.commit();
	}

	/**
	 * format sip:server
	 */
	@Override
	public String getSipProxyServer() {
		// Reads the redirect server directly rather than through getRedirectSipServer; when it is
		// missing or empty, the main server or its resource default is used instead. For example,
		// with no redirect stored and the server stored as "srv", the result is "sip:srv", with no
		// port appended.
		String sipServer = preferences.getString(REDIRECT_SIP_SERVER, null);
		if (TextUtils.isEmpty(sipServer)) {
			sipServer = getStringSettingValue(SIP_SERVER, R.id.default_sip_server);
		}

		return "sip:" + sipServer;
	}

	@Override
	public String getSipChatRoomServer() {
		String sipServer = null;
		// The manager can report no current register server, so the null check below also covers
		// that case by falling back to the stored or default SIP server.
		if (LinphoneManager.isInstanciated()) {
			sipServer = LinphoneManager.getInstance().getCurrentRegisterServer();
		} else {
			sipServer = getSipServer();
		}
		if (sipServer == null) {
			sipServer = getSipServer();
		}

		// The chat-room port is fixed and not read from preferences.
		int port = 9200;
		// Formats the resource string with the server as the first argument and 9200 as the
		// second.
		return context.getString(R.id.default_chatroom_server, sipServer, port);
	}

	@Override
	public int getRegistrarExpireTime() {
		// Falls back to the resource default, parsed as an int, when no expire time has been
		// stored.
		return getIntSettingValue(SIP_REGISTRAR_EXPIRE_TIME,
				R.id.def_registrar_expire_time);
	}

	@Override
	public void setRegistrarExpireTime(int expireTime) {
		Editor editor = preferences.edit();
		editor.putInt(SIP_REGISTRAR_EXPIRE_TIME, expireTime);
		editor.commit();

	}

	@Override
	public boolean isLandcallEnabled() {
		return getBooleanSettingValue(SIP_LANDCALL_ENABLED,
				R.id.default_landcall_enabled);
	}

	@Override
	public void setLandcallEnabled(boolean enabled) {
		Editor editor = preferences.edit();
		editor.putBoolean(SIP_LANDCALL_ENABLED, enabled);
		editor.commit();
	}

	@Override
	public boolean isCallbackEnabled() {
		return getBooleanSettingValue(SIP_CALLBACK_ENABLED,
				R.id.default_callback_enabled);
	}

	@Override
	public void setCallbackEnabled(boolean enabled) {
		Editor editor = preferences.edit();
		editor.putBoolean(SIP_CALLBACK_ENABLED, enabled);
		editor.commit();
	}

	@Override
	public boolean isStunServerEnabled() {
		return getBooleanSettingValue(SIP_STUN_ENABLED, R.id.default_stun_enabled);
	}

	@Override
	public void setStunServerEnabled(boolean enabled) {
		Editor editor = preferences.edit();
		editor.putBoolean(SIP_STUN_ENABLED, enabled);
		editor.commit();

	}

	@Override
	public String getStunServer() {
		return getStringSettingValue(SIP_STUN_SERVER, R.id.default_stun_server);
	}

	@Override
	public void setStunServer(String server) {
		Editor editor = preferences.edit();
		editor.putString(SIP_STUN_SERVER, server);
		editor.commit();
	}

	@Override
	public int getStunServerPort() {
		return getIntSettingValue(SIP_STUN_SERVER_PORT,
				R.id.default_stun_serverport);
	}

	@Override
	public void setStunServerPort(int port) {
		Editor editor = preferences.edit();
		editor.putInt(SIP_STUN_SERVER_PORT, port);
		editor.commit();
	}

	@Override
	public boolean isEchoCancellationEnabled() {
		return getBooleanSettingValue(SIP_ECHO_CANCELLATION,
				R.id.echo_cancellation_enabled);
	}

	@Override
	public void setEchoCancellationEnabled(boolean enabled) {
		Editor editor = preferences.edit();
		editor.putBoolean(SIP_ECHO_CANCELLATION, enabled);
		editor.commit();
	}

	@Override
	public boolean isEchoLimiterEnabled() {
		return getBooleanSettingValue(SIP_ECHO_LIMITER,
				R.id.echo_limiter_enabled);
	}

	@Override
	public void setEchoLimiterEnabled(boolean enabled) {
		Editor editor = preferences.edit();
		editor.putBoolean(SIP_ECHO_LIMITER, enabled);
		editor.commit();
	}

	@Override
	public void clearSipSetting() {
		Editor editor = preferences.edit();
		editor.remove(SIP_DOMAIN);
		editor.remove(SIP_SERVER);
		editor.remove(SIP_SERVER_PORT);
		editor.remove(SIP_PROXY_SERVER);
		editor.remove(SIP_REGISTRAR_EXPIRE_TIME);
		editor.remove(SIP_LANDCALL_ENABLED);
		editor.remove(SIP_CALLBACK_ENABLED);
		editor.remove(SIP_CODEC_PRIORITY);
		editor.remove(SIP_STUN_ENABLED);
		editor.remove(SIP_STUN_SERVER);
		editor.remove(SIP_STUN_SERVER_PORT);
		editor.commit();
	}

	@Override
	public void setSipSetting(ISipSettingReader sipSetting) {
		Editor editor = preferences.edit();
		editor.putString(SIP_DOMAIN, sipSetting.getDomain());
		editor.putString(SIP_SERVER, sipSetting.getSipServer());

		// A port of zero or less from the reader is replaced by 5060 instead of being stored.
		if (sipSetting.getSipServerPort() > 0) {
			editor.putInt(SIP_SERVER_PORT, sipSetting.getSipServerPort());
		} else {
			editor.putInt(SIP_SERVER_PORT, 5060);
		}

		String backupSipServer = sipSetting.getBackupSipServer();
		// A null backup server is stored as an empty string, so getBackupSipServer afterwards
		// returns "" rather than the resource default.
		if (backupSipServer == null) {
			editor.putString(BACKUP_SIP_SERVER, "");
		} else {
			editor.putString(BACKUP_SIP_SERVER, backupSipServer);
		}

		// A non-positive backup port is stored as 0, which overrides any resource default for that
		// key.
		if (sipSetting.getBackupSipServerPort() > 0) {
			editor.putInt(BACKUP_SIP_SERVER_PORT,
					sipSetting.getBackupSipServerPort());
		} else {
			editor.putInt(BACKUP_SIP_SERVER_PORT, 0);
		}

		// The expire time and the flags below are copied as given, without range checks.
		editor.putInt(SIP_REGISTRAR_EXPIRE_TIME,
				sipSetting.getRegistrarExpireTime());
		editor.putBoolean(SIP_LANDCALL_ENABLED, sipSetting.isLandcallEnabled());
		editor.putBoolean(SIP_CALLBACK_ENABLED, sipSetting.isCallbackEnabled());
		editor.putBoolean(SIP_STUN_ENABLED, sipSetting.isStunServerEnabled());
		editor.putString(SIP_STUN_SERVER, sipSetting.getStunServer());
		// A non-positive STUN port is replaced by 3478.
		if (sipSetting.getStunServerPort() > 0) {
			editor.putInt(SIP_STUN_SERVER_PORT, sipSetting.getStunServerPort());
		} else {
			editor.putInt(SIP_STUN_SERVER_PORT, 3478);
		}
		// All the keys above become visible together, because a single commit applies them.
		editor.commit();

	}

	@Override
	public boolean isInnetCallEnabled() {
		return getBooleanSettingValue(INNET_CALL_ENABLE, R.id.default_innetcall_enabled);
	}

	@Override
	public void setInnetCallEnabled(boolean enabled) {
		Editor editor = preferences.edit();
		editor.putBoolean(INNET_CALL_ENABLE, enabled);
		editor.commit();
	}

	@Override
	public boolean isPhoneCallEnabled() {
		return getBooleanSettingValue(PHONE_CALL_ENABLE, R.id.default_phonecall_enabled);
	}

	@Override
	public void setPhoneCallEnabled(boolean enabled) {
		Editor editor = preferences.edit();
		editor.putBoolean(PHONE_CALL_ENABLE, enabled);
		editor.commit();
	}

	@Override
	public String getDeviceToken() {
		// Returns null until a token has been stored.
		return preferences.getString(DEVICE_TOKEN, null);
	}

	@Override
	public void setDeviceToken(String deviceToken) {
		Editor editor = preferences.edit();
		// Null or empty input removes the token, so the getter returns null rather than an empty
		// string.
		if (TextUtils.isEmpty(deviceToken)) {
			editor.remove(DEVICE_TOKEN);
		} else {
			editor.putString(DEVICE_TOKEN, deviceToken);
		}
		editor.commit();
	}
}
