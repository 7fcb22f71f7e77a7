/*
 * Lets a signed-in user top up a game account with an amount they type, paid after entering a pay
 * password. The amount field's watcher normalizes the text, mirrors it in the pay-amount label and
 * enables the pay button only for a positive value. Tapping pay opens a password dialog whose
 * listener sends a signed request through the base activity's HTTP task. The success callback
 * shows a confirmation, sets RESULT_OK and closes the screen, so a caller that started it for a
 * result can refresh. The game name and account arrive as intent extras written by start.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.BaseParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏充值界面
 */
public class GameRechargeActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Extra keys also used by GameWalletActivity, whose reader uses string literals with the same
     * values, so a change here must be matched there.
     */
    public static final String GAME_NAME_TAG = "game_name";
    public static final String GAME_USERNAME_TAG = "game_username";

    private ImageView btnBack;
    private TextView tvGameName;
    private TextView tvGameUsername;
    private EditText etRechargeAmount;
    private TextView tvPayAmount;
    private TextView tvPayNow;
    private User loginUser;
    /**
     * Game account id from the intent, shown on screen and sent as sploginid in the top-up
     * request.
     */
    private String sploginid;
    /**
     * Preference string stored under the user id plus the pref_exist resource; only its first
     * character is inspected when pay is tapped, and when it is null or empty the tap opens no
     * dialog.
     */
    private String user_exchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_recharge);

        initView();
    }

    private void initView() {
        // Read before any view setup because the preference key below depends on the user id.
        loginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(GameRechargeActivity.this));
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        user_exchange = sharedPreferences.getString(loginUser.getUserId() + getString(R.string.pref_exist), null);

        Intent intent = getIntent();
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvGameName = (TextView) findViewById(R.id.tv_game_name);
        tvGameName.setText(intent.getStringExtra(GAME_NAME_TAG));
        tvGameUsername = (TextView) findViewById(R.id.tv_game_username);
        sploginid = intent.getStringExtra(GAME_USERNAME_TAG);
        tvGameUsername.setText(sploginid);
        etRechargeAmount = (EditText) findViewById(R.id.tv_recharge_amount);
        etRechargeAmount.addTextChangedListener(this);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        tvPayNow = (TextView) findViewById(R.id.tv_pay_now);
        tvPayNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_pay_now) {
            if (!TextUtils.isEmpty(user_exchange)) {
                String ids = user_exchange.substring(0, 1);
                //判断用户是否设置了支付密码
                if ("1".equals(ids)) {
                    DialogUtil dialogUtil = new DialogUtil(GameRechargeActivity.this);
                    dialogUtil.PurchaseCashDialog(GameRechargeActivity.this.getString(R.string.setting_pay_password)
                            , "", onclickListenr);
                } else {
                    // Any first character other than 1 leads here: confirming opens the
                    // pay-password setup screen with both extras set to 0 and closes this screen.
                    DialogUtil.showNormalDialogActivity(this,
                            getString(R.string.pay_pwd_not_set_tip),
                            getString(R.string.cancel),
                            getString(R.string.setup),
                            new DialogUtil.OnDialogclickListenr() {
                                @Override
                                public void onClickCallBack(boolean right) {
                                    if (right) {
                                        Intent intent = new Intent(GameRechargeActivity.this, SetPayPwdMainActivity.class);
                                        intent.putExtra("existNum", "0");
                                        intent.putExtra("safemail", "0");
                                        startActivity(intent);
                                        GameRechargeActivity.this.finish();
                                    }
                                }
                            });
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text and a lone 0 both fall to the else branch, which shows 0 and disables pay.
        if (!TextUtils.isEmpty(s) && !"0".equals(s.toString())) {
            if (s.toString().contains(".")) {
                // Keeps at most two decimals: for 12.345 the dot is at index 2 and 6-1-2=3 exceeds
                // 2, so the text is cut before index 5, giving 12.34.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    // setText notifies this watcher again, so the corrected text passes through
                    // the same checks once more.
                    etRechargeAmount.setText(s);
                }
                // Matches only when the whole text is a single dot, which becomes 0. so the value
                // can be parsed.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etRechargeAmount.setText(s);
                }
            } else if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                // A leading zero may only be followed by a dot: 05 is cut back to 0, while 0.5
                // stays.
                if (!s.toString().substring(1, 2).equals(".")) {
                    s = s.subSequence(0, 1);
                    etRechargeAmount.setText(s);
                }
            }
            // Places the cursor after the last character so typing continues at the end after a
            // rewrite.
            etRechargeAmount.setSelection(etRechargeAmount.getText().toString().length());

            tvPayAmount.setText(s);
            // Enabled only when the parsed amount is above zero, so 0.00 leaves the button
            // disabled.
            tvPayNow.setEnabled((Double.valueOf(s.toString()) > 0));
        } else {
            tvPayAmount.setText("0");
            tvPayNow.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Receives the password dialog's outcome: isRight false finishes the dialog's own activity;
     * otherwise value tells confirm apart from forgotten password.
     */
    DialogUtil.PurOnClickListener onclickListenr = new DialogUtil.PurOnClickListener() {
        @Override
        public void onClickCallBack(boolean isRight, String password,
                                    String value, Activity context) {
            if (isRight) {

                if (value.equals(MerchantUserPayDetialActivity.PURSURE)) {
                    //发起充值请求
                    ProgressDialogUtil.showUnCancelDialog(GameRechargeActivity.this, "");
                    // The amount is re-read from the field, which the watcher has already
                    // normalized.
                    rechargePay(password, etRechargeAmount.getText().toString());
                } else if (value.equals(MerchantUserPayDetialActivity.FORRGETPASSOWRD)) {
                    // Unlike the setup path in onClick, this opens the password screen without
                    // extras and keeps this screen open.
                    Intent intent = new Intent(GameRechargeActivity.this, SetPayPwdMainActivity.class);
                    startActivity(intent);
                }
            } else {
                context.finish();
            }
        }
    };

    /**
     * Builds the top-up JSON and hands it to startHttpTask; the reply arrives in
     * onHttpTaskSuccess, matched by the same URL.
     */
    private void rechargePay(String pay_password, String balance) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("telnumber", loginUser.getUserNumber());
            jsonObject.put("userid", loginUser.getUserId());
            // The login and pay passwords are each hashed with MD5 twice before sending.
            String user_password_2MD5 = MD5Util.MD5(MD5Util.MD5(loginUser.getPassword()));
            jsonObject.put("pwd", user_password_2MD5);
            jsonObject.put("sploginid", sploginid);
            jsonObject.put("balance2", balance);
            jsonObject.put("paypwd", MD5Util.MD5(MD5Util.MD5(pay_password)));
            String timestamp = System.currentTimeMillis() + "";
            jsonObject.put("timestamp", timestamp);
            // The signature is the MD5 of the user id, the double-hashed password and the
            // timestamp joined with #, so it ties together three fields sent in the same body.
            String signature = MD5Util.MD5(loginUser.getUserId() + "#" + user_password_2MD5 + "#" + timestamp);
            jsonObject.put("signature", signature);
            RequestVo requestVo = new RequestVo(TaldazoHttpUtils.getRequestUrlHTTP(GameRechargeActivity.this, R.string.top_up_spoker)
                    , jsonObject, new BaseParser<JSONObject>() {
                // Returns the reply as a raw JSONObject; the success handler reads its result and
                // text keys.
                @Override
                public JSONObject parseJSON(String json) throws JSONException {
                    JSONObject jsonObject = new JSONObject(json);
                    return jsonObject;
                }
            });

            startHttpTask(requestVo);
        } catch (JSONException e) {
            // On a JSON error the request is not sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpTaskSuccess(HttpTaskResult result) {
        try {
            // Handles only replies with state -1 for the top-up URL; other replies go straight to
            // the base handler.
            if (result.getState() == -1
                    && TaldazoHttpUtils.getRequestUrlHTTP(GameRechargeActivity.this, R.string.top_up_spoker).equals(result.getUrl())) {
                JSONObject object = (JSONObject) result.getResult();
                if (object != null
                        && object.has("result") && "success".equals(object.getString("result"))) {
                    ProgressDialogUtil.hide();
                    DialogUtil dialogUtil = new DialogUtil(GameRechargeActivity.this);
                    dialogUtil.showDialogCustomTextSuccess(GameRechargeActivity.this, getString(R.string.game_recharge_success));
                    // Waits 2000 ms so the success dialog is visible before RESULT_OK is set and
                    // the screen closes; GameWalletActivity reloads its balance on that result.
                    etRechargeAmount.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 2000);
                } else {
                    ProgressDialogUtil.hide();
                    if (object != null
                            && object.has("text")) {
                        // Shows the server's text message; with no text key the failure passes
                        // without a message.
                        Toast.makeText(this, object.getString("text"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Forwarded to the base class whatever the outcome above.
        super.onHttpTaskSuccess(result);
    }

    @Override
    public boolean onHttpTaskfailed(HttpTaskResult result) {
        // Hides the progress dialog shown when the password was confirmed.
        ProgressDialogUtil.hide();
        return super.onHttpTaskfailed(result);
    }

    public static void start(Context context, String gameName, String gameUsername, int requestCode) {
        Intent intent = new Intent(context, GameRechargeActivity.class);
        intent.putExtra(GAME_NAME_TAG, gameName);
        intent.putExtra(GAME_USERNAME_TAG, gameUsername);
        // A result is requested only from an Activity context with a non-negative code; otherwise
        // a plain start is used and no result comes back.
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
}
