/*
 * Drives dialing from the app. callEventHandle checks login, normalises the number, refuses
 * self-calls and checks recharge status before initCallView shows a bottom popup.
 * MyOnClickListener routes that popup's buttons to a SIP or landline call through LinphoneManager,
 * a callback through InCallbackActivity, a system phone call, contact editing, copying, or opening
 * a location. The popup actions read userPhone, lat, lng, address and callWindow, so
 * callEventHandle must run first. The call paths record the call time and type in default shared
 * preferences and reset CallbackManager state. A separate entry point places a call from an
 * incoming Intent's URI.
 */
package com.lormelix.call;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.map.GoogleMapsUtil;
import com.lormelix.tab.DialerTabActivity;
import com.lormelix.ui.MerchantDetailsActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.NetworkTypeUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.RechargedUtil;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.log.Log;

import org.linphone.DefaultAddressType;
import org.linphone.LinphoneManager;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneCore;

/**
 * CallUtil
 */
public class CallUtil {
    /**
     * Static and volatile, so a write here is seen by every thread that reads it;
     * startCall(CallTypeEnum) sets it to CALLOUT before dialing.
     */
    public static volatile IncomingCallState IncomingState = IncomingCallState.NONE;
    private static final String TAG = "CallUtil";

    private static final String PREVENT_DOUBLE_CALL = "prevent_call_on_phone_rotation";

    /**
     * Direction codes that changeCallType maps between.
     */
    public static final int CALLTYPE_CALLOUT = 1;
    public static final int CALLTYPE_CALLIN = 2;
    public static final int CALLTYPE_MISS = 3;
    public static final String CONFIG_PHONENUMBER = "*#266344#";
    private final Configuration configuration;
    private final User mLoginUser;
    private final Context context;
    private final SharedPreferences mPref;
    /**
     * Filled by callEventHandle only in address mode, then read by the copy and open buttons of
     * the popup.
     */
    private String address;
    private String lat, lng;

    /**
     * call window
     */
    private PopupWindow callWindow;

    /**
     * target phone
     */
    private String userPhone = "";

    /**
     * Both flags stay false unless the four-argument constructor sets them; isMerchantCall reveals
     * the edit, copy and phone buttons.
     */
    private boolean isMerchantCall;
    /**
     * In address mode callEventHandle treats its argument as "lat,lng,address", and the popup
     * shows the copy and open buttons.
     */
    private boolean isAddressOpen;

    /**
     * The logged-in user is looked up once here, so later self-call and recharge checks use the
     * user as of construction.
     */
    public CallUtil(Context mContext, Configuration configuration) {
        context = mContext;
        this.mPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.configuration = configuration;
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
    }

    public CallUtil(Context mContext, Configuration configuration, boolean isMerchantCall, boolean isAddressOpen) {
        context = mContext;
        this.mPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.configuration = configuration;
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        this.isMerchantCall = isMerchantCall;
        this.isAddressOpen = isAddressOpen;
    }

    /**
     * change call type for query
     *
     * @param ct call type
     * @return converted call type
     */
    public static int changeCallType(int ct) {
        // Swaps direction for a query. For example, 1 returns 2 and 2 returns 1, while 3 or any
        // other value returns 3.
        if (CALLTYPE_CALLOUT != ct) {
            if (CALLTYPE_CALLIN == ct) {
                return CALLTYPE_CALLOUT;
            } else {
                return CALLTYPE_MISS;
            }
        } else {
            return CALLTYPE_CALLIN;
        }
    }

