/*
 * Shows the user's MEGA account information text. initData first displays the text cached for the
 * current user and language, then posts a request with the user id and password hash. A successful
 * response carrying accountInfo updates both the view and the cache. A non-success result or a
 * failed request hides the account area and shows the empty message. Both callbacks hide the
 * progress bar, and the history link opens MegaChooseMoActivity.
 */
package com.lormelix.e_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.parser.GetMOInfoParser;
import com.lormelix.ui.MegaChooseMoActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

public class MegaAccountActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MegaAccountActivity";
	private LinearLayout ly_mega;
	private TextView tv_account_history;
	private TextView tv_mega_empty;
	private TextView textView;
	private User user;
	private String text;
	private ProgressBar progress_icon;
	private SharedPreferencesUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mega);
		// InintView must run first, because initData writes the cached text into textView.
		InintView();
		initData();

	}

	private void initData() {
		Configuration conf = new AndroidConfiguration(MegaAccountActivity.this);
		user = LoginUserManager.getLoginedUser(conf);

		spUtil = new SharedPreferencesUtil(this);
		// The cache key joins a fixed prefix, the user id and the current language setting, so
		// each user and language pair is cached separately; an empty string is shown when nothing
		// is stored yet.
		text = spUtil.get("MEGA_ACCOUNT_" + user.getUserId() + LanguageUtils.getCurSettingLanauge(this), "");
		textView.setText(text);
		startGetMOInfo();
	}

	public void InintView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		ly_mega = (LinearLayout) findViewById(R.id.ly_mega);
		tv_account_history = (TextView) findViewById(R.id.tv_mega_account_history);
		tv_account_history.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.emptytext);
		tv_mega_empty = (TextView) findViewById(R.id.tv_mega_empty);
		progress_icon = (ProgressBar) findViewById(R.id.progress_icon);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:

			finish();
			break;
		case R.id.tv_mega_account_history:
			Intent intent = new Intent(this, MegaChooseMoActivity.class);
			startActivity(intent);
			break;
		}

	}

	private void startGetMOInfo() {
		try {
			JSONObject requestJsonData = new JSONObject();
			// This URL is resolved again in onHttpTaskSuccess and compared there, so both places
			// must use the same resource id.
			String url = TaldazoHttpUtils.getRequestUrlHTTP(MegaAccountActivity.this, R.string.getMOInfo_url);
			requestJsonData.put("userid", user.getUserId());
			requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(user.getPassword())));

			RequestVo vo = new RequestVo(url, requestJsonData, new GetMOInfoParser());
			startHttpTask(vo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {
		// The progress bar is hidden before any check, so it goes away whatever the response
		// contains.
		progress_icon.setVisibility(View.GONE);
		if (-1 == taskResult.getState() && taskResult.getUrl().equals(TaldazoHttpUtils.getRequestUrlHTTP(MegaAccountActivity.this, R.string.getMOInfo_url))) {
			Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				if ("success".equals(result)) {
					// A success reply without accountInfo leaves the cached text on screen.
					if (resultMap.containsKey("accountInfo")) {
						String text = (String) resultMap.get("accountInfo");
						spUtil.put("MEGA_ACCOUNT_" + user.getUserId() + LanguageUtils.getCurSettingLanauge(this), text);
						textView.setText(text);
					}
				} else {
					// The stored cache is left as it is, so the next visit still shows the old
					// text first.
					ly_mega.setVisibility(View.GONE);
					tv_mega_empty.setVisibility(View.VISIBLE);
				}
			}
		}
		// The base class is called only after this screen's views have been updated.
		super.onHttpTaskSuccess(taskResult);

	}

	@Override
	public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
		progress_icon.setVisibility(View.GONE);
		// A failed request shows the same empty state as a non-success reply.
		ly_mega.setVisibility(View.GONE);
		tv_mega_empty.setVisibility(View.VISIBLE);
		return super.onHttpTaskfailed(taskResult);
	}

}
