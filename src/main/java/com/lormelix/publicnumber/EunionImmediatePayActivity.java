/*
 * Lets a logged-in user pay a merchant with loyalty points: the screen takes a cash amount, shows
 * the points it converts to, and submits the payment after the pay password is entered. onCreate
 * loads the ids and endpoint URLs, binds the views, then posts two lookup requests. Their replies
 * arrive in onSuccess, which tells them apart by URL and fills in the currency unit, merchant
 * name, point name and cashToPointRate. Each edit of the amount runs onTextChanged, which
 * normalizes the text and recomputes the point total from that shared rate. Pressing pay opens a
 * password dialog whose callback calls pay, and the success reply shows a dialog and then closes
 * the screen.
 */
package com.lormelix.publicnumber;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.EunionMerchantInfoVo;
import com.lormelix.bo.MerchantInfoVo;
import com.lormelix.bo.User;
import com.lormelix.ui.MerchantUserPayDetialActivity;
import com.lormelix.ui.SetPayPwdMainActivity;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.network.NetworkManager;

import hk.taldazo.common.util.MD5Util;

public class EunionImmediatePayActivity extends BaseActivity implements View.OnClickListener, TextWatcher, DialogUtil.PurOnClickListener {

    /**
     * Time in milliseconds that the success dialog stays on screen before the activity closes.
     */
    private static final long SUCCESSFUL_DELAY_MILLIS = 2000;
    private SharedPreferences mPref;
    private ImageView back;
    private TextView title;
    private EditText etTotalAmount;
    private TextView tvMonetaryUnit;//总金额单位

    private TextView tvPayWay;//积分支付方式
    private TextView tvAmountResult;//支付积分结果
    private TextView tvMonetaryUnitResult;//积分支付单位

    private TextView tvPay;//立即支付

    private TextView tvRiskPrompt;//风险提示

    private User loginUser;
    private String getEunionMerchantInfoUrl;
    private String merchantId;
    private String getMerchantInfoUrl;
    private String payUrl;
    /**
     * Per-user value read from preferences; onClick allows paying only when its first character is
     * "1".
     */
    private String user_exchange;

