/*
 * Lets the logged-in user convert a game balance into points. start() packs the game name, user
 * name, shown points, numeric balance and currency into the intent, and onCreate wires the views,
 * fills them from the intent and requests the exchange rate. Each keystroke in the amount field
 * normalises the text, multiplies it by the rate and shows the rounded product. Paying checks the
 * amount against the balance and a stored pay-password flag, collects the pay password through a
 * dialog and sends a signed request. onHttpTaskSuccess tells the two responses apart by URL and
 * closes with RESULT_OK after a successful exchange.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.util.MD5Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App游戏兑换点数
 */
public class GameExchangePointsActivity extends BaseActivity implements TextWatcher, View.OnClickListener, DialogUtil.PurOnClickListener {
    public final static String GAME_NAME="gameName";
    public final static String GAME_USERNAME="gameUsername";
    public final static String GAME_POINTS="gamePoints";
    public final static String GAME_BALANCE="gameBalance";
    public final static String GAME_CURRENCY="gameCurrency";
    /**
     * Wait in milliseconds between showing the success dialog and finishing with RESULT_OK.
     */
    public static final long   DELAY_MILLIS = 2000;

    private SharedPreferencesUtil sharedPreferencesUtil;
    private ImageView btnBack;
    private TextView tvGameName, tvGameUsername, tvGameBalance, tvExchangeUnit, tvAllExchange, tvPayAmount,tvPayNow;
    private EditText etExchangeNum;
    private LinearLayout llCanExchange;
    private User user;
    private  String balance;
    /**
     * Preference value whose first character decides the pay flow: "1" opens the pay-password
     * dialog, anything else prompts to set one up.
     */
    private String user_exchange;
    private String rateUrl,gameToEzyPointUrl;
    /**
     * Units to pay per unit of input; stays 0.0 until the rate response arrives, so earlier input
     * shows a pay amount of 0.
     */
    private double rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_ezypoint);
        // initView must run first because initBaseData writes into the views it looks up.
        initView();
        initBaseData();
        initData();
    }

    private void initData() {
        ProgressDialogUtil.showUnCancelDialog(this, "");
        getExchangeRate(user);
    }

    private void initBaseData() {
        sharedPreferencesUtil=new SharedPreferencesUtil(this);
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        // The key is the user id followed by the pref_exist string; the value is null when nothing
        // is stored.
        user_exchange = sharedPreferencesUtil.getString(user.getUserId() + getString(R.string.pref_exist), null);
        rateUrl= TaldazoHttpUtils.getRequestUrlHTTP(this,R.string.platformExchangeRate);
        gameToEzyPointUrl=TaldazoHttpUtils.getRequestUrlHTTP(this,R.string.gameToEzyPoint);
        tvGameName.setText(getIntent().getStringExtra(GAME_NAME));
        tvGameUsername.setText(getIntent().getStringExtra(GAME_USERNAME));
        tvGameBalance.setText(getIntent().getStringExtra(GAME_POINTS));
        balance=getIntent().getStringExtra(GAME_BALANCE);
        tvExchangeUnit.setText(getIntent().getStringExtra(GAME_CURRENCY));
        // A zero or missing balance hides the exchange controls and shows the balance as "0" plus
        // the currency.
        if("0".equals(balance) || TextUtils.isEmpty(balance)) {
            llCanExchange.setVisibility(View.GONE);
            tvGameBalance.setText("0"+getIntent().getStringExtra(GAME_CURRENCY));
        }
    }

    private void initView() {
        btnBack= (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvGameName= (TextView) findViewById(R.id.tv_game_name);
        tvGameUsername= (TextView) findViewById(R.id.tv_game_username);
        tvGameBalance= (TextView) findViewById(R.id.tv_game_balance);
        etExchangeNum= (EditText) findViewById(R.id.et_exchange_num);
        etExchangeNum.addTextChangedListener(this);
        tvExchangeUnit= (TextView) findViewById(R.id.tv_exchange_unit);
        tvAllExchange= (TextView) findViewById(R.id.tv_all_exchange);
        tvAllExchange.setOnClickListener(this);
        tvPayAmount= (TextView) findViewById(R.id.tv_pay_amount);
        tvPayNow= (TextView) findViewById(R.id.tv_pay_now);
        tvPayNow.setOnClickListener(this);
        tvPayNow.setEnabled(false);
        llCanExchange= (LinearLayout) findViewById(R.id.ll_can_exchange);
    }


    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        ProgressDialogUtil.hide();
        // Both requests share this callback, so the request URL decides which response is being
        // handled.
        if (this.rateUrl.equals(taskResult.getUrl())) {
            if (taskResult.getResult() != null) {
                JSONObject result = (JSONObject)taskResult.getResult();
                try {
                    // On a parse error the previous rate is kept.
                    rate=result.getDouble("buy_rate");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(gameToEzyPointUrl.equals(taskResult.getUrl())) {
            try {
                JSONObject resultJsonObject = (JSONObject)taskResult.getResult();
                if (resultJsonObject != null) {
                    // Success needs result equal to "success"; otherwise a "text" field, if
                    // present, is shown as a toast.
                    if(resultJsonObject.has("result") && "success".equals(resultJsonObject.getString("result"))) {
                        new DialogUtil(this).showDialogCustomTextSuccess(this,getString(R.string.game_exchange_success));
                        // Posting through the edit text delays finishing so the success dialog
                        // stays on screen for DELAY_MILLIS.
                        etExchangeNum.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        },DELAY_MILLIS);
                    }else if(resultJsonObject.has("text"))
                        Toast.makeText(this,resultJsonObject.getString("text"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
        ProgressDialogUtil.hide();
        return super.onHttpTaskfailed(taskResult);
    }

    /**
     * Starts for a result only when the context is an Activity and requestCode is 0 or more; with
     * an application context or a requestCode of -1 it starts normally and no result is delivered.
     */
    public static void start(Context context, String gameName,String  userName,
                             String gamePoints,
                             String balance,String currency,int requestCode) {
        Intent starter = new Intent(context, GameExchangePointsActivity.class);
        starter.putExtra(GAME_NAME,gameName);
        starter.putExtra(GAME_USERNAME,userName);
        starter.putExtra(GAME_POINTS,gamePoints);
        starter.putExtra(GAME_BALANCE,balance);
        starter.putExtra(GAME_CURRENCY,currency);
        if(context instanceof  Activity && requestCode>=0)
            ((Activity)context).startActivityForResult(starter,requestCode);
        else
            context.startActivity(starter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // "0" and empty text reset the pay amount to 0 and keep the pay button disabled.
        if (!TextUtils.isEmpty(s)&&!"0".equals(s.toString())) {


            if (s.toString().contains(".")) {
                // More than two decimals are cut to two: "12.345" has its point at index 2 and
                // 6-1-2=3 digits after it, so it becomes "12.34". Calling setText fires this
                // watcher again with the shortened text.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    etExchangeNum.setText(s);
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etExchangeNum.setText(s);
                }
            } else {
                // A leading zero not followed by a point drops everything after it: "05" becomes
                // "0", which the next pass treats as zero.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 &&
                        !s.toString().substring(1, 2).equals(".")) {
                    s = s.subSequence(0, 1);
                    etExchangeNum.setText(s);
                }
            }
            // Keeps the cursor at the end after any rewrite of the text.
            etExchangeNum.setSelection(etExchangeNum.getText().toString().length());
            if( Double.valueOf(s.toString())>= 0) {
                double input= Double.valueOf(s.toString());
                // With a rate of 1.5 and input 2.25, the product 3.375 is rounded half up to 3.38.
                double result=formatDouble(rate*input);
                tvPayAmount.setText(""+result);
            }
            boolean z;
            z = Double.valueOf(s.toString()) > 0;
            // The pay button is enabled only for an amount above zero.
            tvPayNow.setEnabled(z);

        } else {
            tvPayAmount.setText("0");
            tvPayNow.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_all_exchange:
                // Fills in the whole balance; the text watcher then computes its pay amount.
                etExchangeNum.setText(balance);
                break;
            case R.id.tv_pay_now:
                // An amount above the balance is refused with a toast before any pay-password
                // check.
                if( Double.valueOf(etExchangeNum.getText().toString())> Double.valueOf(balance))
                    Toast.makeText(this, getString(R.string.game_exchange_more_than_hint),Toast.LENGTH_SHORT).show();
                else if (!TextUtils.isEmpty(user_exchange)) {
                        // With no stored flag a tap does nothing; otherwise the flag's first
                        // character picks the password dialog or the set-up prompt.
                        String ids = user_exchange.substring(0, 1);
                        if ("1".equals(ids)) {
                            // The entered password and the chosen action come back through
                            // onClickCallBack.
                            new DialogUtil(GameExchangePointsActivity.this).PurchaseCashDialog(getString(R.string.setting_pay_password), "", this);
                        } else {
                            DialogUtil.showNormalDialogActivity(this, getString(R.string.pay_pwd_not_set_tip), getString(R.string.cancel),
                                    getString(R.string.setup), new DialogUtil.OnDialogclickListenr() {
                                        @Override
                                        public void onClickCallBack(boolean yesorno) {
                                            if (yesorno) {
                                                // Choosing setup opens pay-password setup and closes
                                                // this screen.
                                                Intent intent = new Intent(GameExchangePointsActivity.this, SetPayPwdMainActivity.class);
                                                intent.putExtra("existNum", "0");
                                                intent.putExtra("safemail", "0");
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    });
                        }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The user parameter is not read; the request body only carries the appid.
     */
    private void getExchangeRate(User user) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", "ShenpokerGame");
            RequestVo requestVo = new RequestVo(this.rateUrl, jsonObject, new BaseParser<JSONObject>() {
                @Override
                public JSONObject parseJSON(String content) throws JSONException {
                    JSONObject result = new JSONObject(content);
                    return result;
                }
            });
            this.startHttpTask(requestVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a BigDecimal from the exact double value and scales it to two places with HALF_UP.
     */
    public double formatDouble(double d) {
        BigDecimal bg = new BigDecimal(d).setScale(2, RoundingMode.HALF_UP);
        return bg.doubleValue();
    }

    private RequestVo getExchangeRequestVo(String payPwd, String soneNum) {
        RequestVo requestVo = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sploginid", tvGameUsername.getText().toString());
            jsonObject.put("telnumber", user.getUserNumber());
            jsonObject.put("userid", user.getUserId());
            jsonObject.put("amount", soneNum);
            // The login password and the pay password are each passed through MD5Util.MD5 twice
            // before sending.
            String passwordMD5db = MD5Util.MD5(user.getPassword());
            String passwordMD5 = MD5Util.MD5(passwordMD5db);
            jsonObject.put("pwd", passwordMD5);
            String paypwd = MD5Util.MD5(payPwd);
            String paypwdMD5 = MD5Util.MD5(paypwd);
            jsonObject.put("paypwd", paypwdMD5);
            long timestamp = System.currentTimeMillis();
            jsonObject.put("timestamp", timestamp + "");
            // The signature is MD5Util.MD5 of the user id, the doubly hashed login password and
            // the timestamp, joined by "#".
            String signStr = user.getUserId() + "#" + passwordMD5 + "#" + timestamp;
            String signature = MD5Util.MD5(signStr);
            jsonObject.put("signature", signature);
            requestVo = new RequestVo(this.gameToEzyPointUrl, jsonObject, new BaseParser<JSONObject>() {
                @Override
                public JSONObject parseJSON(String content) throws JSONException {
                    JSONObject result = new JSONObject(content);
                    return result;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when building the body throws.
        return requestVo;
    }


    @Override
    public void onClickCallBack(boolean yesOrno, String str, String pur, Activity activity) {
        // A negative answer finishes the activity handed back by the dialog.
        if (yesOrno) {
            // PURSURE sends the exchange with the entered password and the current amount;
            // FORRGETPASSOWRD opens pay-password setup and keeps this screen.
            if (pur.equals(MerchantUserPayDetialActivity.PURSURE)) {
                ProgressDialogUtil.showUnCancelDialog(this, "");
                RequestVo requestVo=getExchangeRequestVo(str,etExchangeNum.getText().toString());
                this.startHttpTask(requestVo);
            } else if (pur.equals(MerchantUserPayDetialActivity.FORRGETPASSOWRD)) {
                Intent intent = new Intent(this, SetPayPwdMainActivity.class);
                startActivity(intent);
            }


        } else
            activity.finish();
    }
}
