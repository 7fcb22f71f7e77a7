/*
 * Shows one cash-voucher transaction. The amount and balances come from Intent extras and appear
 * at once, while the voucher name, pay time and counterparty fill in when the order-detail request
 * returns. The amount's leading sign chooses the colours, the label and which detail field counts
 * as the counterparty, so the same check appears in InitData and in the success callback. InitView
 * must run before InitData, which writes to the text views, and the callback relies on bill having
 * been set by InitBaseData.
 */
package com.lormelix.cashvoucher.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.bo.OrderDetailVo;
import com.lormelix.cashvoucher.manager.CashManagerHttpUtil;
import com.lormelix.config.Configuration;
import com.lormelix.e_wallet.TransferDetailActivity;
import com.lormelix.user.LoginUserManager;

/**
 * 我的现金券订单详情
 */

public class MyCashBillActivity extends BaseActivity implements
		View.OnClickListener, CashManagerHttpUtil.IGetOrderDetail {

	private TextView mycashbill_billtype_tv;// 交易金额
	private TextView mycashbill_cashname_tv;
	private TextView mycashbill_cashpurname_tv;
	private TextView mycashbill_paytime_tv; // 交易成功时间
	private TextView mycashbill_startcash_tv;
	private TextView mycashbill_endcash_tv;
	private TextView mycashbill_finishi_tv;
	private TextView tx_exchange_cashshow;
	private TextView tx_exchange_feedback;

	private ImageView back;
	private CashManagerHttpUtil cashManagerHttpUtil;
	private Configuration configuration;
	private User mLoginUser;
	private SharedPreferences mPref;

	private String usertype;
	private String eid;
	private String etype;
	private String bill;
	private String after_balance;
	private String before_balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycashbill);
		InitBaseData();
		InitView();
		InitData();
	}

	/**
	 * Expects a logged-in user and an Intent that carries extras; the five string extras are read
	 * with TransferDetailActivity's keys.
	 */
	public void InitBaseData() {
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// The preference key is the user id followed by the pref_usertype string, so each user
		// keeps a separate value; the result is null if nothing was stored.
		usertype = mPref.getString(
				mLoginUser.getUserId() + getString(R.string.pref_usertype),
				null);

		eid = this.getIntent().getExtras().getString(TransferDetailActivity.EID);
		etype = this.getIntent().getExtras().getString(TransferDetailActivity.ETYPE);
		bill = this.getIntent().getExtras().getString(TransferDetailActivity.BILL);
		after_balance = this.getIntent().getExtras().getString(TransferDetailActivity.AFTER_BALANCE);
		before_balance = this.getIntent().getExtras()
				.getString(TransferDetailActivity.BEFORE_BALANCE);

	}

	public void InitData() {

		cashManagerHttpUtil = new CashManagerHttpUtil(this, mLoginUser);
		cashManagerHttpUtil.setOnGetOrderDetailBack(this);
		// The request's result only touches the name, pay time and counterparty views, none of
		// which the lines below write.
		cashManagerHttpUtil.getOrderDetailAsyTask(eid);
		// A leading plus marks money coming in. For example, "+50" shows green with the
		// hotapp_number label, while "-50" or any other text shows red with the merchant_name
		// label. bill must be non-null here.
		if (bill.startsWith("+")) {
			mycashbill_billtype_tv.setTextColor(Color.parseColor("#21a459"));
			tx_exchange_cashshow.setText(getString(R.string.hotapp_number));
		} else {
			tx_exchange_cashshow.setText(getString(R.string.merchant_name));

			mycashbill_billtype_tv.setTextColor(Color.parseColor("#dc0000"));

		}
		// The amount and balances are shown exactly as passed in, with no parsing or formatting;
		// the eid is also shown in the feedback field.
		mycashbill_billtype_tv.setText(bill);
		mycashbill_startcash_tv.setText(before_balance);
		mycashbill_endcash_tv.setText(after_balance);
		mycashbill_finishi_tv.setText(getString(R.string.voucher_buy_success));
		tx_exchange_feedback.setText(eid);
	}

	public void InitView() {
		mycashbill_billtype_tv = (TextView) findViewById(R.id.mycashbill_billtype_tv);
		mycashbill_cashname_tv = (TextView) findViewById(R.id.mycashbill_cashname_tv);
		mycashbill_cashpurname_tv = (TextView) findViewById(R.id.mycashbill_cashpurname_tv);
		mycashbill_paytime_tv = (TextView) findViewById(R.id.mycashbill_paytime_tv);
		tx_exchange_feedback = (TextView) findViewById(R.id.tx_exchange_feedback);
		mycashbill_startcash_tv = (TextView) findViewById(R.id.mycashbill_startcash_tv);
		mycashbill_endcash_tv = (TextView) findViewById(R.id.mycashbill_endcash_tv);
		mycashbill_finishi_tv = (TextView) findViewById(R.id.mycashbill_finishi_tv);
		tx_exchange_cashshow = (TextView) findViewById(R.id.tx_exchange_cashshow);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		switch (ViewId) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onGetOrderDetailSuccessBack(OrderDetailVo mOrderDetailVos) {
		// A null detail leaves those three fields as laid out.
		if (mOrderDetailVos != null) {
			mycashbill_cashname_tv.setText(mOrderDetailVos.getCpname());
			mycashbill_paytime_tv.setText(mOrderDetailVos.getPaytime());
			// The same sign test as in InitData picks the counterparty: the vuserid for incoming
			// amounts and the merchant name otherwise, matching the label chosen there.
			if (bill.startsWith("+")) {
				mycashbill_cashpurname_tv.setText(mOrderDetailVos.getVuserid());
			} else {
				mycashbill_cashpurname_tv.setText(mOrderDetailVos.getMername());
			}

		}

	}

	@Override
	public void onGetOrderDetailFailureBack(String message) {
		// A failure only shows the message; the fields filled from the extras stay as they were
		// set.
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

}
