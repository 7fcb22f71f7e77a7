/*
 * Base for fragment activities that tracks whether the app is on screen. onStart registers the
 * activity as current, hides the SIP service notification and tells the login manager the app is
 * in the foreground. onStop clears the current activity and shows the notification again. It
 * switches the login manager to background only when the whole app has left the screen. onResume
 * and onPause pair the Umeng analytics session calls.
 */
package com.lormelix;

import android.support.v4.app.FragmentActivity;

import com.lormelix.manager.login.LoginManager;
import com.lormelix.module.TaldaZoActivityManager;
import com.lormelix.util.AppContextUtils;
import com.umeng.analytics.MobclickAgent;

import org.linphone.SipStackService;

public class FragmentActivityBase extends FragmentActivity {

    @Override
    protected void onStart() {
        super.onStart();
        TaldaZoActivityManager.setCurrentActivity(this);

        // Guarded by isReady, so TaldaZoService.instance() is reached only once the SIP stack is
        // up.
        if (SipStackService.isReady()) {
            TaldaZoService.instance().hideNotification();
        }

        if (TaldazoMainActivity.isInstanciated()) {
            TaldazoMainActivity.instance();
            LoginManager loginMangaer = TaldazoMainActivity.getLoginManager();
            if (loginMangaer != null)
                loginMangaer.startSwitchToForeground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TaldaZoActivityManager.clearCurrentActivity(this);

        // Shown whenever an activity that is not finishing stops. The next activity's onStart
        // hides it again, so it stays visible only if no app activity comes to the front.
        if (!isFinishing() && SipStackService.isReady()) {
            TaldaZoService.instance().showNotification();
        }

        // Checked separately from the notification, so moving between the app's own activities
        // never switches the login manager to background.
        if (AppContextUtils.isApplicationBroughtToBackground(this)) {
            if (TaldazoMainActivity.isInstanciated()) {
                TaldazoMainActivity.instance();
                if (TaldazoMainActivity.getLoginManager() != null) {
                    TaldazoMainActivity.getLoginManager().startSwitchToBackground();
                }
            }
        }
    }
}
