/*
 * Shows one shop order for payment and charges it after a pay-password check. onCreate loads the
 * logged-in user, stored flags and the trade number from the intent. InitView then wires the
 * buttons and asks ShopingPayUtils for the order details; this activity is registered as both its
 * detail listener and its pay listener. The details callback fills in the amount, title, seller
 * and two optional rows. Pressing buy either opens the password dialog, whose listener sends the
 * payment, or offers to set a pay password first; payment success and detail failure close the
 * screen, while payment failure only shows a toast.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.MyPublicShopingPayVo;
import com.lormelix.bo.User;
import com.lormelix.manager.ShopingPayUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;

import hk.taldazo.common.log.Log;

/**
 * 商城訂單付款頁面
 */
public class ShoppingPayActivity extends BaseActivity implements
		View.OnClickListener, ShopingPayUtils.OnShopingDetailsLister,
		ShopingPayUtils.OnShopingPayLister {
	public static String TAG = ShoppingPayActivity.class.getSimpleName();
	public static String FORRGETPASSOWRD = "password";
	private AndroidConfiguration configuration;
	private User mLoginUser;
	private TextView shopingpay_title_tv, shopingpay_money_tv,
			shopingpay_pruduce_tv, shopingpay_recive_tv;
	private Button btn_cash_voucher_buy;
	private ImageView back;
	private ShopingPayUtils shopingPayUtils;
	private SharedPreferences mPref;
	public static String PURSURE = "sure";
	private String balance;
	private String user_exchange;
	public static String TRAD_NO = "trad_no";
	private String trad_no;
	private RelativeLayout shopping_pay_hide_rl;
	private ScrollView scrollView2;

	private RelativeLayout shopping_product_point_rl;
	private TextView product_point_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopingpay);
		InitBaseData();
		InitView();
	}

	/**
	 * Must run before InitView, which uses shopingPayUtils and trad_no set here. Both preference
	 * values are keyed with the user id as a prefix, so each logged-in account has its own
	 * entries. The intent has to carry extras, since getExtras() is dereferenced without a check.
	 */
	public void InitBaseData() {
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		balance = mPref.getString(mLoginUser.getUserId() + "canusercoin", null);
		user_exchange = mPref.getString(mLoginUser.getUserId()
				+ getString(R.string.pref_exist), null);
		shopingPayUtils = new ShopingPayUtils(ShoppingPayActivity.this,
				mLoginUser);
		shopingPayUtils.setOnShopingDetailsLister(ShoppingPayActivity.this);
		shopingPayUtils.setOnShopingPayLister(ShoppingPayActivity.this);
		// trad_no identifies the order both for the detail request and for the later payment call.
		trad_no = getIntent().getExtras().getString(TRAD_NO);
	}

	public void InitData() {

	}

	public void InitView() {
		shopingpay_money_tv = (TextView) findViewById(R.id.shopingpay_money_tv);
		shopingpay_pruduce_tv = (TextView) findViewById(R.id.shopingpay_pruduce_tv);
		shopingpay_recive_tv = (TextView) findViewById(R.id.shopingpay_recive_tv);
		btn_cash_voucher_buy = (Button) findViewById(R.id.btn_cash_voucher_buy);
		shopingpay_title_tv = (TextView) findViewById(R.id.shopingpay_title_tv);
		btn_cash_voucher_buy.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// The result arrives through OnGetShopingDetailSuccess or OnGetShopingDetailfailure.
		shopingPayUtils.GetShopingDetail(ShoppingPayActivity.this, trad_no);
		shopping_pay_hide_rl = (RelativeLayout) findViewById(R.id.shopping_pay_hide_rl);
		// Both optional rows start hidden, and the detail callback shows them only for positive
		// values.
		shopping_pay_hide_rl.setVisibility(View.GONE);
		scrollView2 = (ScrollView) findViewById(R.id.scrollView2);
		shopping_product_point_rl = (RelativeLayout) findViewById(R.id.shopping_product_point_rl);
		shopping_product_point_rl.setVisibility(View.GONE);
		product_point_tv = (TextView) findViewById(R.id.product_point_tv);
	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		switch (ViewId) {
		case R.id.back:
			ShoppingPayActivity.this.finish();
			break;
		case R.id.btn_cash_voucher_buy:
			// Only the first character of user_exchange decides the flow. A value such as "1" or
			// "10" opens the password dialog. Any other first character, or a null or empty value,
			// leads to the prompt to set a pay password.
			if (!TextUtils.isEmpty(user_exchange)) {
				String ids = user_exchange.substring(0, 1);
				if ("1".equals(ids)) {
					new DialogUtil(this).PurchaseCashDialog(
							getString(R.string.setting_pay_password), "",
							onclickListenr);
				} else {
					DialogUtil.showNormalDialogActivity(
							ShoppingPayActivity.this,
							getString(R.string.pay_pwd_not_set_tip),
							getString(R.string.cancel),
							getString(R.string.setup),
							new DialogUtil.OnDialogclickListenr() {
								@Override
								public void onClickCallBack(boolean isRight) {
									// On confirm, the setup screen opens with both extras set to
									// "0" and this screen closes; cancelling leaves this screen
									// open.
									if (isRight) {
										Intent intent = new Intent(
												ShoppingPayActivity.this,
												SetPayPwdMainActivity.class);
										intent.putExtra("existNum", "0");
										intent.putExtra("safemail", "0");
										startActivity(intent);
										ShoppingPayActivity.this.finish();
									}
								}
							});
				}
			} else {
				DialogUtil.showNormalDialogActivity(ShoppingPayActivity.this,
						getString(R.string.pay_pwd_not_set_tip),
						getString(R.string.cancel),
						getString(R.string.setup), new DialogUtil.OnDialogclickListenr() {
							@Override
							public void onClickCallBack(boolean isRight) {
								if (isRight) {
									Intent intent = new Intent(
											ShoppingPayActivity.this,
											SetPayPwdMainActivity.class);
									intent.putExtra("existNum", "0");
									intent.putExtra("safemail", "0");
									startActivity(intent);
									ShoppingPayActivity.this.finish();
								}
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the password dialog's result. With isRight, a type equal to PURSURE sends the
	 * entered password and trad_no for payment, and FORRGETPASSOWRD opens the setup screen without
	 * extras while keeping this one open; type must not be null. Without isRight, the activity
	 * handed in by the dialog is finished.
	 */
	DialogUtil.PurOnClickListener onclickListenr = new DialogUtil.PurOnClickListener() {
		@Override
		public void onClickCallBack(boolean isRight, String password,
				String type, Activity context) {
			if (isRight) {
				if (type.equals(PURSURE)) {
					shopingPayUtils.GetShopingPay(ShoppingPayActivity.this,
							password, trad_no);
				} else if (type.equals(FORRGETPASSOWRD)) {
					Intent intent = new Intent(ShoppingPayActivity.this,
							SetPayPwdMainActivity.class);
					startActivity(intent);
				}
			} else {
				context.finish();
			}
		}
	};

	@Override
	public void OnGetShopingDetailSuccess(
			MyPublicShopingPayVo myPublicShopingPayVo) {
		// A null result leaves the screen unchanged.
		if (myPublicShopingPayVo != null) {
			Log.i(TAG, myPublicShopingPayVo.toString());
			// The scroll area becomes visible only once details have arrived.
			scrollView2.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(String.valueOf(myPublicShopingPayVo
					.getEzycoin()))) {
				shopingpay_money_tv.setText(String.valueOf(myPublicShopingPayVo
						.getEzycoin()));
			}
			if (!TextUtils.isEmpty(myPublicShopingPayVo.getSubject())) {
				shopingpay_title_tv.setText(myPublicShopingPayVo.getSubject());
			}
			// String.valueOf never returns an empty string, so these rows are governed by the sign
			// test alone. A leqty of 0 hides its row, while 5 shows it with the text "5";
			// product_point is handled the same way.
			if (!TextUtils.isEmpty(String.valueOf(myPublicShopingPayVo
					.getLeqty()))) {
				if (myPublicShopingPayVo.getLeqty() <= 0) {
					shopping_pay_hide_rl.setVisibility(View.GONE);
				} else {
					shopping_pay_hide_rl.setVisibility(View.VISIBLE);
					shopingpay_pruduce_tv.setText(String
							.valueOf(myPublicShopingPayVo.getLeqty()));
				}
			}

			if (!TextUtils.isEmpty(String.valueOf(myPublicShopingPayVo
					.getProduct_point()))) {
				if (myPublicShopingPayVo.getProduct_point() <= 0) {
					shopping_product_point_rl.setVisibility(View.GONE);
				} else {
					shopping_product_point_rl.setVisibility(View.VISIBLE);
					product_point_tv.setText(String.valueOf(myPublicShopingPayVo
							.getProduct_point()));
				}
			}

			if (!TextUtils.isEmpty(myPublicShopingPayVo.getSeller_name())) {
				shopingpay_recive_tv
						.setText(myPublicShopingPayVo.getSeller_name());
			}
		}
	}

	@Override
	public void OnGetShopingDetailfailure(String message) {
		// Without order details there is nothing to pay, so the screen closes after the message.
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		ShoppingPayActivity.this.finish();
	}

	@Override
	public void OnGetShopingPaySuccess(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// Closes once the payment has gone through.
		ShoppingPayActivity.this.finish();
	}

	@Override
	public void OnGetShopingfailure(String message) {
		// The screen stays open so the buy button can be pressed again.
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

}
