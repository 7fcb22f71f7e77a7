/*
 * Pays for a scanned order with the user's payment password. onCreate finds the widgets, loads the
 * GidInfo extra and the logged-in user, then fills the same order fields and applies the same rule
 * for hiding rows as the order screen. Tapping pay validates the password locally and starts
 * PayOrderTask with mHandler. The result comes back to mHandler, which shows the server's text in
 * a dialog and closes the screen after a successful payment once the dialog is confirmed.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.data.GidInfo;
import com.lormelix.network.PayOrderTask;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;

import java.util.Map;

/**
 * 扫码支付界面
 */
public class ReceivablesPayActivity extends ActivityBase implements
		View.OnClickListener {
	private final String TAG = "ReceivablesActivity";
	private View ly_electronic_wallet_receivables, ly_cash_receivables;
	private TextView tv_electronic_wallet_receivables, tv_deals_return,
			tv_cash_receivables;
	private ImageView btn_back;
	private View btn_pay;
	private GidInfo gidInfo;// 收款
	private String orderid;// 订单id
	private TextView tv_merchant_name, tv_transaction_type,
			tv_transaction_money;
	private EditText et_pay_pwd;
	private String recType;// 收款方式
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables_pay);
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
		
		// A null or empty collection type counts as "1" and shows both rows; "0" hides the cash
		// row and "2" hides the wallet row.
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
	}

	private void initData() {
		gidInfo = (GidInfo) getIntent().getSerializableExtra("gidInfo");
		// The user is loaded once here and passed to PayOrderTask on every pay tap.
		user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
		// Payment uses the order's orderid field, unlike the QR screen, which encodes the gid.
		orderid = gidInfo.getOrderid();

	}

	private void initView() {
		tv_merchant_name = (TextView) this.findViewById(R.id.tv_merchant_name);
		tv_transaction_type = (TextView) this
				.findViewById(R.id.tv_transaction_type);
		tv_transaction_money = (TextView) this
				.findViewById(R.id.tv_transaction_money);
		tv_deals_return = (TextView) this.findViewById(R.id.tv_deals_return);
		tv_electronic_wallet_receivables = (TextView) this
				.findViewById(R.id.tv_electronic_wallet_receivables);
		tv_deals_return = (TextView) this.findViewById(R.id.tv_deals_return);
		tv_cash_receivables = (TextView) this
				.findViewById(R.id.tv_cash_receivables);

		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		ly_electronic_wallet_receivables = this
				.findViewById(R.id.ly_electronic_wallet_receivables);

		ly_cash_receivables = this.findViewById(R.id.ly_cash_receivables);

		et_pay_pwd = (EditText) this.findViewById(R.id.et_pay_pwd);
		btn_pay = this.findViewById(R.id.btn_pay);

		btn_pay.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_pay:
			// The checks run in this order: an empty password shows a toast and returns; fewer
			// than 6 characters shows the length prompt; any character outside 33 to 126 is
			// rejected; only what passes all three reaches the task.
			String pwd = et_pay_pwd.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, R.string.password_should_not_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (pwd.length() < 6) {// 密码最小长度
				Toast.makeText(this, R.string.input_pay_pwd_prompt, Toast.LENGTH_SHORT).show();
			} else {
				// 只允许可见的 ASCII 字符（33~126）
				boolean isIllegal = false;
				for (int i = 0; i < pwd.length(); i++) {
					char temp = pwd.charAt(i);
					// The range excludes space (32), control characters and all non-ASCII
					// characters; for example, "abc 1234" has length 8 but fails on its space.
					if (temp < 33 || temp > 126) {
						isIllegal = true;
						break;
					}
				}// end for
				if (isIllegal) {
					Toast.makeText(this, R.string.password_illegal,
							Toast.LENGTH_SHORT).show();
				} else {
					// The task receives mHandler, so its outcome arrives through handleMessage
					// rather than as a return value.
					new PayOrderTask(this, user, gidInfo.getRgcode(), gidInfo.getCycode(), orderid, pwd, mHandler).execute();

				}
			}

			break;
		default:
			break;
		}
	}

	private void onPaySuccess(){
		finish();
	}
	
	/**
	 * The Handler is created when the activity is constructed on the main thread, so handleMessage
	 * runs there and can show dialogs. A message with arg1 equal to 1 is ignored. Otherwise obj
	 * must be a Map of strings; a message without a "result" key shows nothing.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				return;
			} else if (msg.obj != null) {

				Map<String, String> map = (Map) msg.obj;
				if (map.containsKey("result")) {
					// result is final so the dialog callback can capture it; only the exact value
					// "success" closes the screen when the dialog is confirmed, and any other
					// result leaves the user here to retry.
					final String result = map.get("result");
					String text = map.get("text");
					DialogUtil.showDialogActivityOK(ReceivablesPayActivity.this,
							text, null, new DialogUtil.OnDialogclickListenr() {

								@Override
								public void onClickCallBack(boolean is) {
									if ("success".equals(result)) {
										onPaySuccess();
									}

								}
							});

				}
			}

		}
	};

}
