/*
 * Displays a receivable order passed in by Intent and a QR code that encodes it. onCreate runs
 * three steps in order: initView looks up the widgets, initData reads the GidInfo extra and may
 * pop up its notice, and setView fills the labels, hides the cash or wallet row according to the
 * order's collection type, and draws the QR image. setView depends on both of the earlier steps,
 * because it writes into the views and reads gidInfo. The back button is the only click handled,
 * and it closes the screen.
 */
package com.lormelix.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.data.GidInfo;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.zxing.QRCodeUtil;

import hk.taldazo.common.log.Log;

/**
 * 收款订单界面（显示订单信息及收款二维码）
 */
public class ReceivablesOrderActivity extends ActivityBase implements
		View.OnClickListener {
	private View ly_electronic_wallet_receivables,ly_cash_receivables;
	private TextView tv_electronic_wallet_receivables,tv_deals_return,tv_cash_receivables;
	private View btn_back;
	private GidInfo gidInfo;// 收款
	private String orderId, codeHead;
	private Bitmap codeImage;
	private ImageView  iv_qr_code;
	private TextView  tv_merchant_name,tv_transaction_type,tv_transaction_money;
	private String recType;
	/**
	 * Callback handed to the notice dialog in showOk; its body is empty, so closing the dialog
	 * causes nothing else to happen.
	 */
	private DialogUtil.OnDialogclickListenr onclickListenr = new DialogUtil.OnDialogclickListenr() {
		@Override
		public void onClickCallBack(boolean is) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables);
		// The order matters: setView writes into the views found by initView and reads the gidInfo
		// loaded by initData.
		initView();
		initData();
		setView();
	}

	private void setView() {
		tv_merchant_name.setText(gidInfo.getMername());
		tv_transaction_type.setText(gidInfo.getRectypetext());
		tv_transaction_money.setText(gidInfo.getTotalpricetext());
		tv_deals_return.setText(gidInfo.getRetRatiotext());
		tv_electronic_wallet_receivables.setText(gidInfo.getCointext());
		tv_cash_receivables.setText(gidInfo.getCashtext());
		
		// A null or empty collection type counts as "1". "0" hides the cash row, "2" hides the
		// wallet row, and "1" or any other value leaves both rows visible.
		recType = gidInfo.getRectype();
		if(TextUtils.isEmpty(recType)){
			recType = "1";
		}
		if(recType.equals("0")){
			//隐藏现金款项
			ly_cash_receivables.setVisibility(View.GONE);
		}else if(recType.equals("2")){
			//隐藏电子钱包款项
			ly_electronic_wallet_receivables.setVisibility(View.GONE);
		}
		
		
		// The QR payload is the qr_code_pay_head string with the order's gid appended directly,
		// with no separator; for example, a gid of 42 gives the prefix followed by "42".
		codeImage = QRCodeUtil.getQRCodeImage(ReceivablesOrderActivity.this,
				codeHead + orderId);
		iv_qr_code.setImageBitmap(codeImage);
	}

	private void initData() {

		// The caller must put a GidInfo under the "gidInfo" key; without it the cast yields null
		// and the next line throws NullPointerException.
		gidInfo = (GidInfo) getIntent().getSerializableExtra("gidInfo");
		orderId = gidInfo.getGid();
		codeHead = getString(R.string.qr_code_pay_head);
		Log.i("shine", "gidInfo" + gidInfo.getNotice() + "123"
				+ gidInfo.toString());

		// The notice dialog is only considered when the order carries non-empty notice text.
		if (!TextUtils.isEmpty(gidInfo.getNotice())) {
			showOk(gidInfo.getNotice());
		}

	}

	/**
	 * Looks up the "do not show again" flag for the logged-in user, stored under the user id
	 * followed by the pref_chaeck string. Only the exact value "1" suppresses the dialog; a
	 * missing or different value shows it. A logged-in user must exist, since its id is read
	 * without a null check.
	 */
	public void showOk(String str) {
		DialogUtil dialogUtil = new DialogUtil(ReceivablesOrderActivity.this);
		SharedPreferences mPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		Configuration mConfig = new AndroidConfiguration(this);
		User mLoginUser = LoginUserManager.getLoginedUser(mConfig);
		String check = mPref.getString(
				mLoginUser.getUserId() + getString(R.string.pref_chaeck), null);
		boolean doNotShowAgain = false;
		if (!TextUtils.isEmpty(check)) {
			if (check.equals("1")) {
				doNotShowAgain = true;
			}
		}

		if (!doNotShowAgain) {

			// doNotShowAgain is always false on this path, so the dialog always receives false
			// for that flag.
			dialogUtil.showDialogActivity1OK(
					ReceivablesOrderActivity.this, str, "", onclickListenr, doNotShowAgain, true);
		}
	}

	private void initView() {
		tv_merchant_name = (TextView) this.findViewById(R.id.tv_merchant_name);	
		tv_transaction_type = (TextView) this.findViewById(R.id.tv_transaction_type);	
		tv_transaction_money = (TextView) this.findViewById(R.id.tv_transaction_money);	
		tv_deals_return = (TextView) this.findViewById(R.id.tv_deals_return);	
		tv_electronic_wallet_receivables = (TextView) this.findViewById(R.id.tv_electronic_wallet_receivables);	
		tv_deals_return = (TextView) this.findViewById(R.id.tv_deals_return);	
		iv_qr_code = (ImageView) this.findViewById(R.id.iv_qr_code);	
		tv_cash_receivables = (TextView) this.findViewById(R.id.tv_cash_receivables);
		
		btn_back = this.findViewById(R.id.btn_back);
		ly_electronic_wallet_receivables = this.findViewById(R.id.ly_electronic_wallet_receivables);

		ly_cash_receivables = this.findViewById(R.id.ly_cash_receivables);
		// Only the back button is wired here, so onClick never sees any other view id.
		btn_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
