/*
 * Shows the summary for buying a recharge card: the account name from the default preferences,
 * plus the card's subject and detail from the launching Intent. The card type id and price are
 * kept in fields, and getOutTradeNo and getSignType build order strings from them. Tapping the
 * Alipay row does nothing yet, and back closes the screen. onDestroy dismisses any progress dialog
 * left in mProgress, and AlixOnCancelListener turns a dialog cancel into a back-key press on its
 * activity.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.view.SetupLinearLayout;

import java.util.UUID;

public class RechargeCardBuyActivity extends ActivityBase  implements View.OnClickListener{
	private static final String TAG = "BuyRechargeCardActivity";
	private SharedPreferences mPref;
	private ImageView btn_back;
	private TextView tv_recharge_phonenum, tv_recharge_subject, tv_recharge_detail;
	private SetupLinearLayout setupitem_alipay;
	private String installPhone;//用户账号
	private int typeId;	//卡类型id
	private String subject;
	private String detail;
	private String price;
	
	private ProgressDialog mProgress = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_recharge_layout);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The account name is read from "pref_username_key"; if that key has never been saved, the
		// screen shows an empty string.
		installPhone = mPref.getString("pref_username_key", "");
		initUI();	
	}

	private void initUI() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_recharge_phonenum = (TextView) findViewById(R.id.tv_recharge_phonenum);
		tv_recharge_subject = (TextView) findViewById(R.id.tv_recharge_subject);
		tv_recharge_detail = (TextView) findViewById(R.id.tv_recharge_detail);
				
		setupitem_alipay = (SetupLinearLayout) findViewById(R.id.setupitem_alipay);
		setupitem_alipay.setOnClickListener(this);
		
		Intent fromIntent = getIntent();
		
		tv_recharge_phonenum.setText(installPhone);
		
		// These extras use the keys that RechargeMainActivity puts on each card; a missing typeId
		// defaults to 0, and missing strings give null, which leaves the label blank.
		typeId = fromIntent.getIntExtra("typeId",0);	//卡类型id
		subject = fromIntent.getStringExtra("subject");
		detail = fromIntent.getStringExtra("detail");
		price = fromIntent.getStringExtra("price");
		
		tv_recharge_subject.setText(subject);
		tv_recharge_detail.setText(detail);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.setupitem_alipay:
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any progress dialog still showing is dismissed as the activity is torn down.
		closeProgress();
	}
	
	void closeProgress() {
		// Exceptions from dismiss are only printed, so cleanup cannot crash onDestroy; mProgress
		// is cleared only after a dismiss that succeeds.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	String getSignType(){
		return "sign_type=\"RSA\"";
	}
	
	String getOutTradeNo(){
		// The order number has the form account_typeId_uuid, so an account "abc" with typeId 3
		// gives "abc_3_" followed by a random UUID. The UUID makes each call unique even for the
		// same account and card.
		return installPhone+"_"+typeId+"_"+java.util.UUID.randomUUID().toString();
	}
	
	
	/**
	 * The cancel listener forwards to the activity's onKeyDown with KEYCODE_BACK and a null event,
	 * so cancelling a dialog goes through the same handling as a back press.
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

}
