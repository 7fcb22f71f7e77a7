/*
 * Lets the user edit one profile field at a time and then sends the whole profile to the server.
 * The caller's intent supplies the screen title, a field type, the current value and a
 * serializable UserInfo. Saving starts only from the back image's click handler. If the trimmed
 * text is empty or unchanged, the screen just closes. Otherwise saveUserInfo copies the text into
 * the matching UserInfo field, userInfoSubmit posts every field as JSON, and onHttpTaskSuccess
 * stores the profile locally and closes with RESULT_OK when the server reports success.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.base.SettingBaseActivity;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.config.Configuration;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.parser.CommonParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AlertUtil;
import com.lormelix.util.TaldazoHttpUtils;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人用资料界面
 */
public class UserInfoPublicActivity extends SettingBaseActivity {

	/**
	 * Built in initDatabase from a string resource; both HTTP callbacks compare a result's URL
	 * with it to recognise replies to this screen's request.
	 */
	private String URL_USER_INFO_REQUEST;

	private ImageView iv_back;
	private ImageView imageView;
	private TextView tv_title;
	private EditText editText;

	private String title;
	/**
	 * Field key from the intent. The values name, sign, email, facebook and twitter select the
	 * UserInfo field that saveUserInfo writes; any other value changes only the phone number.
	 */
	private String type;
	/**
	 * Value the field held on entry; typed text equal to it after trimming closes the screen
	 * without a request.
	 */
	private String defText;

	/**
	 * Deserialized copy from the intent extra; saveUserInfo mutates it, and the full object is
	 * both sent to the server and written locally on success.
	 */
	private UserInfo userInfo;

