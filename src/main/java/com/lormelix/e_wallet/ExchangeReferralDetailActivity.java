/*
 * Shows the detail screen for one reward or referral bill entry. initBase reads the user and the
 * entry's id, type, bill text and before and after balances from the launching intent. initView
 * fills the fields that need no network call and picks the layout variant from etype. initData
 * then starts the detail request through EwalletUtils and registers this activity as its callback.
 * On success, setData fills the date, creation time and order id. On failure, a toast is shown and
 * a delayed Handler message closes the screen.
 */
package com.lormelix.e_wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.bo.BillReferralVo;
import com.lormelix.config.Configuration;
import com.lormelix.manager.EwalletUtils;
import com.lormelix.ui.CurMonthRecordsActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;

/*** 充值详情-奖励-推荐 */
public class ExchangeReferralDetailActivity extends BaseActivity implements
        View.OnClickListener, EwalletUtils.getBillReferral {

    private EwalletUtils ewalletUtils;
    private SharedPreferences mPref;
    private Configuration configuration;
    private User mLoginUser;
    /**
     * Per-user value read from preferences in initBase.
     */
    private String usertype;
    /**
     * eid and etype come from the intent extras and are forwarded unchanged to the detail request;
     * etype also selects the "015" layout branch in initView and the "014" presenter branch in
     * setData.
     */
    private String eid;
    private String etype;
    private String bill;
    private TextView tx_exchange_createtime;
    private TextView tx_exchange_reward_date;
    /**
     * Balances arrive as ready-made strings and are displayed as-is, without parsing or
     * formatting.
     */
    private String after_balance;
    private String before_balance;
    private TextView tx_exchange_reward_endcash;
    private TextView tx_exchange_reward_startcash;
    private ImageView imageView1;
    private TextView tx_exchange_billtype;
    private LinearLayout ly_exchange_presenter;
    private TextView tx_exchange_presenter_show;
    private TextView tx_exchange_reward_show;
    private TextView tx_exchange_presenter_name;
    private TextView tx_exchange_opttype_finishi;
    private TextView tx_exchange_id;
    private ImageView btn_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_referral);
        // initBase must run before initView, because initView reads etype. initView must run
        // before initData, because the callbacks write into the views it looks up.
        initBase();
        initView();
        initData();
    }

    private void initData() {
        // The dialog cannot be cancelled by the user. It is hidden in the success callback, or by
        // mHandler after a failure.
        ProgressDialogUtil.showUnCancelDialog(ExchangeReferralDetailActivity.this, "");
        ewalletUtils = new EwalletUtils();
        ewalletUtils.getBillReferralDetailTask(ExchangeReferralDetailActivity.this, mLoginUser, eid, etype);
        // The result is delivered back to this activity through getBillReferralSuccessBack or
        // GetgetBillReferralFail.
        ewalletUtils.setGetBillReferrals(this);    // 充值单号详情查询-推荐详情

    }

    private void initBase() {
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        // The preference key is the user id joined with a resource string, so each user has a
        // separate entry; null is returned when nothing is stored.
        usertype = mPref.getString(mLoginUser.getUserId()
                + getString(R.string.pref_usertype), null);
        // These extras use key constants from TransferDetailActivity, so any caller must put its
        // values under the same keys.
        eid = getIntent().getExtras().getString(TransferDetailActivity.EID);
        etype = getIntent().getExtras().getString(TransferDetailActivity.ETYPE);
        bill = getIntent().getExtras().getString(TransferDetailActivity.BILL);
        after_balance = getIntent().getExtras().getString(TransferDetailActivity.AFTER_BALANCE);
        before_balance = getIntent().getExtras().getString(TransferDetailActivity.BEFORE_BALANCE);
    }

    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tx_exchange_billtype = (TextView) findViewById(R.id.tx_exchange_billtype);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        tx_exchange_reward_show = (TextView) findViewById(R.id.tx_exchange_reward_show);
        tx_exchange_reward_date = (TextView) findViewById(R.id.tx_exchange_reward_date);
        ly_exchange_presenter = (LinearLayout) findViewById(R.id.ly_exchange_presenter);
        tx_exchange_presenter_show = (TextView) findViewById(R.id.tx_exchange_presenter_show);
        tx_exchange_presenter_name = (TextView) findViewById(R.id.tx_exchange_presenter_name);
        tx_exchange_createtime = (TextView) findViewById(R.id.tx_exchange_createtime);
        tx_exchange_id = (TextView) findViewById(R.id.tx_exchange_id);
        tx_exchange_reward_startcash = (TextView) findViewById(R.id.tx_exchange_reward_startcash);
        tx_exchange_reward_endcash = (TextView) findViewById(R.id.tx_exchange_reward_endcash);
        tx_exchange_opttype_finishi = (TextView) findViewById(R.id.tx_exchange_opttype_finishi);

        // For etype "015", the arrow icon is shown, the bill type text opens
        // CurMonthRecordsActivity with the same eid and etype, the date label uses the
        // account-date string and the presenter row is hidden. Any other etype hides the icon,
        // uses the reward-date label and shows the presenter row.
        if (etype.equals("015")) {
            imageView1.setVisibility(View.VISIBLE);
            tx_exchange_billtype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExchangeReferralDetailActivity.this, CurMonthRecordsActivity.class);
                    intent.putExtra(TransferDetailActivity.EID, eid);
                    intent.putExtra(TransferDetailActivity.ETYPE, etype);
                    startActivity(intent);
                }
            });
            tx_exchange_reward_show.setText(getString(R.string.bill_exchange_reward_accounddate));
            ly_exchange_presenter.setVisibility(View.GONE);
        } else {
            imageView1.setVisibility(View.GONE);
            tx_exchange_reward_show.setText(getString(R.string.bill_exchange_reward_date));
            ly_exchange_presenter.setVisibility(View.VISIBLE);
        }
        // Bill text and both balances come from the intent, not from the network response, so they
        // are visible while the request is still running.
        tx_exchange_billtype.setText(bill);
        tx_exchange_reward_startcash.setText(before_balance);
        tx_exchange_reward_endcash.setText(after_balance);
        tx_exchange_opttype_finishi.setText(getString(R.string.bill_exchange_reward_success));
    }

    /**
     * Only etype "014" fills the presenter name, which shows a fixed mask followed by the last two
     * characters of the referrer id; for example, "U12345" becomes "******45". Every type gets the
     * effective time, the creation time and the order id.
     */
    public void setData(BillReferralVo result) {
        if (etype.equals("014")) {
            String userid = "******" + result.getVreferUserid().substring(result.getVreferUserid().length() - 2, result.getVreferUserid().length());
            tx_exchange_presenter_name.setText(userid);
            tx_exchange_reward_date.setText(result.getEffectiveTime());
        } else {
            tx_exchange_reward_date.setText(result.getEffectiveTime());
        }
        tx_exchange_createtime.setText(result.getCreatetime());
        tx_exchange_id.setText(result.getOrderid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                 finish();
                break;
        }
    }


    @Override
    public void getBillReferralSuccessBack(BillReferralVo billReferralVos, String message) {
        // The dialog is hidden before the views are filled.
        ProgressDialogUtil.hide();
        setData(billReferralVos);
    }

    @Override
    public void GetgetBillReferralFail(String mess) {
        Toast.makeText(ExchangeReferralDetailActivity.this, mess, Toast.LENGTH_LONG).show();
        // The one-second delay keeps the toast visible before mHandler hides the dialog and
        // finishes the activity; the dialog stays up until then.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Any message hides the progress dialog and closes the screen; the failure callback is the
     * only sender shown. The Handler is created with the activity, so it uses the main thread's
     * looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.hide();
            finish();
            super.handleMessage(msg);
        }
    };
}
