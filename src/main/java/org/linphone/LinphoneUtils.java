package org.linphone;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Small helpers around the SIP core.
 */
public final class LinphoneUtils {

	private LinphoneUtils() {
	}

	/** The core's calls as a list; empty when there are none. */
	public static List<LinphoneCall> getLinphoneCalls(LinphoneCore lc) {
		LinphoneCall[] calls = lc.getCalls();
		return calls == null ? new ArrayList<LinphoneCall>() : new ArrayList<LinphoneCall>(Arrays.asList(calls));
	}

	/**
	 * True on a connected network other than the slow mobile ones (GPRS, EDGE, iDEN).
	 */
	public static boolean isHightBandwidthConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * During a SIP call the volume keys set the call volume and are consumed (true). Otherwise they
	 * are left to the system (false).
	 */
	public static boolean onKeyVolumeAdjust(int keyCode) {
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			return false;
		}
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc == null || !lc.isIncall()) {
			return false;
		}
		AudioManager am = (AudioManager) LinphoneManager.getInstance().getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
				keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
				AudioManager.FLAG_SHOW_UI);
		return true;
	}
}
