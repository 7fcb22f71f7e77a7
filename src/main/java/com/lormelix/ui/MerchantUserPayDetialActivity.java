/*
 * Collects a payment amount for a merchant, lets the user choose one of three payment modes from a
 * bottom popup, and submits the payment after a payment-password dialog. onCreate reads the
 * currency code, merchant name and merchant user id from the intent, registers this activity for
 * both MerchantHttpUtils callbacks and requests rebate data. When OngetMerchantConfigSuccess is
 * called back, it stores the currency unit and reveals the form. The text watchers limit amounts
 * to two decimals and re-check the confirm button. The password callback splits the total by
 * rectype and calls GetPreferentialPayTask, whose success or failure callback hides the progress
 * dialog.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.manager.MerchantHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.ProgressDialogUtil;

import java.util.List;

public class MerchantUserPayDetialActivity extends ActivityBase implements View.OnClickListener, MerchantHttpUtils.MerchantPreferentialPayCallBack, MerchantHttpUtils.GetMerchantConfig {

	private EditText merchant_userpay_et, merchant_userpay_equtity_et;
	private TextView merchant_userpay_name_tv, merchant_userpay_showequity_tv, merchant_userpaydanwei_tv, merchantuserpay_merchantname_tv;
	private TextView merchantuserpay_pay_tv, tvRiskPrompt;
	private Button merchant_userpay_sure_bt;
	private RelativeLayout merchant_userpay_equtity_rl;
	private User mLoginUser;
	private UserInfo userInfo;
	private AndroidConfiguration configuration;
	private MerchantHttpUtils merchantHttpUtils;
	/**
	 * Selected payment mode, "0", "1" or "2". The popup buttons set it and the password callback
	 * reads it to split the total.
	 */
	private String rectype = "";
	private String merchant_userid;
	/**
	 * Preference value stored under the user id plus pref_exist. Only its first character is read:
	 * "1" opens the password dialog, and anything else or no value prompts the user to set a
	 * password.
	 */
	private String user_exchange;
	private String merchant_name;
	private ImageView back, merchant_userrpay_choose_bt;
	private LinearLayout merchant_ui_ly;
	private PopupWindow callWindow;
	/**
	 * cycode comes from the intent and is sent with requests. cycodes is set only by
	 * OngetMerchantConfigSuccess and is appended to the shown amounts, so it stays null until that
	 * callback runs.
	 */
	private String cycode, cycodes;// 货币单位
	/**
	 * Intent extra keys. InitBaseData reads all three, so callers must supply them.
	 */
	public static String CYCODE = "cycode";
	public static String MERCHANTNAME = "merchant_name";
	public static String MERCHANTUSERID = "merchant_userid";
	private SharedPreferences mPref;
	/**
	 * Compared with mCurPassord from the password dialog to tell the confirm button apart from the
	 * forgotten-password link.
	 */
	public static String PURSURE = "sure";
	public static String FORRGETPASSOWRD = "password";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantuserpay);
		// Order matters: InitBaseData sets merchant_name and merchantHttpUtils before InitView
		// writes the name into the views and InitData reuses the client.
		InitBaseData();
		InitView();
		InitData();
		merchantuserpay_pay_tv.setText(getResources().getString(R.string.new_ezycloud_point));
		// Mode "0" is the default, which matches the partial-amount row being hidden in InitView.
		rectype = "0";// 0：优惠分配卡，1：优惠驴币及押金+现金支付，2：现金支付
	}

	public void InitBaseData() {
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// getExtras() is dereferenced directly, so the activity must be started with an extras
		// bundle.
		cycode = getIntent().getExtras().getString(CYCODE);
		merchant_name = getIntent().getExtras().getString(MERCHANTNAME);
		merchant_userid = getIntent().getExtras().getString(MERCHANTUSERID);
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(mLoginUser.getUserNumber(), this);
		merchantHttpUtils = new MerchantHttpUtils(this, mLoginUser);
		merchantHttpUtils.setMerchantPreferentialPayCallBack(this);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		user_exchange = mPref.getString(mLoginUser.getUserId() + getString(R.string.pref_exist), null);
		merchantHttpUtils.setGetMerchantConfig(this);
		// Sends the user's phone number, the currency code and the merchant id.
		merchantHttpUtils.reqRebateData(this, mLoginUser.getUserNumber(), cycode, merchant_userid);
	}

	public void InitData() {
		merchantHttpUtils.reqRebateData(this, mLoginUser.getUserNumber(), cycode, merchant_userid);
	}

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		merchant_userrpay_choose_bt = (ImageView) findViewById(R.id.merchant_userrpay_choose_bt);
		merchant_userrpay_choose_bt.setOnClickListener(this);
		merchant_userpay_sure_bt = (Button) findViewById(R.id.merchant_userpay_sure_bt);
		merchant_userpay_sure_bt.setOnClickListener(this);
		merchantuserpay_merchantname_tv = (TextView) findViewById(R.id.merchantuserpay_merchantname_tv);
		merchantuserpay_pay_tv = (TextView) findViewById(R.id.merchantuserpay_pay_tv);
		merchantuserpay_pay_tv.setOnClickListener(this);
		merchant_userpaydanwei_tv = (TextView) findViewById(R.id.merchant_userpaydanwei_tv);
		merchant_userpay_equtity_et = (EditText) findViewById(R.id.merchant_userpay_equtity_et);
		merchant_userpay_et = (EditText) findViewById(R.id.merchant_userpay_et);
		merchant_ui_ly = (LinearLayout) findViewById(R.id.merchant_ui_ly);
		// The form stays hidden until the merchant config callback makes it visible.
		merchant_ui_ly.setVisibility(View.GONE);
		// Both fields share one watcher class, and each watcher knows which field it serves
		// through the EditText it wraps.
		merchant_userpay_et.addTextChangedListener(new MyTextWatch(merchant_userpay_et));
		merchant_userpay_equtity_et.addTextChangedListener(new MyTextWatch(merchant_userpay_equtity_et));

		merchant_userpay_equtity_rl = (RelativeLayout) findViewById(R.id.merchant_userpay_equtity_rl);
		merchant_userpay_showequity_tv = (TextView) findViewById(R.id.merchant_userpay_showequity_tv);
		merchant_userpay_name_tv = (TextView) findViewById(R.id.merchant_userpay_name_tv);

		merchant_userpay_equtity_rl.setVisibility(View.GONE);
		merchant_userpay_name_tv.setText(merchant_name);
		merchantuserpay_merchantname_tv.setText(merchant_name);
		tvRiskPrompt = (TextView) this.findViewById(R.id.tv_risk_prompt);
		tvRiskPrompt.setOnClickListener(this);
	}

	/**
	 * 显示支付方式选择弹窗
	 * 
	 * @param view 弹窗依附的视图
	 */
	private void initCallView(View view) {

		// A new PopupWindow is built on each open. callWindow always points to the latest one,
		// which the mode handlers dismiss.
		View callWindowView = View.inflate(this, R.layout.merchantuserpay_detial, null);
		callWindow = new PopupWindow(callWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		Button merchantuserpay_equity_bt = (Button) callWindowView.findViewById(R.id.merchantuserpay_equity_bt);
		merchantuserpay_equity_bt.setOnClickListener(this);
		Button merchantuserpay_equity_cash_bt = (Button) callWindowView.findViewById(R.id.merchantuserpay_equity_cash_bt);
		Button merchantuserpay_cash_bt = (Button) callWindowView.findViewById(R.id.merchantuserpay_cash_bt);
		Button merchantuserpay_equity_cancel = (Button) callWindowView.findViewById(R.id.merchantuserpay_equity_cancel);
		merchantuserpay_equity_cancel.setOnClickListener(this);
		merchantuserpay_cash_bt.setOnClickListener(this);
		merchantuserpay_equity_cash_bt.setOnClickListener(this);
		// 设置PopupWindow可以获得焦点
		callWindow.setFocusable(true);
		// Full-screen window anchored to the bottom; the anchor view only supplies the window
		// token.
		callWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}

	public void InitViewData() {
		merchant_userpaydanwei_tv.setText(cycodes);
		// Resets the shown total to zero in the new unit, for example "0.00" followed by the unit.
		merchant_userpay_showequity_tv.setText("0.00" + cycodes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.merchant_userrpay_choose_bt:
		case R.id.merchantuserpay_pay_tv:
			initCallView(merchant_userrpay_choose_bt);
			break;
		case R.id.merchant_userpay_sure_bt:
			// Goes ahead when the partial field is empty, the row is hidden, or partial ≤ total.
			// For example, total 50 with partial 30 goes on to the password step, while partial 60
			// shows the exceed dialog.
			if (TextUtils.isEmpty(merchant_userpay_equtity_et.getText().toString().trim()) || merchant_userpay_equtity_rl.getVisibility() != View.VISIBLE || Float.valueOf(merchant_userpay_equtity_et.getText().toString().trim()) <= Float.valueOf(merchant_userpay_et.getText().toString().trim())) {
				if (!TextUtils.isEmpty(user_exchange)) {
					// Only the first character of user_exchange decides which dialog opens.
					String ids = user_exchange.substring(0, 1);
					if ("1".equals(ids)) {
						// 支付密码已经存在
						new DialogUtil(MerchantUserPayDetialActivity.this).PurchaseCashDialog(getString(R.string.setting_pay_password), "", onclickListenr);
					} else {
						// 支付密码不存在
						DialogUtil.showNormalDialogActivity(MerchantUserPayDetialActivity.this, getString(R.string.pay_pwd_not_set_tip), getString(R.string.cancel), getString(R.string.setup), new DialogUtil.OnDialogclickListenr() {

							@Override
							public void onClickCallBack(boolean isRight) {
								if (isRight) {
									// Opens the password setup screen with "0" for both extras,
									// then closes this screen.
									Intent intent = new Intent(MerchantUserPayDetialActivity.this, SetPayPwdMainActivity.class);
									intent.putExtra("existNum", "0");
									intent.putExtra("safemail", "0");
									startActivity(intent);
									finish();
								}
							}
						});
					}
				} else {
					// 支付密码不存在
					DialogUtil.showNormalDialogActivity(MerchantUserPayDetialActivity.this, getString(R.string.pay_pwd_not_set_tip), getString(R.string.cancel), getString(R.string.setup), new DialogUtil.OnDialogclickListenr() {

						@Override
						public void onClickCallBack(boolean isRight) {
							if (isRight) {
								Intent intent = new Intent(MerchantUserPayDetialActivity.this, SetPayPwdMainActivity.class);
								intent.putExtra("existNum", "0");
								intent.putExtra("safemail", "0");
								startActivity(intent);
								finish();
							}
						}
					});
				}
			} else {
				DialogUtil.showDialogActivityOK(this, null, getResources().getString(R.string.preferential_pay_exceed_content), null, false);
			}
			break;
		case R.id.merchantuserpay_equity_bt:// 优惠分配卡
			callWindow.dismiss();
			merchantuserpay_pay_tv.setText(((Button) v).getText());
			rectype = "0";
			merchant_userpay_equtity_rl.setVisibility(View.GONE);
			merchant_userpay_equtity_et.setText("");
			// Row visibility has changed, so the button state must be re-evaluated. Clearing the
			// partial field also fires its watcher.
			checkUserPaySureButton();
			break;
		case R.id.merchantuserpay_equity_cash_bt:// 优惠驴币及押金，现金支付
			callWindow.dismiss();
			rectype = "1";
			merchantuserpay_pay_tv.setText(((Button) v).getText());
			// Mode "1" keeps any partial amount typed earlier; only modes "0" and "2" clear it.
			merchant_userpay_equtity_rl.setVisibility(View.VISIBLE);
			checkUserPaySureButton();
			break;
		case R.id.merchantuserpay_cash_bt:// 现金支付
			callWindow.dismiss();
			rectype = "2";
			merchantuserpay_pay_tv.setText(((Button) v).getText());
			merchant_userpay_equtity_rl.setVisibility(View.GONE);
			merchant_userpay_equtity_et.setText("");
			checkUserPaySureButton();
			break;
		case R.id.merchantuserpay_equity_cancel:
			callWindow.dismiss();
			break;
		case R.id.tv_risk_prompt:
			// 风险提示协议
			AppContextUtils.openUrlInWebview(this, String.format(getString(R.string.risk_prompt_agreement_url), LanguageUtils.getLanguageToWeb(this)), getString(R.string.risk_prompt), -1);
			break;
		}
	}

	// 支付密码
	DialogUtil.PurOnClickListener onclickListenr = new DialogUtil.PurOnClickListener() {

		@Override
		public void onClickCallBack(boolean isRight, String mPassord, String mCurPassord, Activity context) {
			if (isRight) {
				if (mCurPassord.equals(PURSURE)) {
					// 确认支付
					ProgressDialogUtil.showUnCancelDialog(MerchantUserPayDetialActivity.this, "");
					// Split example: in mode "1" with total 50 and partial 30, cash is 50 − 30 =
					// 20. Mode "2" sends the whole total as cash. Mode "0" sends only the total,
					// with both parts set to 0.
					double preferential_pay_money = Double.valueOf(merchant_userpay_et.getText().toString());
					double preferential_pay_money_equity = 0;
					double preferential_pay_money_cash = 0;
					if (rectype.equals("1")) {
						preferential_pay_money_equity = Double.valueOf(merchant_userpay_equtity_et.getText().toString());
						preferential_pay_money_cash = preferential_pay_money - preferential_pay_money_equity;
					} else if (rectype.equals("2")) {
						preferential_pay_money_cash = preferential_pay_money;
					} else if (rectype.equals("0")) {
						preferential_pay_money_cash = 0;
						preferential_pay_money_equity = 0;
					}
					// The un-cancelable progress dialog stays up until
					// OnPreferentialPaySuccessBack or OPreferentialPayFailureBack hides it.
					merchantHttpUtils.GetPreferentialPayTask(MerchantUserPayDetialActivity.this, merchant_userid, mPassord, rectype, preferential_pay_money, preferential_pay_money_equity, preferential_pay_money_cash);
				} else if (mCurPassord.equals(FORRGETPASSOWRD)) {
					// 跳转到忘记支付密码界面
					Intent intent = new Intent(MerchantUserPayDetialActivity.this, SetPayPwdMainActivity.class);
					MerchantUserPayDetialActivity.this.startActivity(intent);
				}
			} else {
				// On cancel, finishes the Activity that the dialog passes in.
				context.finish();
			}
		}
	};

	/**
	 * Keeps amount text to two decimals, fixes a leading dot, moves the cursor to the end and
	 * refreshes the confirm button and the shown total.
	 */
	class MyTextWatch implements TextWatcher {
		private EditText editText;

		public MyTextWatch(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtils.isEmpty(s) && s.toString().contains(".")) {
				// Truncates extra decimals. For "12.345", the dot is at index 2 and 6 − 1 − 2 = 3
				// > 2, so the text becomes subSequence(0, 5) = "12.34".
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					editText.setText(s);
				}
				// A lone "." becomes "0.".
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editText.setText(s);
				}
			}
			// setText re-enters this method, so the cursor is moved to the end on every pass.
			editText.setSelection(s.length());
			checkUserPaySureButton();

			if (editText == merchant_userpay_et) {
				// Only the total field is mirrored into the shown amount, with the currency unit
				// appended.
				merchant_userpay_showequity_tv.setText(s + cycodes);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void OnPreferentialPaySuccessBack(String sussces) {
		ProgressDialogUtil.hide();
		new DialogUtil(MerchantUserPayDetialActivity.this).showDialogPaySuccess(MerchantUserPayDetialActivity.this);
		// Waits about 2 seconds on a background thread after the success dialog appears, then
		// closes the screen.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void OPreferentialPayFailureBack(String failure) {
		ProgressDialogUtil.hide();
		Toast.makeText(MerchantUserPayDetialActivity.this, failure, Toast.LENGTH_LONG).show();
	}

	@Override
	public void OngetMerchantConfigSuccess(String cycode, List<String> cycodelist) {
		// The parameter shadows the cycode field. Only cycodes is updated, and cycodelist is not
		// used.
		cycodes = cycode;
		merchant_ui_ly.setVisibility(View.VISIBLE);
		InitViewData();
	}

	@Override
	public void OngtMerchantConfigFailureBack(String failure) {

	}

	/**
	 * 确定按钮是否可以点击
	 */
	private void checkUserPaySureButton() {

		// Disabled when the total is empty or one of "0", "0.", "0.0" or "0.00", or when the
		// partial row is visible but empty. For example, "0.01" enables the button in modes "0"
		// and "2".
		if (TextUtils.isEmpty(merchant_userpay_et.getText().toString().trim()) || merchant_userpay_et.getText().toString().trim().equals("0") || merchant_userpay_et.getText().toString().trim().equals("0.") || merchant_userpay_et.getText().toString().trim().equals("0.0") || merchant_userpay_et.getText().toString().trim().equals("0.00") || merchant_userpay_equtity_rl.getVisibility() == View.VISIBLE && TextUtils.isEmpty(merchant_userpay_equtity_et.getText().toString().trim())) {
			merchant_userpay_sure_bt.setEnabled(false);
			merchant_userpay_sure_bt.setBackgroundColor(getResources().getColor(R.color.setup_text_color));
		} else {
			merchant_userpay_sure_bt.setEnabled(true);
			merchant_userpay_sure_bt.setBackgroundColor(getResources().getColor(R.color.orange));
		}

	}

}
