/*
 * Runs the full-screen incoming-call screen: it finds the ringing call in the SIP stack, shows the
 * caller's number, and lets the user answer or decline. onResume picks the first call in
 * IncomingReceived state, and the buttons, the back key and the call-state listener all act on
 * that one call. The static instance and CallUtil.IncomingState are shared with other classes.
 * IncomingState starts as MISSED and is changed only when a button is pressed. The activity
 * registers as a Linphone listener while resumed, and it shows or hides the service notification
 * as it becomes visible or hidden.
 */
package com.lormelix.call;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.TaldaZoService;
import com.lormelix.TaldazoMainActivity;
import com.lormelix.LoginActivity;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.ContactAsyncTask;
import com.lormelix.fee.AdMediaHelper;
import com.lormelix.util.AppContextUtils;

import hk.taldazo.common.log.Log;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener;
import org.linphone.LinphoneUtils;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;

public class IncomingCallActivity extends Activity implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener, View.OnClickListener {
    private static final String TAG = "IncomingCallActivity";
    /**
     * Set in onCreate and again in onResume, and cleared in onDestroy, so it is non-null only
     * while an instance is alive.
     */
    private static IncomingCallActivity instance;
    /**
     * The ringing call chosen in onResume; decline, answer and the key handler all act on this
     * call.
     */
    private LinphoneCall mCall;
    private TextView mNumberView;
    private TextView mNameView;
    private Button answerBtn, refuseBtn;
    private SharedPreferences mPref;
    private Configuration configuration;
    private AdMediaHelper helper;

    public static IncomingCallActivity instance() {
        return instance;
    }

