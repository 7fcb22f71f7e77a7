/*
 * Shows the details of one merchant transaction named by intent extras. InitBaseData reads the
 * record id, type and balances, then asks ShoppingManger for the record: type "027" requests a
 * payment record and any other type a receipt. InitBaseData issues the request before InitView
 * binds the views, and the success callbacks write to those views. The detail block stays hidden
 * until a success callback fills it; the failure callbacks leave it hidden.
 */
package com.lormelix.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.MerChantUserPayVo;
import com.lormelix.bo.MerChantUserReciver;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.e_wallet.TransferDetailActivity;
import com.lormelix.manager.ShoppingManger;
import com.lormelix.user.LoginUserManager;

public class ChatMechantuserPayActivity extends ActivityBase implements
		View.OnClickListener, ShoppingManger.OnGetMerChantUserPay {
	private ImageView back;

	private Configuration configuration;
	private User mLoginUser;
	private ShoppingManger shoppingManger;
	/**
	 * eid is both the lookup key for the request and the id shown; the two balances come from the
	 * extras, not from the response.
	 */
	private String eid,usertype,bill,etype,after_balance,before_balance;
	private TextView tx_echange_vipname, tx_echange_userid,merchant_detial_userpay_wallet_tv,merchant_detial_userpay_paymoney_tv;
	private TextView tx_exchange_usernumber, tx_exchange_time,
			tx_exchange_id, tx_exchange_startcash, tx_exchange_endcash,
			tx_exchange_opttype_finishi;
	private TextView tx_exchange_commission;
	private LinearLayout ly_exchange_commissioncharge,merchant_rl;
	private Button btn_back;
	private SharedPreferences mPref;
	private RelativeLayout merchant_detial_userpay_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatmerchantpay);
		InitBaseData();
		InitView();
	}


	/**
	 * Fills the view for a payment: the amount gets a "-" prefix and the currency code, so a total
	 * of 12.5 with code X reads "-12.5X". rectype "0" and "3" set labels only; "1" and "2" also
	 * show the commission row with the cash amount; "2" also hides merchant_rl. Any other rectype
	 * leaves the label empty.
	 */
	public void InitMerchantUserPayData(MerChantUserPayVo userPayVo){
		merchant_detial_userpay_rl.setVisibility(View.VISIBLE);
		// Hides the commission row first so that only rectype "1" or "2" shows it.
		ly_exchange_commissioncharge.setVisibility(View.GONE);
		// Paid amounts get a different colour from the one InitMerchantUserreciver uses for
		// received amounts.
		merchant_detial_userpay_paymoney_tv.setTextColor(Color.parseColor("#dc0000"));
		
		merchant_detial_userpay_wallet_tv.setText(String.valueOf(userPayVo.getEzycoin()) + getString(R.string.taldazo_coin));
		merchant_detial_userpay_paymoney_tv.setText("-" +  userPayVo.getTotalprice() + userPayVo.getCycode());
		tx_echange_vipname.setText(userPayVo.getMername());
		tx_echange_userid.setText(userPayVo.getMuserid());
		String usernumber = "";
		if (userPayVo.getRectype().equals("0")) {
			usernumber = getString(R.string.new_ezycloud_point);
		} else if (userPayVo.getRectype().equals("1")) {
			usernumber = getString(R.string.chat_ezycloud_point_andcashi);
			ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
			tx_exchange_commission.setText(String.valueOf(userPayVo.getCash())+ userPayVo.getCycode());
		} else if (userPayVo.getRectype().equals("2")) {
			usernumber = getString(R.string.cash);
			ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
			tx_exchange_commission.setText(String.valueOf(userPayVo.getCash())+ userPayVo.getCycode());
			merchant_rl.setVisibility(View.GONE);
		}else if (userPayVo.getRectype().equals("3")) {
			usernumber = getString(R.string.shopping_lequite);
		}
		tx_exchange_usernumber.setText(usernumber);
		tx_exchange_time.setText(userPayVo.getPaytime());
		// The id and balances shown here are the values from the intent, not from the payment
		// record.
		tx_exchange_id.setText(eid);
		tx_exchange_startcash.setText(before_balance);
		tx_exchange_endcash.setText(after_balance);
		tx_exchange_opttype_finishi.setText(getString(R.string.bill_exchange_pay_seccess));
	}

	/**
	 * Does the same as InitMerchantUserPayData for a received amount: it uses a "+" prefix, the
	 * record's createtime and the receive-success text, with the same rectype rules.
	 */
	public void InitMerchantUserreciver(MerChantUserReciver merchantUserreciver){
		merchant_detial_userpay_rl.setVisibility(View.VISIBLE);
		ly_exchange_commissioncharge.setVisibility(View.GONE);
		merchant_detial_userpay_paymoney_tv.setTextColor(Color.parseColor("#21a459"));
		
		merchant_detial_userpay_paymoney_tv.setText("+" +  merchantUserreciver.getTotalprice() + merchantUserreciver.getCycode());
		merchant_detial_userpay_wallet_tv.setText(String.valueOf(merchantUserreciver.getEzycoin()) + getString(R.string.taldazo_coin));
		tx_echange_vipname.setText(merchantUserreciver.getMername());
		tx_echange_userid.setText(merchantUserreciver.getMuserid());
		String usernumber = "";
		if (merchantUserreciver.getRectype().equals("0")) {
			usernumber = getString(R.string.new_ezycloud_point);
		} else if (merchantUserreciver.getRectype().equals("1")) {
			usernumber = getString(R.string.chat_ezycloud_point_andcashi);
			ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
			tx_exchange_commission.setText(String.valueOf(merchantUserreciver.getCash())+ merchantUserreciver.getCycode());
		} else if (merchantUserreciver.getRectype().equals("2")) {
			usernumber = getString(R.string.cash);
			ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
			tx_exchange_commission.setText(String.valueOf(merchantUserreciver.getCash())+ merchantUserreciver.getCycode());

			merchant_rl.setVisibility(View.GONE);
			
		}else if (merchantUserreciver.getRectype().equals("3")) {
			usernumber = getString(R.string.shopping_lequite);
		}
		tx_exchange_usernumber.setText(usernumber);
		tx_exchange_time.setText(merchantUserreciver.getCreatetime());
		tx_exchange_id.setText(eid);
		tx_exchange_startcash.setText(before_balance);
		tx_exchange_endcash.setText(after_balance);
		tx_exchange_opttype_finishi
				.setText(getString(R.string.bill_exchange_reciver_seccess));
	}

	public void InitBaseData() {
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		shoppingManger = new ShoppingManger(this, mLoginUser);
		shoppingManger.setOnGetMerChantUserPay(this);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored user type is read under a key made of the user id followed by the
		// pref_usertype string.
		usertype = mPref.getString(mLoginUser.getUserId()
				+ getString(R.string.pref_usertype), null);
		eid = getIntent().getExtras().getString(TransferDetailActivity.EID);
		etype = getIntent().getExtras().getString(TransferDetailActivity.ETYPE);
		bill = getIntent().getExtras().getString(TransferDetailActivity.BILL);
		after_balance = getIntent().getExtras().getString(
				TransferDetailActivity.AFTER_BALANCE);
		before_balance = getIntent().getExtras().getString(
				TransferDetailActivity.BEFORE_BALANCE);
		// "027" selects the payment lookup, as the original comment marks; every other type goes
		// to the receipt lookup.
		if (etype.equals("027")) {
			// 付款
			shoppingManger.GetMerChantUserPay(ChatMechantuserPayActivity.this,
					eid);

		} else {
			// 收款
			shoppingManger.GetMerChantUserReciver(
					ChatMechantuserPayActivity.this, eid);
		}
	}

	public void InitView() {
		merchant_detial_userpay_wallet_tv=(TextView)findViewById(R.id.merchant_detial_userpay_wallet_tv);
		merchant_detial_userpay_paymoney_tv=(TextView)findViewById(R.id.merchant_detial_userpay_paymoney_tv);
		tx_echange_vipname = (TextView) findViewById(R.id.tx_echange_vipname);
		tx_echange_userid = (TextView) findViewById(R.id.tx_echange_userid);
		tx_exchange_usernumber = (TextView) findViewById(R.id.tx_exchange_usernumber);
		tx_exchange_time = (TextView) findViewById(R.id.tx_exchange_time);
		tx_exchange_id = (TextView) findViewById(R.id.tx_exchange_id);
		tx_exchange_startcash = (TextView) findViewById(R.id.tx_exchange_startcash);
		tx_exchange_endcash = (TextView) findViewById(R.id.tx_exchange_endcash);
		tx_exchange_opttype_finishi = (TextView) findViewById(R.id.tx_exchange_opttype_finishi);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		merchant_detial_userpay_rl=(RelativeLayout)findViewById(R.id.merchant_detial_userpay_rl);
		// Hidden until a success callback sets it visible with the record's data.
		merchant_detial_userpay_rl.setVisibility(View.GONE);
		tx_exchange_commission=(TextView)findViewById(R.id.tx_exchange_commission);
		ly_exchange_commissioncharge=(LinearLayout)findViewById(R.id.ly_exchange_commissioncharge);
		merchant_rl=(LinearLayout)findViewById(R.id.merchant_rl);
	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		switch (ViewId) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetMerChantUserPaySuccess(
			MerChantUserPayVo merChantUserPayVo, String Msg) {
		InitMerchantUserPayData(merChantUserPayVo);
	}

	@Override
	public void onGetMerChantUserPayFailure(String error) {

	}

	@Override
	public void onGetMerChantUserReciverSuccess(
			MerChantUserReciver merChantUserReciver, String Msg) {
		InitMerchantUserreciver(merChantUserReciver);
	}

	@Override
	public void onGetMerChantUserReciverFailure(String error) {

	}
}
