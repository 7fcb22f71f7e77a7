package com.lormelix.base;

import android.os.Bundle;

import com.lormelix.TaldaZoService;
import com.lormelix.TaldazoMainActivity;
import com.lormelix.module.TaldaZoActivityManager;
import com.lormelix.util.AppContextUtils;

import hk.taldazo.common.log.Log;

import org.linphone.SipStackService;

/**
 * Base for settings screens. It registers itself as the current activity while visible and decides
 * whether to show the keep-alive notification when it stops.
 */
public abstract class SettingBaseActivity extends BaseActivity {
    /**
     * Log tag.
     */
    private static final String TAG = "SettingActivityBase";

    /**
     * Return true only when the activity is children from another.
     * 
     */
    protected boolean isChildActivity() {
        // Defaults to true, so a subclass is treated as a child screen unless it overrides this.
        return true;
    }
    
    /**
     * Initialize the activity when creating.
     * 
     * @param savedInstanceState
     *			Saved instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Call when the activity start.
     * When calling  super.onStart(), this activity take the focus, the notification should be hide.
    */
    @Override
    protected void onStart() {
        super.onStart();
        TaldaZoActivityManager.setCurrentActivity(this);
        // The notification is only touched when the SIP stack reports ready.
        if (SipStackService.isReady()) {
            TaldaZoService.instance().hideNotification();
        }
    }
    
    /**
     * Call when the activity stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Clear the record
        TaldaZoActivityManager.clearCurrentActivity(this);
        
        // This runs after the clear above. In the else branch, getCurrentActivity() is only
        // non-null if another screen has already registered itself in its own onStart.
        if (isChildActivity()) { // 如果当前Activity是子Activity的话，必然我们需要显示通知
            // Show keep alive notification.
            if (!isFinishing() && SipStackService.isReady()) {
                TaldaZoService.instance().showNotification();
                
            }
        } else { // 如果当前Activity不是子Activity，则表明，我们进入“在后台运行”的状态
            // 此时，如果客户在后台运行着Linphone，则需要显示通知
            if (!isFinishing()
                    && TaldaZoActivityManager.getCurrentActivity() == null && SipStackService.isReady()) {
                TaldaZoService.instance().showNotification();
            }
        }
        
        // This runs on every stop, whichever notification branch was taken. The login manager is
        // only told when the main activity exists and has one.
        if (AppContextUtils.isApplicationBroughtToBackground(this)) {
            Log.v(TAG, "onStop()#isApplicationBroughtToBackground()=true");
            if (TaldazoMainActivity.isInstanciated() && TaldazoMainActivity.getLoginManager() != null) {
                TaldazoMainActivity.getLoginManager().startSwitchToBackground();
            }
        } else {
            Log.v(TAG, "onStop()#isApplicationBroughtToBackground()=false");
        }
    }
}
