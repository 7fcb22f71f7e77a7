/*
 * Shows the detail screen for one wallet bill. onCreate reads the login user, the stored account
 * type and the bill extras, then starts a detail request. Bill type "006" first asks
 * ShoppingManger for merchant feedback; that callback either opens FeedbackDetailActivity or falls
 * back to the ordinary EwalletUtils detail request. A successful detail response reaches initDate,
 * which picks a layout from the bill type, the rectype, the account type and the amount's sign,
 * and fills the views. Each failure shows a toast and then closes the screen after a delay,
 * through mHandler.
 */
package com.lormelix.e_wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.MermentFeedBackVo;
import com.lormelix.bo.MermentReciverVo;
import com.lormelix.bo.OrderDetialVo;
import com.lormelix.bo.ShoppingFeedBackVo;
import com.lormelix.bo.ShoppingPayVo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.e_wallet.repayment.FeedbackDetailActivity;
import com.lormelix.manager.EwalletUtils;
import com.lormelix.manager.ShoppingManger;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;

public class ExchangeBillDetailActivity extends BaseActivity implements
        View.OnClickListener, EwalletUtils.OnRequestBillDetailListener, ShoppingManger.OnShopingDetialLister {
    private SharedPreferences mPref;
    private Configuration configuration;
    private User mLoginUser;

    private LinearLayout ly_exchange_cashshow;
    private LinearLayout ly_exchange_total;
    private LinearLayout ly_exchange_commissioncharge;
    private ImageView btn_back;
    private ScrollView scrollView1;
    private TextView title_tv;
    private TextView tx_exchange_billtype;
    private TextView tx_exchange_wallet_show;
    private TextView tx_exchange_wallet;
    private TextView tx_exchange_cash;
    private TextView tx_exchange_feedback;
    private TextView tx_echange_vipname_type;
    private TextView tx_echange_vipname;
    private TextView tx_exchange_opttype_finishi;
    private TextView tx_echange_userid;
    private TextView tx_exchange_usernumber_type;
    private TextView tx_exchange_usernumber;
    private TextView tx_exchange_time;
    private TextView tx_exchange_id;
    private TextView tx_exchange_startcash;
    private TextView tx_exchange_endcash;
    private TextView tx_exchange_cashshow;
    private TextView tx_exchange_feedback_show;
    private TextView tx_exchange_commission;
    private TextView tx_exchange_total_show;
    private TextView tx_exchange_total;
    private TextView tx_exchange_before;
    private TextView tx_exchange_after;

    private String eid;
    /**
     * Account type read from preferences. The code compares it with "M" and "V"; any other value,
     * null included, follows the non-"M" branches.
     */
    private String usertype;
    /**
     * Bill type code. Exactly "006" starts with the merchant feedback lookup. An ending of "003"
     * or "005" picks the payment layout in initDate, and an ending of "004" together with type "V"
     * shows the commission row.
     */
    private String etype;
    /**
     * Signed amount text. A leading "+" picks the first colour and the receive wording; anything
     * else, including a leading "-", picks the second colour and the pay wording.
     */
    private String bill;
    private String after_balance, before_balance;
    private String before_loan_coin, after_loan_coin;
    private EwalletUtils ewalletUtils;
    private ShoppingManger shoppingManger;

    /**
     * Both failure callbacks post to this handler with a 1000 ms delay, so the toast appears
     * before the dialog is hidden and the screen finishes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.hide();
            finish();
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_billdetail);
        initBase();
        initData();
    }

    private void initBase() {
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        // The key is the user id followed by the pref_usertype string, so each logged-in user has
        // their own stored type. The value is null when nothing is stored.
        usertype = mPref.getString(
                mLoginUser.getUserId() + getString(R.string.pref_usertype),
                null);
        // getExtras() must be non-null, so the screen has to be started with the bill extras. Most
        // keys are TransferDetailActivity's constants; the two loan-coin keys are literal strings
        // that are only passed on to FeedbackDetailActivity.
        eid = getIntent().getExtras().getString(TransferDetailActivity.EID);
        etype = getIntent().getExtras().getString(TransferDetailActivity.ETYPE);
        bill = getIntent().getExtras().getString(TransferDetailActivity.BILL);
        after_balance = getIntent().getExtras().getString(TransferDetailActivity.AFTER_BALANCE);
        before_balance = getIntent().getExtras().getString(TransferDetailActivity.BEFORE_BALANCE);
        before_loan_coin = getIntent().getExtras().getString("before_loan_coin");
        after_loan_coin = getIntent().getExtras().getString("after_loan_coin");
    }

    /**
     * Fills the fields shared by the three payment rectypes of initDate. Whichever usertype branch
     * runs, the start and end fields end up holding before_balance and after_balance from the
     * intent, because those two are written last.
     */
    public void publicData(OrderDetialVo orderdetial) {
        tx_exchange_feedback_show
                .setText(getString(R.string.bill_exchange_feedback));
        tx_exchange_feedback.setText(orderdetial.getRetRatio());
        // Both branches set the same before and after labels; only the completion text differs
        // between receive and pay.
        if (bill.startsWith("+")) {
            tx_exchange_after.setText(getString(R.string.bill_exchange_tradeendcash));
            tx_exchange_before.setText(getString(R.string.bill_exchange_tradestardcase));
            tx_exchange_opttype_finishi
                    .setText(getString(R.string.bill_exchange_reciver_seccess));

        } else {
            tx_exchange_after.setText(getString(R.string.bill_exchange_tradeendcash));
            tx_exchange_before.setText(getString(R.string.bill_exchange_tradestardcase));
            tx_exchange_opttype_finishi
                    .setText(getString(R.string.bill_exchange_pay_seccess));
        }
        // Type "M" shows the V-side name and id with the M balances; any other type shows the
        // merchant name and id with the V balances.
        if ("M".equals(usertype)) {
            tx_echange_vipname.setText(orderdetial.getVname());
            tx_echange_userid.setText(orderdetial.getVuserid());
            tx_exchange_startcash.setText(orderdetial.getmBalance_BeforeRec());
            tx_exchange_endcash.setText(orderdetial.getmBalance_AfterRec());
        } else {
            tx_echange_vipname.setText(orderdetial.getMername());
            tx_echange_userid.setText(orderdetial.getMuserid());
            tx_exchange_endcash.setText(orderdetial.getvBalance_AfterPay());
            tx_exchange_startcash.setText(orderdetial.getvBalance_BeforePay());
        }
        tx_exchange_usernumber.setText(orderdetial.getRectypetext());
        tx_exchange_time.setText(orderdetial.getPaytime());
        tx_exchange_id.setText(orderdetial.getOrderid());
        tx_exchange_endcash.setText(after_balance);
        tx_exchange_startcash.setText(before_balance);
    }

    /**
     * Runs after the detail request succeeds and needs initView to have bound the views. For a
     * bill type ending in "003" or "005", rectype "0" shows the coin amount only, "1" shows coin
     * plus the cash row, and "2" shows cash in the first row. Any other rectype leaves everything
     * except the amount line unchanged. Every other bill type takes the feedback layout.
     */
    public void initDate(OrderDetialVo orderdetial) {
        tx_exchange_billtype.setText(bill);
        if (bill.startsWith("+")) {
            tx_exchange_billtype.setTextColor(Color.parseColor("#21a459"));
        } else {
            tx_exchange_billtype.setTextColor(Color.parseColor("#dc0000"));
        }
        if (etype.endsWith("005") || etype.endsWith("003")) {
            if (orderdetial.getRectype().equals("0")) {
                tx_exchange_wallet_show.setText(getString(R.string.querybanlancepay));
                tx_exchange_wallet.setText(orderdetial.getMrcoin());
                tx_exchange_cashshow.setVisibility(View.GONE);
                ly_exchange_cashshow.setVisibility(View.GONE);
                publicData(orderdetial);

            } else if (orderdetial.getRectype().equals("1")) {
                tx_exchange_wallet_show.setText(getString(R.string.querybanlancepay));
                // With rectype "1", the second row's label follows the sign. For example, "+50.00"
                // gives the receive-cash label and "-50.00" gives the pay-cash label.
                if (bill.startsWith("+")) {
                    tx_exchange_cashshow
                            .setText(getString(R.string.bill_exchange_cash));
                } else {
                    tx_exchange_cashshow
                            .setText(getString(R.string.bill_exchange_cash_pay));
                }
                tx_exchange_wallet.setText(orderdetial.getMrcoin());
                tx_exchange_cashshow.setVisibility(View.VISIBLE);
                ly_exchange_cashshow.setVisibility(View.VISIBLE);
                tx_exchange_cash.setText(orderdetial.getMrcash());
                publicData(orderdetial);
            } else if (orderdetial.getRectype().equals("2")) {
                if (bill.startsWith("+")) {
                    tx_exchange_wallet_show
                            .setText(getString(R.string.bill_exchange_cash));
                } else {
                    tx_exchange_wallet_show
                            .setText(getString(R.string.bill_exchange_cash_pay));
                }
                tx_exchange_wallet.setText(orderdetial.getMrcash());
                tx_exchange_cashshow.setVisibility(View.GONE);
                ly_exchange_cashshow.setVisibility(View.GONE);
                publicData(orderdetial);
            }

        } else {

            // In the feedback layout, the first row shows the ratio and the second row the
            // feedback cash. The feedback row is relabelled to show the effective time.
            tx_exchange_wallet_show
                    .setText(getString(R.string.bill_exchange_feedback));
            tx_exchange_wallet.setText(orderdetial.getRetRatio());
            tx_exchange_cashshow
                    .setText(getString(R.string.bill_exchange_feenback_totial));
            tx_exchange_feedback_show
                    .setText(getString(R.string.bill_exchange_feedback_canuser));
            tx_exchange_feedback.setText(orderdetial.getEffectiveTime());
            if ("M".equals(usertype)) {
                tx_exchange_cash.setText(orderdetial.getMrretcash());
                tx_echange_vipname.setText(orderdetial.getVname());
                tx_echange_userid.setText(orderdetial.getVuserid());
            } else {
                tx_exchange_cash.setText(orderdetial.getVpretcashString());
                // Commission is written only for non-"M" users. Its row is visible only when
                // initView saw type "V" and a bill type ending in "004".
                tx_exchange_commission.setText(orderdetial.getCommissionCharge());
                tx_echange_vipname.setText(orderdetial.getMername());
                tx_echange_userid.setText(orderdetial.getMuserid());
            }

            // The total row is made visible only in this branch. The "M" side shows the M actual
            // total; the other side shows the V actual total.
            ly_exchange_total.setVisibility(View.VISIBLE);
            if ("M".equals(usertype)) {
                tx_exchange_total_show
                        .setText(getString(R.string.bill_exchange_reciver_total));
                tx_exchange_total.setText(orderdetial.getMactualtotal());

                tx_exchange_startcash.setText(orderdetial.getmBalance_BeforeRet());
                tx_exchange_endcash.setText(orderdetial.getmBalance_AfterRet());
            } else {
                tx_exchange_total_show
                        .setText(getString(R.string.bill_exchange_pay_total));
                tx_exchange_total.setText(orderdetial.getVactualtotal());
                tx_exchange_startcash.setText(orderdetial.getvBalance_BeforeRet());
                tx_exchange_endcash.setText(orderdetial.getvBalance_AfterRet());
            }
            tx_exchange_usernumber.setText(orderdetial.getRectypetext());
            tx_exchange_time.setText(orderdetial.getPaytime());
            tx_exchange_id.setText(orderdetial.getOrderid());
            // As in publicData, the intent balances overwrite the ret balances written just above.
            tx_exchange_endcash.setText(after_balance);
            tx_exchange_startcash.setText(before_balance);
            tx_exchange_after.setText(getString(R.string.bill_exchange_rfeedback));
            tx_exchange_before.setText(getString(R.string.bill_exchange_pfeedback));
            tx_exchange_opttype_finishi
                    .setText(getString(R.string.bill_exchange_feedback_seccess));
        }

    }

    /**
     * Binds the views and applies the settings that depend only on usertype and etype, not on the
     * response. It must run before initDate writes into these views.
     */
    public void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        ly_exchange_cashshow = (LinearLayout) findViewById(R.id.ly_exchange_cashshow);
        tx_exchange_billtype = (TextView) findViewById(R.id.tx_exchange_billtype);
        tx_exchange_wallet_show = (TextView) findViewById(R.id.tx_exchange_wallet_show);
        tx_exchange_wallet = (TextView) findViewById(R.id.tx_exchange_wallet);
        tx_exchange_cash = (TextView) findViewById(R.id.tx_exchange_cash);
        tx_exchange_feedback = (TextView) findViewById(R.id.tx_exchange_feedback);
        tx_echange_vipname_type = (TextView) findViewById(R.id.tx_echange_vipname_type);
        tx_echange_vipname = (TextView) findViewById(R.id.tx_echange_vipname);
        tx_exchange_opttype_finishi = (TextView) findViewById(R.id.tx_exchange_opttype_finishi);
        tx_echange_userid = (TextView) findViewById(R.id.tx_echange_userid);
        tx_exchange_usernumber_type = (TextView) findViewById(R.id.tx_exchange_usernumber_type);
        tx_exchange_usernumber = (TextView) findViewById(R.id.tx_exchange_usernumber);
        tx_exchange_time = (TextView) findViewById(R.id.tx_exchange_time);
        tx_exchange_id = (TextView) findViewById(R.id.tx_exchange_id);
        tx_exchange_startcash = (TextView) findViewById(R.id.tx_exchange_startcash);
        tx_exchange_endcash = (TextView) findViewById(R.id.tx_exchange_endcash);
        tx_exchange_cashshow = (TextView) findViewById(R.id.tx_exchange_cashshow);
        tx_exchange_feedback_show = (TextView) findViewById(R.id.tx_exchange_feedback_show);
        ly_exchange_commissioncharge = (LinearLayout) findViewById(R.id.ly_exchange_commissioncharge);
        tx_exchange_commission = (TextView) findViewById(R.id.tx_exchange_commission);
        ly_exchange_total = (LinearLayout) findViewById(R.id.ly_exchange_total);
        tx_exchange_total_show = (TextView) findViewById(R.id.tx_exchange_total_show);
        tx_exchange_total = (TextView) findViewById(R.id.tx_exchange_total);
        tx_exchange_before = (TextView) findViewById(R.id.tx_exchange_before);
        tx_exchange_after = (TextView) findViewById(R.id.tx_exchange_after);
        // For example, type "V" with bill type "1004" shows the commission row; type "M" with the
        // same bill type hides it.
        if ("V".equals(usertype) && etype.endsWith("004")) {
            ly_exchange_commissioncharge.setVisibility(View.VISIBLE);

        } else {
            ly_exchange_commissioncharge.setVisibility(View.GONE);
        }
        if ("M".equals(usertype)) {
            tx_echange_vipname_type
                    .setText(getString(R.string.bill_exchange_vipname));
        } else {
            tx_echange_vipname_type
                    .setText(getString(R.string.merchant_name));
        }
        tx_exchange_usernumber_type
                .setText(getString(R.string.bill_exchange_tradetype));
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        scrollView1.setVisibility(View.VISIBLE);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        if (ViewId == R.id.btn_back) {
            finish();

        }

    }

    /**
     * The user cannot dismiss this dialog. A success callback hides it, or mHandler hides it after
     * a failure.
     */
    private void initData() {
        ProgressDialogUtil.showUnCancelDialog(this, "");
        if (etype.equals("006")) {
            shoppingManger = new ShoppingManger(this, mLoginUser);
            shoppingManger.setOnShopingDetialLister(this);
            shoppingManger.GetMermentFeedback(ExchangeBillDetailActivity.this, eid);

        } else {
            ewalletUtils = new EwalletUtils();
            // Views are bound here rather than in onCreate, so every path that requests the detail
            // also binds them.
            ewalletUtils.getBillDetailTask(this, mLoginUser, eid, etype);
            ewalletUtils.setRequestBillDetail(this);
            initView();
        }

    }

    /*
     * 详情返回
     */
    @Override
    public void OnRequestBillDetailSuccess(OrderDetialVo result) {
        // Hides the dialog shown in initData, then fills the views from the response.
        ProgressDialogUtil.hide();
        initDate(result);

    }

    @Override
    public void OnRequestBillDetailFail(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        // The screen closes one second after the toast because there is no detail to show.
        mHandler.sendEmptyMessageDelayed(0, 1000);

    }

    /**
     * These ShoppingManger callbacks do nothing here; only the merchant feedback pair is used.
     */
    @Override
    public void OnGetUserPaySuccessBack(ShoppingPayVo shoppingPayVo, String message) {

    }

    @Override
    public void OnGetUserPayFailure(String message) {

    }

    @Override
    public void OnGetMermentReciverBillSuccessBack(
            MermentReciverVo mermentReciverVo, String message) {

    }

    @Override
    public void OnGetMermentReciverBillFailure(String message) {

    }

    @Override
    public void OnGetGetUserFeedBackSuccessBack(ShoppingFeedBackVo shoppingFeedBackVo, String message) {

    }

    @Override
    public void OnGetUserFeedBackFailure(String message) {

    }

    @Override
    public void OnGetMermentFeedbackSuccessBack(MermentFeedBackVo mermentFeedBackVo, String message) {
        ProgressDialogUtil.hide();
        // A null or empty pay type, or any value other than "1", falls back to the ordinary detail
        // request, repeating initData's non-"006" path.
        if(!TextUtils.isEmpty(mermentFeedBackVo.getFeedback_pay_type())) {
            if(mermentFeedBackVo.getFeedback_pay_type().equals("1")) {
                // Pay type "1" hands this bill's id and balances to FeedbackDetailActivity and
                // finishes this screen. The dialog was already hidden above.
                Intent intent = new Intent(ExchangeBillDetailActivity.this,
                        FeedbackDetailActivity.class);
                intent.putExtra("feedback_id", eid);
                intent.putExtra("before_loan_coin", before_loan_coin);
                intent.putExtra("after_loan_coin", after_loan_coin);
                intent.putExtra("beftotalbalance2", before_balance);
                intent.putExtra("afttotalbalance2", after_balance);
                startActivity(intent);
                finish();
            } else {
                // The dialog was hidden at the top of this method, so this second request runs
                // without it.
                ewalletUtils = new EwalletUtils();
                ewalletUtils.getBillDetailTask(this, mLoginUser, eid, etype);
                ewalletUtils.setRequestBillDetail(this);
                initView();
            }
        } else {
            ewalletUtils = new EwalletUtils();
            ewalletUtils.getBillDetailTask(this, mLoginUser, eid, etype);
            ewalletUtils.setRequestBillDetail(this);
            initView();
        }
    }

    @Override
    public void OnGetMermentFeedbackFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // Same handling as a failed detail request: a toast, then the screen closes after 1000 ms.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
