/*
 * Shows the logged-in user's wallet and routes the user to related screens. Each onResume posts a
 * wallet-info request, and onHttpTaskSuccess fills the point, coin, asset, currency and rate
 * views, caches several per-user values in shared preferences, and turns merchant-only controls on
 * when the user type is "M". onCreate runs initBase before initView and initData, because initData
 * needs the login user and repayment URL that initBase sets. Screens started for a result
 * (conversion, recharge, pay password) trigger a new balance query when they return RESULT_OK. A
 * scanner result goes to QRCodeUtil, and its outcomes come back through the AdvHttpUtils callbacks
 * at the end.
 */
package com.lormelix.e_wallet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lormelix.R;
import com.lormelix.adapter.MoreSelectListAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.Balance;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.config.Configuration;
import com.lormelix.data.GidInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.e_wallet.productpoint.ui.ProductPointActivity;
import com.lormelix.e_wallet.repayment.ExplanationActivity;
import com.lormelix.e_wallet.repayment.RepaymentBillActivity;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.network.InitOrderTask;
import com.lormelix.parser.BalanceParser;
import com.lormelix.ui.ReceivablesPayActivity;
import com.lormelix.ui.ScanQRcodeActivity;
import com.lormelix.ui.SetPayPwdMainActivity;
import com.lormelix.ui.ShoppingLoginActivity;
import com.lormelix.ui.UserQrCodeActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.util.zxing.QRCodeUtil;
import com.lormelix.view.PopMemuView;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkManager;

import hk.taldazo.common.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;

