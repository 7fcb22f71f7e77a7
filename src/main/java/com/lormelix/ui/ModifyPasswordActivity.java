/*
 * Lets the logged-in user change their password. onCreate loads the saved phone number and the
 * DES-encrypted stored password from default SharedPreferences, decrypts the password, and builds
 * a form that shows a locally generated four-digit code the user must type back. On submit,
 * validate checks the form against that code and the decrypted password. ResetPasswordTask then
 * posts the phone number, the current password and the new password as JSON on a background
 * thread. A "success" reply stores the new password encrypted, both in preferences and in the
 * configured login user, and closes the screen; any other reply shows the server's text and issues
 * a fresh code.
 */
package com.lormelix.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.CommonParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.SystemUtil;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DESUtil;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class ModifyPasswordActivity extends ActivityBase implements View.OnClickListener {
	
	private static final String TAG = "ModifyPasswordActivity";
	private ImageView btn_back;
	private Button btn_submit;//保存
	private EditText et_original_pwd;//原始密码
	private EditText et_new_pwd;//新密码
	private EditText et_new_pwd_2;//重复密码
	private EditText et_valication_code;//输入验证码框
	private TextView tv_verificationcode;//验证码
	/**
	 * The code displayed in tv_verificationcode; validate compares the typed input with it, and it
	 * is replaced on each tap of the code view and after a rejected server reply.
	 */
	private String currentVerificationcode;
	private String installPhone;
	/**
	 * Holds the plain-text password once onCreate has decrypted it; it stays null when nothing was
	 * saved, and then validate's equality check never passes.
	 */
	private String originalPassword;
	private SharedPreferences mPref;
	private AndroidConfiguration configuration;
	private User  user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd_layout);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		installPhone = mPref.getString("pref_username_key", "");
		originalPassword = mPref.getString("pref_passwd_key", null);
		//从配置文件中获取user
		configuration=new AndroidConfiguration(this);
		// The same user object is updated in onPostExecute, so the saved login user gets the new
		// password.
		user=LoginUserManager.getLoginedUser(configuration);
		// Decryption runs only when a value was stored, since the preference default is null.
		if (null!=originalPassword) {
			originalPassword=DESUtil.decryString(originalPassword);
		}
		initView();
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		tv_verificationcode = (TextView) findViewById(R.id.tv_verificationcode);
		tv_verificationcode.setOnClickListener(this);
		// Must run after tv_verificationcode is found, because it writes the code into that view.
		generateVerificationcode();


		et_original_pwd = (EditText) findViewById(R.id.et_original_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd_2 = (EditText) findViewById(R.id.et_new_pwd_2);
		et_valication_code = (EditText) findViewById(R.id.et_valication_code);
	}

	/**
	 * 生成4位验证码
	 */
	private void generateVerificationcode() {
		StringBuffer sb = new StringBuffer();
		// Each digit comes from nextInt(10), so it is 0 through 9 and the code is always four
		// characters, e.g. "3971".
		for (int i = 0; i < 4; i++) {
			sb.append(new Random().nextInt(10));
		}
		currentVerificationcode = sb.toString();
		tv_verificationcode.setText(currentVerificationcode);
	}

	/**
	 * 验证表单信息
	 * 
	 * @return 如果验证通过则返回true，否则返回false。
	 */
	private boolean validate() {
		// Checks run in a fixed order, and the first one that fails shows its own toast and
		// returns false: code, empty old password, wrong old password, empty new fields, length,
		// refused values, characters, then match.
		boolean flag = false;
		// 验证验证码
		String inputValicationCode = et_valication_code.getText().toString().trim();
		String inputOriginalPwd = et_original_pwd.getText().toString().trim();
		String inputNewPwd = et_new_pwd.getText().toString().trim();
		String inputNewPwd2 = et_new_pwd_2.getText().toString().trim();
		// The match is exact after trim, so a shown "0427" accepts " 0427 " but not "427".
		if (!currentVerificationcode.equals(inputValicationCode)) {
			Toast.makeText(this, R.string.input_correct_verificationcode, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(inputOriginalPwd)) {
			Toast.makeText(this, R.string.input_correct_pwd, Toast.LENGTH_SHORT).show();
		} else if (!inputOriginalPwd.equals(originalPassword)){
			Toast.makeText(this, R.string.original_pwd_wrong, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(inputNewPwd) || TextUtils.isEmpty(inputNewPwd2)) {
			Toast.makeText(this, R.string.input_new_pwd, Toast.LENGTH_SHORT).show();
		} else if (inputNewPwd.length() < 5 || inputNewPwd2.length() > 15) {
			Toast.makeText(this, R.string.input_pwd_prompt, Toast.LENGTH_SHORT).show();
		} else if (inputNewPwd.equals("22884646")||inputNewPwd.equals("00000")||inputNewPwd.equals("995995")) {
			Toast.makeText(this, R.string.input_pwd_forbid, Toast.LENGTH_SHORT).show();
		} else {
			// Each character must lie in ASCII 33 to 126, the printable range without space; "abc
			// de" fails on the inner space (32), and so does any non-ASCII letter.
			for (int i=0; i<inputNewPwd.length(); i++) {
				int iAsc = inputNewPwd.charAt(i);
				if (iAsc < 33 || iAsc > 126) {
					Toast.makeText(this, R.string.password_illegal, Toast.LENGTH_SHORT).show();
					return flag;
				}
			}
			// Only the first new field is character-checked, and this equality test carries that
			// check over to the repeat.
			if (!inputNewPwd.equals(inputNewPwd2)) {
				Toast.makeText(this, R.string.password_dismatch, Toast.LENGTH_SHORT).show();
				return flag;
			
			}
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			AppContextUtils.hideSoftKeyboard(ModifyPasswordActivity.this);
			ModifyPasswordActivity.this.finish();
		} else if (viewId == R.id.btn_submit) {
			// The task gets originalPassword, the stored value that validate has just shown equal
			// to the typed one, together with the trimmed new password.
			if (validate()) {
				// 发送服务器请求保存修改
				new ResetPasswordTask(installPhone, originalPassword, et_new_pwd.getText().toString().trim()).execute();
			}
		} else if (viewId == R.id.tv_verificationcode) {
			generateVerificationcode();
		}

	}
	private void showProgressDialog() {
		ProgressDialogUtil.show(ModifyPasswordActivity.this, null);
	}

	private void hideProgressDialog() {
		ProgressDialogUtil.hide();
	}
	
	/**
	 * Keeps its own copies of the request values, so the background call never reads the form
	 * views.
	 */
	private class ResetPasswordTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private String userNumber;
		private String currentPassword;
		private String newPassword;

		public ResetPasswordTask(String userNumber, String currentPassword, String newPassword) {
			super();
			this.userNumber = userNumber;
			this.currentPassword = currentPassword;
			this.newPassword = newPassword;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog opens on the UI thread before doInBackground and is closed first
			// thing in onPostExecute.
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Any exception while building or sending the request leaves result null, which
			// onPostExecute reports with the generic failure toast.
			Map<String, Object> result = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("telnumber", userNumber);
				requestJsonData.put("curpwd", currentPassword);
				requestJsonData.put("newpwd", newPassword);
				String url = TaldazoHttpUtils.getAuthRequestUrl(ModifyPasswordActivity.this, R.string.rest_password_url);
				RequestVo requestVo = new RequestVo(url, requestJsonData, new CommonParser());
				// The reply is parsed by CommonParser and cast to a map; onPostExecute reads its
				// "result" and "text" keys.
				result = (Map<String, Object>) NetUtil.httpJsonPost(ModifyPasswordActivity.this, requestVo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			hideProgressDialog();
			SystemUtil.closeInputPan(ModifyPasswordActivity.this);
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					// Stored DES-encrypted, matching how onCreate reads and decrypts this key.
					writePreference("pref_passwd_key", DESUtil.encrptString(newPassword));
		            user.setPassword(newPassword);
					configuration.setLoginUser(user);
					originalPassword = mPref.getString("pref_passwd_key", null);
					Log.i(TAG, "user"+user);
					Toast.makeText(ModifyPasswordActivity.this, text, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// After a refusal, the old code is replaced and its input cleared, so a retry
					// needs the new code.
					generateVerificationcode();
					et_valication_code.setText("");
					Toast.makeText(ModifyPasswordActivity.this, text, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ModifyPasswordActivity.this, R.string.reset_password_failed, Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(resultMap);
		}
		
	}
	
	private void writePreference(String key, String value) {
		// A null value deletes the key instead of storing it; commit writes synchronously.
		if (value == null) {
			mPref.edit().remove(key).commit();
		} else {
			mPref.edit().putString(key, value).commit();
		}
	}

}
