/*
 * Shows the logged-in user's total credit value. On creation it posts the user's id, phone number
 * and double-MD5 password to the repayment explanation URL. onSuccess reads total_credit_coin and
 * inserts it, to two decimals, into a string resource template. The progress dialog shown before
 * the request is hidden after the reply, whether or not parsing succeeds.
 */
package com.lormelix.e_wallet.repayment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.network.NetworkManager;

import hk.taldazo.common.util.MD5Util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExplanationActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back;
	private User user;
	private TextView tv_explan_quota_value;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explanation);
		// The user must be loaded before requestData, which reads its id, password and number.
		user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
		initView();
		requestData();
	}
	
	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_explan_quota_value = (TextView) findViewById(R.id.tv_explan_quota_value);
	}
	
	private void requestData() {
		ProgressDialogUtil.showUnCancelDialog(this, "");
		JSONObject requestJsonData = new JSONObject();
		String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
				R.string.get_repay_explanation_url);
		try {
			requestJsonData.put("user_id", user.getUserId());
			requestJsonData.put("pwd",
					MD5Util.MD5(MD5Util.MD5(user.getPassword())));
			requestJsonData.put("user_telnumber", user.getUserNumber());
			NetworkManager.post(this, url, requestJsonData.toString(),
					getClass(), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onSuccess(String url, String response) {
		try {
			JSONObject requestJsonData = new JSONObject(response);
			// 信用额度值
			double total_credit_coin = requestJsonData
					.getDouble("total_credit_coin");
			// For example, 1234.5 becomes "1234.50" before it goes into the template. Locale.CHINA
			// keeps a dot as the decimal separator on any device locale.
			tv_explan_quota_value.setText(String.format(getResources()
							.getString(R.string.repay_week_item_ezypoint),
					String.format(Locale.CHINA, "%.2f", total_credit_coin)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Placed outside the try, so a missing or non-numeric total still dismisses the dialog.
		ProgressDialogUtil.hide();
	}
	
	@Override
	public void onClick(View view) { finish(); }
}
