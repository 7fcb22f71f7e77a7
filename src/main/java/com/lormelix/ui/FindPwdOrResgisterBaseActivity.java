/*
 * Runs a step-by-step phone-number flow shared by registration and password recovery. The user
 * picks a country code, enters a number and requests an SMS or voice code, submits that code, then
 * sets a password; registration also asks for a name, a gender and an optional portrait. Each
 * step's page sits in a ViewStub that is inflated when needed, and currentPage records the step so
 * that back presses go to the subclass's backEventHandle. LoginUtil does the network calls, and
 * its success callbacks hide the current page and inflate the next one. Once the password is set,
 * a login, an optional portrait upload and a user-info download run in the background.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.manager.login.LoginUtil;
import com.lormelix.module.LoginAsyncTask;
import com.lormelix.parser.DownloadUserinfoParser;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.xmpp.NetUtils;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import hk.taldazo.common.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses choose the mode through getFlag, where true selects recovery and sends TYPE_RENEW
 * instead of TYPE_REGISTER. They also supply the first page through initBaseView and handle
 * backward steps in backEventHandle.
 */
public abstract class FindPwdOrResgisterBaseActivity extends Activity implements View.OnClickListener,LoginUtil.OnOpertateCodeListener {
	
	private static final String TAG = "FindPwdOrResgisterBaseActivity";
	
	/**
	 * Seconds the resend buttons stay disabled; the handler lowers verificationCodeInterval by one
	 * on each tick, and ticks are 1000 ms apart.
	 */
	protected static final int DEFAULT_INTERVAL = 60;
	/**
	 * Message "what" value used for every countdown tick, both the first one and the delayed ones.
	 */
	protected static final int UPDATE_VERIFICATIONCODE_INTERVAL = 1;
	/**
	 * Type strings go to LoginUtil and come back in its callbacks, where they pick the password
	 * page and decide whether a portrait is uploaded.
	 */
	public static final String TYPE_REGISTER = "register";
	public static final String TYPE_RENEW = "renew";
	
	/**
	 * Request code for SelectPicActivity; the country picker uses request code 0 instead.
	 */
	private static final int SET_PORTRAIT_REQUEST_CODE = 10;
	
	protected EditText et_phonenum;
	protected EditText et_verificationcode;
	protected EditText et_pwd_1;
	protected EditText et_pwd_2;
	protected EditText et_name;
	protected Button btn_get_verificationcode_sms;
	protected Button btn_get_verificationcode_voice;
	protected Button btn_submit_verificationcode;
	protected Button btn_submit_password;
	protected Button btn_reget_verificationcode_sms;
	protected Button btn_reget_verificationcode_voice;
	protected Button btn_login;
	
	private ImageView btn_back;

	protected ViewStub vs_phone_number;
	protected View view_phone_number;
	protected ViewStub vs_valication_code;
	protected View view_valication_code;
	protected ViewStub vs_set_password;
	protected ViewStub vs_find_success;
	protected View view_set_password;
	protected View view_reset_password;
	protected View view_find_success;
	private RadioGroup register_rg_gender;
	
	/**
	 * Back handling only passes to backEventHandle while this is not PAGE_PHONE_NUMBER; on the
	 * first page the activity simply finishes.
	 */
	protected int currentPage = PAGE_PHONE_NUMBER;
	
	protected int verificationCodeInterval;
	
	protected static final int PAGE_PHONE_NUMBER = 0x1;
	protected static final int PAGE_VERFICATION_CODE = 0x2;
	protected static final int PAGE_SET_PWD = 0x3;
	protected static final int PAGE_FIND_SUCCESS = 0x4;
	
	/**
	 * Always normalized with PhoneBookUtils.filterStartWith0, whether it comes from the intent or
	 * from the text field.
	 */
	protected String userNumber;
	protected String password;
	protected String remark;
	protected TextView tv_login_prompt;
	
	protected TextView tv_verificationcode_memo;
	protected TextView tv_phone_validate;
	
	protected int loginInterval = 3;
	
