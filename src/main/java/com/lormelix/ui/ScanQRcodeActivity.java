/*
 * Confirms a login requested by scanning a QR code, for the uuid passed in the launching intent.
 * Confirming runs SueLogoQRCodeTask, which builds JSON from the base64-encoded user id and the
 * uuid, base64-encodes that whole JSON text as sessionId and posts it with the language header
 * value. A "200" result shows a success toast, any other result shows the server's text, and a
 * null result shows a login failure toast. Every outcome, as well as the back and decline buttons,
 * closes the screen.
 */
package com.lormelix.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.NewXmppUtils.AsyPraser.ImBasePraser;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.SettingBaseActivity;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.NetUtil;

import java.util.Map;

import org.json.JSONObject;

public class ScanQRcodeActivity extends SettingBaseActivity implements
		View.OnClickListener {
	private User mLoginUser;
	private TextView scan_qrlogin_tx, scan_unlogin_tx;
	private ImageView back;
	private AndroidConfiguration configuration;
	private String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanqrcode);
		// InitBaseData must run before any click, since the confirm button uses the uuid and
		// mLoginUser set there.
		InitBaseData();
		InitView();
	}

	public void InitData() {
	}

	public void InitView() {
		scan_qrlogin_tx = (TextView) findViewById(R.id.scan_qrlogin_tx);
		scan_qrlogin_tx.setOnClickListener(this);
		scan_unlogin_tx = (TextView) findViewById(R.id.scan_unlogin_tx);
		scan_unlogin_tx.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	public void InitBaseData() {
		uuid = getIntent().getExtras().getString("uuid");
		configuration = new AndroidConfiguration(this);
		// mLoginUser must be non-null when confirm is tapped, as onClick reads its user id.
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		if (ViewId == R.id.back) {
			finish();
		} else if (ViewId == R.id.scan_qrlogin_tx) {
			new SueLogoQRCodeTask(this, uuid, mLoginUser.getUserId())
					.execute();
		} else if (ViewId == R.id.scan_unlogin_tx) {
			finish();
		}

	}

	private class SueLogoQRCodeTask extends
			AsyncTask<Void, Void, Map<String, Object>> {
		private String uuid, userid;
		private Context context;

		SueLogoQRCodeTask(Context context, String uuid, String userid) {
			this.uuid = uuid;
			this.context = context;
			this.userid = userid;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				// The user id is trimmed and encoded without line breaks, e.g. " 42 " becomes
				// "NDI=".
				String base64Token = Base64.encodeToString(userid.trim()
						.getBytes(), Base64.NO_WRAP);
				requestJsonData.put("userid", base64Token);
				requestJsonData.put("uuid", uuid);
				JSONObject requestJsonData1 = new JSONObject();
				// sessionId is base64 of the whole inner JSON text, so the user id inside it is
				// encoded twice.
				requestJsonData1.put("sessionId", Base64.encodeToString(
						requestJsonData.toString().trim().getBytes(),
						Base64.NO_WRAP));
				requestJsonData1.put("language",
						LanguageUtils.getNetHeadLanauge(context));
				String url = TaldazoHttpUtils
						.getIMRequestUrl(context, R.string.get_surescan_qrcode_url);
				RequestVo vo = new RequestVo(url, requestJsonData1,
						new ImBasePraser());
				// Any exception here leaves resultMap null, which onPostExecute reports as a login
				// failure.
				resultMap = (Map<String, Object>) NetUtil.jsonPost(context, vo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				// The status is compared as the string "200", not as a number.
				if ("200".equals(result)) {
					Toast.makeText(ScanQRcodeActivity.this,
							getString(R.string.first_launch_ok),
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(ScanQRcodeActivity.this, text,
							Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				Toast.makeText(ScanQRcodeActivity.this,
						getString(R.string.login_failed), Toast.LENGTH_LONG)
						.show();
				finish();
			}
		}
	}
}