public class BalanceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdvHttpUtils.OnAdvSetScanQRCodeTaskBack {
	/**
	 * Request code for RechargeActivity; onActivityResult re-queries the balance when that screen
	 * returns RESULT_OK.
	 */
	public static int RECHARGE_REQUEST_CODE = 10002;
	private PopMemuView popMemuView;
	private ImageView btn_back;
	private ImageView btn_more_select;
	private RelativeLayout rl_balance_ditle;
	private TextView tv_buyrate; // 购买汇率
	private TextView tv_sellrete; // 卖出汇率
	private TextView tv_currency_text; // 货币单位
	private TextView tv_country_region; // 货币所在区域
	private TextView tv_merchant_name; // 商户名称
	private ImageView tv_count;
	private TextView tv_prompt;
	private ProgressBar progress_icon;
	private MoreSelectListAdapter adpter;
	private TextView bt_setting;
	/**
	 * Last wallet response whose result was "success"; it stays null until one arrives, so click
	 * handlers that need it check for null first.
	 */
	private Balance result;
	private ScrollView ll_info;
	private View tv_recharge;
	private TextView tv_taldazo_point;
	private TextView tv_taldazo_coin;
	private TextView tv_taldazo_property;
	private TextView tv_taldazo_coin_to_cash;
	private RelativeLayout rl_vip_account;
	private RelativeLayout rl_repayment;
	private View tv_mega_account;
	private RelativeLayout rl_mega_account;
	private View tv_bt_scan_qr_code;
	private View tv_receivables;
	private View tv_receivables_scan;
	private View rl_merchant_name;
	private TextView change_vip;
	private View ly_bt_become_vip;
	private String currencyCode;
	private String regioncode;
	private AndroidConfiguration configuration;
	private User mLoginUser;
	private SharedPreferencesUtil mShared;
	private String code;
	private boolean isLogin;
	/**
	 * Filled from qr_code_pay_head the first time a scan result arrives in onActivityResult;
	 * checkCode strips this prefix to get the gid.
	 */
	private String codeHead;
	private AdvHttpUtils advHttpUtils;
	private TextView tv_vip_level;
	private View rl_exist_tip;
	private String repaymentURL;
	private TextView tvRepaymentTotal;
	/**
	 * Request code for SetPayPwdMainActivity; a RESULT_OK return re-queries the balance so the
	 * pay-password flag and safe mail refresh.
	 */
	private final int SET_PAY_PWD_REQUEST_CODE = 1003;
	private UserInfo userInfo;
	/**
	 * Pay-password flag from the wallet response. "0" shows the setup tip and makes the scan
	 * button open a setup dialog instead of the scanner; it starts as "3" until a reply replaces
	 * it.
	 */
	private String existNum = "3";
	/**
	 * A single space stands in for an empty safe mail, so the stored "flag;mail" string always has
	 * text after the semicolon.
	 */
	private String safemail = " ";
	private RelativeLayout rl_changping_item;
	private TextView tv_taldazo_changping_point;// 畅平点
	private ImageView ivIntoProductPoints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		// initBase must come first: initData reads mLoginUser and repaymentURL, which are only set
		// there.
		initBase();
		initView();
		initData();
	}

	/**
	 * Posts the user id, phone number and the password passed through MD5Util.doubleMD5 to
	 * repaymentURL. For example, a reply of {"total_loan_coin":12.5} shows "12.5", while a
	 * missing, zero or negative total leaves the layout's text in place.
	 */
	private void initData() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_id", mLoginUser.getUserId());
		jsonObject.put("user_telnumber", mLoginUser.getUserNumber());
		jsonObject.put("pwd", MD5Util.doubleMD5(mLoginUser.getPassword()));

		NetworkManager.post(this, repaymentURL, jsonObject.toJSONString(), getClass(), new DefaultNetworkCallBack() {

			@Override
			public void onSuccess(String url, String response) {
				// Only the reply for repaymentURL is handled; a callback for any other url does
				// nothing.
				if (repaymentURL.equals(url)) {
					// fastjson's getDouble returns null for an absent key, which the null check
					// covers.
					Double total = JSON.parseObject(response).getDouble("total_loan_coin");
					if (total != null && total > 0)
						tvRepaymentTotal.setText(Double.toString(total));
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initBase() {
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		mShared = new SharedPreferencesUtil(this);
		code = mShared.getString("pref_code_key", null);
		isLogin = LoginUserManager.isLogined(configuration);
		if (isLogin) {
			mLoginUser = LoginUserManager.getLoginedUser(configuration);
		}
		// The user info looked up by phone number is shared with AdvHttpUtils, onStartReceivables
		// and QRCodeUtil.CheckCode.
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(mLoginUser.getUserNumber(), BalanceActivity.this);
		advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
		// Registers this activity as the scan callback, so AdvHttpUtils results arrive in the
		// OnAdv…, OnLogo… and OnShoppingLogin… methods below.
		advHttpUtils.setSetScanQRCodeTaskBack(this);

		repaymentURL = TaldazoHttpUtils.getRequestUrl(this, R.string.get_repay_explanation_url);
	}

	/**
	 * 初始view
	 */
	private void initView() {
		ll_info = (ScrollView) findViewById(R.id.ll_info);
		rl_balance_ditle = (RelativeLayout) findViewById(R.id.rl_balance_ditle);
		rl_balance_ditle.setOnClickListener(this);
		tv_taldazo_point = (TextView) findViewById(R.id.tv_taldazo_point);
		tv_taldazo_coin = (TextView) findViewById(R.id.tv_taldazo_coin);

		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		// The prompt shows the querying text until a reply arrives; onHttpTaskSuccess hides it on
		// success or replaces it with error text.
		tv_prompt.setText(R.string.querying);
		progress_icon = (ProgressBar) findViewById(R.id.progress_icon);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_vip_level = (TextView) findViewById(R.id.tv_vip_level);
		ly_bt_become_vip = findViewById(R.id.ly_bt_become_vip);
		ly_bt_become_vip.setOnClickListener(this);
		btn_more_select = (ImageView) findViewById(R.id.btn_more_select);
		btn_more_select.setOnClickListener(this);
		rl_exist_tip = findViewById(R.id.rl_exist_tip);
		bt_setting = (TextView) findViewById(R.id.bt_setting);
		bt_setting.setOnClickListener(this);
		tv_recharge = findViewById(R.id.tv_recharge);
		tv_recharge.setOnClickListener(this);
		rl_vip_account = (RelativeLayout) findViewById(R.id.rl_vip_account);
		rl_vip_account.setOnClickListener(this);
		change_vip = (TextView) findViewById(R.id.change_vip);
		change_vip.setOnClickListener(this);
		// 扫一扫付款
		tv_bt_scan_qr_code = findViewById(R.id.tv_bt_scan_qr_code);
		tv_bt_scan_qr_code.setOnClickListener(this);
		// 收款
		tv_receivables = findViewById(R.id.tv_receivables);
		tv_receivables.setOnClickListener(this);
		rl_merchant_name = findViewById(R.id.rl_merchant_name);
		tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
		tv_country_region = (TextView) findViewById(R.id.tv_country_region);
		tv_currency_text = (TextView) findViewById(R.id.tv_currency_text);
		tv_currency_text.setOnClickListener(this);
		tv_buyrate = (TextView) findViewById(R.id.tv_buyrate);
		tv_sellrete = (TextView) findViewById(R.id.tv_sellrete);
		tv_taldazo_coin_to_cash = (TextView) findViewById(R.id.tv_taldazo_coin_to_cash);
		tv_mega_account = findViewById(R.id.tv_mega_account);
		tv_mega_account.setOnClickListener(this);
		rl_mega_account = (RelativeLayout) findViewById(R.id.rl_mega_account);
		// The account row is made visible for every user type, unlike the merchant rows set in
		// onHttpTaskSuccess.
		rl_mega_account.setVisibility(View.VISIBLE);
		// 获取云乎资产
		tv_taldazo_property = (TextView) findViewById(R.id.tv_taldazo_property);

		// 商户扫客户付款
		tv_receivables_scan = findViewById(R.id.tv_receivables_scan);
		tv_receivables_scan.setOnClickListener(this);

		// 畅平
		tv_taldazo_changping_point = (TextView) findViewById(R.id.tv_taldazo_changping_point);
		rl_changping_item = (RelativeLayout) findViewById(R.id.rl_changping_item);

		rl_repayment = (RelativeLayout) findViewById(R.id.rl_repayment);
		rl_repayment.setOnClickListener(this);

		tv_count = (ImageView) findViewById(R.id.tv_count);

		tvRepaymentTotal = (TextView) findViewById(R.id.tv_repayment_total);

		ivIntoProductPoints = (ImageView) findViewById(R.id.iv_into_product_points);

		SharedPreferences mPref = (PreferenceManager.getDefaultSharedPreferences(BalanceActivity.this));
		Configuration configuration = new AndroidConfiguration(this);
		User mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// The new-message flag is keyed by user id plus pref_hasnew_message in the default shared
		// preferences.
		String newMewssage = mPref.getString(mLoginUser.getUserId() + BalanceActivity.this.getString(R.string.pref_hasnew_message), null);
        boolean has_newMessage;
		// Only the exact value "1" shows the badge; null, empty or any other value hides it.
		if (!TextUtils.isEmpty(newMewssage)) {
			// hasNewMessage
			if (newMewssage.equals("1")) {
				has_newMessage = true;
			} else {
				has_newMessage = false;
			}
		} else {
			has_newMessage = false;
		}

		if (has_newMessage) {
			tv_count.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout.
			tv_count.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		// Querying on every resume refreshes the wallet whenever the user comes back from another
		// screen, not only after results handled in onActivityResult.
		queryBalance();
		super.onResume();
	}

	/**
	 * 查询余额
	 */
	private void queryBalance() {
		// Sends the password with MD5Util.MD5 applied twice and the user id to the wallet-info
		// URL. BalanceParser turns the reply into a Balance that reaches onHttpTaskSuccess. A
		// JSONException from put skips startHttpTask, so no request is sent and the prompt keeps
		// its querying text.
		org.json.JSONObject requestJsonData = new org.json.JSONObject();
		String url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_wallet_info_url);
		RequestVo vo = new RequestVo(url, requestJsonData, new BalanceParser());
		try {
			requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())));
			requestJsonData.put("userid", mLoginUser.getUserId());
			startHttpTask(vo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {
		// The spinner is hidden and the menu button shown for every task result, before the URL is
		// checked.
		progress_icon.setVisibility(View.GONE);
		btn_more_select.setVisibility(View.VISIBLE);
		// Only results with state -1 whose URL equals the wallet-info URL are processed here;
		// everything else goes straight to the base class.
		if (-1 == taskResult.getState()
				&& taskResult.getUrl().equals(TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_wallet_info_url))) {
			final Balance result = (Balance) taskResult.getResult();
			if ("success".equals(result.getResult())) {
				this.result = result;
				ll_info.setVisibility(View.VISIBLE);
				String recharged = result.getRecharged();
				SharedPreferencesUtil mPref = new SharedPreferencesUtil(mContext);
				if (recharged != null) {
					// The recharge flag is stored under "recharged" plus the phone number only for
					// exactly "0" or "1"; any other value leaves the stored one unchanged.
					if ("0".equals(recharged)) {
						mPref.put("recharged" + mLoginUser.getUserNumber(), "0");
					} else if ("1".equals(recharged)) {
						mPref.put("recharged" + mLoginUser.getUserNumber(), "1");
					}
				}
				// 交易密码设置
				if (!TextUtils.isEmpty(result.getIsexist())) {
					String safeMail = result.getSafemail();
					if (TextUtils.isEmpty(safeMail)) {
						safeMail = " ";
					}
					// For example, an isexist of "1" with no safe mail is stored as "1; ".
					String str = result.getIsexist() + ";" + safeMail;
					mPref.put(mLoginUser.getUserId() + mContext.getString(R.string.pref_exist), str);
				}
				// 用户类型
				if (!TextUtils.isEmpty(result.getUsertype())) {
					mPref.put(mLoginUser.getUserId() + mContext.getString(R.string.pref_usertype), result.getUsertype());
				}
				// 每天限额设置
				if (!TextUtils.isEmpty(result.getTransferLimit())) {
					mPref.put(mLoginUser.getUserId() + mContext.getString(R.string.pref_transferLimit),
							result.getTransferLimit());
				}
				// 可转收币
				if (!TextUtils.isEmpty(result.getAvi_coin())) {
					mPref.put(mLoginUser.getUserId() + "canusercoin", result.getAvi_coin());
				}
				// 判断是不是商户
				if ("M".equals(result.getUsertype())) {
					// 商户或会员(商户账户)
					isMerchant = true;
					rl_merchant_name.setVisibility(View.VISIBLE);
					// 是商户这隐藏扫一扫
					tv_bt_scan_qr_code.setVisibility(View.GONE);
					// 是商户显示二维码
					tv_receivables.setVisibility(View.VISIBLE);
					tv_receivables_scan.setVisibility(View.VISIBLE);// 显示商户扫管户的二维码
					if (!TextUtils.isEmpty(result.getMername())) {
						tv_merchant_name.setText(result.getMername());
					} else {
						tv_merchant_name.setText(result.getUsername());
					}
					// Removing the drawables goes with onClick, which also refuses the currency
					// toggle for "M" users.
					tv_currency_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

					rl_repayment.setVisibility(View.VISIBLE);
					rl_changping_item.setOnClickListener(this);
					ivIntoProductPoints.setVisibility(View.VISIBLE);
				}

				// The level must be a decimal integer string, since Integer.parseInt throws
				// NumberFormatException otherwise. For example, "2" shows the level text and hides
				// the become-VIP button, while "0" does the reverse.
				int level = Integer.parseInt(result.getUserLever());
				if (level > 0) {
					tv_vip_level.setText(result.getLeveltext());
					tv_vip_level.setVisibility(View.VISIBLE);
					ly_bt_become_vip.setVisibility(View.GONE);
				} else {
					tv_vip_level.setVisibility(View.GONE);
					ly_bt_become_vip.setVisibility(View.VISIBLE);
				}
				// 畅乎点
				tv_taldazo_point.setText(result.getPointBalance());
				// 分享币
				tv_taldazo_coin.setText(result.getAvi_coin());
				tv_taldazo_coin_to_cash.setText(getString(R.string.bill_exchange_canuser) + "  " + result.getAvi_coin());
				tv_prompt.setVisibility(View.GONE);

				tv_country_region.setText(result.getRegiontext());
				tv_currency_text.setText(result.getCurrencytext());
				currencyCode = result.getCurrencycode();
				regioncode = result.getRegioncode();
				tv_buyrate.setText(result.getBuyrate());
				tv_sellrete.setText(result.getSellrete());

				tv_taldazo_property.setText(String.valueOf(result.getCc_leqty()));// 云乎资产

				// 云乎畅平点
				if ("0.0".equals(String.valueOf(result.getCc_product_point()))) {
					tv_taldazo_changping_point.setText("0.00");
				} else {
					tv_taldazo_changping_point.setText(String.valueOf(result.getCc_product_point()));
				}

				// The product-point row only ever becomes visible here; nothing in this class
				// hides it again.
				if (!TextUtils.isEmpty(String.valueOf(result.getCc_product_point()))) {
					rl_changping_item.setVisibility(View.VISIBLE);
				}

				// The fields keep the latest flag and mail for the pay-password screen and the
				// scan check. safemail keeps its previous value when the reply has none, and
				// setView shows or hides the setup tip from the same flag.
				existNum = result.getIsexist();
				if (!TextUtils.isEmpty(result.getSafemail())) {
					safemail = result.getSafemail();
				}
				String str = existNum + ";" + safemail;
				mShared.put(mLoginUser.getUserId() + getString(R.string.pref_exist), str);
				mShared.put(mLoginUser.getUserId() + getString(R.string.pref_usertype), result.getUsertype());
				setView(existNum);

			} else {
				String text = result.getText();
				if (!TextUtils.isEmpty(text)) {
					Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
					tv_prompt.setText(text);
				} else {
					tv_prompt.setText(R.string.querybanlance_failed);
				}

			}

		}
		super.onHttpTaskSuccess(taskResult);
	}

	@Override
	public boolean onHttpTaskfailed(HttpTaskResult result) {
		// On failure the prompt shows the query-failed text and the spinner is hidden; the base
		// class's return value is passed back unchanged.
		tv_prompt.setText(R.string.querybanlance_failed);
		progress_icon.setVisibility(View.GONE);
		return super.onHttpTaskfailed(result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.tv_recharge:
			// 兑换记录
			onStartExchangehistoryActivity1();
			break;
		case R.id.rl_balance_ditle:
			// Conversion needs the loaded Balance, so before the first successful reply a toast is
			// shown instead.
			if (result != null) {
				onStartConvertedActivity();
			} else {
				Toast.makeText(this, R.string.querybanlance_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ly_bt_become_vip:
			onStartRechargeActivity();
			break;
		case R.id.btn_more_select:
			// The popup is built on the first tap; each later tap only toggles it.
			if (popMemuView == null) {
				initPopMemuData();
			}
			popMemuView.changeShowStatus();
			break;
		case R.id.tv_receivables:
			onStartReceivables();
			break;
		case R.id.tv_bt_scan_qr_code:
			// "0" means no pay password is set, so a dialog offers setup, and only the right-hand
			// button opens the pay-password screen. Any other value, including the initial "3"
			// before a reply, opens the scanner.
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
				// 开始扫描
				onStartCaptureActivity();
			}
			break;
		case R.id.bt_setting:
			onStartPayPWDActivity();
			// 支付密码
			break;
		case R.id.tv_currency_text:
			// The currency toggle works only once a Balance is loaded and the user is not a
			// merchant.
			if (result != null && !"M".equals(result.getUsertype()))
				onStartCurrencyToggle();
			break;
		case R.id.tv_mega_account:
			// 跳转到百付帮账户活动界面
			onStartMegaAccountActivity();
			break;
		case R.id.change_vip:
			onStartRechargeActivity();
			break;
		case R.id.rl_vip_account:
			onStartRechargeActivity();
			break;
		case R.id.tv_receivables_scan:// 商户扫会员二维码
			if (result != null) {
				onStartReceivablesScan();
			}

			break;
		case R.id.rl_repayment:// 请求网络判断是否有账单对象
			// The dialog cannot be cancelled by the user; onSuccess hides it before parsing.
			ProgressDialogUtil.showUnCancelDialog(this, "");
			org.json.JSONObject requestJsonData = new org.json.JSONObject();
			String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.get_repay_bill_url);
			try {
				requestJsonData.put("user_id", mLoginUser.getUserId());
				requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())));
				requestJsonData.put("review_status", -1);
				NetworkManager.post(this, url, requestJsonData.toString(), getClass(), new DefaultNetworkCallBack() {
					@Override
					public void onSuccess(String url, String response) {
						ProgressDialogUtil.hide();
						// 跳转到还款规则
						// 跳转到账单
						JSONArray week_list;
						try {
							// A non-empty week_list opens the bill screen and an empty one opens
							// the explanation screen. org.json's getJSONArray throws JSONException
							// when the key is missing, which lands in the catch and shows a toast.
							week_list = new org.json.JSONObject(response).getJSONArray("week_list");
							if (week_list != null && week_list.length() > 0) {
								onStartRepaymentAcitvity();
							} else {
								onStartOpenExplanationActivity();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(BalanceActivity.this, R.string.querybanlance_failed, Toast.LENGTH_SHORT).show();
						}

					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_changping_item:// 跳转到畅云平界面
			ProductPointActivity.start(this);
			break;
		}

	}

	private void onStartOpenExplanationActivity() {
		Intent intent = new Intent(this, ExplanationActivity.class);
		startActivity(intent);

	}

	private void onStartRepaymentAcitvity() {
		SharedPreferencesUtil mPref = (new SharedPreferencesUtil(this));
		Configuration configuration = new AndroidConfiguration(this);
		User mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// Writes "0" under the new-message key name and hides the badge before opening the bill
		// screen.
		mPref.put(mLoginUser.getUserId() + BalanceActivity.this.getString(R.string.pref_hasnew_message), "0");
		tv_count.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(this, RepaymentBillActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到百付帮账户活动界面
	 */
	private void onStartMegaAccountActivity() {
		Intent intent = new Intent(this, MegaAccountActivity.class);
		intent.putExtra("title", getString(R.string.scan_qr_code));
		startActivity(intent);
	}

	/**
	 * 跳转到二维码扫描界面
	 */
	private void onStartCaptureActivity() {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("title", getString(R.string.scan_qr_code));
		// Request code 50001 ties the scanner's reply to the QR branch in onActivityResult.
		startActivityForResult(intent, 50001);
	}

	/**
	 * 跳转到兑换界面
	 */
	private void onStartConvertedActivity() {
		Intent intent = new Intent(this, ConvertedActivity.class);
		// The whole Balance goes as an extra; request code 1001 comes back in onActivityResult,
		// which re-queries only when isExchange is true.
		intent.putExtra("result", result);
		startActivityForResult(intent, 1001);
	}

	/**
	 * 跳转到币种转换界面
	 */
	private void onStartCurrencyToggle() {
		Intent intent = new Intent(this, SupportCySettingActivity.class);
		// onClick checks result for null before calling this method.
		intent.putExtra("supportCyInfos", result.getSupportCyInfos());
		startActivity(intent);
	}

	/**
	 * 跳转到收款
	 */
	private void onStartReceivables() {
		Intent intent = new Intent(this, ReceivablesActivity.class);
		intent.putExtra("cycode", currencyCode);
		intent.putExtra("rgcode", regioncode);
		intent.putExtra("mername", result.getMername());
		intent.putExtra("retRatiotext", result.getRetRatiotext());
		intent.putExtra("balance", result);
		intent.putExtra("userinfo", userInfo);
		startActivity(intent);
	}

	/**
	 * 跳转到收款
	 */
	private void onStartReceivablesScan() {
		UserQrCodeActivity.start(this, true);
	}

	/**
	 * 跳转到充值
	 */
	protected void onStartRechargeActivity() {
		Intent intent = new Intent(this, RechargeActivity.class);
		startActivityForResult(intent, RECHARGE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs RESULT_OK. Conversion re-queries only if an exchange happened,
		// recharge and pay-password always re-query, and scanner replies go to QRCodeUtil.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			Boolean isExchange = data.getBooleanExtra("isExchange", false);
			if (isExchange) {
				queryBalance();
			}
		} else if (requestCode == RECHARGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			queryBalance();
		} else if (requestCode == SET_PAY_PWD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			queryBalance();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 50001) {

			// codeHead is set lazily here, so checkCode can rely on it once a scan result has
			// arrived.
			if (codeHead == null) {
				codeHead = getString(R.string.qr_code_pay_head);
			}
			String codeMsg = data.getStringExtra(CaptureActivity.RESULT_TITLE);
			// The scanned text goes to QRCodeUtil.CheckCode with advHttpUtils, whose outcomes come
			// back through the callback methods at the end of this class.
			QRCodeUtil.CheckCode(this, codeMsg, mLoginUser, advHttpUtils, userInfo);
		}
		// super runs after the branches for every request code, including ones not matched here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives InitOrderTask results posted from checkCode. An arg1 of 1 or a null obj does
	 * nothing; otherwise obj must be a GidInfo, and an empty result is also ignored. "success"
	 * opens the pay screen, and any other result shows the server text or create_order_error.
	 */
	protected Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
			} else {
				if (null != msg.obj) {
					GidInfo gidInfo = (GidInfo) msg.obj;
					if (TextUtils.isEmpty(gidInfo.getResult())) {
						return;
					}
					final String result = gidInfo.getResult();
					if ("success".equals(result)) {
						onStartOrderActivity(gidInfo);
					} else {
						String str;
						if (!TextUtils.isEmpty(gidInfo.getText())) {
							str = gidInfo.getText();
						} else {
							str = getString(R.string.create_order_error);
						}
						Toast.makeText(BalanceActivity.this, str, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	/**
	 * Set true in the merchant branch of onHttpTaskSuccess; this class never sets it back to
	 * false.
	 */
	boolean isMerchant = false;

	private void onStartOrderActivity(GidInfo gidInfo) {
		Intent intent = new Intent(this, ReceivablesPayActivity.class);
		intent.putExtra("gidInfo", gidInfo);
		startActivity(intent);
	}

	/**
	 * Requires codeHead to be set first. For example, with a head of "H:" the code "H:42" starts
	 * an InitOrderTask for gid "42" and returns true, while a code without the prefix shows
	 * qr_code_error and returns false.
	 */
	private boolean checkCode(String code) {
		boolean flag = false;
		if (code.startsWith(codeHead)) {
			String gid = code.replaceFirst(codeHead, "");
			InitOrderTask task = new InitOrderTask(BalanceActivity.this, mLoginUser, gid, codeHandler);
			task.execute();
			flag = true;
		} else {
			Toast.makeText(this, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * Menu items come from the banlance_pay_menu array in order, and their positions map to the
	 * cases in onItemClick; the popup is offset from btn_more_select.
	 */
	private void initPopMemuData() {
		String[] moreItemName = getResources().getStringArray(R.array.banlance_pay_menu);
		adpter = new MoreSelectListAdapter(this, moreItemName);
		popMemuView = new PopMemuView(this, getResources().getDimensionPixelSize(R.dimen.menu_balance));
		popMemuView.setAdapter(adpter);
		popMemuView.setOnItemClickListener(this);
		popMemuView.setXYoff(btn_more_select, 0, -3);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_more_select:
			// Position 0 opens the history screen and 1 the pay-password screen; other positions
			// do nothing, but the popup is still toggled closed afterwards.
			switch (position) {
			case 0:
				// 交易明细
				onStartExchangehistoryActivity1();
				break;
			case 1:
				// 支付密码
				onStartPayPWDActivity();
				break;
			default:
				break;
			}
			popMemuView.changeShowStatus();
			break;
		}

	}

	private void onStartExchangehistoryActivity1() {
		Intent intent = new Intent(this, ExchangehistoryActivity1.class);
		startActivity(intent);
	}

	/**
	 * 支持交易密码设置界面
	 */
	private void onStartPayPWDActivity() {
		Intent intent = new Intent(this, SetPayPwdMainActivity.class);
		intent.putExtra("existNum", existNum);
		intent.putExtra("safemail", safemail);
		startActivityForResult(intent, SET_PAY_PWD_REQUEST_CODE);
	}

	/**
	 * 设置布局
	 * 
	 * @param existNum
	 */
	private void setView(String existNum) {
		// Only the exact flag "0" shows the pay-password tip; any other value, including null,
		// hides it.
		if ("0".equals(existNum)) {
			rl_exist_tip.setVisibility(View.VISIBLE);
		} else {
			rl_exist_tip.setVisibility(View.GONE);
		}

	}

	/**
	 * Scan results that only carry a message, whether success or failure, are shown in the same QR
	 * dialog.
	 */
	@Override
	public void OnAdvSetScanQRCodeSuccessBack(String message) {
		QRBackShow(message);
	}

	@Override
	public void OnAdvSetScanQRCodeFailureBack(String message) {
		QRBackShow(message);
	}

	@Override
	public void OnLogoScanQRCodeSuccessBack(String message, String uuid) {
		// A successful logo-scan result opens ScanQRcodeActivity with the uuid the callback
		// supplies.
		Intent intent = new Intent(this, ScanQRcodeActivity.class);
		intent.putExtra("uuid", uuid);
		startActivity(intent);

	}

	@Override
	public void OnLogoScanQRCodeFailureBack(String message) {
		QRBackShow(message);
	}

	@Override
	public void OnShoppingLoginQRCODESuccessBack(String message, String uuid) {
		// A successful shopping-login result opens ShoppingLoginActivity with its uuid.
		Intent intent = new Intent(this, ShoppingLoginActivity.class);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
	}

	@Override
	public void OnShoppingLoginQRCODEFailureBack(String message) {
		QRBackShow(message);
	}

	/**
	 * Shows the message in a QR dialog; the click callback is empty, so both buttons only close
	 * it.
	 */
	public void QRBackShow(String text) {
		DialogUtil util = new DialogUtil(BalanceActivity.this);
		util.showQRNormal(BalanceActivity.this, text, new DialogUtil.OnDialogclickListenr() {

			@Override
			public void onClickCallBack(boolean isRight) {

			}
		});
	}

}
