/*
 * Key strings under which the SIP account, autostart, echo cancellation, DTMF mode and ringtone
 * settings are stored and read.
 */
package hk.taldazo.sipstack.util;

public class SipConstants {

	public static final String PREF_USERNAME_KEY = "pref_username_key";
	public static final String PREF_PASSWORD_KEY = "pref_passwd_key";
	public static final String PREF_AUTOSTART_KEY = "pref_autostart_key";
	public static final String PREF_ECHO_CANCELLATION_KEY = "pref_echo_cancellation_key";
	public static final String PREF_SIPINFO_DTMF_KEY = "pref_sipinfo_dtmf_key";
	public static final String PREF_RFC2833_DTMF_KEY  = "pref_rfc2833_dtmf_key";
	
	public static final String PREF_AUDIO_RINGTONE = "pref_audio_ringtone";
}