	private Configuration configuration;
	private User mLoginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_userinfo_public);

		// initDatabase must come first: initView fills the edit box from defText, and initData
		// reads title.
		initDatabase();
		initView();
		initData();

	}

	private void initDatabase() {
		URL_USER_INFO_REQUEST = TaldazoHttpUtils.getAuthRequestUrl(this, R.string.userinfo_request_url);

		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);

		title = getIntent().getStringExtra("TITLE_NAME");
		type = getIntent().getStringExtra("type");
		defText = getIntent().getStringExtra("default");
		userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keyboard is hidden first, on every path through this handler.
				ContextUtils.hidesoftInput(UserInfoPublicActivity.this, editText);
				String content = editText.getText().toString().trim();
				// An empty field counts as no change, so a value cannot be cleared through this
				// screen.
				if (TextUtils.isEmpty(content)) {
					finish();
				} else {
					// Example: the field held "Tom" and now reads "  Tom "; trimmed, it equals
					// defText, so no request is sent.
					if (content.equals(defText)) {
						finish();
					} else {
						// Requires the type extra to be present once the text differs from the
						// default.
						if (type.equals("email")) {
							if (!Utils.isEmailAddress(content)) {
								AlertUtil.showToast(UserInfoPublicActivity.this, R.string.wrong_email_prompt);
								// An invalid address is not sent: the user sees a toast and the
								// screen closes without saving.
								finish();
							} else {
								userInfoSubmit();
							}
						} else {
							userInfoSubmit();
						}
					}
				}
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_userinfo_public_title);
		editText = (EditText) findViewById(R.id.ed_userinfo_public_edit);
		/** 清除文本删除按钮 */
		imageView = (ImageView) findViewById(R.id.iv_userinfo_public_delete);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		// The default text is set before the watcher below is attached, so this call does not pass
		// through onTextChanged.
		if (!TextUtils.isEmpty(defText)) {
			/** 确定默认文本 */
			editText.setText(defText);
		}
		/** 文本编辑框文本改变监听器 */
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Delete button is shown only while the field holds text.
				if (TextUtils.isEmpty(s)) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void userInfoSubmit() {
		try {
			// Must run first so the edited field and the login user's phone number are in userInfo
			// before it is serialised.
			saveUserInfo();
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("telnumber", userInfo.getPhonenum());
			requestJsonData.put("name", userInfo.getName());
			requestJsonData.put("nickname", userInfo.getNickname());
			requestJsonData.put("gender", userInfo.getGender());
			requestJsonData.put("birthday", userInfo.getBirthday());
			requestJsonData.put("email", userInfo.getEmail());
			requestJsonData.put("qq", userInfo.getQq());
			// The server's userid key is filled from the hotappnumber field.
			requestJsonData.put("userid", userInfo.getHotappnumber());
			requestJsonData.put("facebook", userInfo.getFacebook());
			requestJsonData.put("twitter", userInfo.getTwitter());
			requestJsonData.put("note", userInfo.getNote());

			RequestVo vo = new RequestVo(URL_USER_INFO_REQUEST, requestJsonData, new CommonParser());
			// isProgress is inherited from SettingBaseActivity and is set just before the task
			// starts.
			isProgress = true;

			startHttpTask(vo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveUserInfo() {
		/** 确定手机号码 */
		userInfo.setPhonenum(mLoginUser.getUserNumber());
		/** 编辑姓名 */
		if (type.equals("name")) {
			// Every branch stores trimmed text, matching the trimmed value checked in the back
			// handler.
			userInfo.setName(editText.getText().toString().trim());

		} else
		/** 编辑签名 */
		if (type.equals("sign")) {
			userInfo.setNote(editText.getText().toString().trim());

		} else
		/** 编辑邮箱 */
		if (type.equals("email")) {
			userInfo.setEmail(editText.getText().toString().trim());

		} else
		/** 编辑facebook */
		if (type.equals("facebook")) {
			userInfo.setFacebook(editText.getText().toString().trim());

		} else
		/** 编辑twitter */
		if (type.equals("twitter")) {
			userInfo.setTwitter(editText.getText().toString().trim());
		}
	}

	private void initData() {
		tv_title.setText(title);
	}

	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {

		// Only a result with state -1 for this screen's URL is read; it is cast to a HashMap of
		// strings and checked for its result and text keys.
		if (-1 == taskResult.getState()) {

			if (taskResult.getUrl().equals(URL_USER_INFO_REQUEST)) {
				HashMap<String, String> resultMap = (HashMap<String, String>) taskResult.getResult();
				if (resultMap != null) {
					String result = resultMap.get("result");
					String text = resultMap.get("text");
					// A server-provided text message takes priority over the generic string, both
					// here on success and below on failure.
					if ("success".equals(result)) {
						/** 确定编辑姓名 */
						if (type.equals("name")) {
							// Only a name edit also updates the cached login user, keeping its
							// user name in step with the profile.
							mLoginUser.setUserName(userInfo.getName());
							LoginUserManager.setLoginUser(configuration, mLoginUser);
						}
						UserInfoDataManager.insertOrUpdateUserInfo(userInfo, this);
						if (!TextUtils.isEmpty(text)) {
							AlertUtil.showToast(this, text);
						} else {
							AlertUtil.showToast(this, R.string.submit_success);
						}
						// RESULT_OK tells the caller the profile changed; on failure the screen
						// stays open so the user can try again.
						setResult(RESULT_OK);
						finish();
					} else {
						if (!TextUtils.isEmpty(text)) {
							AlertUtil.showToast(this, text);
						} else {
							AlertUtil.showToast(this, R.string.submit_fail);
						}
					}
				}
			}
		}
		// Base handling runs for every result, whether or not it was recognised above.
		super.onHttpTaskSuccess(taskResult);
	}

	@Override
	public boolean onHttpTaskfailed(HttpTaskResult taskResult) {

		if (taskResult.getUrl().equals(URL_USER_INFO_REQUEST)) {
			// A failure toast appears only when the failed task's state is 0; other states show
			// nothing here.
			if (0 == taskResult.getState()) {
				AlertUtil.showToast(this, R.string.submit_fail);
			}
		}
		return super.onHttpTaskfailed(taskResult);
	}

}