	protected TextView tv_findpwd;
	protected TextView tv_resetpwd;
	protected TextView tv_findsuccess;
	protected TextView tv_title;
	
	/**
	 * Country calling code held without the plus sign; the visible field shows it with the plus.
	 */
	protected String code;

	protected EditText tv_code;
	
	protected TextView tv_country;

	private ImageView iv_register_photo;
	
	protected View rl_region;
	
	/**
	 * True when the last code request came from a resend button, so getCodeSuccessCallBack does
	 * not inflate the code page a second time.
	 */
	private boolean isReget;
	
	protected int currentRegisterType = 1;
	
	/**
	 * Set from the SelectPicActivity result; when it is non-null after registration, the image is
	 * uploaded.
	 */
	private String portraitFilePath;
	
	private boolean isFindPwd;
	
	protected DialogUtil dialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_or_register);
		
		// Optional intent extras: "remark", "code", "number" and "registerType" (default 1).
		remark = getIntent().getStringExtra("remark");
		
		code = getIntent().getStringExtra("code");
		// A missing or empty code extra falls back to the default code resource.
		if (TextUtils.isEmpty(code)) {
			code = getString(R.string.default_code_no_plus);
		}
		
		userNumber = getIntent().getStringExtra("number");
		userNumber = PhoneBookUtils.filterStartWith0(userNumber);
		
		currentRegisterType = getIntent().getIntExtra("registerType", 1);

		dialogUtil = new DialogUtil(this);
		
		loginUtil = new LoginUtil(this);
		loginUtil.setOnOpertateCodeListener(this);
		// isFindPwd is only set after initView, so view setup cannot depend on it; it is first
		// read in click handlers.
		initView();
		isFindPwd = getFlag();
	}

	private void initView() {
		
		currentPage = PAGE_PHONE_NUMBER;
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
		tv_resetpwd = (TextView) findViewById(R.id.tv_resetpwd);
		tv_findsuccess = (TextView) findViewById(R.id.tv_findsuccess);
		
		
		vs_phone_number = (ViewStub) findViewById(R.id.vs_phone_number);
		// initBaseView may inflate the phone page itself; if it leaves view_phone_number null, the
		// default inflation below runs. Either way, view_phone_number and et_phonenum must be
		// non-null, because the next lines use them.
		initBaseView();
		if (view_phone_number == null) {
			initPhoneNumInputView();
		}
		
		rl_region = view_phone_number.findViewById(R.id.rl_region);
		rl_region.setOnClickListener(this);
		tv_country = (TextView) view_phone_number.findViewById(R.id.tv_country);
		tv_code = (EditText) view_phone_number.findViewById(R.id.tv_code);
		tv_code.setOnClickListener(this);
		// For example, a code of "86" shows "+86" in the field.
		tv_code.setText("+"+code);
		
		String name = InternationalCodeManager.getCountryNameByCode(this, code);
		tv_country.setText(name);
		
		et_phonenum.setText(userNumber);
	}
	
	abstract boolean getFlag();
	
	abstract void initBaseView();
	
	/**
	 * A ViewStub can be inflated only once, so this must not run again after the phone page
	 * exists.
	 */
	protected void initPhoneNumInputView() {
		view_phone_number = vs_phone_number.inflate();
		btn_get_verificationcode_sms = (Button) view_phone_number.findViewById(R.id.btn_get_verificationcode_sms);
		btn_get_verificationcode_sms.setOnClickListener(this);
		btn_get_verificationcode_voice = (Button) view_phone_number.findViewById(R.id.btn_get_verificationcode_voice);
		btn_get_verificationcode_voice.setOnClickListener(this);
		
		et_phonenum = (EditText) view_phone_number.findViewById(R.id.et_phonenum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The country picker returns an int "code" and a "name". A code of 44 shows "+44" and
		// stores "44" in this.code for later LoginUtil calls.
		if(requestCode == 0){
			if(resultCode == RESULT_OK){
				int code = data.getIntExtra("code", 0);
				String name = data.getStringExtra("name");
				tv_country.setText(name);
				tv_code.setText("+"+code);
				this.code = ""+code;
			}
		}else if(requestCode == SET_PORTRAIT_REQUEST_CODE){
			if(resultCode == RESULT_OK){
				if(data != null){
					portraitFilePath = data.getStringExtra("PORTRAIT_FILE_PATH");
					String uriString = "file://"+portraitFilePath;
					showPortraitFromWeb(uriString);
				}
			}
		}
	}
	
	/**
	 * Loads the picked image into iv_register_photo, showing the upload icon while it loads and if
	 * loading fails.
	 */
	private void showPortraitFromWeb(String imageUrl){
		ImageManager.getImageLoader().loadImage(this, imageUrl, new Options.Builder()
		.setPlaceholderId(R.drawable.icon_upload_img).setErrorId(R.drawable.icon_upload_img).build(), iv_register_photo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On later pages the back key steps backward instead of leaving the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentPage != PAGE_PHONE_NUMBER) {
			backEventHandle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			if (currentPage != PAGE_PHONE_NUMBER) {
				backEventHandle();
			} else {
				finish();
			}
		} else {
			// Every click except back needs a network; when offline, a dialog is shown and the
			// click is dropped.
			if (!AppContextUtils.getNetWorkSate(this)) {
				AppContextUtils.showNoneNetworkDialog(this);
				return;
			}
			
			AppContextUtils.hideSoftKeyboard(FindPwdOrResgisterBaseActivity.this);

			// The number is read again from the field. The request only goes out after the user
			// confirms the listen-code dialog, and it uses the "voice" channel and the type for
			// the current mode.
			if (id == R.id.btn_get_verificationcode_voice) {// 获取验证码，语音
				
				userNumber = et_phonenum.getText().toString();
				userNumber = PhoneBookUtils.filterStartWith0(userNumber);
				
				if (TextUtils.isEmpty(userNumber)) {
					Toast.makeText(this, R.string.mobilenumber_request,
							Toast.LENGTH_SHORT).show();
				} else {
					dialogUtil.showListencode(new DialogUtil.OnDialogclickListenr() {
						@Override
						public void onClickCallBack(boolean isRight) {
							if (isRight) {
								isReget = false;
								if (isFindPwd) {
									loginUtil.getCode(userNumber, TYPE_RENEW,"voice", code);
								} else {
									loginUtil.getCode(userNumber, TYPE_REGISTER,"voice", code);
								}
							}
						}
					});
				}
				
			}else if (id ==  R.id.btn_get_verificationcode_sms) {// 获取验证码，短信
				// SMS needs a country code. The confirm dialog shows the code and number joined by
				// a space, such as "86 123456".
				if(code.equals("")){
					Toast.makeText(FindPwdOrResgisterBaseActivity.this,  R.string.code_request, Toast.LENGTH_SHORT).show();
					return;
				}
				userNumber = et_phonenum.getText().toString();
				userNumber = PhoneBookUtils.filterStartWith0(userNumber);
				
				if (TextUtils.isEmpty(userNumber)) {
					Toast.makeText(this, R.string.mobilenumber_request,Toast.LENGTH_SHORT).show();
				} else {
					
					String message = code + " "
							+ userNumber;
					
					DialogUtil.showNormalDialogActivity(this, getString(R.string.mobilenumber_right,message),  new DialogUtil.OnDialogclickListenr() {
						@Override
						public void onClickCallBack(boolean isRight) {
							if (isRight) {
								// isReget false makes the success callback inflate the code page.
								isReget = false;
								if (isFindPwd) {
									loginUtil.getCode(userNumber, TYPE_RENEW,"sms", code);
								} else {
									loginUtil.getCode(userNumber, TYPE_REGISTER,"sms", code);
								}
							}
						}
					});
				}
			} else if (id ==  R.id.btn_submit_verificationcode) {// 提交验证码
				// The code is checked against userNumber as it was saved when the code was
				// requested, not against the current field.
				String verificationCode = et_verificationcode.getText().toString();
				if (TextUtils.isEmpty(verificationCode)) {
					Toast.makeText(this, R.string.verificationcode_request,Toast.LENGTH_SHORT).show();
				} else {
					if (isFindPwd) {
						loginUtil.checkCode(userNumber, TYPE_RENEW,verificationCode, code);
					} else {
						loginUtil.checkCode(userNumber, TYPE_REGISTER,verificationCode, code);
					}
				}
			} else if (id ==  R.id.btn_reget_verificationcode_sms) { // 重新获取验证码，短信
				
				// A resend restarts the 60-second countdown at once, before the server replies;
				// isReget stops the success callback from inflating again.
				verificationCodeInterval = DEFAULT_INTERVAL;
				mHandler.sendEmptyMessage(UPDATE_VERIFICATIONCODE_INTERVAL);
				isReget = true;
				
				if (isFindPwd) {
					loginUtil.getCode(userNumber, TYPE_RENEW,"sms", code);
				} else {
					loginUtil.getCode(userNumber, TYPE_REGISTER,"sms", code);
				}
			} else if (id ==  R.id.btn_reget_verificationcode_voice) {// 重新获取验证码，语音
				verificationCodeInterval = DEFAULT_INTERVAL;
				mHandler.sendEmptyMessage(UPDATE_VERIFICATIONCODE_INTERVAL);
				isReget = true;
				
				if (isFindPwd) {
					loginUtil.getCode(userNumber, TYPE_RENEW,"voice", code);
				} else {
					loginUtil.getCode(userNumber, TYPE_REGISTER,"voice", code);
				}
			} else if (id ==  R.id.btn_submit_password) {
				Log.i(TAG, "in modify Pass");
				// Checks run in this order: not empty, 5 to 15 characters, not one of the fixed
				// rejected passwords, and only printable ASCII. Each failure shows its own toast
				// and stops.
				String pwd1 = et_pwd_1.getText().toString();
				String pwd2 = pwd1;
				if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
					Toast.makeText(this, R.string.password_should_not_empty,
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 密码长度为5-15位字符
				if (pwd1.length() < 5 || pwd1.length() > 15) {
					Toast.makeText(this, R.string.input_pwd_prompt,
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 禁止使用的密码
				if (pwd1.equals("22884646")  ||   pwd1.equals("00000") || pwd1.equals("995995")) {
					Toast.makeText(this, R.string.input_pwd_forbid,
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 只允许可见的ASCII字符
				for (int i = 0; i < pwd1.length(); i++) {
					char temp = pwd1.charAt(i);
					int ascii = temp;
					// The range 33..126 leaves out the space, control characters and all non-ASCII
					// characters, so "abc d" fails here because the space is 32.
					if (ascii < 33 || ascii > 126) {
						Toast.makeText(this, R.string.password_illegal,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				if(pwd1.equals(pwd2)){
					// Saved so that changePwdCallBack can log in with it once the server accepts
					// it.
					password = pwd1;
					Log.i(TAG, "exeSetPassword");
					// Recovery calls setPwd. Registration calls initPwd and also needs a non-empty
					// trimmed name and a gender.
					if(isFindPwd){
						loginUtil.setPwd(userNumber, code, TYPE_RENEW, pwd1);
					}else{
						
						String mName = et_name.getText().toString().trim();
						if (TextUtils.isEmpty(mName)) {
							Toast.makeText(this, R.string.name_empty,
									Toast.LENGTH_SHORT).show();
							return;
						}
						
						// Gender stays "other" when neither the male nor the female button is
						// checked.
						String gender = "other";
						if(register_rg_gender.getCheckedRadioButtonId() == R.id.register_rb_male){
							gender = "male";
						}else if(register_rg_gender.getCheckedRadioButtonId() == R.id.register_rb_female){
							gender = "female";
						}
						
						loginUtil.initPwd(userNumber, code, TYPE_REGISTER, pwd2, mName,gender);
					}
				}else{
					Toast.makeText(this, R.string.password_dismatch,Toast.LENGTH_SHORT).show();
				}
				
			} else if(v.getId() == R.id.rl_region){
				// Both the region row and the code field open the picker with request code 0,
				// which onActivityResult handles.
				startActivityForResult(new Intent(this,InternationalCodeActivity.class), 0);
			}else if(v.getId() == R.id.tv_code){
				startActivityForResult(new Intent(this,InternationalCodeActivity.class), 0);
			}else if(v.getId() == R.id.iv_register_photo){
				Intent intent = new Intent(this,SelectPicActivity.class);
				intent.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
				startActivityForResult(intent, SET_PORTRAIT_REQUEST_CODE);
			}else if(v.getId() == R.id.tv_num){
				et_name.setText("");
			}
		}
	}

	/**
	 * Highlights the first step tip, inflates the code page, moves currentPage on, wires the
	 * submit and resend buttons and starts the countdown.
	 */
	private void initValificationCodeInputPage(String type,String userNumber) {
		setTipTextColor(0);
		if (vs_valication_code == null) {
			vs_valication_code = (ViewStub) findViewById(R.id.vs_valication_code);
		}
		view_valication_code = vs_valication_code.inflate();
		currentPage = PAGE_VERFICATION_CODE;
		et_verificationcode = (EditText) view_valication_code.findViewById(R.id.et_verificationcode);
		
		btn_submit_verificationcode = (Button) view_valication_code.findViewById(R.id.btn_submit_verificationcode);
		btn_submit_verificationcode.setOnClickListener(this);
		
		btn_reget_verificationcode_sms = (Button) view_valication_code.findViewById(R.id.btn_reget_verificationcode_sms);
		btn_reget_verificationcode_sms.setOnClickListener(this);
		btn_reget_verificationcode_voice = (Button) view_valication_code.findViewById(R.id.btn_reget_verificationcode_voice);
		btn_reget_verificationcode_voice.setOnClickListener(this);

		verificationCodeInterval = DEFAULT_INTERVAL;
		// The tick is queued on the main looper and handled after this method returns, so
		// tv_verificationcode_memo is assigned by then.
		mHandler.sendEmptyMessage(UPDATE_VERIFICATIONCODE_INTERVAL);
		tv_verificationcode_memo = (TextView) view_valication_code.findViewById(R.id.tv_verificationcode_memo);
		tv_verificationcode_memo.setVisibility(View.GONE);
	}
	
	/**
	 * Registration variant: inflates vs_register_password, which has name, gender and photo fields
	 * in addition to the password fields.
	 */
	protected void initPwdPage() {
		setTipTextColor(1);
		if (vs_set_password == null) {
			vs_set_password = (ViewStub) findViewById(R.id.vs_register_password);
		}
		view_set_password = vs_set_password.inflate();
		currentPage = PAGE_SET_PWD;
		et_pwd_1 = (EditText) view_set_password.findViewById(R.id.et_pwd_1);
		et_pwd_2 = (EditText) view_set_password.findViewById(R.id.et_pwd_2);
		et_name = (EditText) view_set_password.findViewById(R.id.et_name);
		iv_register_photo = (ImageView) view_set_password.findViewById(R.id.iv_register_photo);
		
		register_rg_gender = (RadioGroup) view_set_password.findViewById(R.id.register_rg_gender);
		
		btn_submit_password = (Button) view_set_password.findViewById(R.id.btn_submit_password);
		btn_submit_password.setOnClickListener(this);
		
		iv_register_photo.setOnClickListener(this);
		
	}

	/**
	 * Recovery variant: inflates vs_renew_password, which has only the password fields and the
	 * submit button. The recovery branch in onClick reads nothing else.
	 */
	protected void resetPwdPage() {
		setTipTextColor(1);
		if (vs_set_password == null) {
			vs_set_password = (ViewStub) findViewById(R.id.vs_renew_password);
		}
		
		view_reset_password = vs_set_password.inflate();
		
		currentPage = PAGE_SET_PWD;
		et_pwd_1 = (EditText) view_reset_password.findViewById(R.id.et_pwd_1);
		et_pwd_2 = (EditText) view_reset_password.findViewById(R.id.et_pwd_2);
		btn_submit_password = (Button) view_reset_password.findViewById(R.id.btn_submit_password);
		btn_submit_password.setOnClickListener(this);
	}
	
	
	@Override
	public void getCodeSuccessCallBack(String type) {
		// Calling setVisibility on an inflated ViewStub applies to the view it inflated, so this
		// hides the phone page.
		vs_phone_number.setVisibility(View.GONE);
		if(!isReget){
			initValificationCodeInputPage(type,userNumber);
		}
	}

	@Override
	public void checkCodeSuccessCallBack(String type) {
		vs_valication_code.setVisibility(View.GONE);
		// The type returned by LoginUtil picks the recovery or registration password page.
		if(type.equals(TYPE_RENEW)){
			resetPwdPage();
		}else{
			initPwdPage();
		}
	}
	
	@Override
	public void changePwdCallBack(String type,String userid) {
		// Hides the password page and highlights the final step, then starts a login with the
		// country code, the number and the validated password.
		vs_set_password.setVisibility(View.GONE);
		setTipTextColor(2);
		
		new LoginAsyncTask(this, code, userNumber, password).execute();
		
		// Runs only for registration with a picked portrait. It first records the local path as
		// both portrait URLs, keyed by userNumber. It then uploads the file for userid, and on
		// success records the returned portraitUrl and portraitThumbnailUrl, keyed by
		// code+userNumber.
		if(type.equals(TYPE_REGISTER)&&portraitFilePath != null){
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					UserInfoDataManager.updatePortraitUrl(FindPwdOrResgisterBaseActivity.this, userNumber, portraitFilePath, portraitFilePath);
					String uploadURL = TaldazoHttpUtils.getAuthRequestUrl(FindPwdOrResgisterBaseActivity.this, R.string.set_user_portrait_url_v2);
					Map<String, String> urlMap = NetUtils.uploadUserFileV2(FindPwdOrResgisterBaseActivity.this, uploadURL, new File(portraitFilePath),null,userid);
					Boolean ret = false;
					// A null map from the upload counts as failure, and onPostExecute shows a
					// toast.
					if(urlMap != null){
						ret = true;
						
						UserInfoDataManager.updatePortraitUrl(FindPwdOrResgisterBaseActivity.this, code+userNumber, urlMap
								.get("portraitUrl"), urlMap
								.get("portraitThumbnailUrl"));
					}
					return ret;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (!result) {
						Toast.makeText(FindPwdOrResgisterBaseActivity.this, 
							getResources().getString(R.string.photo_upload_failed), Toast.LENGTH_SHORT).show();
					}
				}

			}.execute();
		}
		
		// The user-info download runs independently of the login and the upload.
		new DownloadUserInfoAsyncTask(userid).execute();
	}
	
	/**
	 * Created in onCreate with this activity as its listener, so the three success callbacks above
	 * come back here.
	 */
	private LoginUtil loginUtil;
	
	/**
	 * Resets all three step labels to setup_text and then colours one green: 0 is the first step,
	 * 1 is the password step, and any other value, such as 2, is the success step.
	 */
	private void setTipTextColor(int num){
		tv_findpwd.setTextColor(getResources().getColor(R.color.setup_text));
		tv_resetpwd.setTextColor(getResources().getColor(R.color.setup_text));
		tv_findsuccess.setTextColor(getResources().getColor(R.color.setup_text));
		if(num == 0){
			tv_findpwd.setTextColor(getResources().getColor(R.color.green_text));
		}else if(num == 1){
			tv_resetpwd.setTextColor(getResources().getColor(R.color.green_text));
		}else{
			tv_findsuccess.setTextColor(getResources().getColor(R.color.green_text));
		}
	}
	
	// 验证码重新获取的倒计时
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VERIFICATIONCODE_INTERVAL:
				// Each tick while time remains greys out and disables both resend buttons, lowers
				// the count, shows it and schedules the next tick. Starting from 60, the first
				// tick shows 59 and the sixtieth shows 0. The next tick, 60 seconds after the
				// first, takes the else branch.
				if (verificationCodeInterval > 0) {
					btn_reget_verificationcode_sms.setEnabled(false);
					btn_reget_verificationcode_sms
							.setBackgroundResource(R.drawable.btn_light_white);
					btn_reget_verificationcode_sms
							.setTextColor(getResources().getColor(
									R.color.setup_text));
					btn_reget_verificationcode_sms
							.setText(getResources()
									.getString(
											R.string.regetverificationcode_with_time));

					btn_reget_verificationcode_voice.setEnabled(false);
					btn_reget_verificationcode_voice
							.setBackgroundResource(R.drawable.btn_light_white);
					btn_reget_verificationcode_voice
							.setTextColor(getResources().getColor(
									R.color.setup_text));
					btn_reget_verificationcode_voice
							.setText(getResources()
									.getString(
											R.string.relistenverificationcode_with_time));

					verificationCodeInterval--;
					tv_verificationcode_memo.setVisibility(View.VISIBLE);
					tv_verificationcode_memo.setText(getResources().getString(
							R.string.left_time_for_code,
							Integer.valueOf(verificationCodeInterval)));

					mHandler.sendEmptyMessageDelayed(
							UPDATE_VERIFICATIONCODE_INTERVAL, 1000);
				} else {
					// Restores both resend buttons to their enabled style and texts.
					btn_reget_verificationcode_sms.setEnabled(true);
					btn_reget_verificationcode_sms
							.setBackgroundResource(R.drawable.loginbutton);
					btn_reget_verificationcode_sms
							.setTextColor(getResources().getColor(R.color.white));
					btn_reget_verificationcode_sms.setText(getResources()
							.getString(R.string.regetverificationcode));

					btn_reget_verificationcode_voice.setEnabled(true);
					btn_reget_verificationcode_voice
							.setBackgroundResource(R.drawable.loginbutton);
					btn_reget_verificationcode_voice
							.setTextColor(getResources().getColor(R.color.white));
					btn_reget_verificationcode_voice.setText(getResources()
							.getString(R.string.relistenverificationcode));

					// Clears any other queued ticks, such as a chain started by an earlier resend.
					mHandler.removeMessages(UPDATE_VERIFICATIONCODE_INTERVAL);
				}

				break;
			}
		}
	};
	
	/**
	 * Called only when currentPage is past the phone page; the subclass decides which page comes
	 * back.
	 */
	abstract void backEventHandle();
	
	/**
	 * Posts userid as both "userid" and "requestid" to the user-info URL, parses the reply with
	 * DownloadUserinfoParser and keeps the first UserInfo.
	 */
	private class DownloadUserInfoAsyncTask extends
			AsyncTask<Void, Void, Boolean> {

		private String userid;
		private UserInfo downloadUserInfo;

		public DownloadUserInfoAsyncTask(String userid) {
			this.userid = userid;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", userid);
				requestJsonData.put("requestid", userid);

				String downloadUrl = TaldazoHttpUtils.getAuthRequestUrl(
						FindPwdOrResgisterBaseActivity.this, R.string.getuserinfo_request_url);
				RequestVo reqVo = new RequestVo(downloadUrl, requestJsonData,
						new DownloadUserinfoParser());
				ArrayList<UserInfo> downloadUserInfoList = (ArrayList<UserInfo>) NetUtil
						.httpJsonPost(FindPwdOrResgisterBaseActivity.this, reqVo);

				if (downloadUserInfoList != null
						&& downloadUserInfoList.size() > 0) {
					downloadUserInfo = downloadUserInfoList.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A null or empty list still returns true, but with no UserInfo nothing is stored.
			if (result != null && result) {
				Log.i(TAG, "UPDATE_USERINFO --- downloadUserInfo:" + downloadUserInfo);
				if(downloadUserInfo != null){
					downloadUserInfo.getName();
					UserInfoDataManager.insertOrUpdateUserInfo(downloadUserInfo, FindPwdOrResgisterBaseActivity.this);
				}
			}
			super.onPostExecute(result);
		}
	}
}
