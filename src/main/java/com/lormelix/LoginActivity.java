/*
 * Login screen that takes a country code, phone number and password, checks them locally and
 * passes them to LoginAsyncTask. onCreate reads the login-elsewhere flag and stores itself in a
 * static reference so other screens can query isInstanciated or instance. It then fills in the
 * number and code from the last logged-in user and the "pref_code_key" preference. Picking a
 * country goes through InternationalCodeActivity and onActivityResult, which update the shared
 * code field. Login, registration and password recovery all read that field. The handler turns
 * GetSMSPlatformInfoAsyncTask results into navigation to FindPasswordActivity or RegisterActivity.
 */
package com.lormelix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.data.UserDataManager;
import com.lormelix.module.LoginAsyncTask;
import com.lormelix.ui.ActivityBase;
import com.lormelix.ui.FindPasswordActivity;
import com.lormelix.ui.InternationalCodeActivity;
import com.lormelix.ui.NumberLoginActivity;
import com.lormelix.ui.RegisterActivity;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.AppFileTools;
import com.lormelix.util.DialogUtil;

import java.io.File;

public class LoginActivity extends ActivityBase implements View.OnClickListener{
	private final String TAG = LoginActivity.class.getSimpleName();
	private Button btn_back;
	private EditText et_phoneNumber;
	private EditText et_password;
	private TextView tv_find_pwd;
	private TextView tv_register_accont;
	private TextView tv_login_hotno;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance;
	 * NativeActivity reads it through isInstanciated to route call intents here.
	 */
	private static LoginActivity instance;
	/**
	 * True only when the starting intent carries LOGIN_OTHER_PLACE; initView then makes the
	 * textlogininfo view visible.
	 */
	private boolean mLoginInOtherPlace;
	private View mViewLoginPage;
	private Configuration configuration;
	private String phonenumber;
	/**
	 * Country code kept as digits without a leading plus. It starts from the default_code_no_plus
	 * resource and is replaced by the stored preference or by the picker result.
	 */
	private String code;
	private TextView tv_country;
	private View rl_region;
	private EditText tv_code;
	private String remark;
    private SharedPreferences mPref;
    private String ISFIRSTLOGIN = "isfirstlogin";
    public static final String LOGIN_OTHER_PLACE = "login_other_place";
    /**
     * msg.what values that the handler below dispatches on: the first two open password recovery,
     * the last two decide whether to open registration.
     */
    public final static int GET_INFO_SUCCESS = 10;
    public final static int GET_INFO_FAILED = 11;
    public final static int GET_INFO_FOR_REGISTER_SUCCESS = 12;
    public final static int GET_INFO_FOR_REGISTER_FAILED = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView, which uses it to decide whether the login-elsewhere notice is
		// shown.
		mLoginInOtherPlace = getIntent().getBooleanExtra(LOGIN_OTHER_PLACE, false);
		configuration = new AndroidConfiguration(this);
		instance = this;
		setContentView(R.layout.activity_login);
		code = getString(R.string.default_code_no_plus);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Passing null here may return no user; initView then leaves the number, code and country
		// at their defaults.
		User user = UserDataManager.getLastLoginUser(this, null);
		initView(user);
	}
	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Later getIntent calls see the newest intent, but mLoginInOtherPlace keeps the value read
		// in onCreate.
		setIntent(newIntent);
	}
	public final static boolean isInstanciated() {
		return (instance != null);
	}
	/**
	 * Throws instead of returning null, so callers should check isInstanciated first.
	 */
	public final static LoginActivity instance() {
		if (instance == null) throw new RuntimeException("LoginActivity not instantiated yet");
		return instance;
	}
	
	@Override 
	protected void onStop() { 
	   super.onStop(); 

	} 

	@Override 
	protected void onDestroy() { 
		// Clearing the static reference makes isInstanciated() report false once this screen is
		// gone, unless a newer instance has replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy(); 
	} 
	@SuppressLint("ShowToast")
	private void initView(User user) {
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		et_phoneNumber = (EditText) this.findViewById(R.id.et_phoneNumber);
		et_password = (EditText) this.findViewById(R.id.et_password);
		et_phoneNumber.setOnFocusChangeListener(onFocusChangeListener);
		et_password.setOnFocusChangeListener(onFocusChangeListener);
		this.findViewById(R.id.btn_login).setOnClickListener(this);
		tv_find_pwd = (TextView) this.findViewById(R.id.tv_find_pwd);
		tv_find_pwd.setOnClickListener(this);
		
		tv_login_hotno = (TextView) this.findViewById(R.id.tv_login_hotno);
		tv_login_hotno.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tv_login_hotno.setOnClickListener(this);
		

		tv_register_accont = (TextView) this.findViewById(R.id.tv_register_accont);
		tv_register_accont.setOnClickListener(this);
		tv_country= (TextView) this.findViewById(R.id.tv_country);
		mViewLoginPage = this.findViewById(R.id.loginpage);

       View view=findViewById(R.id.textlogininfo);
        // The notice is only ever made visible here; nothing in this class hides it again.
        if(mLoginInOtherPlace){
        	view.setVisibility(View.VISIBLE);
        }

        tv_code = (EditText) this.findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
		rl_region = this.findViewById(R.id.rl_region);
		rl_region.setOnClickListener(this);
		
		if (user != null) {
			SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	        // This local code shadows the field; when the preference is absent it stays null and
	        // is still passed to getCountryNameByCode below.
	        String code = getPrefs.getString("pref_code_key", null);
	        if (code != null) {
	        	// The stored user number starts with the country code, which is cut off. For
	        	// example, code "86" and stored "8613800000000" give "13800000000". The number
	        	// must be at least as long as the code.
	        	et_phoneNumber.setText(user.getUserNumber().substring(code.length()));
	        	tv_code.setText("+" + code);
	        	this.code = code;
	        }
	        String name = InternationalCodeManager.getCountryNameByCode(this, code);
	        tv_country.setText(name);
		}
	}
	private void showLoginPage() {
    	// onKeyDown checks for GONE on this same view, so once it is visible, back presses go to
    	// the default handling.
    	mViewLoginPage.setVisibility(View.VISIBLE);
    }
    
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override 
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};
    @Override
    public void onClick(View v) {
    	// Back, hot-number login and country picking work without a network; every other click
    	// goes through the default branch and its network check.
    	switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_login_hotno:
			Intent intent=new Intent(this,NumberLoginActivity.class);
			this.startActivity(intent);
			break;
		case R.id.tv_code:
		case R.id.rl_region:
			startActivityForResult(new Intent(this, InternationalCodeActivity.class), 0);
			break;
		default:
			// Registration, password recovery and login all need a network; without one a dialog
			// is shown and nothing else happens.
			if(!AppContextUtils.getNetWorkSate(this)) {
				AppContextUtils.showNoneNetworkDialog(this);
			return;
			}
			if (v.getId() == R.id.tv_register_accont) {
				startNormalRegister();			
			} else if(v.getId() == R.id.tv_find_pwd){
				// The task's result arrives in the handler as a GET_INFO_* message.
				new GetSMSPlatformInfoAsyncTask(this, handler, false).execute();
			} else if (v.getId() == R.id.btn_back) {
				backEventHandle();
			} else {
				// The checks run in order: the number must not be empty, must be digits only (so
				// "138-000" is refused), and then the password must not be empty.
				phonenumber = et_phoneNumber.getText().toString();
				if (TextUtils.isEmpty(phonenumber)) {
					Toast.makeText(this, R.string.mobilenumber_request, Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isDigitsOnly(phonenumber)) {
					Toast.makeText(this, R.string.mobilenumber_correctrequest, Toast.LENGTH_SHORT).show();
				} else {
					String password = et_password.getText().toString();
					if (TextUtils.isEmpty(password)) {
						Toast.makeText(this, R.string.verificationcoderequest, Toast.LENGTH_SHORT).show();
					} else {
						// Uses the code field, so a country picked in the picker takes effect at
						// the next login attempt.
						startLogin(code, phonenumber, password);
						AppContextUtils.hidesoftInput(this, et_phoneNumber);
					}
				}
			}
			
		}
    }
    
    // 获取国家码回调
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		super.onActivityResult(requestCode, resultCode, data);
  		// Request code 0 matches the startActivityForResult call in onClick; cancelled results
  		// leave the current code unchanged.
  		if (requestCode == 0 && resultCode == RESULT_OK) {
  			// The picker returns the code as an int with default 0. For 852, the view shows "+852"
  			// and the field holds "852".
  			int code = data.getIntExtra("code", 0);
  			String name = data.getStringExtra("name");
  			tv_country.setText(name);
  			tv_code.setText("+" + code);
  			this.code = "" +code;
      	}
  	}
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		// Success and failure lead to the same screen: FindPasswordActivity gets the code, the
    		// typed number and, when non-empty, the configured remark.
    		if (msg.what == GET_INFO_SUCCESS || msg.what == GET_INFO_FAILED) {
	    		Intent intent=new Intent(LoginActivity.this,FindPasswordActivity.class);
	    		intent.putExtra("code", code);
	    		intent.putExtra("number", et_phoneNumber.getText().toString());
	    		remark = configuration.getSmsPlatformRemak();
				if (!TextUtils.isEmpty(remark)) {
					intent.putExtra("remark", remark);
				}
	    		startActivity(intent);
    		} else if (msg.what == GET_INFO_FOR_REGISTER_SUCCESS) {
    			// On success, registration opens only when the SIM is absent; otherwise nothing
    			// happens here.
    			if (AppContextUtils.isSIMStateAbsent(LoginActivity.this)) {
    				startNormalRegister();
    			}
    		} else if (msg.what == GET_INFO_FOR_REGISTER_FAILED) {
				startNormalRegister();
    		}
    	};
    };
    private void startNormalRegister() {
    	Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
    	intent.putExtra("code", code);
		intent.putExtra("number", et_phoneNumber.getText().toString());
		// registerType 2 marks this normal, form-based registration for RegisterActivity.
		intent.putExtra("registerType", 2);
		remark = configuration.getSmsPlatformRemak();
		if (!TextUtils.isEmpty(remark)) {
			intent.putExtra("remark", remark);
		}
		// Makes the login page visible first, so a later back press on this screen is no longer
		// intercepted by onKeyDown.
		showLoginPage();
		startActivity(intent);
    }
    private void startLogin(String code, String phoneNumber, String password) {
    	// A new task is built for each attempt because an AsyncTask can be executed only once.
    	LoginAsyncTask task = new LoginAsyncTask(this, code, phoneNumber, password);
    	task.execute();
    }

    /**
     * Off the UI thread, deletes two directories under external storage when the card is present.
     * It then clears the isfirstlogin preference with a synchronous commit.
     */
    class DeleteLogFileAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			if (AppFileTools.isSdCardExist(getApplicationContext(), false)) {
				final File incallreport = new File(Environment.getExternalStorageDirectory() + "/TaldaZo/incallad");
				AppFileTools.deleteFile(incallreport);
				
				final File log = new File(Environment.getExternalStorageDirectory() + "/TaldaZo/log");
				AppFileTools.deleteFile(log);
				
				mPref.edit().putBoolean(ISFIRSTLOGIN, false).commit();
			}
			return null;

		}

	}
    
	/**
	 * Starts TaldaZoService with the login constant and the auto_register flag in the extras.
	 */
	protected void onStartTaldazoService(boolean autoregister) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(this, TaldaZoService.class);
			Bundle bd = new Bundle();
			bd.putString("cloudconstant_key", "contant_login");
			bd.putBoolean("auto_register", autoregister);
			intent.putExtras(bd);
			startService(intent);
	}
	/**
	 * Any exception from stopService is printed and swallowed, so callers continue normally.
	 */
	protected void onStopTaldazoService() {
		try {
			// stop
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(this, TaldaZoService.class);
			stopService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void backEventHandle() {
		// Asks whether to leave registration; only the right-hand choice brings the login page
		// back.
		DialogUtil dialgoUiHelper = new DialogUtil(this);
		dialgoUiHelper.showNormal(this, getString(R.string.quit_register), new DialogUtil.OnDialogclickListenr() {
			
			@Override
			public void onClickCallBack(boolean isRight) {
				if (isRight) {
					showLoginPage();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only while the login page is GONE; in every other case the default
		// back behaviour applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mViewLoginPage.getVisibility() == View.GONE) {
			backEventHandle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
