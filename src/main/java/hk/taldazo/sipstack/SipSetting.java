package hk.taldazo.sipstack;

/**
 * Settings the SIP stack reads; the getters ending in ResId return raw resource ids.
 */
public interface SipSetting {

	/**
	 * Argument 1 is the user and argument 2 the domain; formatting with "1001" and "host" gives
	 * "sip:1001@host".
	 */
	public static final String SIP_URL_FORMAT = "sip:%1$s@%2$s";
	
	/**
	 * Return the primary contact display name
	 */
	public abstract String getPrimaryContactDisplayName();

	/**
	 * @return resource id of the oldphone_mono raw resource
	 */
	public abstract int getOldPhoneMonoRingResId();

	/**
	 * @return resource id of the ringback raw resource
	 */
	public abstract int getRingbackResId();

	/**
	 * @return resource id of the rootca raw resource
	 */
	public abstract int getRootcaResId();

	/**
	 * @return resource id of the toy_mono raw resource
	 */
	public abstract int getToyMonoResId();
	
	/**
	 * @return resource id of the cloudcallconfig raw resource
	 */
	public abstract int getCloudcallconfigResId();
	
	public abstract int getExpireValue();
	
	public abstract int getAudioPort();
	
	public abstract int getVideoPort();
	
	public abstract boolean isAllowRingingWhileEarlyMedia();
	
	public abstract boolean isEchoCancellationEnabled();
	
	public abstract boolean isOutboundProxyEnabled();
	
	public abstract boolean isRFC2833DtmfEnabled();
	
	public abstract boolean isSipInfoDtmfEnabled();
	
	/**
	 * In SipSettingImpl this is parsed from a string resource.
	 */
	public abstract int getTaldazoSipPortOffset();
	
	public abstract String getAppChannelCode();
	
	public abstract String getAgentAppName();
	
	public abstract String getAppVersionName();
	
	public abstract String getPrimaryContactUserName();
	
	public abstract int getIncomingCallTimeout();
	
}