    /**
     * @param userPhone if isAddressOpen is true, the string starts with
     *                  lat,lng,address; otherwise it is the phone
     * @param v
     */
    public void callEventHandle(String userPhone, View v) {

        // Precondition: in address mode a non-empty string must hold at least two commas. With a
        // limit of 3, "22.3,114.1,Main St, Block A" gives lat "22.3", lng "114.1" and address
        // "Main St, Block A".
        if (isAddressOpen && !TextUtils.isEmpty(userPhone)) {

            /*
             * The address takes the rest of the string, so it may contain ','
             */
            String[] phones = userPhone.split(",", 3);

            lat = phones[0];
            lng = phones[1];
            address = phones[2];
        }

        // When not logged in, isLogin has already shown the login dialog and nothing else happens.
        if (isLogin()) {
            if (null != userPhone) {
                // The filtered number is kept in the field because every popup action dials or
                // copies this.userPhone.
                userPhone = PhoneBookUtils.filterPhone(userPhone, context);
            }
            this.userPhone = userPhone;
            if (!TextUtils.isEmpty(userPhone)) {
                // The user's own number goes through the same filter, so formatting differences
                // cannot hide a self-call.
                if (userPhone.equals(PhoneBookUtils.filterPhone(mLoginUser.getUserNumber(), context))) {
                    Toast.makeText(context, R.string.cannotcallyourself, Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // Created lazily once per CallUtil and reused, with the user number and id
                    // fixed at that moment.
                    if (rechargedUtil == null) {
                        rechargedUtil = new RechargedUtil(context, mLoginUser.getUserNumber(), mLoginUser.getUserId());
                    }

                    // The popup opens only when the recharge check passes; otherwise this method
                    // simply returns.
                    if (rechargedUtil.isRecharged(null)) {
                        initCallView(v);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    private RechargedUtil rechargedUtil;

    /**
     * Opens the call window when the recharge check reports success
     */
    class RechargedHandler extends Handler {

        /**
         * The view the popup is anchored to when the message arrives.
         */
        View view;

        RechargedHandler(View view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only a message with arg1 equal to 2 opens the popup; the base handler still receives
            // every message.
            if (msg.arg1 == 2) {
                initCallView(view);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Created on first need and reused for each "cannot call directly" dialog; confirming that
     * dialog starts a callback.
     */
    private DialogUtil.OnDialogclickListenr onclickListenr;

    /**
     * Builds a full-screen popup each time it is called and replaces callWindow, so later dismiss
     * calls act on the newest popup.
     */
    private void initCallView(View v) {
        View callWindowView = View.inflate(context, R.layout.call_dialog, null);
        callWindow = new PopupWindow(callWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LinearLayout linearlayout_call_sip = (LinearLayout) callWindowView
                .findViewById(R.id.linearlayout_call_sip);
        // The in-network (SIP) row is shown only when the configuration enables in-net calls.
        linearlayout_call_sip
                .setVisibility(configuration.isInnetCallEnabled() ? View.VISIBLE
                        : View.GONE);
        MyOnClickListener listener = new MyOnClickListener();
        linearlayout_call_sip.setOnClickListener(listener);
        Button linearlayout_call_tel = (Button) callWindowView
                .findViewById(R.id.linearlayout_call_tel);
        linearlayout_call_tel.setOnClickListener(listener);
        linearlayout_call_tel.setVisibility(configuration.isLandcallEnabled() ? View.VISIBLE : View.GONE);

        Button btn_edit = (Button) callWindowView
                .findViewById(R.id.linearlayout_call_edit);
        Button btn_copy = (Button) callWindowView
                .findViewById(R.id.linearlayout_call_copy);
        Button btn_open = (Button) callWindowView
                .findViewById(R.id.linearlayout_call_open);

        Button btn_call = (Button) callWindowView.findViewById(R.id.linearlayout_call_telephone);

        // Merchant mode only turns buttons on; otherwise they keep the visibility set in the
        // layout.
        if (isMerchantCall) {
            btn_edit.setVisibility(View.VISIBLE);
            btn_copy.setVisibility(View.VISIBLE);
            btn_call.setVisibility(View.VISIBLE);
        }

        btn_edit.setOnClickListener(listener);
        btn_copy.setOnClickListener(listener);
        btn_open.setOnClickListener(listener);
        btn_call.setOnClickListener(listener);

        Button linearlayout_call_callback = (Button) callWindowView
                .findViewById(R.id.linearlayout_call_callback);
        linearlayout_call_callback.setOnClickListener(listener);
        // The callback button is hidden regardless of configuration, though its click branch is
        // still wired up.
        linearlayout_call_callback.setVisibility(View.GONE);

        Button linearlayout_call_cancel = (Button) callWindowView
                .findViewById(R.id.linearlayout_call_cancel);
        linearlayout_call_cancel.setOnClickListener(listener);

        LinearLayout linearlayout_call_phone = (LinearLayout) callWindowView
                .findViewById(R.id.linearlayout_call_phone);
        // The direct phone row follows the phone-call setting in the configuration.
        linearlayout_call_phone.setVisibility(configuration.isPhoneCallEnabled() ? View.VISIBLE : View.GONE);
        linearlayout_call_phone.setOnClickListener(listener);

        // Overrides the isLandcallEnabled visibility set above, so the landline button ends up
        // hidden in every case.
        linearlayout_call_tel.setVisibility(View.GONE);

        // Address mode adds the copy and open-location buttons on top of whatever merchant mode
        // showed.
        if (isAddressOpen) {
            linearlayout_call_callback.setVisibility(View.GONE);
            btn_copy.setVisibility(View.VISIBLE);
            btn_open.setVisibility(View.VISIBLE);
        }

        // Focusable so the popup receives touches and the back key; it is shown at the bottom of
        // the window holding v.
        callWindow.setFocusable(true);
        callWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        callWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    /**
     * One instance handles every popup button and dispatches on the clicked view's id.
     */
    class MyOnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {

            final int viewId = v.getId();
            if (viewId == R.id.linearlayout_call_sip || viewId == R.id.linearlayout_call_tel) {
                // Records that the user has dialed at least once; the callback, phone-row and
                // confirm-dialog paths set the same flag.
                mPref.edit().putBoolean(context.getString(R.string.pref_has_first_dial_already), true).commit();

                // With no network the popup stays open behind the no-network dialog.
                if (!AppContextUtils.getNetWorkSate(context)) {
                    AppContextUtils.showNoneNetworkDialog(context);
                } else {

                    // Starts false, so a missing LinphoneManager or any Throwable while querying
                    // registration sends the user to the callback offer instead.
                    boolean registered = false;
                    try {
                        if (LinphoneManager.isInstanciated()) {
                            registered = LinphoneManager.getLc().isRegistered();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "getNetWorkType:" + NetworkTypeUtil.getNetWorkType(context));

                    // A direct SIP or landline call needs SIP registration, a network type other
                    // than 2, and a passing checkWifi; failing any of these leads to the callback
                    // offer.
                    if (registered && (NetworkTypeUtil.getNetWorkType(context) != 2) && NetworkTypeUtil.checkWifi(context)) {
                        if (viewId == R.id.linearlayout_call_sip) {

                            checkIfOutgoingCallIntentReceived(CallTypeEnum.SIPCALL);
                        } else if (viewId == R.id.linearlayout_call_tel) {

                            checkIfOutgoingCallIntentReceived(CallTypeEnum.TELCALL);
                        }
                        // The popup closes after the attempt even if
                        // checkIfOutgoingCallIntentReceived declined to dial.
                        callWindow.dismiss();
                    } else {
                        DialogUtil dialogUtil = new DialogUtil(context);
                        Log.e(TAG, "registered:mmmmm" + registered);

                        if (onclickListenr == null) {
                            Log.e(TAG, "getNetWorkType:xxxx");
                            onclickListenr = new DialogUtil.OnDialogclickListenr() {
                                @Override
                                public void onClickCallBack(boolean isRight) {
                                    if (isRight) {
                                        mPref.edit().putBoolean(context.getString(R.string.pref_has_first_dial_already), true).commit();
                                        startCallback();


                                    }
                                }
                            };
                        }
                        // The popup is dismissed right after this dialog is shown, whatever the
                        // user answers; only a positive answer starts the callback.
                        dialogUtil.showNormal(context, context.getString(R.string.can_not_direct_call_tip), onclickListenr);

                        callWindow.dismiss();
                    }
                }


            } else if (viewId == R.id.linearlayout_call_callback) {
                mPref.edit().putBoolean(context.getString(R.string.pref_has_first_dial_already), true).commit();
                // The callback path does its own network check inside startCallback.
                startCallback();
                callWindow.dismiss();

            } else if (viewId == R.id.linearlayout_call_cancel) {
                callWindow.dismiss();

            } else if (viewId == R.id.linearlayout_call_phone) {

                mPref.edit().putBoolean(context.getString(R.string.pref_has_first_dial_already), true).commit();
                // Defaults to true, so the first tap shows the confirmation; pressing OK stores
                // false and later taps dial straight away.
                boolean isShowDirectPhonePromptDirect = mPref.getBoolean(context.getString(R.string.pref_is_show_direct_phone_prompt), true);

                if (isShowDirectPhonePromptDirect) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.remind);
                    builder.setMessage(R.string.phone_direct_call_prompt_msg);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Dials first, then clears the dialer input, and only then stores that
                            // the prompt should not return.
                            startPhoneDirectCall(callWindow);
                            if (DialerTabActivity.instance() != null) {
                                DialerTabActivity.instance().resetNumberInputArea();
                            }
                            SharedPreferences.Editor editor = mPref.edit();
                            editor.putBoolean(context.getString(R.string.pref_is_show_direct_phone_prompt), false);

                            editor.commit();

                        }
                    });

                    // Cancel closes both the dialog and the popup and leaves the prompt flag true,
                    // so the user is asked again next time.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callWindow.dismiss();

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                } else {
                    mPref.edit().putBoolean(context.getString(R.string.pref_has_first_dial_already), true).commit();
                    startPhoneDirectCall(callWindow);

                    // Runs only after the call has been started.
                    if (DialerTabActivity.instance() != null) {
                        DialerTabActivity.instance().resetNumberInputArea();
                    }
                }

            } else if (viewId == R.id.linearlayout_call_edit) {
                // Opens the system insert-or-edit contact screen with the current number
                // prefilled.
                callWindow.dismiss();

                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, userPhone);
                context.startActivity(intent);

            } else if (viewId == R.id.linearlayout_call_copy) {
                callWindow.dismiss();
                ClipData clip = null;
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                // If both flags are set, address mode wins and the address is copied instead of
                // the number.
                if (isAddressOpen) {
                    clip = ClipData.newPlainText("address", address);
                } else if (isMerchantCall) {
                    clip = ClipData.newPlainText("phone", userPhone);

                }
                clipboard.setPrimaryClip(clip);

            } else if (viewId == R.id.linearlayout_call_open) {
                callWindow.dismiss();
                // Precondition: the context given to the constructor must be a
                // MerchantDetailsActivity for this cast to succeed.
                MerchantDetailsActivity activity = ((MerchantDetailsActivity) context);
                GoogleMapsUtil.openLocationBySystemApp(activity, lat, lng, "");
            } else if (viewId == R.id.linearlayout_call_telephone) {
                // Unlike the phone row, this button dials with no confirmation prompt.
                startPhoneDirectCall(callWindow);
            }
        }
    }

    /**
     * whether the user is logged in; shows the login dialog if not
     *
     * @return boolean
     */
    public boolean isLogin() {
        // Returns true only when LoginUserManager reports a login; otherwise it shows the login
        // dialog and returns false, and callers just stop.
        boolean result = false;
        boolean isLogined = LoginUserManager.isLogined(configuration);
        DialogUtil dlg = new DialogUtil(context);
        if (isLogined) {
            result = true;
        } else {
            dlg.showLogin();
        }
        return result;
    }

    private SharedPreferencesUtil settingPref;

    /**
     * Reads the key "recharged" plus the user's number, for example "recharged123", from the
     * more-settings preferences; only the stored value "1" counts as recharged, and a missing key
     * reads as "3".
     */
    public boolean isRecharged() {
        if (settingPref == null) {
            settingPref = new SharedPreferencesUtil(context, context
                    .getResources().getString(R.string.pref_more_setting));
        }

        recharged = settingPref.get("recharged" + mLoginUser.getUserNumber(), "3");
        return recharged.equals("1");

    }

    /**
     * Holds the last value isRecharged read; "1" means recharged.
     */
    private String recharged = "3";// 1:recharged

    /**
     * Uses ACTION_CALL, which dials at once without the system dialer's confirmation and needs the
     * CALL_PHONE permission; the shared callWindow is closed afterwards.
     */
    private void startPhoneDirectCall(PopupWindow win) {

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + this.userPhone));

        context.startActivity(intent);
        callWindow.dismiss();
    }

    /**
     * Needs a network; otherwise only the no-network dialog appears.
     */
    private void startCallback() {

        if (!AppContextUtils.getNetWorkSate(context)) {
            AppContextUtils.showNoneNetworkDialog(context);

        } else {
            SharedPreferences.Editor editor = mPref.edit();
            // Stores the unprefixed number under the same keys startCall uses, so both paths leave
            // the last call in one place.
            editor.putString("current_call", this.userPhone);
            editor.putLong("cloudconstant_call_Time", System.currentTimeMillis());
            editor.putInt("cloudconstant_call_type", CallTypeEnum.CALLBACK.to());
            // commit writes synchronously, so the values are saved before InCallbackActivity
            // starts and may read them.
            editor.commit();
            CallbackManager.setCurrentCallType(CallTypeEnum.CALLBACK);
            // Resets CallbackManager for the new call: the type becomes CALLBACK and no response
            // has been received yet.
            CallbackManager.setCallbackResponsed(false);
            Intent intent = new Intent().setClass(context,
                    InCallbackActivity.class);

            Log.i(TAG, "outCallNumber" + this.userPhone);
            intent.putExtra("cloudconstant_phone_number", this.userPhone);
            context.startActivity(intent);
            if (DialerTabActivity.instance() != null)
                DialerTabActivity.instance().resetNumberInputArea();

        }

    }

    /**
     * check outgoing calls intent
     *
     * @param callType
     */
    private void checkIfOutgoingCallIntentReceived(CallTypeEnum callType) {
        // Dialing needs a network, a ready SIP stack and no active Linphone call; otherwise the
        // request is only logged and dropped.
        if (!AppContextUtils.getNetWorkSate(context)) {
            AppContextUtils.showNoneNetworkDialog(context);

        } else {

            if (SipStackService.isReady()
                    && !LinphoneManager.getLc().isIncall()) {
                startCall(callType);
            } else {
                Log.w(TAG,
                        "Outgoing call aborted as LinphoneService is not ready or we are already in call");
            }

        }

    }

    /**
     * start call
     *
     * @param callType
     */
    private void startCall(CallTypeEnum callType) {
        // Payloads are set up before each outgoing call, and IncomingState marks the call as
        // outgoing before any path below runs.
        LinphoneManager.getInstance().initializePayloads();
        IncomingState = IncomingCallState.CALLOUT;
        String outCalLNumber = null;
        if (callType == CallTypeEnum.SIPCALL) {
            // The prefix resource is formatted with the number to build the string that is
            // actually dialed.
            outCalLNumber = context.getResources().getString(
                    R.id.default_sipcall_prefix, userPhone);
        } else if (callType == CallTypeEnum.TELCALL) {
            outCalLNumber = context.getResources().getString(
                    R.id.default_telcall_prefix, userPhone);
        } else if (callType == CallTypeEnum.CALLBACK) {
            outCalLNumber = context.getResources().getString(
                    R.id.default_callback_prefix,
                    userPhone);
        } else {
            // NONE, EMPTY and GROUPCALL are rejected here, after the payload setup and
            // IncomingState change above have already run.
            throw new IllegalArgumentException("unknown calltype:" + callType);
        }

        // save the current call info
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("current_call", this.userPhone);
        editor.putLong("cloudconstant_call_Time", System.currentTimeMillis());
        editor.putInt("cloudconstant_call_type", callType.to());
        editor.commit();
        CallbackManager.setCurrentCallType(callType);
        CallbackManager.setCallbackResponsed(false);
        // A callback goes through InCallbackActivity with the prefixed number; SIP and landline
        // calls are placed directly through LinphoneManager.
        if (callType == CallTypeEnum.CALLBACK) {
            Intent intent = new Intent().setClass(context,
                    InCallbackActivity.class);
            intent.putExtra("cloudconstant_phone_number", outCalLNumber);
            context.startActivity(intent);
        } else {
            Log.i(TAG, "In startCall" + callType);
            LinphoneManager.AddressType address = new DefaultAddressType(outCalLNumber, null);

            LinphoneManager.getInstance().newOutgoingCall(address);
        }

        // The dialer's input is cleared only when its tab activity currently exists.
        if (DialerTabActivity.instance() != null)
            DialerTabActivity.instance().resetNumberInputArea();

    }

    /**
     * Check outgoing calls intent
     *
     * @param intent
     * @param c
     */
    public void checkIfOutgoingCallIntentReceived(Intent intent, Context c) {
        // Follows the same gate as the enum-based variant: network first, then a ready SIP stack
        // and no call in progress.
        if (!AppContextUtils.getNetWorkSate(context)) {
            AppContextUtils.showNoneNetworkDialog(context);
        } else {
            if (SipStackService.isReady()
                    && !LinphoneManager.getLc().isIncall()) {
                startCall(intent, c);
            } else {
                Log.w(TAG, "Outgoing call aborted as LinphoneService is not ready or we are already in call");
            }
        }

    }

    /**
     * start call
     *
     * @param intent
     * @param c
     */
    public void startCall(Intent intent, Context c) {
        // An intent without a data URI is ignored.
        if (intent.getData() != null) {
            CallTypeEnum cte = CallTypeEnum.SIPCALL;
            LinphoneManager.AddressType address;
            String number;
            // Scheme prefixes decide the type. For example, "tel:12345" gives TELCALL with
            // "12345", "sip:..." gives SIPCALL, and an "imto" URI takes its last path segment. A
            // null or unknown scheme falls back to TELCALL.
            String scheme = intent.getData().getScheme();
            if (scheme != null) {
                if (scheme.startsWith("imto")) {
                    cte = CallTypeEnum.TELCALL;
                    number = intent.getData().getLastPathSegment();
                } else if (scheme.startsWith("sip")) {
                    cte = CallTypeEnum.SIPCALL;
                    number = intent.getData().getSchemeSpecificPart();
                } else if (scheme.startsWith("call")
                        || scheme.startsWith("tel")) {
                    cte = CallTypeEnum.TELCALL;
                    number = intent.getData().getSchemeSpecificPart();
                } else {
                    Log.e("Unknown scheme: ", scheme);
                    cte = CallTypeEnum.TELCALL;
                    number = intent.getData().getSchemeSpecificPart();
                }
            } else {
                cte = CallTypeEnum.TELCALL;
                number = intent.getData().getSchemeSpecificPart();
            }
            String outCalLNumber = null;
            // Nothing is dialed if filtering leaves an empty number.
            number = PhoneBookUtils.filterPhoneNumber(number, context);
            Log.v(TAG, "scheme=" + scheme + ";callType=" + cte
                    + ";number=" + number);
            if (!TextUtils.isEmpty(number)) {
                CallTypeEnum callType = cte;
                // With landline calls disabled, every intent becomes a SIP call; for example a
                // tel: URI is dialed with the SIP prefix.
                if (!configuration.isLandcallEnabled()) {// fall back to sip call
                    callType = CallTypeEnum.SIPCALL;
                }
                // Unlike the popup paths, this one stores no "current_call" entry and leaves
                // IncomingState unchanged.
                SharedPreferences.Editor editor = mPref.edit();
                editor.putLong("cloudconstant_call_Time", System.currentTimeMillis());
                editor.putInt("cloudconstant_call_type", callType.to());
                editor.commit();
                LinphoneManager.getInstance().initializePayloads();
                if (callType == CallTypeEnum.SIPCALL) {
                    outCalLNumber = context.getResources().getString(
                            R.id.default_sipcall_prefix, number);
                } else {
                    outCalLNumber = context.getResources().getString(
                            R.id.default_telcall_prefix, number);
                }
                CallbackManager.setCurrentCallType(callType);
                CallbackManager.setCallbackResponsed(false);
                address = new DefaultAddressType(outCalLNumber, null);
                LinphoneManager.getInstance().newOutgoingCall(address);
            }
        }

    }

    /**
     * alert setup info
     */
    public void showServerSetupInfo() {
        // The live server comes from LinphoneManager when it exists; if that is missing or returns
        // null, the configured SIP server is shown.
        String currentRegisterServer;
        if (LinphoneManager.isInstanciated()) {
            currentRegisterServer = LinphoneManager.getInstance()
                    .getCurrentRegisterServer();
        } else {
            currentRegisterServer = configuration.getSipServer();
        }
        // The port shown next to the current server is this constant, not a configuration value.
        int sipPort = 9200;
        String message = context.getString(R.string.serversetupinfo, configuration.getSipServer(),
                configuration.getSipServerPort(), configuration
                        .getBackupSipServer(), configuration
                        .getBackupSipServerPort(), currentRegisterServer == null ? configuration.getSipServer() : currentRegisterServer, sipPort, configuration.getRegistrarExpireTime(), configuration.isLandcallEnabled()
                ? "Enabled" : "Disabled", configuration.isStunServerEnabled()
                ? "Enabled" : "Disabled", configuration.getStunServer(),
                configuration.getStunServerPort());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.serversetuptitle);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(false);
        // Any Throwable from showing the dialog is printed, and no dialog appears.
        try {
            builder.show();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * send message to chat server
     */
    private void sendMessageToServer() {
        // Creates a chat room at the configured chat-server address and sends a fixed "TEST"
        // message through it.
        LinphoneCore lc = LinphoneManager.getLc();
        lc.createChatRoom(configuration
                .getSipChatRoomServer()).sendMessage("TEST");
    }

}
