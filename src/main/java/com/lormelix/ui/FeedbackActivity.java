/*
 * Lets the logged-in user send free-text feedback. onCreate loads the logged-in user, resolves the
 * feedback URL from a string resource and wires the back and send clicks plus a text watcher that
 * updates a remaining-character counter. Sending hides the keyboard and rejects empty text with a
 * toast. Otherwise it builds a JSON body with userid and content and starts an HTTP task through
 * the base class. The reply comes back in onHttpTaskSuccess, which shows the server's text or a
 * default message and closes the screen only on success.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.base.SettingBaseActivity;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.parser.SetShareLocationParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends SettingBaseActivity implements
		View.OnClickListener, TextWatcher {

	private Button back;
	private EditText et_text;
	private TextView tv_send;
	/**
	 * Used here only to compute the remaining-count shown in tv_remaining_text.
	 */
	private int maxLength = 1024;
	private String content;
	private TextView tv_remaining_text;
	/**
	 * Set in initData and compared with each task result's URL to recognise the reply to this
	 * screen's request.
	 */
	private String URL_APP_FEEDBACK;
	private User mLoginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		Configuration mConfiguration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(mConfiguration);
		initView();
		initData();
		// Listeners are attached after initView, because they need the views that initView looks
		// up.
		setListener();

	}

	private void setListener() {
		back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		et_text.addTextChangedListener(this);
	}

	private void initData() {
		URL_APP_FEEDBACK = TaldazoHttpUtils.getRequestUrlHTTP(
				FeedbackActivity.this, R.string.app_feedback);
	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		et_text = (EditText) findViewById(R.id.et_text);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_remaining_text = (TextView) findViewById(R.id.tv_remaining_text);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_send:
			AppContextUtils.hidesoftInput(FeedbackActivity.this, et_text);
			seedFeedback();
			break;

		default:
			break;
		}
	}

	private void seedFeedback() {
		content = et_text.getText().toString();
		// TextUtils.isEmpty treats both null and "" as empty, so text made only of spaces still
		// passes and is sent.
		if (TextUtils.isEmpty(content)) {
			AppContextUtils.showToast(FeedbackActivity.this,
					R.string.pls_input_content);
		}else{
			onStartFeedBack();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The count left is the limit minus the current text length. The first character gives
		// 1024 - 1 = 1023 left.
		tv_remaining_text.setText("" + (maxLength - s.length()));
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void onStartFeedBack() {
		JSONObject requestJsonData = new JSONObject();
		// Without a logged-in user no request is built and no message is shown.
		if (mLoginUser != null) {
			try {
				requestJsonData.put("userid", mLoginUser.getUserId());
				requestJsonData.put("content", content);
				RequestVo requestVo = new RequestVo(URL_APP_FEEDBACK,requestJsonData, new SetShareLocationParser());
				this.isProgress = true;
				this.startHttpTask(requestVo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {
		//反馈内容返回的结果回调
		if (taskResult.getState() == -1
				&& URL_APP_FEEDBACK.equals(taskResult.getUrl())) {
			String msg;
			Map<String,Object> resultMap = (Map<String,Object>)taskResult.getResult();
			if(resultMap!=null){
				String result = (String)resultMap.get("result");
				if ("success".equals(result)) {
					if (resultMap.containsKey("text")) {
						msg = (String) resultMap.get("text");
					} else {
						msg = getResources().getString(R.string.send_success);
					}
					AppContextUtils.showToast(FeedbackActivity.this, msg);
					// The screen closes only on success. On failure it stays open with the text
					// intact, so the user can try again.
					finish();
				} else {
					if (resultMap.containsKey("text")) {
						msg = (String) resultMap.get("text");
					} else {
						msg = getResources().getString(
								R.string.networkconnectionerror);
					}
					AppContextUtils.showToast(FeedbackActivity.this, msg);
				}
			}
		}
		// The base class is called for every result, after any feedback-specific handling above.
		super.onHttpTaskSuccess(taskResult);
	}
	@Override
	public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
		return super.onHttpTaskfailed(taskResult);
	}
}
