/*
 * Ties settings screens to the service notification and to background state. On start it registers
 * itself as the current activity and hides the notification. On stop it clears itself, may show
 * the notification again, and tells the main activity's login manager when the whole app has gone
 * to the background.
 */
package com.lormelix;

import android.os.Bundle;

import com.lormelix.module.TaldaZoActivityManager;
import com.lormelix.ui.ActivityBase;
import com.lormelix.util.AppContextUtils;

import hk.taldazo.common.log.Log;

import org.linphone.SipStackService;

/**
 * Base class for preferences activities
 */
public abstract class SettingActivityBase extends ActivityBase {
	private static final String TAG = SettingActivityBase.class.getSimpleName();
	/**
	 * Subclasses returning false get the notification back only when no other activity has
	 * registered as current.
	 */
	protected boolean isChildActivity(){
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// This activity registers as current, and the notification is hidden while it is visible.
		// TaldaZoService.instance() is reached only when the SIP stack is ready.
		TaldaZoActivityManager.setCurrentActivity(this);
		
		if(SipStackService.isReady()) {
			TaldaZoService.instance().hideNotification();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TaldaZoActivityManager.clearCurrentActivity(this);
		
		if(isChildActivity()){
			// Skipped while finishing, so closing a settings screen to return to another one does
			// not flash the notification.
			if(false == isFinishing() && SipStackService.isReady())	{
				TaldaZoService.instance().showNotification();
			}
		}else{
			if(false == isFinishing() && TaldaZoActivityManager.getCurrentActivity()==null && SipStackService.isReady())	{
				TaldaZoService.instance().showNotification();
			}
		}
		
		// Runs on every stop, whichever notification branch was taken above; the switch is skipped
		// when the main activity or its login manager is absent.
		if(AppContextUtils.isApplicationBroughtToBackground(SettingActivityBase.this)) {
			Log.v(TAG,"onStop()#isApplicationBroughtToBackground()=true");
			if(TaldazoMainActivity.isInstanciated()){
				if(TaldazoMainActivity.getLoginManager()!=null){					
					TaldazoMainActivity.getLoginManager().startSwitchToBackground();
				}
			}
		}else{
			Log.v(TAG,"onStop()#isApplicationBroughtToBackground()=false");
		}
	}
}
