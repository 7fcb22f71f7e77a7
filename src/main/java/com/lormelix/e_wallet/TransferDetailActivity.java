/*
 * Shows the detail of one wallet transaction, either a red packet (etype "016") or a transfer.
 * onCreate reads the transaction id, type, signed amount text and before/after balances from the
 * launching Intent, binds the views, then shows a non-cancellable progress dialog and asks
 * EwalletUtils to fetch the detail for the logged-in user. EwalletUtils reports back through the
 * listener methods: on success the dialog is hidden and initDate fills the screen; on failure a
 * toast is shown and a Handler message closes the dialog and the activity one second later.
 * initView must have run before any callback, because initDate writes into the views it looks up.
 */
package com.lormelix.e_wallet;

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
import com.lormelix.bo.TransferDetaiVo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.manager.EwalletUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;

/***
 * 交易记录页面
 */
public class TransferDetailActivity extends BaseActivity implements
        View.OnClickListener, EwalletUtils.OnRequestTransferDetailListener {

    private TextView titleTv;
    private ImageView btn_back;
    private LinearLayout ly_exchange_show;

    private LinearLayout ly_exchange_optype_show;// 兑币
    private TextView tx_exchange_billtype;// 交易信息 +收入 -支出
    private TextView tx_exchange_wallet_show;// 交易类型信息
    private TextView tx_exchange_wallet;// 所属钱包
    private TextView tx_exchange_cash;// 兑换金额
    private TextView tx_exchange_feedback;// 服务费

    private TextView tx_echange_vipname_type;// 转赠对象/转赠人(type)
    private TextView tx_echange_vipname;// 转赠对象/转赠人
    private TextView tx_echange_userid;// 用户账号

    private TextView tx_exchange_opttype_finishi;// 已转赠
    private TextView tx_exchange_usernumber_type;// 手机号
    private TextView tx_exchange_usernumber;// 手机号
    private TextView tx_exchange_time;// 交易时间
    private TextView tx_exchange_id;// 交易单号
    private TextView tx_exchange_startcash;// 转赠前金额
    private TextView tx_exchange_endcash;// 转赠后金额
    private TextView tx_exchange_before;// 转赠前
    private TextView tx_exchange_after;// 转赠后

    private LinearLayout ly_exchange_redpacket_bless;
    private TextView tv_exchange_redpacket_bless;
    /**
     * Copied from the Intent extras in initBase; bill is the signed amount text, and whether it
     * starts with "+" picks the incoming or outgoing wording in initDate.
     */
    private String eid;
    private String etype;
    private String bill;
    private String before_balance;
    private String after_balance;

    /**
     * Extra keys a caller passes to putExtra when starting this screen; initBase reads the values
     * back under the same keys.
     */
    public static String EID = "eid";
    public static String ETYPE = "etype";
    public static String BILL = "bill";
    public static String BEFORE_BALANCE = "beforebalance";
    public static String AFTER_BALANCE = "afterbalance";

    private Configuration configuration;
    private User mLoginUser;

    private EwalletUtils ewalletUtils;

    private String usertype;
    private SharedPreferences mPref;
    private ScrollView scrollView1;

    /**
     * The order matters: initBase supplies mLoginUser, eid and etype that initData sends with the
     * request, and initView binds the views before the request can complete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_billdetail);
        initBase();
        initView();
        initData();
    }

    private void initBase() {
        // The launching Intent must carry extras, otherwise getExtras() returns null and these
        // calls fail; a missing key just leaves that field null.
        eid = getIntent().getExtras().getString(EID);
        etype = getIntent().getExtras().getString(ETYPE);
        bill = getIntent().getExtras().getString(BILL);
        after_balance = getIntent().getExtras().getString(AFTER_BALANCE);
        before_balance = getIntent().getExtras().getString(BEFORE_BALANCE);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);

        // The preference key is the user id followed by the pref_usertype string, so each user's
        // type is stored under its own key; null when nothing was saved. A logged-in user is
        // required, since getUserId is called on mLoginUser.
        usertype = mPref.getString(mLoginUser.getUserId()
                + getString(R.string.pref_usertype), null);
    }

    /**
     * Fills the screen from the fetched detail. With a leading "+" the amount is green and the
     * counterparty is the sender (getName, getUserid, getTelnumber); otherwise it is red and the
     * counterparty is the recipient (the getRec getters). Example: bill "+10.00" with etype "016"
     * labels the name redpacket_sendname, shows the sender's name and uses the received wording
     * below.
     */
    public void initDate(TransferDetaiVo transferDetaiVo) {
        tx_exchange_billtype.setText(bill);

        if (bill.startsWith("+")) {
            tx_exchange_billtype.setTextColor(Color.parseColor("#21a459"));// 设置为绿色

            if (etype.equals("016")) {
                tx_echange_vipname_type.setText(getString(R.string
                        .redpacket_sendname));
            } else {
                tx_echange_vipname_type.setText(getString(R.string
                        .bill_exchange_gettransfer_name));
            }
            tx_echange_vipname.setText(transferDetaiVo.getName());
            tx_echange_userid.setText(transferDetaiVo.getUserid());
            tx_exchange_usernumber.setText(transferDetaiVo.getTelnumber());

        } else {

            if (etype.equals("016")) {
                tx_echange_vipname_type.setText(getString(R.string
                        .redpacket_receivename));
            } else {
                tx_echange_vipname_type.setText(getString(R.string
                        .bill_exchange_getusername));
            }
            tx_exchange_billtype.setTextColor(Color.parseColor("#dc0000"));// 设置为红色
            tx_echange_vipname.setText(transferDetaiVo.getRecName());
            tx_echange_userid.setText(transferDetaiVo.getRecUserid());
            tx_exchange_usernumber.setText(transferDetaiVo.getRecTelnumber());
        }
        tx_exchange_time.setText(transferDetaiVo.getCreatetime());
        tx_exchange_id.setText(transferDetaiVo.getTid());
        // The balances come from the Intent extras, not from the fetched detail, so they show
        // whatever the caller passed.
        tx_exchange_startcash.setText(before_balance);
        tx_exchange_endcash.setText(after_balance);

        if (etype.equals("016")) {// 红包
            ly_exchange_redpacket_bless.setVisibility(View.VISIBLE);
            if (bill.startsWith("+")) {
                tx_exchange_opttype_finishi.setText(getString(R.string
                        .redpacket_received));
                tx_exchange_after.setText(getString(R.string
                        .redpacket_after_receipt));
                tx_exchange_before.setText(getString(R.string
                        .redpacket_before_receipt));
            } else {
                tx_exchange_opttype_finishi.setText(getString(R.string
                        .redpacket_sended));
                tx_exchange_after.setText(getString(R.string
                        .redpacket_after_sending));
                tx_exchange_before.setText(getString(R.string
                        .redpacket_before_sending));
            }

            // A null or empty blessing falls back to the default redpacket_bestwishes text, so the
            // visible blessing row is never blank.
            if (TextUtils.isEmpty(transferDetaiVo.getBless())) {
                tv_exchange_redpacket_bless.setText(getString(R.string
                        .redpacket_bestwishes));
            } else {
                tv_exchange_redpacket_bless.setText(transferDetaiVo.getBless());
            }
        } else {// 转赠
            ly_exchange_redpacket_bless.setVisibility(View.GONE);
            tx_exchange_opttype_finishi.setText(getString(R.string
                    .exchange_transfer_susess));
            tx_exchange_after.setText(getString(R.string
                    .bill_exchange_rtransfer));
            tx_exchange_before.setText(getString(R.string
                    .bill_exchange_ptransfer));

        }
        // Set the same for both directions, unlike the name label above.
        tx_exchange_usernumber_type.setText(getString(R.string
                .bill_exchange_getusernumber));

    }

    /**
     * Binds every view and hides ly_exchange_optype_show and ly_exchange_show, leaving the
     * transfer/red-packet section inside scrollView1 visible.
     */
    public void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        ly_exchange_show = (LinearLayout) findViewById(R.id.ly_exchange_show);
        // 兑币
        ly_exchange_optype_show = (LinearLayout) findViewById(R.id.ly_exchange_optype_show);
        tx_exchange_billtype = (TextView) findViewById(R.id.tx_exchange_billtype);
        tx_exchange_wallet_show = (TextView) findViewById(R.id.tx_exchange_wallet_show);
        tx_exchange_wallet = (TextView) findViewById(R.id.tx_exchange_wallet);
        tx_exchange_cash = (TextView) findViewById(R.id.tx_exchange_cash);
        tx_exchange_feedback = (TextView) findViewById(R.id.tx_exchange_feedback);

        tx_echange_vipname_type = (TextView) findViewById(R.id.tx_echange_vipname_type);
        tx_echange_vipname = (TextView) findViewById(R.id.tx_echange_vipname);
        tx_echange_userid = (TextView) findViewById(R.id.tx_echange_userid);

        tx_exchange_opttype_finishi = (TextView) findViewById(R.id.tx_exchange_opttype_finishi);
        tx_exchange_usernumber_type = (TextView) findViewById(R.id.tx_exchange_usernumber_type);
        tx_exchange_usernumber = (TextView) findViewById(R.id.tx_exchange_usernumber);
        tx_exchange_time = (TextView) findViewById(R.id.tx_exchange_time);
        tx_exchange_id = (TextView) findViewById(R.id.tx_exchange_id);
        tx_exchange_startcash = (TextView) findViewById(R.id.tx_exchange_startcash);
        tx_exchange_endcash = (TextView) findViewById(R.id.tx_exchange_endcash);
        tx_exchange_before = (TextView) findViewById(R.id.tx_exchange_before);
        tx_exchange_after = (TextView) findViewById(R.id.tx_exchange_after);

        ly_exchange_redpacket_bless = (LinearLayout) findViewById(R.id.ly_exchange_redpacket_bless);
        tv_exchange_redpacket_bless = (TextView) findViewById(R.id.tv_exchange_redpacket_bless);

        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setVisibility(View.VISIBLE);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

        scrollView1.setVisibility(View.VISIBLE);
        ly_exchange_optype_show.setVisibility(View.GONE);
        ly_exchange_show.setVisibility(View.GONE);

    }

    /**
     * The dialog cannot be dismissed by the user, so it stays until a callback hides it. The
     * listener is registered before the request starts so the result has a receiver.
     */
    private void initData() {
        ProgressDialogUtil.showUnCancelDialog(this, "");
        ewalletUtils = new EwalletUtils();
        ewalletUtils.setRequestTransferDetail(this);
        ewalletUtils.getTransferDetailTask(this, mLoginUser, eid, etype);

    }

    @Override
    public void onClick(View v) {

        // Only the back button is handled; it closes this screen.
        final int ViewId = v.getId();
        switch (ViewId) {
            case R.id.btn_back:
                this.finish();
                break;

        }

    }

    @Override
    public void OnRequestTransferDetailSuccess(TransferDetaiVo result) {

        // Hides the dialog before filling the fields, so the user sees the filled screen once it
        // closes.
        ProgressDialogUtil.hide();
        initDate(result);

    }

    @Override
    public void OnRequestTransferDetailFail(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        // The 1000 ms delay keeps the toast on screen before the activity closes; the dialog stays
        // up meanwhile and blocks further input.
        mHandler.sendEmptyMessageDelayed(0,1000);
    }

    /**
     * Any message, whatever its what value, hides the dialog and finishes the activity. The
     * Handler uses the looper of the thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            ProgressDialogUtil.hide();
            TransferDetailActivity.this.finish();
            super.handleMessage(msg);
        }
    };
}
