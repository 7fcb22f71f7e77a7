/*
 * Lets the logged-in user convert product points into another balance at a rate fetched from the
 * server. On creation it posts two requests: one for the rate and one for wallet info carrying the
 * current product-point balance. Every response arrives in onSuccess, which tells them apart by
 * request URL and writes into the views. Edits to the amount field run onTextChanged, which
 * normalizes the text, caps it at the shown balance and previews the converted amount. Tapping
 * exchange posts the amount with signed credentials; on success the balance is refetched and the
 * field cleared.
 */
package com.lormelix.e_wallet.productpoint.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.network.NetworkManager;

import hk.taldazo.common.util.MD5Util;

import java.util.Locale;

public class ProductPointActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private ImageView btnBack;
	private TextView tvProductPoints;
	private EditText etProductNumber;
	private TextView tvProductPointsExchangeRate;
	private TextView tvProductPointsExchangeEzypoints;
	private TextView tvExchange;

	private User loginUser;
	private String eWalletUrl;
	private String exchangeRateUrl;
	private String exchangeProductPointsUrl;
	private double exchangeRate;
	private DialogUtil dialogUtil;

	/**
	 * How long the exchange-success dialog stays up before onSuccess's delayed runnable hides it.
	 */
	private static final long SUCCESSFUL_DELAY_MILLIS = 2000;  // 2 * 1000 ms

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_point);
		// Views must exist before initBaseData, because its requests' responses write into them.
		initView();
		initBaseData();
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		tvProductPoints = (TextView) findViewById(R.id.tv_product_points);
		etProductNumber = (EditText) findViewById(R.id.et_product_number);
		etProductNumber.addTextChangedListener(this);
		tvProductPointsExchangeRate = (TextView) findViewById(R.id.tv_product_points_exchange_rate);
		tvProductPointsExchangeEzypoints = (TextView) findViewById(R.id.tv_product_points_exchange_ezypoints);
		tvExchange = (TextView) findViewById(R.id.tv_exchange);
		
		// The text watcher is already attached, so clearing the field runs onTextChanged with
		// empty text: exchange is disabled and the preview shows 0.00.
		etProductNumber.setText("");

		tvExchange.setOnClickListener(this);
	}

	private void initBaseData() {
		dialogUtil = new DialogUtil(this);
		loginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
		// All three URLs are set before any request is posted, because onSuccess compares them
		// against each response URL.
		exchangeRateUrl = TaldazoHttpUtils.getRequestUrl(this, R.string.getExchangeRate);
		exchangeProductPointsUrl = TaldazoHttpUtils.getRequestUrl(this, R.string.exchange_product_points);
		eWalletUrl = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_wallet_info_url);
		getProductPointsRate();
		getProductPoints();
	}

	/**
	 * Convenience launcher that needs no extras.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, ProductPointActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 获取产品积分兑换率
	 */
	private void getProductPointsRate() {
		// The blocking progress dialog is hidden at the top of onSuccess, by whichever response
		// arrives first.
		ProgressDialogUtil.showUnCancelDialog(this,"");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userid", loginUser.getUserId());
		// The activity is passed as the callback; the reply reaches onSuccess with exchangeRateUrl
		// as its url.
		NetworkManager.post(this, exchangeRateUrl, jsonObject.toJSONString(), getClass(), this);
	}

	@Override
	public void onSuccess(String url, String response) {
		ProgressDialogUtil.hide();
		if (exchangeRateUrl.equals(url)) {
			// Stored rate is the multiplier onTextChanged uses for its preview.
			exchangeRate = JSON.parseObject(response).getDouble("ppoint_to_coin_rate");
			tvProductPointsExchangeRate.setText(String.format(getString(R.string.product_points_exchange_ezypoints_rate),""+exchangeRate));
		} else if (exchangeProductPointsUrl.equals(url)) {
			// Refetching updates tvProductPoints, which onTextChanged reads as the upper limit for
			// the next amount.
			getProductPoints();
			etProductNumber.setText("");
			dialogUtil.showDialogCustomTextSuccess(this, getString(R.string.game_exchange_success));
			// Runs on the UI thread after SUCCESSFUL_DELAY_MILLIS, closing the success dialog
			// without user action.
			etProductNumber.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialogUtil.hideDialog();
				}
			}, SUCCESSFUL_DELAY_MILLIS); // 2秒后关闭对话框
		} else if (eWalletUrl.equals(url)) {
			JSONObject jsonObject = JSON.parseObject(response);
			tvProductPoints.setText(jsonObject.getString("cc_product_point"));
		}
	}

	/**
	 * 兑换产品积分api
	 */
	private void exchangeProductPoints(double product_point) {
		ProgressDialogUtil.showUnCancelDialog(this,"");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userid", loginUser.getUserId());
		jsonObject.put("telnumber", loginUser.getUserNumber());
		// Signature is the MD5 of userId, the double-MD5 password and the timestamp, joined with
		// "#"; getProductPoints builds the same fields.
		String pwdDoubleMd5 = MD5Util.doubleMD5(loginUser.getPassword());
		jsonObject.put("pwd", pwdDoubleMd5);
		long timeStamp = System.currentTimeMillis();
		jsonObject.put("TimeStamp", timeStamp);
		jsonObject.put("Signature", MD5Util.MD5(loginUser.getUserId() + "#" + pwdDoubleMd5 + "#" + timeStamp));
		jsonObject.put("product_point", product_point);
		NetworkManager.post(this, exchangeProductPointsUrl, jsonObject.toJSONString(), getClass(), this);
	}


	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			finish();
		}else if (viewId == R.id.tv_exchange) {
			exchange();
		}

	}

	private void exchange(){
		// Parses the text as onTextChanged left it; the button is disabled while the field is
		// empty or exactly "0".
		double product_point = Double.valueOf(etProductNumber.getText().toString());
		exchangeProductPoints(product_point);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Enabled by default; only the empty-or-"0" branch turns it off.
		tvExchange.setEnabled(true);
		double convert;
		if (TextUtils.isEmpty(s) || "0".equals(s.toString())) {
			tvExchange.setEnabled(false);
			convert = 0;
		} else if (s.toString().startsWith("0") && s.toString().trim().length() > 1
				&& !s.toString().substring(1, 2).equals(".")) {
			// For example "05" becomes "0"; setText re-enters this method, which then takes the
			// "0" branch and disables exchange.
			etProductNumber.setText(s.subSequence(0, 1));
			convert = 0;
		} else if (s.toString().contains(".") && s.toString().trim().substring(0).equals(".")) {
			// A lone "." becomes "0." and the re-entered call handles that text, so this call
			// returns early.
			CharSequence tempString = "0" + s;
			etProductNumber.setText(tempString);
			return;
		} else if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".")) > 2) {
			// Keeps two decimals: "1.234" has its dot at 1 and 5-1-1=3 digits after it, so it is
			// cut to "1.23".
			CharSequence tempString = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
			etProductNumber.setText(tempString);
			return;
		} else {
			// An amount above the shown balance is replaced by the balance; for example typing 60
			// with balance 50 sets "50".
			if (Double.valueOf(s.toString()) > Double.valueOf(tvProductPoints.getText().toString())) {
				etProductNumber.setText(tvProductPoints.getText().toString());
				etProductNumber.setSelection(etProductNumber.getText().toString().length());
				return;
			}else if (Double.valueOf(s.toString())<=Double.valueOf(tvProductPoints.getText().toString())) {
				convert = Double.valueOf(s.toString());
			}else {
				convert = 0;
			}

		}
		// setText puts the cursor back at the start, so it is moved to the end.
		etProductNumber.setSelection(etProductNumber.getText().toString().length());
		// Two-decimal preview: rate 0.5 and amount 12.5 give "6.25".
		String resultEzyPoints = String.format(Locale.CHINA,"%.2f",exchangeRate * convert);
		String result = String.format(getString(R.string.product_points_exchange_ezypoints), resultEzyPoints);
		Spannable span = new SpannableString(result);
		// Colors only the number inside the formatted sentence, found by its first occurrence.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),
				result.indexOf(resultEzyPoints), result.indexOf(resultEzyPoints) + resultEzyPoints.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvProductPointsExchangeEzypoints.setText(span);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Needs no progress dialog; the reply's cc_product_point is shown in tvProductPoints and
	 * becomes the cap for amounts.
	 */
	private void getProductPoints() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userid", loginUser.getUserId());
		String pwdDoubleMd5 = MD5Util.doubleMD5(loginUser.getPassword());
		jsonObject.put("pwd", pwdDoubleMd5);
		long timeStamp = System.currentTimeMillis();
		jsonObject.put("TimeStamp", timeStamp);
		jsonObject.put("Signature", MD5Util.MD5(loginUser.getUserId() + "#" + pwdDoubleMd5 + "#" + timeStamp));
		NetworkManager.post(this, eWalletUrl, jsonObject.toJSONString(), getClass(), this);
	}
}
