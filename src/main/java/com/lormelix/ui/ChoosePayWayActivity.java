/*
 * Lets a user pay a merchant, identified by the intent's "id" extra, an amount in the merchant's
 * currency. The charge is taken either as ezypoint, converted through an exchange rate, or as the
 * merchant's own e-union points. Startup requests the merchant's details, and that response
 * triggers the exchange-rate request and, for e-union merchants, a points-info request that may
 * offer to follow the merchant. Each response returns through onHttpTaskSuccess, which dispatches
 * on the request URL and fills the shared fields rate, cycode, eunion_point_name,
 * cash_to_point_rate and isAttention. Typing an amount recomputes the displayed charge from those
 * fields, and paying asks for the pay password, then posts both the amount and the charge to the
 * endpoint of the chosen way.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.EunionMerchantInfoVo;
import com.lormelix.bo.MerchantInfoVo;
import com.lormelix.bo.RateVo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.manager.PopupWindowManager;
import com.lormelix.parser.BaseParser;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.manager.EUnionMerchantManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.util.MD5Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式界面
 */
public class ChoosePayWayActivity extends BaseActivity implements View.OnClickListener, TextWatcher, DialogUtil.PurOnClickListener {
    /**
     * Values held in payWay; the chosen one picks the conversion formula in onTextChanged, the
     * input type and zero format of the amount field, and the request field and URL in pay.
     */
    public static final int PAY_EUNPOINT = 1;
    public static final int PAY_EZYPOINT = 0;
    /**
     * Sent as "userid" for the merchant and rate lookups and as "merchant_id" for points info,
     * following and payment.
     */
    private String merchant_id;
    private ImageView btnBack;
    private User loginUser;
    private TextView tvChangeWay;
    private EditText etPayNum;
    private RelativeLayout rlChoosePayWay;
    /**
     * Kept so the popup's option buttons, whose clicks arrive in onClick, can dismiss it.
     */
    private PopupWindow choose_way;
    private String getMerchantInfoUrl;
    private String getExchangeRateUrl;
    private TextView tvMerchantName;
    /**
     * Filled from the merchant-info response; the rate list is searched for it, and while it is
     * null or empty no rate is found.
     */
    private String cycode;
    private TextView tvPayNow;
    private TextView tvPaySum;
    /**
     * Switched only by the popup's two option buttons.
     */
    private int payWay = PAY_EZYPOINT; // 支付方式
    /**
     * Stays 0 until a rate for cycode arrives; while it is 0 the ezypoint charge shows 0 and the
     * pay button is disabled.
     */
    private double rate; // 汇率
    /**
     * Only its first character is checked in onClick; when it is null or empty, pressing pay does
     * nothing.
     */
    private String user_exchange; // 是否设置支付密码
    private SharedPreferencesUtil sharedPreferencesUtil;
    private TextView tvPayUnit;
    private TextView tvMonetaryUnit;
    private EunionMerchantInfoVo eunionMerchantInfoVo;
    private String eunion_point_name;
    /**
     * Points charged per 100 units of the typed amount; 0 until the points-info response sets it,
     * which makes every points charge 0.
     */
    private int cash_to_point_rate; // 现金到积分的换算比率

