/*
 * Runs the screen where a logged-in user buys a chosen quantity of one cash voucher with coins.
 * onCreate loads the voucher passed under LIST, the user and stored preferences, binds the views,
 * then fills them. The quantity box, the plus and minus buttons and a text watcher keep the two
 * coin totals in step with the quantity. The confirm button checks a stored preference: when its
 * first character is "1" a purchase dialog collects input and places the order through
 * CashManagerHttpUtil; otherwise the user is offered to set a pay password. The order reports back
 * through OnSetOderSuccessBack or OnSetOderFailureBack, which close the progress dialog and either
 * open the order details screen or show the message.
 */
package com.lormelix.cashvoucher.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.bo.CashVoucherVo;
import com.lormelix.cashvoucher.manager.CashManagerHttpUtil;
import com.lormelix.ui.ActivityBase;
import com.lormelix.ui.SetPayPwdMainActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.ProgressDialogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Registers itself as the click listener for the back, plus, minus and confirm views and as the
 * order callback of cashManagerHttpUtil.
 */
public class PurchaseCashActivity extends ActivityBase implements
		View.OnClickListener,CashManagerHttpUtil.OnSetoderlisternBack {

	public static String TAG = "PurchaseCashActivity";

	private ImageView purchasecash_icon_iv, purchasecash_redice_iv, purchasecash_add_iv,back;

	private TextView purchasecash_mername_tv, purchasecash_cpname_tv,
			purchasecash_cpprise_tv, purchasecash_cpfeedback_tv,
			purchasecash_total_tv, purchasecash_mycash_tv,
			purchasecash_usernumber_tv, purchasecash_consumption_total_tv, purchasecash_cash;

	private EditText purchasecash_et;

	private Button purchasecash_sure_bt;
	
	private AndroidConfiguration configuration;

	private User mLoginUser;

	/**
	 * user_exchange is read from preferences under the user id plus a string resource and is null
	 * when nothing is stored; only its first character is checked, in onClick.
	 */
	private String balance,user_exchange;

	private CashManagerHttpUtil cashManagerHttpUtil;

	/**
	 * Voucher shown and ordered; taken from the intent extras under LIST and forwarded under the
	 * same key to the order details screen.
	 */
	private CashVoucherVo mCashVoucherData;
	
	private SharedPreferences mPref;
	
	public static String FORRGETPASSOWRD = "password";
	
	/**
	 * PURSURE and FORRGETPASSOWRD are compared with the type the purchase dialog reports, to tell
	 * a confirm from a forgotten-password request.
	 */
	public static String PURSURE = "sure";
	
	/**
	 * ODERID and LIST are the extra keys used when opening MyOrderDetailsActivity.
	 */
	public static String ODERID = "oderid";
	
	public static String LIST = "list";
	
	/**
	 * Quantity last set by the plus or minus button; it starts at 0 and typing in the box does not
	 * update it, so the limits of 1 and 99 are checked against this value, not the shown text.
	 */
	private int purnumber;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchasecash);
		
		// Order matters: InitBaseData must load mCashVoucherData and mLoginUser before the later
		// steps read them, and InitView must bind the views before InitData writes to them.
		InitBaseData();
		InitView();
		InitData();
	}

	public void InitBaseData() {

		configuration = new AndroidConfiguration(PurchaseCashActivity.this);
		
		mPref = PreferenceManager
				.getDefaultSharedPreferences(PurchaseCashActivity.this);
		
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		
		balance = mPref.getString(mLoginUser.getUserId() + "canusercoin", null);
		
		user_exchange = mPref.getString(mLoginUser.getUserId()
				+ getString(R.string.pref_exist), null);
		
		cashManagerHttpUtil = new CashManagerHttpUtil(PurchaseCashActivity.this,
				mLoginUser);
		
		cashManagerHttpUtil.setOnSetoderlisternBack(this);
	
		// getExtras() returns null when the starting intent has no extras, so this line needs the
		// caller to pass the voucher bundle.
		mCashVoucherData = getIntent().getExtras().getParcelable(LIST);
	}

	public void InitData() {

		if (mCashVoucherData != null) {

			ImageLoaderWrapper.loadCashImage(PurchaseCashActivity.this, mCashVoucherData.getThumbPic(), purchasecash_icon_iv);

			purchasecash_mername_tv.setText(mCashVoucherData.getMername());
			purchasecash_cpname_tv.setText(mCashVoucherData.getCpname());
			purchasecash_cpprise_tv.setText(mCashVoucherData.getCoin() + "");
			purchasecash_usernumber_tv.setText(mLoginUser.getUserId());
			// Setting "1" fires the quantity watcher; the two totals written next overwrite what
			// it wrote, so they show the unformatted coin value.
			purchasecash_et.setText("1");
			purchasecash_et.setSelection(1);
			purchasecash_total_tv.setText(mCashVoucherData.getCoin() + "  "
					+ getString(R.string.taldazo_coin));
			purchasecash_consumption_total_tv.setText(mCashVoucherData
					.getCoin() + "");

			String type;

			// CNY is shown with the localized yuan label; any other currency code is appended as
			// is after the cash value inside the parentheses.
			if (mCashVoucherData.getCycode().equals("CNY")) {

				type = getString(R.string.voucher_yuan);
			} else {

				type = mCashVoucherData.getCycode();
			}

			String cash = "(" + String.valueOf(mCashVoucherData.getCash())
					+ type + ")";

			purchasecash_cash.setText(cash);
		}
	}

	public void InitView() {

		purchasecash_icon_iv = (ImageView) findViewById(R.id.purchasecash_icon_iv);
		purchasecash_mername_tv = (TextView) findViewById(R.id.purchasecash_mername_tv);
		purchasecash_cpname_tv = (TextView) findViewById(R.id.purchasecash_cpname_tv);
		purchasecash_cpprise_tv = (TextView) findViewById(R.id.purchasecash_cpprise_tv);
		purchasecash_cpfeedback_tv = (TextView) findViewById(R.id.purchasecash_cpfeedback_tv);
		purchasecash_total_tv = (TextView) findViewById(R.id.purchasecash_total_tv);
		purchasecash_mycash_tv = (TextView) findViewById(R.id.purchasecash_mycash_tv);
		purchasecash_usernumber_tv = (TextView) findViewById(R.id.purchasecash_usernumber_tv);
		purchasecash_consumption_total_tv = (TextView) findViewById(R.id.purchasecash_consumption_total_tv);

		purchasecash_redice_iv = (ImageView) findViewById(R.id.purchasecash_redice_iv);
		purchasecash_add_iv = (ImageView) findViewById(R.id.purchasecash_add_iv);

		purchasecash_redice_iv.setOnClickListener(this);

		purchasecash_add_iv.setOnClickListener(this);
		
		back = (ImageView) findViewById(R.id.back);
		
		back.setOnClickListener(this);

		purchasecash_et = (EditText) findViewById(R.id.purchasecash_et);

		purchasecash_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// drop a leading zero from the entered quantity
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					// Drops only the zero, so "07" becomes "7". Calling
					// setText here runs this watcher again with the new text.
					purchasecash_et.setText(s.subSequence(1, s.length()));

				}

				// For each non-empty value the total is quantity times the voucher's coin price,
				// formatted with two decimals and a dot separator whatever the device locale; e.g.
				// "3" with a price of 2.5 gives "7.50".
				if (!TextUtils.isEmpty(s) && !"0".equals(s)) {
					double value;

					value = Double.parseDouble(s.toString().trim());

					double total = value * mCashVoucherData.getCoin();

					DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(
							Locale.US);

					DecimalFormat df = new DecimalFormat("#.00",
							decimalFormatSymbols);

					purchasecash_total_tv.setText(df.format(total) + "  "
							+ getString(R.string.taldazo_coin));

					purchasecash_consumption_total_tv.setText(df.format(total));

				} else {
					
					// Clearing the box writes "0", which runs this watcher again with that text.
					purchasecash_et.setText("0");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		purchasecash_sure_bt = (Button) findViewById(R.id.purchasecash_sure_bt);

		purchasecash_sure_bt.setOnClickListener(this);
		
		purchasecash_cash = (TextView) findViewById(R.id.purchasecash_cash);

	}

	@Override
	public void onClick(View v) {

		int ViewId = v.getId();

		if (ViewId == R.id.back) {

			finish();

		} else if (ViewId == R.id.purchasecash_add_iv) {

			if (purnumber < 99) {

				// The increment starts from the current text rather than purnumber, so a typed
				// value is the base; e.g. text "3" and price 2.5 gives 4 and a total of 10.0.
				purnumber = Integer.valueOf(purchasecash_et.getText().toString()) + 1;

				// setText fires the watcher, which writes the "#.00" totals; the two setText calls
				// below then replace them with the double's own string form, e.g. "10.0" instead
				// of "10.00".
				purchasecash_et.setText("" + purnumber);

				double total = round(purnumber * mCashVoucherData.getCoin(), 2,
						BigDecimal.ROUND_HALF_DOWN);

				purchasecash_total_tv.setText(total + "  "
						+ getString(R.string.taldazo_coin));
				
				purchasecash_consumption_total_tv.setText(total+"");
			}
		} else if (ViewId == R.id.purchasecash_redice_iv) {

			// Mirrors the increment; while purnumber is still 0 from the start, minus does nothing
			// until plus has been pressed.
			if (purnumber > 1) {

				purnumber = Integer.valueOf(purchasecash_et.getText().toString()) - 1;

				purchasecash_et.setText("" + purnumber);

				double total = round(purnumber * mCashVoucherData.getCoin(), 2,
						BigDecimal.ROUND_HALF_DOWN);
				
				purchasecash_total_tv.setText(total + "  "
						+ getString(R.string.taldazo_coin));
				
				purchasecash_consumption_total_tv.setText(total+"");
			}
		} else if (ViewId == R.id.purchasecash_sure_bt) {

			// A quantity of "0" is rejected with a toast and no dialog is shown.
			if ("0".equals(purchasecash_et.getText().toString())) {

				Toast.makeText(
						PurchaseCashActivity.this,
						getResources().getString(R.string.voucher_quantity_zero),
						Toast.LENGTH_SHORT).show();
				
			}else {
				
				if (!TextUtils.isEmpty(user_exchange)) {

					// The isEmpty check above guarantees at least one character for substring.
					String ids = user_exchange.substring(0, 1);

					if ("1".equals(ids)) {
						
						// A first character of "1" opens the purchase dialog, whose result goes to
						// onclickListenr.
						new DialogUtil(
								PurchaseCashActivity.this)
								.PurchaseCashDialog(
										getString(R.string.setting_pay_password),
										"", onclickListenr);
						
					} else {
						
						// Any other first character, like the absent value handled below, offers
						// to set a pay password; accepting opens SetPayPwdMainActivity and closes
						// this screen, declining leaves it open.
						DialogUtil
								.showNormalDialogActivity(
										PurchaseCashActivity.this,
										getString(R.string.pay_pwd_not_set_tip),
										getString(R.string.cancel),
										getString(R.string.setup),
										new DialogUtil.OnDialogclickListenr() {
											
											@Override
											public void onClickCallBack(boolean isRight) {
												
												if(isRight){
													
													Intent intent = new Intent(
															PurchaseCashActivity.this,
															SetPayPwdMainActivity.class);
													
													intent.putExtra("existNum", "0");
													
													intent.putExtra("safemail", "0");
													
													startActivity(intent);
													
													finish();
												}
											}
										});
					}

				} else {
					
					DialogUtil
							.showNormalDialogActivity(
									PurchaseCashActivity.this,
									getString(R.string.pay_pwd_not_set_tip),
									getString(R.string.cancel),
									getString(R.string.setup),
									new DialogUtil.OnDialogclickListenr() {
										
										@Override
										public void onClickCallBack(boolean isRight) {
											
											if(isRight){
												
												Intent intent = new Intent(
														PurchaseCashActivity.this,
														SetPayPwdMainActivity.class);
												
												intent.putExtra("existNum", "0");
												
												intent.putExtra("safemail", "0");
												
												startActivity(intent);
												
												finish();
											}
										}
									});
				}
			}

		}

	}

	/**
	 * new BigDecimal(double) keeps the double's exact binary value, so rounding works on that
	 * value: 2.675 is stored slightly below 2.675 and becomes 2.67 at scale 2 with
	 * ROUND_HALF_DOWN.
	 */
	public static double round(double value, int scale, int roundingMode) {

		BigDecimal bd = new BigDecimal(value);

		bd = bd.setScale(scale, roundingMode);

		double d = bd.doubleValue();

		bd = null;

		return d;

	}

	/**
	 * Opens the order details screen with the voucher and the order id; this activity is not
	 * finished and stays on the back stack.
	 */
	public void IntoMyOderDetailsActivity(String oderid){
		
		Intent intent = new Intent(PurchaseCashActivity.this,MyOrderDetailsActivity.class);
		
		intent.putExtra(PurchaseCashActivity.LIST, mCashVoucherData);
		
		intent.putExtra(PurchaseCashActivity.ODERID, oderid);
		
		startActivity(intent);
		
	}
	
	/**
	 * On confirm with PURSURE it parses the quantity and sends the order with the dialog's string,
	 * showing a progress dialog that one of the two callbacks below must hide; FORRGETPASSOWRD
	 * opens SetPayPwdMainActivity without extras; a negative result finishes the activity the
	 * dialog passes in.
	 */
	DialogUtil.PurOnClickListener onclickListenr = new DialogUtil.PurOnClickListener() {

		@Override
		public void onClickCallBack(boolean isRight, String str, String type,Activity context) {
			
			if(isRight){
				
				if(type.equals(PURSURE)){
					
					// Integer.valueOf throws on text that is not a plain integer.
					int amount = Integer.valueOf(purchasecash_et.getText().toString());
					
					ProgressDialogUtil.showUnCancelDialog(PurchaseCashActivity.this, "");
					
					cashManagerHttpUtil.SetOnPurOderAsyTask(mCashVoucherData.getCpid(), amount,str);
					
				}else if(type.equals(FORRGETPASSOWRD)){
					
					Intent intent = new Intent(PurchaseCashActivity.this,SetPayPwdMainActivity.class);
					
					startActivity(intent);
				}
			}else{
				
				context.finish();
			}
		}
	};
	
	/**
	 * Closes the progress dialog opened in onclickListenr, then opens the details screen for the
	 * new order id.
	 */
	@Override
	public void OnSetOderSuccessBack(String oderid, String message) {
		
		ProgressDialogUtil.hide();
		
		IntoMyOderDetailsActivity(oderid);
	}

	/**
	 * On failure the progress dialog is closed and the reported message shown, leaving the screen
	 * open for another try.
	 */
	@Override
	public void OnSetOderFailureBack(String message) {
		
		ProgressDialogUtil.hide();
		
		Toast.makeText(PurchaseCashActivity.this, message, Toast.LENGTH_LONG).show();
	}

}