    /**
     * Points per 100 cash units, set from the merchant summary reply. It stays 0 until that reply
     * arrives, so any amount typed before then shows 0 points.
     */
    private int cashToPointRate;//现金与积分兑换比例



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eunion_pay);
        // Order matters: initData posts with merchantId and URLs that initBaseData sets, and its
        // replies write into views that initView looks up.
        initBaseData();
        initView();
        initData();
    }

    private void initData() {
        // This loading dialog is hidden by the summary reply or the pay reply, not by the
        // merchant-info reply.
        ProgressDialogUtil.show(this, "");
        getMerchantInfo(merchantId);
        getEunionMerchantInfo(merchantId);
    }

    private void initBaseData() {
        loginUser = new AndroidConfiguration(this).getLoginUser();
        merchantId = getIntent().getStringExtra("merchantId");
        getEunionMerchantInfoUrl = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_eunion_summary);
        getMerchantInfoUrl = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.getMerchantInfo);
        payUrl = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.point_qr_pay);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference key is the user id followed by a string resource, so each user on the
        // device has a separate value.
        user_exchange = mPref.getString(loginUser.getUserId()
                + getString(R.string.pref_exist), null);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        etTotalAmount = (EditText) findViewById(R.id.et_total_amount);
        etTotalAmount.addTextChangedListener(this);
        // Long-click and the selection action mode are both turned off so no copy/paste menu can
        // open on the amount field; returning false from onCreateActionMode cancels the mode.
        etTotalAmount.setLongClickable(false);
         //禁掉紫色选区背景
        if (Build.VERSION.SDK_INT >= 11) {
            etTotalAmount.setTextIsSelectable(false);
            etTotalAmount.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
                @Override public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                    return false;
                }
                @Override public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                    return false;
                }
                @Override public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                    return false;
                }
                @Override public void onDestroyActionMode(android.view.ActionMode mode) {}
            });
        }
        tvMonetaryUnit = (TextView) findViewById(R.id.tv_monetary_unit);
        tvPayWay = (TextView) findViewById(R.id.tv_pay_way);
        tvAmountResult = (TextView) findViewById(R.id.tv_amount_result);
        tvMonetaryUnitResult = (TextView) findViewById(R.id.tv_monetary_unit_result);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvPay.setOnClickListener(this);

        tvRiskPrompt = (TextView) findViewById(R.id.tv_risk_prompt);
        tvRiskPrompt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.tv_pay) {

            // The dialog reports back through onClickCallBack below, which performs the payment.
            // Otherwise the user is offered the pay-password setup screen, and this screen closes
            // if they accept.
            if (!TextUtils.isEmpty(user_exchange) && "1".equals(user_exchange.substring(0, 1))) {
                new DialogUtil(this).PurchaseCashDialog(getString(R.string.setting_pay_password), "", this);

            } else {
                DialogUtil.showNormalDialogActivity(this, getString(R.string.pay_pwd_not_set_tip),
                        getString(R.string.cancel), getString(R.string.setup),
                        new DialogUtil.OnDialogclickListenr() {
                            @Override
                            public void onClickCallBack(boolean isRight) {
                                if (isRight) {
                                    Intent intent = new Intent(EunionImmediatePayActivity.this, SetPayPwdMainActivity.class);
                                    intent.putExtra("existNum", "0");
                                    intent.putExtra("safemail", "0");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
            }


        } else if (viewId == R.id.tv_risk_prompt) {
            // The agreement URL is a format string filled with the web language code for the
            // current locale.
            AppContextUtils.openUrlInWebview(this, String.format(getString(R.string.risk_prompt_agreement_url), LanguageUtils.getLanguageToWeb(this)), getString(R.string.risk_prompt), -1);
        }
    }

    /**
     * Callers use this to open the screen; merchantId is the only extra it reads.
     */
    public static void start(Context context, String merchantId) {
        Intent starter = new Intent(context, EunionImmediatePayActivity.class);
        starter.putExtra("merchantId", merchantId);
        context.startActivity(starter);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Pay is enabled first and is disabled again only in the empty or "0" branch below.
        tvPay.setEnabled(true);
        if (!TextUtils.isEmpty(s) && !"0".equals(s.toString())) {
            // A leading zero followed by a digit, such as "05", is cut back to "0". The setText
            // call fires this listener again with "0", which lands in the else branch, so
            // returning here skips work on stale text.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    etTotalAmount.setText(s.subSequence(0, 1));
                    return;
                }

            }
            // A lone "." becomes "0.", and more than two decimals are cut. For example, "12.345"
            // has 6-1-2 = 3 digits after the point and becomes "12.34". Each rewrite re-enters
            // this method.
            if (s.toString().contains(".")) {
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etTotalAmount.setText(s);
                    return;
                } else if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    etTotalAmount.setText(s);
                    return;
                }
            }
            // setText puts the cursor at the start, so it is moved to the end before the point
            // total is computed from the field text.
            etTotalAmount.setSelection(etTotalAmount.getText().toString().length());
            // Points are the amount times the rate over 100, truncated by the int cast: 12.34 at
            // rate 150 gives 18.51, which is shown as 18.
            double result = Double.valueOf(etTotalAmount.getText().toString()) * cashToPointRate / 100.0;
            tvAmountResult.setText("" + (int) result);
        } else {
            tvPay.setEnabled(false);
            tvAmountResult.setText("0");
            etTotalAmount.setSelection(etTotalAmount.getText().toString().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 获取我的积分商家信息
     */
    private void getEunionMerchantInfo(String merchantId) {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("user_id", loginUser.getUserId());
        jsonRequest.put("merchant_id", merchantId);
        NetworkManager.post(this, getEunionMerchantInfoUrl, jsonRequest.toJSONString(), getClass(), this);
    }


    private void getMerchantInfo(String merchantId) {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("userid", merchantId);
        NetworkManager.post(this, getMerchantInfoUrl, jsonRequest.toJSONString(), getClass(), this);

    }

    @Override
    public void onSuccess(String url, String response) {
        JSONObject messageResponse = JSON.parseObject(response);
        // Both lookup replies and the pay reply share this callback, so the request URL picks the
        // branch.
        if (getEunionMerchantInfoUrl.equals(url)) {
            ProgressDialogUtil.hide();
            EunionMerchantInfoVo eunionMerchantInfoVo = JSON.parseObject(messageResponse.getString("merchant_info"), EunionMerchantInfoVo.class);
            updateMerchantInfoUI(eunionMerchantInfoVo);
        } else if (getMerchantInfoUrl.equals(url)) {
            MerchantInfoVo merchantInfoVo = JSON.parseObject(messageResponse.getString("merchant"), MerchantInfoVo.class);
            if (merchantInfoVo != null) {
                tvMonetaryUnit.setText(merchantInfoVo.getCycode());
            }
        } else if (payUrl.equals(url)) {
            ProgressDialogUtil.hide();
            final DialogUtil dialogUtil = new DialogUtil(this);
            dialogUtil.showDialogPaySuccess(this);

            // The close is posted on a view so it runs on the main thread after the delay; the
            // activity finishes once the dialog is hidden.
            tvPay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogUtil.hideDialog();
                    EunionImmediatePayActivity.this.finish();
                }
            }, SUCCESSFUL_DELAY_MILLIS);
        }
    }

    private void updateMerchantInfoUI(EunionMerchantInfoVo eunionMerchantInfoVo) {

        // A null summary leaves the title, the point labels and the rate unchanged, so the rate
        // stays 0.
        if (eunionMerchantInfoVo != null) {
            title.setText(eunionMerchantInfoVo.getName());
            tvPayWay.setText(eunionMerchantInfoVo.getEunion_point_name());
            tvMonetaryUnitResult.setText(eunionMerchantInfoVo.getEunion_point_name());
            cashToPointRate = eunionMerchantInfoVo.getCash_to_point_rate();
        }
    }


    /**
     * pay
     *
     * @param payPassword 支付密码
     * @param totalPrice  总金额
     * @param eunionPoint 积分值
     */
    private void pay(String payPassword, double totalPrice, double eunionPoint) {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("user_id", loginUser.getUserId());
        // The account login password and the entered pay password are each passed through
        // MD5Util.doubleMD5 before being sent.
        jsonRequest.put("pwd", MD5Util.doubleMD5(loginUser.getPassword()));
        jsonRequest.put("paypwd", MD5Util.doubleMD5(payPassword));

        jsonRequest.put("merchant_id", merchantId);
        // Both amounts are sent as doubles: the cash typed in and the point figure read back from
        // the result label.
        jsonRequest.put("total_price", totalPrice);
        jsonRequest.put("eunion_point", eunionPoint);
        NetworkManager.post(this, payUrl, jsonRequest.toJSONString(), getClass(), this);
    }

    @Override
    public void onClickCallBack(boolean isRight, String password,
                                String type, Activity context) {
        if (isRight) {
            // Only the purchase type submits payment. The forgot-password type opens the setup
            // screen, and a negative choice finishes the activity passed in by the dialog.
            if (type.equals(MerchantUserPayDetialActivity.PURSURE)) {
                ProgressDialogUtil.showUnCancelDialog(this, "");
                // The uncancellable progress dialog stays up until the pay reply hides it. Both
                // numbers are read again from the on-screen text at this moment.
                pay(password,
                        Double.valueOf(etTotalAmount.getText().toString()),
                        Double.valueOf(tvAmountResult.getText().toString()));
            } else if (type
                    .equals(MerchantUserPayDetialActivity.FORRGETPASSOWRD)) {
                Intent intent = new Intent(this,
                        SetPayPwdMainActivity.class);
                startActivity(intent);
            }

        } else {
            context.finish();
        }
    }


}
