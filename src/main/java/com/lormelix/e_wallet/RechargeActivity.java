/*
 * Lets the user top up the wallet with a recharge card number and password, gated by a four-digit
 * code the screen makes and checks itself. onCreate loads preferences, configuration and the
 * logged-in user before initView wires the views and prefills the user id, country code and local
 * phone number. A submit click runs valicate and then startRecharge, which posts a JSON request
 * through the BaseActivity HTTP task. The reply comes back in onHttpTaskSuccess or
 * onHttpTaskfailed, and each of these issues a fresh code. The country code picked in
 * InternationalCodeActivity comes back through onActivityResult into the code field.
 */
package com.lormelix.e_wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.RechargeResult;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.parser.RechargeParser;
import com.lormelix.ui.InternationalCodeActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.SharedPreferencesUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 充值
 *
 */
public class RechargeActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_recharge_number;
	private EditText et_recharge_password;
	private EditText et_verificationcode;

	private LinearLayout linearlayout_submit;
	private LinearLayout linearlayout_back;
	/**
	 * Digits shown in tv_verificationcode that the typed code must match; it is replaced by each
	 * call to generateVerificationcode.
	 */
	private String currentVerificationcode;

	private TextView tv_verificationcode;

	private SharedPreferences mPref;
	private User mLoginUser;
	private EditText et_userid;	
	
	private Configuration configuration;	
	private String installPhone;
	
	
	private LinearLayout ll_number;	
	private RelativeLayout rl_userId;	
	
	private TextView tv_country;	
	private EditText tv_code;
	private View rl_region;
	private EditText et_phoneNumber;
	private TextView tv_changeToNum;
	/**
	 * Country calling code as bare digits with no "+" sign, prepended to the phone number in
	 * startRecharge; it stays empty until a saved or picked code sets it.
	 */
	private String code = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);	
		configuration = new AndroidConfiguration(this);
		// Read here but not used again in this class.
		installPhone = mPref.getString("pref_username_key", "");
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		initView();
	}
	
	private void clearRechargeInfo(){
		et_recharge_password.setText("");
		et_verificationcode.setText("");
	}

    /**
     * 初始化View
     */
	private void initView() {
		et_userid = (EditText) findViewById(R.id.et_userid);
		et_userid.setOnClickListener(this);
		
		et_recharge_number = (EditText) findViewById(R.id.et_recharge_number);
		// The card-number field takes focus first, since the user id and phone fields are usually
		// prefilled.
		et_recharge_number.requestFocus();
		et_recharge_password = (EditText) findViewById(R.id.et_recharge_password);
		et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);

		tv_verificationcode = (TextView) findViewById(R.id.tv_verificationcode);
		tv_verificationcode.setOnClickListener(this);
		generateVerificationcode();
		
		linearlayout_submit = (LinearLayout) findViewById(R.id.linearlayout_submit);
		linearlayout_submit.setOnClickListener(this);
		
		linearlayout_back = (LinearLayout)findViewById(R.id.linearlayout_back);
		linearlayout_back.setOnClickListener(this);
		
		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		rl_region = findViewById(R.id.rl_region);
		rl_region.setOnClickListener(this);
		tv_changeToNum = (TextView) findViewById(R.id.tv_changeToNum);
		tv_changeToNum.setOnClickListener(this);
		rl_userId = (RelativeLayout) findViewById(R.id.rl_userId);
		rl_userId.setOnClickListener(this);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_code = (EditText) findViewById(R.id.tv_code);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		
		// The phone-number row is always shown, and the user-id row starts hidden.
		ll_number.setVisibility(View.VISIBLE);
		rl_userId.setVisibility(View.GONE);		
		
		generateVerificationcode();
		if (LoginUserManager.isLogined(configuration)) {
			et_userid.setText(LoginUserManager.getLoginedUserId(configuration));
		}
		String code = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("pref_code_key", null);	
		if (code != null) {
			// The saved code's length is cut from the front of the user's full number to get the
			// local part, e.g. code "86" and number "861234" give "1234".
			et_phoneNumber.setText(mLoginUser.getUserNumber().substring(code.length()));
			// The field shows the code with "+", while the code field keeps only the digits for
			// building the request.
			tv_code.setText("+"+code);
			this.code = code;
			String name = InternationalCodeManager.getCountryNameByCode(this,
					code);
			tv_country.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_submit:
			// startRecharge runs only when every field check passes, so no request goes out with
			// an empty field or a wrong code.
			if (valicate()) {
				startRecharge();
			}
			break;
		case R.id.tv_verificationcode:
			generateVerificationcode();
			break;
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.rl_region:
		case R.id.tv_code:
			// Request code 0 is the value onActivityResult tests for to accept the picked country.
			Intent intent = new Intent(this,InternationalCodeActivity.class);
			startActivityForResult(intent, 0);			
			break;
		case R.id.tv_changeToNum:
			rl_userId.setVisibility(View.GONE);
			generateVerificationcode();			
			break;
		case R.id.rl_userId:
			finish();
		default:
			break;
		}
	}

	private boolean valicate() {
		
		// The checks run in order and stop at the first failure, so only one toast shows, for the
		// first empty or wrong field.
		boolean result = true;
	
		if ("".equals(et_userid.getText().toString().trim())) {
			Toast.makeText(this, R.string.mobilenumber_request, Toast.LENGTH_SHORT)
					.show();
		
			result = false;
		
		} else if ("".equals(et_recharge_number.getText().toString().trim())) {
			Toast.makeText(this, R.string.recharge_number_request,
					Toast.LENGTH_SHORT).show();
			result = false;
		} else if ("".equals(et_recharge_password.getText().toString().trim())) {
			Toast.makeText(this, R.string.recharge_password_request,
					Toast.LENGTH_SHORT).show();
			result = false;
		}else if (!currentVerificationcode.equalsIgnoreCase(et_verificationcode
				.getText().toString().trim())) {
			Toast.makeText(this, R.string.input_correct_verificationcode,
					Toast.LENGTH_SHORT).show();
			result = false;
		}
		
		return result;
	}

	
	private void generateVerificationcode() {
		StringBuffer bf = new StringBuffer();
		// Each pass adds one digit from 0 to 9, so leading zeros survive in the string, e.g.
		// "0472".
		for (int i = 0; i < 4; i++) {
			bf.append(new Random().nextInt(10));
		}
		currentVerificationcode = bf.toString();
		tv_verificationcode.setText(currentVerificationcode);		
	}	

	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {
		// Only a state of -1 for the recharge URL is handled here; other tasks and states go
		// straight to the superclass call at the end.
		if (-1 == taskResult.getState()
				&& taskResult
						.getUrl()
						.equals(TaldazoHttpUtils
								.getRequestUrl(this, R.string.recharge_request_url))) {
			RechargeResult rechargeResult = (RechargeResult) taskResult.getResult();
			if (rechargeResult != null) {
				String promptMsg = rechargeResult.getText();
				if ("success".equals(rechargeResult.getResult())) {
					SharedPreferencesUtil mPref = new SharedPreferencesUtil(this);	
					// Stores "1" under "recharged" plus the String final object. startRecharge
					// passes the full phone number as the RequestVo's last argument.
					mPref.put("recharged"+ (String)taskResult.getFinalObject(), "1");
					// Sets result code -1 for whichever activity started this screen.
					this.setResult(-1);	
					// A server message is shown when present; otherwise the built-in success text
					// is used.
					if (TextUtils.isEmpty(promptMsg)) {
						promptMsg = getResources().getString(R.string.recharge_success);
					}

					DialogUtil.showDialogActivityOK(this, promptMsg, null, new DialogUtil.OnDialogclickListenr() {

						@Override
						public void onClickCallBack(boolean isRight) {
						}
					});
					generateVerificationcode();
					// The card number and user id are kept. Only the password and code are
					// cleared, so another card can be entered.
					clearRechargeInfo();
				} else if ("failed".equals(rechargeResult
						.getResult())) {
					// A "failed" reply keeps the card fields so the user can retry. Only the typed
					// code is cleared, and a new one is issued.
					if (TextUtils.isEmpty(promptMsg)) {					
						Toast.makeText(this, getResources().getString(R.string.recharge_failed), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, promptMsg, Toast.LENGTH_LONG).show();
					}
					generateVerificationcode();
					et_verificationcode.setText("");
				}
			}
		}
		super.onHttpTaskSuccess(taskResult);
	}

	@Override
	public boolean onHttpTaskfailed(HttpTaskResult result){
		Toast.makeText(this, getResources().getString(R.string.recharge_failed), Toast.LENGTH_LONG).show();
		generateVerificationcode();
		et_verificationcode.setText("");
		// Returning true after the toast signals the failure was handled here.
		return true;
	}

	/**
	 * 启动充值请求 
	 */
	private void startRecharge() {
		// isProgress is a BaseActivity field, set before the task starts.
		isProgress = true;
		JSONObject requestJsonData = new JSONObject();
		try {		
			requestJsonData.put("rechargetype","normal");			
			JSONObject json = new JSONObject();			
			// Joins the bare country code and the filtered local number with no separator, e.g.
			// code "86" and "1234" give "861234".
			String phoneNumber = code + PhoneBookUtils.filterStartWith0(et_phoneNumber.getText().toString().trim());
			json.put("telnumber", phoneNumber);
			json.put("userid", et_userid.getText().toString().trim());
			json.put("cardnumber", et_recharge_number.getText().toString().trim());			
			json.put("cardpassword",et_recharge_password.getText().toString().trim());			
			// The server expects the card fields nested under "context", next to the "normal"
			// recharge type.
			requestJsonData.put("context", json);
			String url = TaldazoHttpUtils.getRequestUrl(this,R.string.recharge_request_url);
			RequestVo vo = new RequestVo(url,
					requestJsonData, new RechargeParser(),
					phoneNumber);
			// The request is sent only if every JSON put succeeded; on a JSONException the trace
			// is printed and nothing is sent.
			this.startHttpsTask(vo);
		}   catch (JSONException e) {
		   			
				e.printStackTrace();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// The picked code comes back as an int, default 0, and is stored as its decimal
			// string.
			int code = data.getIntExtra("code", 0);
			String name = data.getStringExtra("name");
			tv_code.setText("+"+code);
			tv_country.setText(name);
			this.code = ""+code;
		}
	}
}