    public static boolean isInstanciated() {
        return instance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.incoming);
        configuration = new AndroidConfiguration(this);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);

        mNumberView = (TextView) findViewById(R.id.incoming_caller_number);
        refuseBtn = (Button) findViewById(R.id.incoming_refuse);
        refuseBtn.setOnClickListener(this);
        answerBtn = (Button) findViewById(R.id.incoming_answer);
        answerBtn.setOnClickListener(this);

        // Show over the lock screen, turn the screen on and dismiss the keyguard
        int flags = 0x680000;
        getWindow().addFlags(flags);

        // Boolean.parseBoolean yields true only for the text "true" in any letter case; any other
        // value, null included, selects the portrait-and-banner layout.
        boolean inCallAdvEnabled = Boolean.parseBoolean(getString(R.id.allow_incall_advertisement));
        ImageView portraitPictureView = (ImageView) findViewById(R.id.iv_portrait);
        LinearLayout container = (LinearLayout) findViewById(R.id.banner);
        final ImageView advPictureView = (ImageView) findViewById(R.id.iv_incalladv);
        if (inCallAdvEnabled) {
            portraitPictureView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            advPictureView.setVisibility(View.VISIBLE);
            // The ad view takes the portrait's place, and the helper fills it using the
            // configuration and the selector value 4.
            helper = new AdMediaHelper(this, configuration, 4);
            helper.attach(advPictureView);
        } else {
            portraitPictureView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            advPictureView.setVisibility(View.GONE);
        }

        super.onCreate(savedInstanceState);
        // MISSED is the default outcome; only onClick overwrites it with DECLINE or ACCEPT, so
        // closing the screen any other way leaves it as MISSED.
        CallUtil.IncomingState = IncomingCallState.MISSED;
        instance = this;
    }

    /**
     * Forwards the original intent, extras included, to LoginActivity, so the login screen
     * receives the same incoming-call data.
     */
    protected void onStartLoginActivity() {
        startActivity(getIntent().setClass(this, LoginActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // Registered here and removed in onPause, so call-state callbacks reach this screen only
        // while it is in the foreground.
        LinphoneManager.addListener(this);
        // Without a running LinphoneManager there is no call to show, so the screen closes and the
        // login flow starts instead.
        if (!LinphoneManager.isInstanciated()) {
            finish();
            onStartLoginActivity();
        } else {
            if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
                // Takes the first call still in IncomingReceived state; calls in any other state
                // are ignored.
                for (LinphoneCall call : LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc())) {
                    if (LinphoneCall.State.IncomingReceived == call.getState()) {
                        mCall = call;
                        break;
                    }
                }
            }

            if (mCall == null) {
                Log.e(TAG, "Couldn't find incoming call");
                finish();
                return;
            }

            // Strips the URI down to the part between the first ':' and the first '@', so
            // "sip:12345@host" becomes "12345"; the URI is expected to contain both characters in
            // that order.
            LinphoneAddress address = mCall.getRemoteAddress();
            String num_String = address.asStringUriOnly();
            int first_index = num_String.indexOf(":");
            int last_index = num_String.indexOf("@");
            num_String = num_String.substring(first_index + 1, last_index);

            // commit writes synchronously, so the number is stored before the lookup task starts.
            mPref.edit().putString("current_call", num_String).commit();

            mNumberView.setText(num_String);
            // The raw number is shown at once, and the view and number are also passed to
            // ContactAsyncTask, which runs in the background.
            new ContactAsyncTask(this, mNumberView).execute(new String[] { num_String });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LinphoneManager.removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home ends the call as a decline would, without setting IncomingState, so the
        // outcome stays MISSED; the key is still passed on to the superclass.
        if (LinphoneManager.isInstanciated()) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
                LinphoneManager.getLc().terminateCall(mCall);
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The notification is hidden while this screen is visible and shown again in onStop.
        if (SipStackService.isReady()) {
            TaldaZoService.instance().hideNotification();
        }
        if (TaldazoMainActivity.isInstanciated()) {
            TaldazoMainActivity.instance().getLoginManager().startSwitchToForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The notification is skipped when the activity is finishing, which is the case after a
        // button press or after the call ends.
        if (!isFinishing() && SipStackService.isReady()) {
            TaldaZoService.instance().showNotification();
        }

        if (AppContextUtils.isApplicationBroughtToBackground(this)) {
            Log.v(TAG, "onStop()#isApplicationBroughtToBackground()=true");
            if (TaldazoMainActivity.isInstanciated()) {
                TaldazoMainActivity.instance().getLoginManager().startSwitchToBackground();
            }
        }
    }

    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, int code, String msg) {
        // The screen closes only when this screen's own call ends; other calls ending do not
        // affect it.
        if (call == mCall && LinphoneCall.State.CallEnd == state) {
            finish();
        }

        // Applies to any call that reaches StreamsRunning, and re-applies the speaker setting the
        // core already reports.
        if (state == LinphoneCall.State.StreamsRunning) {
            // Set loudspeaker status
            LinphoneManager.getLc().enableSpeaker(LinphoneManager.getLc().isSpeakerEnabled());
        }
    }

    private void decline() {
        LinphoneManager.getLc().terminateCall(mCall);
    }

    private void answer() {
        // Answers audio-only, and asks for low bandwidth when LinphoneUtils reports the connection
        // as not high-bandwidth.
        LinphoneCallParams params = LinphoneManager.getLc().createDefaultCallParameters();
        params.setVideoEnabled(false);

        boolean isLowBandwidthConnection =
                !LinphoneUtils.isHightBandwidthConnection(IncomingCallActivity.this);
        if (isLowBandwidthConnection) {
            params.enableLowBandwidth(true);
            Log.d(TAG, "Low bandwidth enabled in call params");
        }
        // On failure only a toast is shown, and onClick still finishes the screen afterwards.
        if (!LinphoneManager.getInstance().acceptCallWithParams(mCall, params)) {
            Toast.makeText(this, R.string.couldnt_accept_call, Toast.LENGTH_LONG).show();
        } else {
            if (TaldazoMainActivity.isInstanciated()) {
                onStartIncallActivity();
            }
        }
    }

    protected void onStartIncallActivity() {
        // Needs TaldazoMainActivity to be alive, because that activity opens the in-call screen.
        if (TaldazoMainActivity.isInstanciated()) {
            TaldazoMainActivity.instance().startIncallActivity(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button records its outcome in IncomingState before acting, and then closes the
        // screen whether or not the action succeeded.
        if (id == R.id.incoming_refuse) {
            CallUtil.IncomingState = IncomingCallState.DECLINE;
            decline();
            finish();
        } else if (id == R.id.incoming_answer) {
            CallUtil.IncomingState = IncomingCallState.ACCEPT;
            answer();
            finish();
        }
    }
}
