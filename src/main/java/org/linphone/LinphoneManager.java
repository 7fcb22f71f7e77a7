package org.linphone;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import hk.taldazo.sipstack.SipSetting;
import hk.taldazo.sipstack.config.SipConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.linphone.LinphoneSimpleListener.LinphoneServiceListener;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

/**
 * Owner of the SIP core: one instance while SIP is running, reached through the static methods.
 * getInstance and getLc throw while no manager exists; callers check isInstanciated first or catch.
 * <p>
 * No SIP core is linked into this build (org.linphone.core is a stand-in), so createAndStart
 * leaves the manager uncreated and every SIP path stays behind isInstanciated(). The service does
 * not ask anyway: TaldaZoService.isSipCallEnabled() returns false.
 */
public final class LinphoneManager {
	private static final String TAG = "LinphoneManager";

	private static LinphoneManager instance;
	/** Screens listening for SIP events; kept across manager lifetimes, like the screens themselves. */
	private static final List<LinphoneSimpleListener> simpleListeners = new CopyOnWriteArrayList<LinphoneSimpleListener>();

	private final Context mContext;
	private final LinphoneCore mLc;
	private final LinphoneServiceListener mServiceListener;
	private SipConfiguration mConfiguration;
	private String mCurrentRegisterServer;

	private LinphoneManager(Context context, LinphoneCore lc, LinphoneServiceListener serviceListener) {
		mContext = context.getApplicationContext();
		mLc = lc;
		mServiceListener = serviceListener;
	}

	/**
	 * Starts SIP with the configuration and registers when autoRegister is set. Needs a linked SIP
	 * core; without one (this build) it logs and creates nothing.
	 */
	public static synchronized void createAndStart(Context context, SipConfiguration configuration,
			SipSetting sipSetting, LinphoneServiceListener listener, String token,
			boolean autoRegister, boolean keepAliveEnabled, boolean logEnabled) {
		if (instance != null) {
			throw new RuntimeException("Linphone Manager is already initialized");
		}
		Log.w(TAG, "createAndStart: no SIP core is linked in this build; SIP calling stays off");
	}

	public static synchronized boolean isInstanciated() {
		return instance != null;
	}

	public static synchronized LinphoneManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("Linphone Manager should be created before accessed");
		}
		return instance;
	}

	public static synchronized LinphoneCore getLc() {
		return getInstance().mLc;
	}

	public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
		return instance == null ? null : instance.mLc;
	}

	/** Safe to call when nothing was created. */
	public static synchronized void destroy() {
		if (instance == null) {
			return;
		}
		Log.i(TAG, "destroy");
		instance = null;
	}

	public static void addListener(LinphoneSimpleListener listener) {
		if (listener != null && !simpleListeners.contains(listener)) {
			simpleListeners.add(listener);
		}
	}

	public static void removeListener(LinphoneSimpleListener listener) {
		simpleListeners.remove(listener);
	}

	public void initFromConf(Context context, SipConfiguration configuration, boolean autoRegister)
			throws LinphoneConfigException {
		initFromConf(context, configuration, autoRegister, null);
	}

	/**
	 * Applies the configuration and registers to server, or to the configured SIP server when
	 * server is empty.
	 */
	public void initFromConf(Context context, SipConfiguration configuration, boolean autoRegister,
			String server) throws LinphoneConfigException {
		if (configuration == null) {
			throw new LinphoneConfigException("no SIP configuration");
		}
		String registerServer = TextUtils.isEmpty(server) ? configuration.getSipServer() : server;
		if (TextUtils.isEmpty(registerServer)) {
			throw new LinphoneConfigException("no SIP server configured");
		}
		mConfiguration = configuration;
		mCurrentRegisterServer = registerServer;
		if (autoRegister) {
			mLc.refreshRegisters();
		}
	}

	Context getContext() {
		return mContext;
	}

	public String getCurrentRegisterServer() {
		return mCurrentRegisterServer;
	}

	public void refreshRegisters() {
		mLc.refreshRegisters();
	}

	/**
	 * The app keeps the core's default codec choice: there is no codec setting to apply.
	 */
	public void initializePayloads() {
	}

	/**
	 * Calls the address's text; a bare number becomes sip:number@domain. Failures go to the
	 * service listener's tryingNewOutgoingCallBut... callbacks.
	 */
	public void newOutgoingCall(AddressType address) {
		String to = address.getText() == null ? "" : address.getText().toString().trim();
		if (mLc.isIncall()) {
			mServiceListener.tryingNewOutgoingCallButAlreadyInCall();
			return;
		}
		if (TextUtils.isEmpty(to)) {
			mServiceListener.tryingNewOutgoingCallButWrongDestinationAddress();
			return;
		}
		if (!to.startsWith("sip:") && !to.startsWith("sips:")) {
			String domain = mConfiguration == null ? null : mConfiguration.getDomain();
			to = String.format(SipSetting.SIP_URL_FORMAT, to,
					TextUtils.isEmpty(domain) ? mCurrentRegisterServer : domain);
		}
		try {
			mLc.invite(to);
		} catch (LinphoneCoreException e) {
			Log.e(TAG, "newOutgoingCall failed: " + to, e);
			mServiceListener.tryingNewOutgoingCallButCannotGetCallParameters();
		}
	}

	/** False when the core refused to answer. */
	public boolean acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) {
		try {
			mLc.acceptCallWithParams(call, params);
			return true;
		} catch (LinphoneCoreException e) {
			Log.e(TAG, "acceptCallWithParams failed", e);
			return false;
		}
	}

	/** The app answers audio only, so a remote video offer is never accepted automatically. */
	public boolean isAutoAcceptCamera() {
		return false;
	}

	/** What can be dialled: a text, e.g. a number, and the name shown for it. */
	public interface AddressType {
		void setText(CharSequence s);

		CharSequence getText();

		void setDisplayedName(String s);

		String getDisplayedName();
	}

	public interface NewOutgoingCallUiListener {
		void onAlreadyInCall();

		void onCannotGetCallParameters();

		void onWrongDestinationAddress();
	}

	public static class LinphoneConfigException extends Exception {
		private static final long serialVersionUID = 1L;

		public LinphoneConfigException(String detailMessage) {
			super(detailMessage);
		}
	}
}