    private String getEunionMerchantInfoUrl;
    private String getEunionAttention; // 关注光虹商户url
    /**
     * Combined with isAttention to build the flag passed when the pay-way popup is created.
     */
    private boolean isEUnionMerchant;
    private boolean isAttention; // 判断当前用户是否关注了商户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_way_pay);
        merchant_id = getIntent().getStringExtra("id");
        loginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        sharedPreferencesUtil = new SharedPreferencesUtil(this);
        // The key is the user id followed by a string resource, so each user on the device keeps a
        // separate value.
        user_exchange = sharedPreferencesUtil
                .getString(loginUser.getUserId() + getString(R.string.pref_exist), null);
        getMerchantInfoUrl = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.getMerchantInfo);
        getExchangeRateUrl = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.getExchangeRate);
        getEunionMerchantInfoUrl = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_eunion_summary);
        getEunionAttention = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_eunion_attention);
        // Views are bound before the first request is sent, because its response writes into them.
        initView();
        initBaseData();

    }

    /**
     * 加载基础数据
     */
    private void initBaseData() {
        getMerchantInfo();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvChangeWay = (TextView) findViewById(R.id.tv_change_way);
        etPayNum = (EditText) findViewById(R.id.tv_pay_num);
        // Long press, selection and an action-mode callback that refuses to create a menu together
        // keep the copy and paste menu off the amount field.
        etPayNum.setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            etPayNum.setTextIsSelectable(false);
            etPayNum.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning false cancels the action mode, so no selection menu appears.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });
        }
        // The activity is the watcher, so every edit, including setText calls made inside
        // onTextChanged, runs through onTextChanged.
        etPayNum.addTextChangedListener(this);
        etPayNum.setSelection(etPayNum.getText().length());
        tvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
        tvPayNow = (TextView) findViewById(R.id.tv_pay_now);
        tvPayNow.setOnClickListener(this);
        rlChoosePayWay = (RelativeLayout) findViewById(R.id.rl_choose_pay_way);
        rlChoosePayWay.setOnClickListener(this);
        tvMonetaryUnit = (TextView) findViewById(R.id.tv_monetary_unit);
        tvPaySum = (TextView) findViewById(R.id.tv_pay_sum);
        tvPayUnit = (TextView) findViewById(R.id.tv_pay_unit);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            finish();
        } else if (i == R.id.tv_pay_now) {
            // A first character of "1" opens the pay-password dialog, whose result comes back
            // through onClickCallBack. Any other first character offers to open
            // SetPayPwdMainActivity and closes this screen if the user accepts.
            if (!TextUtils.isEmpty(user_exchange)) {
                String ids = user_exchange.substring(0, 1);
                if ("1".equals(ids)) {
                    DialogUtil dialogUtil = new DialogUtil(this);
                    dialogUtil.PurchaseCashDialog(getString(R.string.setting_pay_password), "", this);
                } else {
                    DialogUtil.showNormalDialogActivity(this, getString(R.string.pay_pwd_not_set_tip),
                            getString(R.string.cancel), getString(R.string.setup),
                            new DialogUtil.OnDialogclickListenr() {
                        @Override
                        public void onClickCallBack(boolean isRight) {
                            if (isRight) {
                                Intent intent = new Intent(ChoosePayWayActivity.this, SetPayPwdMainActivity.class);
                                intent.putExtra("existNum", "0");
                                intent.putExtra("safemail", "0");
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }
            }
        } else if (i == R.id.rl_choose_pay_way) {
            // A fresh popup is built whenever none is showing, so each opening reads the current
            // eunion_point_name and follow state; after a successful follow, the next opening
            // passes true.
            if (choose_way == null || !choose_way.isShowing()) {
                choose_way = PopupWindowManager.createChoosePayWayWindow(this, this,
                        getString(R.string.eunion_pay_with_points, eunion_point_name),
                        isEUnionMerchant && isAttention ? true : false);
            }
            choose_way.showAtLocation(rlChoosePayWay, Gravity.BOTTOM, 0, 0);
        } else if (i == R.id.tv_button1) {
            if (v instanceof TextView) {
                // Ezypoint amounts accept a decimal point.
                etPayNum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                tvChangeWay.setText(((TextView) v).getText());
                // payWay changes before the field is cleared because clearing fires onTextChanged,
                // whose empty branch picks "0.00" or "0" by payWay.
                payWay = PAY_EZYPOINT;
                etPayNum.setText("");
                tvPaySum.setText("0.00");
                tvPayUnit.setText(getString(R.string.new_ezycloud_point));
            }
            // Dismissed outside the instanceof check, so the popup closes whatever the view type.
            choose_way.dismiss();
        } else if (i == R.id.tv_button2) {
            if (v instanceof TextView) {
                // Points amounts accept digits only, so they stay whole numbers.
                etPayNum.setInputType(InputType.TYPE_CLASS_NUMBER);
                tvChangeWay.setText(((TextView) v).getText());
                payWay = PAY_EUNPOINT;
                etPayNum.setText("");
                tvPaySum.setText("0");
                tvPayUnit.setText(eunion_point_name);
            }
            choose_way.dismiss();
        } else if (i == R.id.tv_cancel) {
            choose_way.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 输入的金额一直变化的过程中获取变化后的金额
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty input resets the charge in the format of the current pay way and disables paying.
        if (TextUtils.isEmpty(s)) {
            if (payWay == PAY_EZYPOINT)
                tvPaySum.setText("0.00");
            else
                tvPaySum.setText("0");
            tvPayNow.setEnabled(false);
        } else {
            if (s.toString().contains(".")) {
                // Cuts input to two decimals. For "12.345" the dot is at index 2, and 6 - 1 - 2 =
                // 3 is over 2, so the first 5 characters "12.34" are kept; setText then re-enters
                // this method with the shortened text.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    etPayNum.setText(s);
                }
                // A lone "." becomes "0.", which parses as 0.0 below and leaves the pay button
                // disabled.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etPayNum.setText(s);
                }
                // 定位光标
                etPayNum.setSelection(s.length());
            }
            // Zero disables paying and a positive amount enables it, but the ezypoint branch below
            // disables it again while rate is 0.
            if (Double.valueOf(s.toString()) <= 0) {
                tvPayNow.setEnabled(false);
            } else {
                tvPayNow.setEnabled(true);
            }
            // 输入金额
            if (Double.valueOf(s.toString()) >= 0) {
                double result;
                double input = Double.valueOf(s.toString());
                // The ezypoint charge is the amount divided by rate, rounded to two places: 100 at
                // rate 7.8 gives 12.8205... and shows 12.82.
                if (payWay == PAY_EZYPOINT) {
                    if (rate == 0) {
                        result = 0;
                        tvPayNow.setEnabled(false);
                    } else {
                        result = formatDouble(input / rate);
                    }
                    tvPaySum.setText("" + result);
                } else {
                    // The points charge is amount / 100 * cash_to_point_rate, rounded up: 250 at
                    // rate 3 gives 7.5 and shows 8, and the int cast drops the ".0" that ceil
                    // leaves.
                    result = ceil(input / 100 * cash_to_point_rate);
                    tvPaySum.setText("" + (int)result);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 点击dialog回调
     *
     * @param isRight 是否确认
     * @param context dialog顶层activity
     */
    @Override
    public void onClickCallBack(boolean isRight, String password, String type, Activity context) {
        if (isRight) {
            // type is matched against MerchantUserPayDetialActivity's constants; the progress
            // dialog shown here is hidden when the payment response arrives.
            if (type.equals(MerchantUserPayDetialActivity.PURSURE)) {
                ProgressDialogUtil.showUnCancelDialog(this, "");
                pay(password, payWay);
            } else if (type.equals(MerchantUserPayDetialActivity.FORRGETPASSOWRD)) {
                Intent intent = new Intent(this, SetPayPwdMainActivity.class);
                startActivity(intent);
            }
        } else {
            // A negative answer closes the activity handed in by the dialog.
            context.finish();
        }
    }

    /**
     * 支付
     *
     * @param payPassword 支付密码
     * @param payWay      支付方式
     */
    private void pay(String payPassword, int payWay) {
        try {
            String pay_url = "";
            // Both the login password and the entered pay password are sent as MD5 applied twice.
            String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(loginUser.getPassword())); // 转为2次MD5
            String payPassword2MD5 = MD5Util.MD5(MD5Util.MD5(payPassword));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", loginUser.getUserId());
            jsonObject.put("pwd", pwd2MD5);
            jsonObject.put("paypwd", payPassword2MD5);
            jsonObject.put("merchant_id", merchant_id);
            // total_price is the typed amount, while the charge below is read back from the text
            // onTextChanged wrote into tvPaySum.
            jsonObject.put("total_price", Double.valueOf(etPayNum.getText().toString()));


            // The pay way picks both the JSON field that holds the charge and the endpoint. An
            // ezypoint charge carries its two decimals; a points charge is a whole number.
            if (payWay == PAY_EZYPOINT) {
                jsonObject.put("ezypoint", Double.valueOf(tvPaySum.getText().toString()));
                pay_url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.ezypoint_qr_pay);
            } else if (payWay == PAY_EUNPOINT) {
                jsonObject.put("eunion_point", Double.valueOf(tvPaySum.getText().toString()));
                pay_url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.point_qr_pay);
            }

            // The response is passed on as a raw JSONObject, and onHttpTaskSuccess recognises it
            // by rebuilding the two pay URLs.
            RequestVo requestVo = new RequestVo(pay_url, jsonObject, new BaseParser<JSONObject>() {
                @Override
                public JSONObject parseJSON(String json) throws JSONException {
                    JSONObject jsonObject1 = new JSONObject(json);
                    return jsonObject1;
                }
            });
            startHttpTask(requestVo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        // Only results with state -1 are handled. A branch is picked by comparing the result URL
        // with the request URLs, and the base class then sees each such result.
        if (taskResult.getState() == -1) {
            if (getMerchantInfoUrl.equals(taskResult.getUrl())) {
                if (taskResult.getResult() != null) {
                    try {
                        JSONObject jsonObject = (JSONObject) taskResult.getResult();
                        if (jsonObject.getString("result").equals("success") && jsonObject.has("merchant")) {
                            MerchantInfoVo merchantInfoVo = JSON.parseObject(jsonObject.getString("merchant"), MerchantInfoVo.class);
                            if (merchantInfoVo != null) {
                                tvMerchantName.setText(merchantInfoVo.getMername());
                                cycode = merchantInfoVo.getCycode();
                                tvMonetaryUnit.setText(cycode);
                                // Only the exact string "0" marks a plain merchant; any other
                                // value, null included, sets isEUnionMerchant.
                                if ("0".equals(merchantInfoVo.getIs_eunion_merchant())) {
                                    isEUnionMerchant = false;
                                } else {
                                    isEUnionMerchant = true;
                                }
                            }
                        }
                        // Both follow-up requests go out even when the merchant lookup failed; in
                        // that case cycode stays null and no rate matches.
                        if (isEUnionMerchant) {
                            getEunionMerchantInfo();
                        }
                        getExchangeRate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getExchangeRateUrl.equals(taskResult.getUrl())) {
                // Hides the progress dialog still up from getMerchantInfo, since getExchangeRate
                // shows none of its own.
                ProgressDialogUtil.hide();
                if (taskResult.getResult() != null) {
                    @SuppressWarnings("unchecked")
                    List<RateVo> rateList = (List<RateVo>) taskResult.getResult();
                    // The loop does not stop at the first match, so with duplicate currency codes
                    // the last matching member sell rate wins.
                    for (RateVo rateVo : rateList) {
                        if (!TextUtils.isEmpty(cycode) && cycode.equals(rateVo.getCycode())) {
                            rate = rateVo.getMemsellrate();
                        }
                    }
                }
            } else if (getEunionMerchantInfoUrl.equals(taskResult.getUrl())) {
                ProgressDialogUtil.hide();
                if (taskResult.getResult() != null) {
                    eunionMerchantInfoVo = (EunionMerchantInfoVo) taskResult.getResult();
                    eunion_point_name = eunionMerchantInfoVo.getEunion_point_name();
                    cash_to_point_rate = eunionMerchantInfoVo.getCash_to_point_rate();
                    // Any follow status other than 0 counts as followed. When the merchant is not
                    // followed, the user is offered to follow, and accepting sends
                    // attentionEunionMerchant behind a progress dialog.
                    isAttention = eunionMerchantInfoVo.getFollow_status() == 0 ? false : true;
                    if (!isAttention) { // 如果关注了此商户那么就不到提示关注此商户的弹出框了
                        DialogUtil.showNormalDialogActivity(this,
                                getString(R.string.eunion_follow),
                                getString(R.string.eunion_attention_information), getString(R.string.eunion_cancel),
                                getString(R.string.eunion_follow), new DialogUtil.OnDialogclickListenr() {
                                    @Override
                                    public void onClickCallBack(boolean isRight) {
                                        if (isRight) {
                                            ProgressDialogUtil.showUnCancelDialog(ChoosePayWayActivity.this, "");
                                            attentionEunionMerchant();
                                        }
                                    }
                                });
                    }
                }
            } else if (getEunionAttention.equals(taskResult.getUrl())) {
                ProgressDialogUtil.hide();
                JSONObject jsonObject;
                try {
                    if (taskResult.getResult() != null) {
                        jsonObject = (JSONObject) taskResult.getResult();
                        // On success the merchant is also stored locally as followed, through
                        // convertEunionMerchant and updateMerchant.
                        if (jsonObject != null && jsonObject.has("result")
                                && "success".equals(jsonObject.getString("result"))) { // 关注成功
                            Toast.makeText(this, getString(R.string.eunion_attention_successful), Toast.LENGTH_SHORT).show();
                            isAttention = true;
                            updateMerchant(convertEunionMerchant(eunionMerchantInfoVo));
                        } else {
                            Toast.makeText(this, getString(R.string.eunion_attention_failed), Toast.LENGTH_SHORT).show();
                            isAttention = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.ezypoint_qr_pay).equals
                    (taskResult.getUrl()) || TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.point_qr_pay).equals(taskResult.getUrl())) {
                ProgressDialogUtil.hide();
                try {
                if (taskResult.getResult() != null) {
                    JSONObject jsonObject = (JSONObject) taskResult.getResult();
                    if (jsonObject.has("result")) {
                        if (jsonObject.getString("result").equals("success")) {
                            // On success the result dialog stays for 2000 ms before the activity
                            // closes; on failure the server's "text" message, when present, is
                            // shown as a toast.
                            new DialogUtil(this).showDialogPaySuccess(this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        } else {
                            if (jsonObject.has("text")) {
                                Toast.makeText(this, jsonObject.getString("text"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for each state -1 result, after the matching branch above.
            super.onHttpTaskSuccess(taskResult);
        }
    }

    /**
     * 获取商户信息
     */
    private void getMerchantInfo() {
        // The user cannot cancel this dialog; the exchange-rate branch of onHttpTaskSuccess hides
        // it.
        ProgressDialogUtil.showUnCancelDialog(this, "");
        try {
            JSONObject jsonObject = new JSONObject();
            // The merchant id goes under the key "userid" here.
            jsonObject.put("userid", merchant_id);
            RequestVo requestVo = new RequestVo(getMerchantInfoUrl, jsonObject, new BaseParser<JSONObject>() {
                @Override
                public JSONObject parseJSON(String json) throws JSONException {
                    JSONObject jsonObject = new JSONObject(json);
                    return jsonObject;
                }
            });
            startHttpTask(requestVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取汇率
     */
    private void getExchangeRate() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", merchant_id);
            RequestVo requestVo = new RequestVo(getExchangeRateUrl, jsonObject, new BaseParser<List<RateVo>>() {

                @Override
                public List<RateVo> parseJSON(String json) throws JSONException {
                    JSONObject jsonObject = new JSONObject(json);
                    // Yields null unless result is "success" and rateList exists, and
                    // onHttpTaskSuccess skips a null result; getString throws if result is absent.
                    return jsonObject.getString("result").equals("success") && jsonObject.has("rateList")
                            ? JSON.parseArray(jsonObject.getString("rateList"), RateVo.class) : null;
                }
            });
            startHttpTask(requestVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商户的相关的信息
     */
    private void getEunionMerchantInfo() {
        // A second uncancelable dialog, hidden by the points-info branch of onHttpTaskSuccess.
        ProgressDialogUtil.showUnCancelDialog(this, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", loginUser.getUserId());
            jsonObject.put("merchant_id", merchant_id);
            RequestVo requestVo = new RequestVo(getEunionMerchantInfoUrl, jsonObject, new BaseParser<EunionMerchantInfoVo>() {
                @Override
                public EunionMerchantInfoVo parseJSON(String json) throws JSONException {
                    JSONObject jsonObject = new JSONObject(json);
                    // Yields null unless result is "success" and merchant_info exists, which
                    // leaves eunion_point_name and cash_to_point_rate unset.
                    return jsonObject.getString("result").equals("success") && jsonObject.has("merchant_info")
                            ? JSON.parseObject(jsonObject.getString("merchant_info"), EunionMerchantInfoVo.class) : null;
                }
            });
            startHttpTask(requestVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注光虹商户
     */
    private void attentionEunionMerchant() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", loginUser.getUserId());
            jsonObject.put("merchant_id", merchant_id);
            jsonObject.put("user_telnumber", loginUser.getUserNumber());
            jsonObject.put("user_name", loginUser.getUserName());
            // Region is read from the "pref_code_key" preference and may be null; type 1 asks to
            // follow the merchant.
            jsonObject.put("region", sharedPreferencesUtil.getString("pref_code_key", null));
            jsonObject.put("type", 1); // 设置为关注商户
            RequestVo requestVo = new RequestVo(getEunionAttention, jsonObject, new BaseParser<JSONObject>() {
                @Override
                public JSONObject parseJSON(String json) throws JSONException {
                    JSONObject jsonObject = new JSONObject(json);
                    return jsonObject;
                }
            });
            startHttpTask(requestVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 四舍五入保留2位小数
     *
     * @param d
     *            传入的小数
     * @return 返回保留后的值
     */

    public double formatDouble(double d) {
        // new BigDecimal(d) takes the exact binary value of d, so HALF_UP rounds that value:
        // 12.8205... becomes 12.82, while 2.675, stored slightly below 2.675, becomes 2.67.
        BigDecimal bg = new BigDecimal(d).setScale(2, RoundingMode.HALF_UP);
        return bg.doubleValue();
    }

    /**
     * 向上取整
     */
    public double ceil(double d) {
        // Used for points, so any fraction of a point is charged as a whole point.
        return Math.ceil(d);
    }

    /**
     * 更新光虹商户列表
     */
    private void updateMerchant(EUnionMerchantVo eUnionMerchantVo) {
        // A null conversion, which happens when no points info was loaded, leaves the stored list
        // untouched.
        if (eUnionMerchantVo != null) {
            ArrayList<EUnionMerchantVo> list = new ArrayList<EUnionMerchantVo>();
            list.add(eUnionMerchantVo);
            // Hands a one-element list and the user id to the merchant manager.
            EUnionMerchantManager.updateMerchant(this, list, loginUser.getUserId());
        }
    }

    /**
     * 讲EunionMerchantInfoVo 转换为 EUnionMerchantVo
     */
    private EUnionMerchantVo convertEunionMerchant(EunionMerchantInfoVo eunionMerchantInfoVo) {
        // Returns null when no points info has been loaded.
        if (eunionMerchantInfoVo == null) return null;
        EUnionMerchantVo eUnionMerchantVo = new EUnionMerchantVo();
        eUnionMerchantVo.setMerchant_id(eunionMerchantInfoVo.getMerchant_id());
        eUnionMerchantVo.setName(eunionMerchantInfoVo.getName());
        eUnionMerchantVo.setIcon_url(eunionMerchantInfoVo.getIcon_url());
        eUnionMerchantVo.setDesc(eunionMerchantInfoVo.getDesc());
        eUnionMerchantVo.setUser_id(loginUser.getUserId());
        eUnionMerchantVo.setMerchant_type(eunionMerchantInfoVo.getMerchant_type());
        eUnionMerchantVo.setAddreess(eunionMerchantInfoVo.getAddress());
        eUnionMerchantVo.setIntro(eunionMerchantInfoVo.getIntro());
        eUnionMerchantVo.setEunion_point_name(eunionMerchantInfoVo.getEunion_point_name());
        // local_code becomes the location and ad_code the category.
        eUnionMerchantVo.setLocation(eunionMerchantInfoVo.getLocal_code());
        eUnionMerchantVo.setCategory(eunionMerchantInfoVo.getAd_code());
        // Follow status and the e-union flag are set to fixed values rather than copied, because
        // the only caller runs after a successful follow.
        eUnionMerchantVo.setFollow_status(1); // 商户已关注
        eUnionMerchantVo.setIgnore_status(eunionMerchantInfoVo.getIgnore_status());
        eUnionMerchantVo.setMall_url(eunionMerchantInfoVo.getMall_url());
        eUnionMerchantVo.setIs_eunion_merchant("1");
        return eUnionMerchantVo;
    }
}
