/*
 * Android service that ties the conference session to its own lifetime. Creating it builds the
 * ConferenceManager singleton with the stored user name. Each start command with an intent begins
 * a conference with the contacts passed in, and destroying the service tears the manager down. It
 * registers itself as the manager's primary listener, stops itself when connecting fails or the
 * conference disconnects, and holds a screen wake lock while a conference runs.
 */
package com.lormelix.conference.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.GroupMember;
import com.lormelix.conference.packet.ConfErrorType;
import com.lormelix.config.Configuration;

import hk.taldazo.common.log.Log;

import java.util.List;

public class ConferenceService extends Service implements ConferenceManagerListener {
	private static final String TAG = "ConferenceService";
	
	// Instance
	private static ConferenceService instance;
	
	private SharedPreferences mPref;
	
	private PowerManager.WakeLock mWakeLock = null;	
	private Configuration configuration;
	private List<GroupMember> contactList;
	
	public static boolean isReady() {
        return instance != null;
    }
	
	public static ConferenceService instance(){
		if(!isReady()) {
            throw new RuntimeException("ConferenceService not instantiated yet");
        }
        return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// createAndStart throws if a manager already exists, so this relies on onDestroy having
		// destroyed any earlier one.
		instance = this;
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		configuration = new AndroidConfiguration(this);
		
		String installPhone = mPref.getString("pref_username_key", "");
		ConferenceManager.createAndStart(this, configuration, 
				this, installPhone, "cc");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as after a sticky restart, or an existing connection skips the start, so
		// repeated start commands do not open a second conference.
		if (intent != null && !ConferenceManager.getInstance().isConnection()) {
			contactList = intent.getParcelableArrayListExtra("contact_list");
			ConferenceManager.getInstance().startConf(contactList);
		}
		return Service.START_STICKY;
	}
	
	@Override
	public synchronized void onDestroy() {
		ConferenceManager.destroy();
		instance = null;
		// The lock is not reference-counted, so this single release frees it.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConferenceStartConnect(List<GroupMember> contactList) {
	}

	@Override
	public void onConferenceConnectFailed() {
		Log.e(TAG, "onConferenceConnectFailed");
		// Stopping the service leads to onDestroy, which destroys the manager.
		stopSelf();
	}

	@Override
	public void onConferenceConnected() {
	}

	@Override
	public void onConferenceDisconnected() {
		Log.e(TAG, "onConferenceDisconnected");
		stopSelf();
	}

	@Override
	public void onConferenceMemberStatusChanged(String number,
			ConfMemberStatus status) {
	}

	@Override
	public void onConferenceStart(int confNumber, ConfErrorType errorType) {
		if (errorType == ConfErrorType.SUCCESS) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.setReferenceCounted(false);
			mWakeLock.acquire();  //屏幕常亮
		}
	}

	@Override
	public void onConferenceErrorResponse(int confNumber, ConfErrorType errorType) {
	}

}
