/*
 * Displays a wallet balance and sends the user on to exchange, transfer, history and currency
 * screens. onCreate reads a Balance from the "result" extra, finds the views and fills them
 * through initData, which also decides from the user type and transfer limit which buttons show.
 * Each onResume reloads the logged-in user, posts a wallet-info request and sets the prompt bar. A
 * successful reply for that URL replaces result, redraws through initData and caches several
 * fields in shared preferences keyed by user id. The exchange buttons all go through
 * startActivity(String), which packs the current balance state into one intent for
 * ExchangePublicActivity.
 */
package com.lormelix.e_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.Balance;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.BalanceParser;
import com.lormelix.ui.SetPayPwdMainActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertedActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_exchange_left;
    private LinearLayout ly_exchange_right;
    private ImageView btn_back;
    private ImageView btn_exchange_history;

    private TextView tx_exchange_ezcpoint;
    private TextView tx_exchange_newezcpoint;
    private TextView tx_exchange_canuserpoint;
    private TextView tx_exchange_canuserpoint_cn;
    private TextView tx_exchange_notuserpoint;
    private TextView tx_exchange_notuserpoint_cn;
    private TextView tx_exchange_type;

    private TextView tx_exchange_buy;
    private TextView tx_exchange_send;

    private LinearLayout ly_exchange_point;// 积分view

    private Button bt_exchange_point;// 兑换积分button
    private Button bt_exchange_cash;// 结帐button
    private Button bt_exchange_mo;// 转账给MO

    private LinearLayout ly_exchange_mo; // 转给MO

    private Balance result;

    private boolean isMerchant;// 为true时是商户
    private String code;

    public final static int REQUESTCODE = 1001;

    public static String RXCHANGE_TYPE = "type";

    private SharedPreferencesUtil mShared;
    private RelativeLayout rl_changetype;

    /**
     * Type codes sent under RXCHANGE_TYPE to ExchangePublicActivity, for the points, cash and MO
     * buttons respectively.
     */
    private final String TYPE_COIN_TO_POINT = "0";
    private final String TYPE_COIN_TO_CASH = "1";
    private final String TYPE_COIN_TO_MO = "2";

    private User mLoginUser;

    private AndroidConfiguration configuration;

    private RelativeLayout rl_prompts;
    private ImageView exchange_delete;
    public static String UNUSER1 = "7514627728";
    public static String UNUSER2 = "88767688";
    public static String UNUSER3 = "76766767";

    private String existNum = "";
    private String safemail = "";

    private boolean isClicked = false;

    private Button bt_exchange_transfer;// 转帐按钮

    private ImageView imageView2;

    private String transferLimit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converted);
        initBase();
        initView();
        initData(result);
    }

    private void initBase() {
        // getExtras() returns null when the intent carries no extras, so this screen cannot start
        // without a Serializable Balance under "result".
        result = (Balance) this.getIntent().getExtras().getSerializable("result");
        mShared = new SharedPreferencesUtil(this);
        code = mShared.getString("pref_code_key", null);
    }

    private double src_coin;

    private void initData(Balance result) {
        existNum = result.getIsexist();

        String coin = result.getCoinBalance().trim();

        safemail = result.getSafemail();

        // src_coin is the numeric balance later sent to TransferActivity. A non-numeric balance
        // makes parseDouble throw here, and a null one makes trim throw on the line above.
        src_coin = Double.parseDouble(coin);

        // isMerchant is only ever set to true, and only for user type "M". Merchants lose the
        // points and MO sections but get the cash button; everyone else never sees the cash
        // button.
        if ("M".equals(result.getUsertype())) {
            isMerchant = true;
        }

        if ("M".equals(result.getUsertype())) {
            ly_exchange_point.setVisibility(View.GONE);
            ly_exchange_mo.setVisibility(View.GONE);
        } else {
            ly_exchange_point.setVisibility(View.VISIBLE);
            ly_exchange_mo.setVisibility(View.VISIBLE);
        }

        transferLimit = result.getTransferLimit();

        if (isMerchant) {
            bt_exchange_cash.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
        } else {
            bt_exchange_cash.setVisibility(View.GONE);
        }

        // Only a transfer limit of exactly "1" shows the transfer button; any other value,
        // including null, hides it.
        if ("1".equals(transferLimit)) {
            bt_exchange_transfer.setVisibility(View.VISIBLE);
        } else {
            bt_exchange_transfer.setVisibility(View.GONE);

        }

        tx_exchange_ezcpoint.setText(result.getCc_coin());
        tx_exchange_newezcpoint.setText(result.getCashtext());

        tx_exchange_canuserpoint.setText(result.getAvi_coin());
        tx_exchange_canuserpoint_cn.setText(result.getAvi_cashtext());

        tx_exchange_notuserpoint.setText(result.getFreeze_coin());
        tx_exchange_notuserpoint_cn.setText(result.getFreeze_cashtext());

        tx_exchange_type.setText(result.getCurrencycode());

        tx_exchange_buy.setText(result.getBuyrate());
        tx_exchange_send.setText(result.getSellrete());

    }

    @Override
    protected void onResume() {
        // The user is read again on each resume, so the balance request and the prompt check use
        // whatever user getLoginedUser returns at that moment.
        mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        QueryBalance();
        controlPromptBar();
        super.onResume();
    }

    /**
     * Hides the frozen-balance prompt if the current user dismissed it earlier or the frozen
     * amount reads exactly "0.00". The dismissal flag is stored together with the id of the user
     * who set it. With IsClicked true, UseId "A", current user "B" and a frozen amount of "12.00",
     * the bar shows again. It reads result as it stands when onResume runs, and a successful reply
     * does not call it again.
     */
    private void controlPromptBar() {
        boolean isclicked = mShared.getBoolean("IsClicked", false);
        String useId = mShared.getString("UseId", "");
        if (isclicked && useId.equals(mLoginUser.getUserId())) {
            rl_prompts.setVisibility(View.GONE);
        } else if ("0.00".equals(result.getFreeze_coin())) {
            rl_prompts.setVisibility(View.GONE);
        } else {
            rl_prompts.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        ly_exchange_left = (LinearLayout) findViewById(R.id.ly_exchange_left);
        ly_exchange_left.setOnClickListener(this);
        ly_exchange_right = (LinearLayout) findViewById(R.id.ly_exchange_right);
        ly_exchange_right.setOnClickListener(this);
        rl_changetype = (RelativeLayout) findViewById(R.id.rl_changetype);
        rl_changetype.setOnClickListener(this);

        rl_prompts = (RelativeLayout) findViewById(R.id.rl_prompts);
        exchange_delete = (ImageView) findViewById(R.id.exchange_delete);
        exchange_delete.setOnClickListener(this);

        imageView2 = (ImageView) findViewById(R.id.imageView2);

        tx_exchange_ezcpoint = (TextView) findViewById(R.id.tx_exchange_ezcpoint);
        tx_exchange_newezcpoint = (TextView) findViewById(R.id.tx_exchange_newezcpoint);
        tx_exchange_canuserpoint = (TextView) findViewById(R.id.tx_exchange_canuserpoint);
        tx_exchange_canuserpoint_cn = (TextView) findViewById(R.id.tx_exchange_canuserpoint_cn);
        tx_exchange_notuserpoint = (TextView) findViewById(R.id.tx_exchange_notuserpoint);
        tx_exchange_notuserpoint_cn = (TextView) findViewById(R.id.tx_exchange_notuserpoint_cn);
        tx_exchange_type = (TextView) findViewById(R.id.tx_exchange_type);

        tx_exchange_buy = (TextView) findViewById(R.id.tx_exchange_buy);
        tx_exchange_send = (TextView) findViewById(R.id.tx_exchange_send);

        ly_exchange_point = (LinearLayout) findViewById(R.id.ly_exchange_point);
        bt_exchange_point = (Button) findViewById(R.id.bt_exchange_point);
        bt_exchange_point.setOnClickListener(this);

        bt_exchange_cash = (Button) findViewById(R.id.bt_exchange_cash);
        bt_exchange_cash.setOnClickListener(this);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_exchange_history = (ImageView) findViewById(R.id.btn_exchange_history);
        btn_exchange_history.setOnClickListener(this);

        bt_exchange_mo = (Button) findViewById(R.id.bt_exchange_mo);
        bt_exchange_mo.setOnClickListener(this);

        ly_exchange_mo = (LinearLayout) findViewById(R.id.ly_exchange_mo);

        // mLoginUser is first set here; the click handlers and the balance request depend on it,
        // and onResume replaces it each time.
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);

        ly_exchange_mo.setVisibility(View.VISIBLE);

        bt_exchange_transfer = (Button) findViewById(R.id.bt_exchange_transfer);
        bt_exchange_transfer.setOnClickListener(this);
    }

    /**
     * Overloads startActivity with a String exchange type. It passes the balance as the trimmed
     * string, unlike the transfer path, which passes the parsed double.
     */
    public void startActivity(String type) {
        Intent intent = new Intent(this, ExchangePublicActivity.class);
        intent.putExtra("userid", mLoginUser.getUserId());
        intent.putExtra(RXCHANGE_TYPE, type);
        intent.putExtra("rgcode", result.getRegioncode());
        intent.putExtra("cycode", result.getCurrencycode());
        intent.putExtra("isMerchant", isMerchant);
        intent.putExtra("src_coin", result.getCoinBalance().trim());
        intent.putExtra("transferLimit", transferLimit);
        intent.putExtra("existNum", existNum);
        intent.putExtra("safemail", safemail);
        startActivity(intent);
    }

    private void onStartCurrencyToggle() {
        Intent intent = new Intent(this, SupportCySettingActivity.class);
        intent.putExtra("supportCyInfos", result.getSupportCyInfos());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bt_exchange_point) {// 兑换积分
            startActivity(TYPE_COIN_TO_POINT);
        } else if (viewId == R.id.exchange_delete) {
            // Saves the dismissal with the current user id so that controlPromptBar keeps the bar
            // hidden for this user on later resumes.
            isClicked = true;
            mShared.put("IsClicked", isClicked);
            mShared.put("UseId", mLoginUser.getUserId());
            rl_prompts.setVisibility(View.GONE);
        } else if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.ly_exchange_left) {// 可用积分记录
            Intent intent = new Intent(this, ExchangehistoryActivity1.class);
            startActivity(intent);
        } else if (viewId == R.id.ly_exchange_right) {// 冻结积分记录
            Intent intent2 = new Intent(this, ExchangeFreezeActivity.class);
            startActivity(intent2);
        } else if (viewId == R.id.rl_changetype) {
            // Merchants ("M") get no currency switch; the tap is ignored.
            if (!"M".equals(result.getUsertype())) {
                onStartCurrencyToggle();
            }
        } else if (viewId == R.id.bt_exchange_cash) {// 兑换现金
            startActivity(TYPE_COIN_TO_CASH);
        } else if (viewId == R.id.bt_exchange_mo) {// 转给mo
            startActivity(TYPE_COIN_TO_MO);
        } else if (viewId == R.id.btn_exchange_history) {// 结帐历史记录
            Intent intent1 = new Intent(this, ExchangehistoryActivity1.class);
            startActivity(intent1);
        } else if (viewId == R.id.bt_exchange_transfer) {// 转帐按钮的点击事件
            // When existNum is "0", a dialog takes the place of the transfer screen. Only a
            // callback with isRight true, the side labelled with the setup string, opens
            // pay-password setup.
            if ("0".equals(existNum)) {
                DialogUtil.showNormalDialogActivity(this, getString(R.string.pay_pwd_not_set_tip),
                        getString(R.string.cancel), getString(R.string.setup), new DialogUtil.OnDialogclickListenr() {
                            @Override
                            public void onClickCallBack(boolean isRight) {
                                if (isRight) {
                                    onStartPayPWDActivity();
                                }
                            }
                        });
            } else {
                Intent intent3 = new Intent(this, TransferActivity.class);
                // Sends the double parsed in initData, together with an empty exchangeNum.
                intent3.putExtra("src_coin", src_coin);
                intent3.putExtra("exchangeNum", "");
                startActivity(intent3);
            }
        }

    }

    private void onStartPayPWDActivity() {
        Intent intent = new Intent(this, SetPayPwdMainActivity.class);
        intent.putExtra("existNum", existNum);
        intent.putExtra("safemail", safemail);
        startActivity(intent);
        // Because this screen finishes here, leaving password setup does not come back to the
        // balance screen.
        finish();
    }

    // =================================请求网络获取余额=====================================
    private void QueryBalance() {
        // Builds the wallet-info request for the logged-in user, sending the password hashed with
        // MD5 twice. If adding a field throws JSONException, the request is never started and only
        // a stack trace is printed. onHttpTaskSuccess compares replies against this same URL to
        // pick out the answer.
        JSONObject requestJsonData = new JSONObject();
        String url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_wallet_info_url);

        RequestVo requestVo = new RequestVo(url, requestJsonData, new BalanceParser());
        try {
            requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())));
            requestJsonData.put("userid", mLoginUser.getUserId());
            startHttpTask(requestVo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ================================实现接口HttpTask====================================

    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        // Only a task state of -1 whose URL equals the wallet-info URL is handled here. Every
        // result, handled or not, is passed to the base class afterwards.
        if (-1 == taskResult.getState()) {
            if (taskResult.getUrl().equals(TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_wallet_info_url))) {
                Balance result = (Balance) taskResult.getResult();
                // A reply whose result is not "success" leaves the displayed balance and all
                // cached values untouched.
                if ("success".equals(result.getResult())) {
                    this.result = result;
                    // initData redraws every field and recomputes existNum, safemail,
                    // transferLimit and src_coin from the new balance.
                    initData(this.result);
                    existNum = result.getIsexist();

                    if (!TextUtils.isEmpty(result.getSafemail())) {
                        safemail = result.getSafemail();
                    }
                    String recharged = result.getRecharged();
                    SharedPreferencesUtil mPref = new SharedPreferencesUtil(mContext);
                    // Only the values "0" and "1" are stored, under "recharged" plus the user
                    // number; null or any other value keeps whatever was stored before.
                    if (null != recharged) {
                        if ("0".equals(recharged)) {
                            mPref.put("recharged" + mLoginUser.getUserNumber(), "0");
                        } else if ("1".equals(recharged)) {
                            mPref.put("recharged" + mLoginUser.getUserNumber(), "1");
                        }
                    }

                    if (!TextUtils.isEmpty(result.getIsexist())) {
                        String safeMail = result.getSafemail();
                        if (TextUtils.isEmpty(safeMail)) {
                            // A single space stands in for an empty safe mail, so the cached
                            // string always has text after the semicolon. For isexist "1" with no
                            // mail, the stored string is "1; ".
                            safeMail = " ";
                        }
                        String str = result.getIsexist() + ";" + safeMail;
                        mPref.put(mLoginUser.getUserId() + mContext.getString(R.string.pref_exist), str);
                    }
                    if (!TextUtils.isEmpty(result.getUsertype())) {
                        mPref.put(mLoginUser.getUserId() + mContext.getString(R.string.pref_usertype),
                                result.getUsertype());
                    }
                    if (!TextUtils.isEmpty(result.getTransferLimit())) {
                        mPref.put(mLoginUser.getUserId() + mContext.getString(R.string.pref_transferLimit),
                                result.getTransferLimit());
                    }
                    if (!TextUtils.isEmpty(result.getAvi_coin())) {
                        mPref.put(mLoginUser.getUserId() + "canusercoin", result.getAvi_coin());
                    }
                    // Builds the same user-id key as the write above, this time through mShared
                    // and from the activity's fields, without the space substitution. The user
                    // type is also written here, even when it is empty.
                    String str = existNum + ";" + safemail;
                    mShared.put(mLoginUser.getUserId() + getString(R.string.pref_exist), str);
                    mShared.put(mLoginUser.getUserId() + getString(R.string.pref_usertype), result.getUsertype());
                }
            }
        }

        super.onHttpTaskSuccess(taskResult);
    }

    /**
     * Failures get no handling of their own; the base class's return value is passed straight
     * through.
     */
    @Override
    public boolean onHttpTaskfailed(HttpTaskResult result) {

        return super.onHttpTaskfailed(result);
    }
}
