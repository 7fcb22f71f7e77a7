/*
 * Abstract base for SipSetting that answers most settings from three sources: fixed constants, app
 * resources, and the app's default SharedPreferences. Raw resource ids are returned as they are,
 * and port strings are parsed into ints on every call. The DTMF and echo cancellation flags read
 * the stored preference and fall back to a bool resource. getAppChannelCode and getAppVersionName
 * are not implemented here and must come from a subclass.
 */
package hk.taldazo.sipstack;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class SipSettingImpl implements SipSetting {

	private final Context mContext;
	private final SharedPreferences mPref;
	
	public SipSettingImpl(Context context) {
		mContext = context;
		// The preferences object is obtained once here, but each flag read queries it again, so it
		// sees values stored since construction.
		mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	@Override
	public String getAgentAppName() {
		return mContext.getString(R.id.agent_appname);
	}

	@Override
	public int getTaldazoSipPortOffset() {
		// Parsed on every call; a resource string that is not a decimal integer throws
		// NumberFormatException.
		return Integer
				.parseInt(mContext.getString(R.id.taldazo_sipport_offset));
	}

	@Override
	public int getCloudcallconfigResId() {
		return R.raw.cloudcallconfig;
	}

	@Override
	public int getExpireValue() {
		return 3600;
	}

	@Override
	public int getIncomingCallTimeout() {
		return 30;
	}

	@Override
	public int getOldPhoneMonoRingResId() {
		return R.raw.oldphone_mono;
	}

	@Override
	public String getPrimaryContactDisplayName() {
		return "Taldazo";
	}

	@Override
	public String getPrimaryContactUserName() {
		return "Taldazo";
	}

	@Override
	public int getRingbackResId() {
		return R.raw.ringback;
	}

	@Override
	public int getRootcaResId() {
		return R.raw.rootca;
	}

	@Override
	public int getToyMonoResId() {
		return R.raw.toy_mono;
	}

	@Override
	public int getAudioPort() {
        // Parsed on each call; a non-numeric string throws NumberFormatException.
        return Integer.parseInt(mContext.getString(R.string.default_audio_port));
	}

	@Override
	public int getVideoPort() {
        return Integer.parseInt(mContext.getString(R.string.default_video_port));
	}
	
	@Override
	public boolean isAllowRingingWhileEarlyMedia() {
		return true;
	}

	@Override
	public boolean isEchoCancellationEnabled() {
		// The bool resource is used only while no value is stored under this key.
		final String PREF_ECHO_CANCELATION = "pref_echo_cancellation_key";
		// Echo Cancellation Setting
		return getPrefBoolean(PREF_ECHO_CANCELATION, mContext.getResources().getBoolean(R.bool.pref_echo_canceller_default));
	}

	@Override
	public boolean isOutboundProxyEnabled() {
		return false; // Outbound Proxy(false for disabled, true for enabled)
	}

	@Override
	public boolean isRFC2833DtmfEnabled() {
		final String PREF_RFC2833_DTMF = "pref_rfc2833_dtmf_key";
		// RFC2833
		return getPrefBoolean(PREF_RFC2833_DTMF, mContext.getResources().getBoolean(R.bool.pref_rfc2833_dtmf_default));
	}

	@Override
	public boolean isSipInfoDtmfEnabled() {
		final String PREF_SIP_INFO_DTMF = "pref_sipinfo_dtmf_key";
		// SIP_INFO
		return getPrefBoolean(PREF_SIP_INFO_DTMF, mContext.getResources().getBoolean(R.bool.pref_sipinfo_dtmf_default));
	}
	
	/**
	 * A value under key that is stored as a non-boolean type makes SharedPreferences.getBoolean
	 * throw ClassCastException.
	 */
	private boolean getPrefBoolean(String key, boolean def) {
		return mPref.getBoolean(key, def);
	}

}
