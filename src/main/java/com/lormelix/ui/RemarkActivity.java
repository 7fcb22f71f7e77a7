/*
 * Lets the user set a remark name for one contact and saves it on the server. A counter beside the
 * text field shows how many of 25 characters remain, and tapping the counter clears the field.
 * Tapping send runs RemarkAsyncTask, which posts the logged-in user id, the contact id and the
 * trimmed text as JSON. Only a "success" result updates the local contact record, returns the
 * remark with RESULT_OK and closes the screen; any failure shows a toast and leaves the screen
 * open.
 */
package com.lormelix.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.parser.CommonParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import java.util.Map;

import org.json.JSONObject;

public class RemarkActivity extends ActivityBase implements View.OnClickListener {
	private ImageView btn_back;
	private TextView tv_num, tv_send;
	private EditText et_text;
	private String friendHopAppNumber = "";
	private String contactName = "";
	private Configuration configuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);
		// The launching intent must carry extras holding "cloudconstant_userid"; that id is sent
		// as buddyid and used for the local update.
		friendHopAppNumber = getIntent().getExtras().getString("cloudconstant_userid");
		contactName = getIntent().getExtras().getString("cloudconstant_name");
		configuration = new AndroidConfiguration(this);
		setupView();
	}

	private void setupView() {
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setOnClickListener(this);
		et_text = (EditText) findViewById(R.id.et_groupName);

		et_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Show how many of the 25 allowed characters are left
				int remaining = 25 - s.toString().length();
				// Example: 30 characters give remaining = -5, which is shown as "0".
				// The text itself is not shortened here.
				if (remaining >= 0) {
				tv_num.setText(remaining +"");
				} else {
					tv_num.setText("0");
				}
			}
		});
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_send) {
			// A new task instance is created for each tap, since an AsyncTask can be executed only
			// once.
			new RemarkAsyncTask().execute();
		}
		else if (v.getId() == R.id.btn_back) {
			finish();
		}
		else if(v.getId() == R.id.tv_num) {
			// Clearing the text makes afterTextChanged reset the counter to 25.
			et_text.setText("");
		}
	}
	
	private class RemarkAsyncTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog dialog;
		String remark;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is closed by ProgressDialogUtil.hide() in
			// onPostExecute on both outcomes.
			ProgressDialogUtil.show(RemarkActivity.this, "");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The trimmed text is kept in the remark field so onPostExecute stores and returns
				// exactly what was sent, e.g. "  Bob " is sent and saved as "Bob".
				remark = et_text.getText().toString().trim();
				String url = TaldazoHttpUtils.getRequestUrlHTTP(RemarkActivity.this, R.string.remark_url);
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", LoginUserManager.getLoginedUserId(configuration));
				requestJsonData.put("buddyid", friendHopAppNumber);
				requestJsonData.put("remark", remark);

				RequestVo vo = new RequestVo(url, requestJsonData, new CommonParser());
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>) NetUtil.httpJsonPost(RemarkActivity.this, vo);
				if (resultMap != null) {
					String  result = (String) resultMap.get("result");
					// Only the exact string "success" counts; any other value, a missing key, a
					// null map or an exception yields false.
					return "success".equals(result) ? true : false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			ProgressDialogUtil.hide();
			if (!result ) {
				AppContextUtils.showToast(RemarkActivity.this, R.string.remark_fail);
			} else {
				AppContextUtils.showToast(RemarkActivity.this, R.string.remark_success);
				// The local contact record changes only after the server accepted the remark.
				CloudContactManager.updateRemark(RemarkActivity.this, friendHopAppNumber, remark, LoginUserManager.getLoginedUserId(configuration));
				Intent intent = new Intent();
				intent.putExtra("name", remark);
				// The caller reads the new name from the "name" extra.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
