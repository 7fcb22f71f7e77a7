/*
 * Drives a multi-step screen for setting, changing or recovering a payment password, chosen by the
 * "pageType" intent extra (0 set, 1 change, 2 recover). Each step is a ViewStub inflated on
 * demand: setting and recovering start at SMS or voice code entry, while changing starts at
 * old-password entry. Requests go through LoginUtil and PayPwdModifyUtil, which answer through the
 * listener callbacks here. Those callbacks store the operation token in datakey, which later
 * requests send, and move to the next page. finishPayPwd is the only place this class calls
 * finish, and it returns RESULT_OK with pageType.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.manager.login.LoginUtil;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.PayPwdModifyUtil;

import hk.taldazo.common.log.Log;

/**
 * 类描述:找回/设置支付密码基类
 */
public class FindOrSetPayPwdBaseActivity extends ActivityBase implements
		View.OnClickListener, LoginUtil.OnOpertateCodeListener, PayPwdModifyUtil.OnPayPwdModifyListener{
	private static final String TAG = "FindOrSetPayPwdBaseActivity";
	
	public static final int TYPE_FIRST_SET_PWD = 0;//首次设置密码
	public static final int TYPE_MODIFY_PWD = 1;//修改支付密码
	public static final int TYPE_FIND_PWD = 2;//找回支付密码
	
	/**
	 * Seconds a user must wait before requesting another code; getCodeSuccessCallBack loads it
	 * into verificationCodeInterval.
	 */
	protected static final int DEFAULT_INTERVAL = 60;	
	/**
	 * Message code for the once-per-second countdown tick that mHandler turns into a
	 * setVerificationCode call.
	 */
	protected static final int UPDATE_VERIFICATIONCODE_INTERVAL = 1;//更新验证码倒计时的消息
	
	/**
	 * Values for currentPage; backEventHandle uses them to decide whether leaving needs a
	 * confirmation dialog.
	 */
	protected static final int PAGE_VERFICATION_CODE = 1;//验证码页面
	protected static final int PAGE_OLD_PWD = 2;//原支付密码
	protected static final int PAGE_SAFT = 3;//安全邮箱页面
	protected static final int PAGE_SET_PWD = 4;//设置支付密码页面
	protected static final int PAGE_FIND_SUCCESS = 5;//找回成功页面
	protected int currentPage = PAGE_VERFICATION_CODE;
	
	private ImageView btn_back;
	protected TextView tv_title;
	
	//第一页
	protected View view_valication_code;
	protected TextView tv_phone_number;//手机号
	protected EditText et_verificationcode;//验证码
	protected Button btn_reget_verificationcode_sms;//从新获取验证码(文字信息)
	protected Button btn_reget_verificationcode_voice;//从新获取验证码(语音信息)
	protected TextView tv_verificationcode_memo;//从新获取验证码时间间隔
	protected Button btn_next_verificationcode;//验证码页面下一步按钮
	protected ViewStub vs_valication_code;//验证码界面
	
	//第二页
	protected View view_set_security_mailbox;
	protected ViewStub vs_set_security_mailbox;//安全邮箱
	protected TextView tv_security_mailbox_title;//安全邮箱页面标题
	protected EditText et_mailbox;//邮箱输入框
	protected TextView tv_mailbox;//邮箱
	protected TextView tv_mailbox_limit;//邮箱限制文字
	protected TextView tv_mailbox_limit_bottom;
	protected Button btn_mailbox_next;//邮箱输入完成按钮
	protected EditText et_old_pwd;
	
	//第三页
	protected View view_set_pay_pwd;
	protected ViewStub vs_set_pay_pwd;
	protected TextView tv_set_pay_pwd;
	protected EditText et_pay_pwd1;
	protected EditText et_pay_pwd2;
	protected Button btn_set_pay_pwd_finish;//完成按钮
	protected View view_find_success;
	protected ViewStub vs_find_success;
	protected int pageType;//0--首次设置注册,1--修改密码,2--找回密码 
	private User mLoginUser;
	private AndroidConfiguration configuration;//缓存用户信息SharedPreferences
	private String code;//国家编码
	/**
	 * Seconds left in the resend countdown; at 0 the next tick re-enables both resend buttons.
	 */
	protected int verificationCodeInterval;
	protected String phoneNum;//手机号
	protected String userid;
	/**
	 * User number with the country-code prefix removed; it is sent to LoginUtil for code requests
	 * and code checks.
	 */
	private String installPhone;
	protected String safeMail;//安全邮箱
	private String mailEtText;//邮箱输入框本次变化
	/**
	 * Set by checkCodeSuccessCallBack or verifyOldPayPwdSuccessCallBack and passed to the final
	 * set or reset request; null until one of them runs.
	 */
	private String datakey;//操作令牌
	
	protected DialogUtil dialogUtil;
	private LoginUtil loginUtil;
	private PayPwdModifyUtil payPwdModifyUtil;
	
	/**
	 * Created with the activity, so it handles messages on the main thread; each tick calls
	 * setVerificationCode, which posts the next tick itself.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == UPDATE_VERIFICATIONCODE_INTERVAL){
				setVerificationCode();
			}
		}
	};
	
    /**界面控件设置*/
	private void setVerificationCode(){
		if(verificationCodeInterval > 0){
			btn_reget_verificationcode_sms.setEnabled(false);
			btn_reget_verificationcode_sms.setBackgroundResource(R.drawable.btn_light_white);
			btn_reget_verificationcode_sms.setTextColor(getResources().getColor(R.color.setup_text));
			btn_reget_verificationcode_sms.setText(getResources().getString(R.string.pay_getverificationcode));
			
			btn_reget_verificationcode_voice.setEnabled(false);
			btn_reget_verificationcode_voice.setBackgroundResource(R.drawable.btn_light_white);
			btn_reget_verificationcode_voice.setTextColor(getResources().getColor(R.color.setup_text));
			btn_reget_verificationcode_voice.setText(getResources().getString(R.string.relistenverificationcode_with_time));
			
			verificationCodeInterval--;
			tv_verificationcode_memo.setVisibility(View.VISIBLE);
			tv_verificationcode_memo.setText(
					getResources().getString(R.string.left_time_for_code, verificationCodeInterval));
			mHandler.sendEmptyMessageDelayed(UPDATE_VERIFICATIONCODE_INTERVAL, 1000);
		}else{
			btn_reget_verificationcode_sms.setEnabled(true);
			btn_reget_verificationcode_sms.setBackgroundResource(R.drawable.loginbutton);
			btn_reget_verificationcode_sms.setTextColor(getResources().getColor(R.color.white));
			btn_reget_verificationcode_sms.setText(getResources().getString(R.string.pay_getverificationcode));
			
			btn_reget_verificationcode_voice.setEnabled(true);
			btn_reget_verificationcode_voice.setBackgroundResource(R.drawable.loginbutton);
			btn_reget_verificationcode_voice.setTextColor(getResources().getColor(R.color.white));
			btn_reget_verificationcode_voice.setText(getResources().getString(R.string.relistenverificationcode));
			
			// Clears any queued tick so the countdown stops once the buttons are enabled again.
			mHandler.removeMessages(UPDATE_VERIFICATIONCODE_INTERVAL);
		}
	}
	/**
	 * 初始化基本界面*/
	private void initBaseView(){
		// Chooses the first page; any pageType other than 0 or 1 is handled as recovery.
		switch (pageType) {
		//pageType:0--初次设置密码, 1--修改密码,2--找回密码
		case TYPE_FIRST_SET_PWD:	
			tv_title.setText(R.string.setting_pay_pwd);//初次设置密码跳初始化验证码操作页面
			initValicationCode();
			break;
		case TYPE_MODIFY_PWD:
			tv_title.setText(R.string.modify_pay_pwd);//修改密码跳至密码安全邮箱操作页面
			initSecurityMailBox();
			break;
		default:
			tv_title.setText(R.string.find_pay_pwd);//找回密码跳初始化验证码操作页面
			initValicationCode();
			break;
		}
	}
	/**点击返回事件处理*/
	private void backEventHandle(){
		// On these first pages nothing has been entered beyond the first step, so the screen
		// closes without asking.
		if(currentPage == PAGE_VERFICATION_CODE || currentPage == PAGE_OLD_PWD){
			finishPayPwd();
			return;
		}
		AppContextUtils.hideSoftKeyboard(FindOrSetPayPwdBaseActivity.this);
		// Stays empty if pageType is outside the three known values, in which case the dialog
		// shows no text.
		String text = "";
		switch (pageType) {
		case TYPE_FIRST_SET_PWD:
			text = getString(R.string.quit_set_pay_password);
			break;
		case TYPE_MODIFY_PWD:
			text =  getString(R.string.quit_modify_pay_password);
			break;
		case TYPE_FIND_PWD:
			text =  getString(R.string.quit_find_pay_password);
			break;
		default:
			break;
		}
		DialogUtil.show(FindOrSetPayPwdBaseActivity.this,
				text, new DialogUtil.OnDialogclickListenr() {
			@Override
			public void onClickCallBack(boolean isRight) {
				if (isRight) {
					finishPayPwd();
				} 
			}
		});
	}
	/**返回/取消事件*/
	private void finishPayPwd(){
		// The result code is RESULT_OK for both cancelling and finishing; pageType is the only
		// extra sent back.
		Intent intent = new Intent();
		intent.putExtra("pageType",pageType);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_or_set_pwd);
		// The logged-in user must be loaded before initData reads its id and number, and initData
		// must run before initView, whose first page uses pageType and phoneNum.
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		initData();
		initView();
	}
	private void initView(){
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		initBaseView();
	}
	/**初始化数据*/
	private void initData(){
		userid = mLoginUser.getUserId();
		phoneNum = mLoginUser.getUserNumber();
		Intent intent = getIntent();
		// Defaults to 0, so an intent without the extra runs the first-time set flow.
		pageType = intent.getIntExtra("pageType", 0);
		safeMail = intent.getStringExtra("safemail");
		code = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_code_key",null);
		// Strips the country-code prefix by its length: with code "44" and user number "44123456",
		// installPhone becomes "123456".
		installPhone = mLoginUser.getUserNumber().substring(code.length());
		dialogUtil = new DialogUtil(this);
		loginUtil = new LoginUtil(this);
		loginUtil.setOnOpertateCodeListener(this);
		payPwdModifyUtil = new PayPwdModifyUtil(this);
		payPwdModifyUtil.setOnPayPwdModifyListener(this);
	}
	
	/**点击事件处理*/
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			backEventHandle();
			return;
		}
		// Handled before the network check, so checkMailbox runs whether or not a network is
		// available.
		if(id == R.id.btn_mailbox_next){
			checkMailbox();
		}
		// The remaining buttons all start requests, so offline taps show the no-network dialog and
		// stop here.
		if(!AppContextUtils.getNetWorkSate(this)){
			AppContextUtils.showNoneNetworkDialog(this);
			return;
		}
		if (id == R.id.btn_reget_verificationcode_sms) {
			getVerificationCode(true);
		} else if (id == R.id.btn_reget_verificationcode_voice) {
			getVerificationCode(false);
		} else if (id == R.id.btn_next_verificationcode) {
			checkVerificationCode();
		} else if(id == R.id.btn_set_pay_pwd_finish){
			setPwdFinsh();
		}
	}
	
	/**初始化验证码操作页面*/
	protected void initValicationCode(){
		// 设置验证码页面
		currentPage = PAGE_VERFICATION_CODE;
		vs_valication_code = (ViewStub) this.findViewById(R.id.vs_valication_code);
		// A ViewStub can be inflated only once, so the inflated view is kept and reused if this
		// page is shown again.
		if (view_valication_code == null) {
			view_valication_code = (View) vs_valication_code.inflate();
		}
		
		tv_phone_number = (TextView) view_valication_code.findViewById(R.id.tv_phone_number);
		tv_phone_number.setText(phoneNum);
		btn_reget_verificationcode_sms = (Button) findViewById(R.id.btn_reget_verificationcode_sms);
		et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
		
		// Looked up inside the inflated page, replacing the activity-wide lookup above.
		et_verificationcode = (EditText) view_valication_code.findViewById(R.id.et_verificationcode);
		btn_next_verificationcode = (Button) view_valication_code.findViewById(R.id.btn_next_verificationcode);
		btn_next_verificationcode.setOnClickListener(this);
		
		//短信接听验证码
		btn_reget_verificationcode_sms = (Button) view_valication_code.findViewById(R.id.btn_reget_verificationcode_sms);
		btn_reget_verificationcode_sms.setOnClickListener(this);
		//语音接听验证码
		btn_reget_verificationcode_voice = (Button) view_valication_code.findViewById(R.id.btn_reget_verificationcode_voice);
		btn_reget_verificationcode_voice.setOnClickListener(this);
		
		tv_verificationcode_memo = (TextView) view_valication_code.findViewById(R.id.tv_verificationcode_memo);
		// Hidden until a successful code request starts the countdown.
		tv_verificationcode_memo.setVisibility(View.INVISIBLE);
	}
    
	/**初始化安全邮箱操作页面*/
	protected void initSecurityMailBox(){
		vs_set_security_mailbox = (ViewStub) this.findViewById(R.id.vs_set_security_mailbox);
		if (view_set_security_mailbox == null) {
			view_set_security_mailbox = (View) vs_set_security_mailbox.inflate();
		}
		
		tv_security_mailbox_title = (TextView) view_set_security_mailbox.findViewById(R.id.tv_security_mailbox_title);
		et_mailbox = (EditText) view_set_security_mailbox.findViewById(R.id.et_mailbox);
		et_old_pwd = (EditText) view_set_security_mailbox.findViewById(R.id.et_old_pwd);
		tv_mailbox = (TextView) view_set_security_mailbox.findViewById(R.id.tv_mailbox);
		tv_mailbox_limit = (TextView) view_set_security_mailbox.findViewById(R.id.tv_mailbox_limit);
		
		tv_mailbox_limit_bottom = (TextView) view_set_security_mailbox.findViewById(R.id.tv_mailbox_limit_bottom);
		btn_mailbox_next = (Button) view_set_security_mailbox.findViewById(R.id.btn_mailbox_next);
		btn_mailbox_next.setOnClickListener(this);
		tv_mailbox_limit_bottom = (TextView) view_set_security_mailbox.findViewById(R.id.tv_mailbox_limit_bottom);
		
		// One inflated page serves three roles: email entry when setting, old-password entry when
		// changing, and a read-only view of the stored safe mail with a reset button when
		// recovering.
		if(pageType == TYPE_FIRST_SET_PWD){//若为设置支付密码
			currentPage = PAGE_SAFT;
			tv_security_mailbox_title.setText(R.string.set_security_mailbox);
			tv_mailbox_limit.setText(R.string.mailbox_limit);
			et_mailbox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			tv_mailbox.setVisibility(View.GONE);
			tv_mailbox_limit_bottom.setVisibility(View.GONE);
			et_mailbox.setFocusable(true);
			et_mailbox.setFocusableInTouchMode(true);
			et_mailbox.requestFocus();//键盘弹出
		} else if (TYPE_MODIFY_PWD == pageType) {
			currentPage = PAGE_OLD_PWD;
			tv_security_mailbox_title.setText(R.string.input_old_pwd);
			tv_mailbox_limit.setText(R.string.setting_pay_password_tip);
			et_mailbox.setVisibility(View.GONE);
			et_old_pwd.setVisibility(View.VISIBLE);
			tv_mailbox.setVisibility(View.GONE);
			tv_mailbox_limit_bottom.setVisibility(View.GONE);
			et_old_pwd.setFocusable(true);
			et_old_pwd.setFocusableInTouchMode(true);
			et_old_pwd.requestFocus();//键盘弹出
		}else{
			currentPage = PAGE_SAFT;
			tv_security_mailbox_title.setText(R.string.set_security_mailbox);
			et_mailbox.setVisibility(View.GONE);
			tv_mailbox.setVisibility(View.VISIBLE);
			// In this branch safeMail comes from the "safemail" intent extra.
			tv_mailbox.setText(safeMail);
			tv_mailbox_limit.setText(R.string.find_pay_pwd_mailbox_limit);
			tv_mailbox_limit_bottom.setVisibility(View.VISIBLE);
			btn_mailbox_next.setText(R.string.reset_pwd);
		}
		btn_mailbox_next.setOnClickListener(this);
	}
	
	/**初始化设置密码操作页面*/
	protected void initSetPayPwd(){
		vs_set_pay_pwd = (ViewStub) this.findViewById(R.id.vs_set_pay_pwd);
		if (view_set_pay_pwd == null) {
			view_set_pay_pwd = (View) vs_set_pay_pwd.inflate();
		}
		
		currentPage = PAGE_SET_PWD;
		tv_set_pay_pwd = (TextView) view_set_pay_pwd.findViewById(R.id.tv_set_pay_pwd);
		et_pay_pwd1 = (EditText) view_set_pay_pwd.findViewById(R.id.et_pay_pwd1);
		et_pay_pwd2 = (EditText) view_set_pay_pwd.findViewById(R.id.et_pay_pwd2);
		btn_set_pay_pwd_finish = (Button) view_set_pay_pwd.findViewById(R.id.btn_set_pay_pwd_finish);
		btn_set_pay_pwd_finish.setOnClickListener(this);
		et_pay_pwd1.setFocusable(true);
		et_pay_pwd1.setFocusableInTouchMode(true);
		et_pay_pwd1.requestFocus();//键盘弹出
		// Only the change flow retitles this page; otherwise the layout's own text stays.
		if(pageType == TYPE_MODIFY_PWD){//若为修改密码
			tv_set_pay_pwd.setText(R.string.setting_new_pay_password);
		}
	}
	
	/**键盘返回键事件*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the system does not finish the activity directly and
		// backEventHandle decides instead.
		boolean bool = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEventHandle();
		}else{
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
	
	/**完成按钮*/
	private void setPwdFinsh(){
		String pwd1 = et_pay_pwd1.getText().toString().trim();
		String pwd2 = et_pay_pwd2.getText().toString().trim();
		Log.i(TAG, "in modify Pass");
		if(isPwd(pwd1,pwd2)){
			// First-time setting sends the "setpaypwd" operation and any other type sends
			// "chgpaypwd", along with whatever safeMail and datakey earlier steps or the intent
			// left.
			payPwdModifyUtil.setPayPassword(userid,
					mLoginUser.getPassword(),
					pageType == TYPE_FIRST_SET_PWD ? "setpaypwd" : "chgpaypwd",
					pwd1,
					safeMail, datakey);
		}
	}
	/**设置支付密码条件判断*/
	private boolean isPwd(String pwd1,String pwd2){
		// Checks in this order: both fields filled, exactly six characters, not one of three
		// blocked values, every character printable ASCII from 33 ('!') to 126 ('~'), and both
		// entries equal. The first failure shows its own toast and returns false; for example, "12
		// 456" fails at the space, code 32.
		if(TextUtils.isEmpty(pwd1)||TextUtils.isEmpty(pwd2)){
			Toast.makeText(this, R.string.password_should_not_empty,Toast.LENGTH_SHORT).show();
		}else{
			if(pwd1.length()!= 6){
				Toast.makeText(this, R.string.input_pay_pwd_prompt,Toast.LENGTH_SHORT).show();
				return false;
			}
			if(pwd1.equals("22884646") || pwd1.equals("000000") || pwd1.equals("995995")){
				Toast.makeText(this, R.string.input_pwd_forbid,Toast.LENGTH_SHORT).show();
				return false;
			}
	        for(int i = 0;i < pwd1.length();i++){
	        	int tcss = pwd1.charAt(i);
				if(tcss < 33  || tcss > 126){
					Toast.makeText(this, R.string.password_illegal,Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			if(!pwd1.equals(pwd2)){
				Toast.makeText(this, R.string.password_dismatch,Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * 设置/重置安全邮箱/旧支付密码
	 */
	private void checkMailbox(){
		// pageType:0--初次设置密码, 1--修改密码,2--找回密码
		if(pageType == TYPE_FIND_PWD){//重置支付密码
			// Recovery reads no input on this page; the reset request sends the token from the
			// earlier code check.
			payPwdModifyUtil.autoResetPaypwd(userid, mLoginUser.getPassword(), datakey);
		}else if(pageType == TYPE_FIRST_SET_PWD){//设置支付密码
			mailEtText = et_mailbox.getText().toString().trim();
			if(isEmail()){
				// The validated address is kept so setPwdFinsh can send it with the new password.
				safeMail = mailEtText;
				vs_set_security_mailbox.setVisibility(View.GONE);
				initSetPayPwd();
			}			
		}else  { // 修改支付密码
			mailEtText = et_old_pwd.getText().toString().trim();
			// Passing the same string twice applies isPwd's length, blocklist and character checks
			// to the old password, while its match check always passes.
			if(isPwd(mailEtText, mailEtText)){
				payPwdModifyUtil.verifyOldPayPassword(userid, mLoginUser.getPassword(), mailEtText);
			}
		}
	}
	
	/**
	 * 检查邮箱合法性
	 */
	private boolean isEmail() {
		// Returns true only for a non-empty address that AppContextUtils.isEmail accepts; each
		// failure shows its own toast.
		if (TextUtils.isEmpty(mailEtText)) {
			Toast.makeText(this, R.string.mail_is_empty, Toast.LENGTH_SHORT)
					.show();
		} else if (AppContextUtils.isEmail(mailEtText)) {
			return true;
		} else {
			Toast.makeText(this, R.string.input_main_forbid, Toast.LENGTH_SHORT)
					.show();
		}
		return false;
	}
	
	
	
	/**检查验证码合法性
	 * */
	private void checkVerificationCode() {
		// Only emptiness is checked here; for pageType 1 no request is sent, since the change flow
		// starts without a code page.
		String verificationCode = et_verificationcode.getText().toString();
		if (TextUtils.isEmpty(verificationCode)) {
			Toast.makeText(this, R.string.verificationcode_request,Toast.LENGTH_SHORT).show();
		} else {
			if(pageType == TYPE_FIRST_SET_PWD){
				loginUtil.checkCode(installPhone,
						"setpaypwd", et_verificationcode.getText()
								.toString(), code);
			}else if(TYPE_FIND_PWD == pageType){
				loginUtil.checkCode(installPhone,
						"fgpaypwd", et_verificationcode.getText()
								.toString(), code);
			}
		}
	}
	/**
	 * 获取验证码
	 * @param type true 短信, false 语音
	 */
	private void getVerificationCode(boolean type){
		// SMS requests go out at once, while voice requests first ask the user to confirm in a
		// dialog. Each flow uses the same operation name, "setpaypwd" or "fgpaypwd", that
		// checkVerificationCode sends for it.
		if(type){
			if(pageType == TYPE_FIRST_SET_PWD){
				loginUtil.getCode(installPhone, "setpaypwd",
						"sms", code);
			}else if(TYPE_FIND_PWD == pageType){
				loginUtil.getCode(installPhone, "fgpaypwd",
						"sms", code);
			}
		}else{
			// 显示获取语音dialog
			dialogUtil.showListencode(new DialogUtil.OnDialogclickListenr() {
				@Override
				public void onClickCallBack(boolean isRight) {
					if (isRight) {
						if (pageType == TYPE_FIRST_SET_PWD) {
							loginUtil.getCode(installPhone,
									"setpaypwd", "voice", code);
						} else if (TYPE_FIND_PWD == pageType) {
							loginUtil.getCode(installPhone,
									"fgpaypwd", "voice", code);
						}
					}
				}
			});
		}
	}
	
	//获取验证码成功回调
	@Override
	public void getCodeSuccessCallBack(String type) {
		// Restarts the countdown at 60 seconds; the immediate message makes the first tick disable
		// the resend buttons at once.
		verificationCodeInterval = DEFAULT_INTERVAL;
		mHandler.sendEmptyMessage(UPDATE_VERIFICATIONCODE_INTERVAL);
	}

	//校验验证码成功回调
	@Override
	public void checkCodeSuccessCallBack(String type) {
		// After inflation, setting a ViewStub's visibility applies to the view it inflated, so
		// this hides the code page before the next page appears. The callback's string is kept as
		// the operation token.
		vs_valication_code.setVisibility(View.GONE);
		datakey = type;
		initSecurityMailBox();
	}
	//验证旧密码成功
	@Override
	public void verifyOldPayPwdSuccessCallBack(String datakey) {
		// Keeps the token from the old-password check for the final change request, then moves to
		// the new-password page.
		this.datakey = datakey;
		vs_set_security_mailbox.setVisibility(View.GONE);
		initSetPayPwd();
	}
	

	@Override
	public void setPayPwdSuccessCallBack(String msg) {
		// The screen closes only after the user dismisses the success dialog, whichever button is
		// pressed.
		DialogUtil.showDialogActivityOK(this, msg, null, new DialogUtil.OnDialogclickListenr() {
			@Override
			public void onClickCallBack(boolean isRight) {
				finishPayPwd();
			}
		});
	}
	
	@Override
	public void autoResetPaypwdSuccessCallBack(String msg) {
		// Falls back to a local success text when the reply message is empty.
		DialogUtil.showDialogActivityOK(this, 
				TextUtils.isEmpty(msg) ? getString(R.string.reset_paypwd_success): msg, 
				null,new DialogUtil.OnDialogclickListenr() {
			@Override
			public void onClickCallBack(boolean isRight) {
				finishPayPwd();
			}
		});
	}
	
	@Override
	public void changePwdCallBack(String type, String userid) {
	}

	@Override
	protected void onDestroy() {
		// Drops a pending countdown tick so the handler does not update views after the activity
		// is destroyed.
		mHandler.removeMessages(UPDATE_VERIFICATIONCODE_INTERVAL);
		super.onDestroy();
	}
}
