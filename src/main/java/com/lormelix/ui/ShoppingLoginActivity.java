/*
 * Confirms or declines a QR-code login on a shopping service for the uuid passed in the intent.
 * Confirming starts SueLogoQRCodeTask, which posts a signed JSON request off the main thread. The
 * result, whether success, a server error text or no response, is shown as a toast, and the screen
 * closes in every case; back and decline simply close it.
 */
package com.lormelix.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.SettingBaseActivity;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.ShopingParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

public class ShoppingLoginActivity extends SettingBaseActivity implements View.OnClickListener{
    public static String TAG = "ShoppingLoginActivity" ;
	private TextView scan_qrlogin_tx;
	private TextView scan_unlogin_tx;
	private ImageView back;
	private AndroidConfiguration configuration;
	private User mLoginUser;
	private String uuid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoping_code);
		InitBaseData();
		InitView();

	}

	/**
	 * Empty, and onCreate does not call it.
	 */
	public void InitData() {

	}

	public void InitView(){
		scan_qrlogin_tx=(TextView) findViewById(R.id.scan_qrlogin_tx);
		scan_qrlogin_tx.setOnClickListener(this);
		scan_unlogin_tx=(TextView) findViewById(R.id.scan_unlogin_tx);
		scan_unlogin_tx.setOnClickListener(this);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	/**
	 * Must run before InitView's listeners can fire, since a confirm click reads uuid and
	 * mLoginUser.
	 */
	public void InitBaseData(){
		uuid=getIntent().getExtras().getString("uuid");
		configuration=new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
	}
	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.back) {
			finish();
		}else if(viewId==R.id.scan_qrlogin_tx){
			// A new task is created for each click because an AsyncTask instance can be executed
			// only once.
			new SueLogoQRCodeTask(this,uuid,mLoginUser.getUserId()).execute();//确认登入
		}else if(viewId==R.id.scan_unlogin_tx){
			finish();
		}
	}


	private class SueLogoQRCodeTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private String uuid;
		private Context context;
		private String userid;
		SueLogoQRCodeTask(Context context, String uuid, String userid) {
			this.uuid = uuid;
			this.context=context;
			this.userid=userid;
		}
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				long ts=System.currentTimeMillis()/1000;
				// The signature is the MD5 of uuid, "#", the user number, "#" and the timestamp in
				// whole seconds, the same values sent as ukey, tel and timeStamp; for example,
				// 1234567 ms gives ts 1234.
				String Signatures=MD5Util.MD5(uuid+"#"+mLoginUser.getUserNumber()+"#"+ts);

				requestJsonData.put("ukey",uuid);
				requestJsonData.put("tel",mLoginUser.getUserNumber());
				requestJsonData.put("type","empower");
				requestJsonData.put("timeStamp",ts);
				requestJsonData.put("signature",Signatures);

				// The address is the host, a colon, the port, and then the path from a string
				// resource.
				String url=configuration.getshoppingurl()+":"+configuration.getshoppingport()+context.getString(R.string.get_shoping_loginscan_qrcode_url);
				Log.i(TAG, "url" + url);
				RequestVo requestVo = new RequestVo(
						url,
						requestJsonData, new ShopingParser());
				// An "https" host uses httpJsonPost; any other host uses jsonPost.
				if (configuration.getshoppingurl().startsWith("https")) {
					resultMap = (Map<String, Object>)NetUtil.httpJsonPost(context, requestVo);
				} else {
					resultMap = (Map<String, Object>)NetUtil.jsonPost(context, requestVo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {

			// Only a result of "success" counts as confirmed; any other result shows the server's
			// text, and a null map shows the generic failure message.
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if("success".equals(result)){
					Toast.makeText(ShoppingLoginActivity.this,getString(R.string.first_launch_ok), Toast.LENGTH_LONG).show();
					ShoppingLoginActivity.this.finish();
				}else{//登入失败
					Toast.makeText(ShoppingLoginActivity.this, text, Toast.LENGTH_LONG).show();
					ShoppingLoginActivity.this.finish();
				}
			} else {
				Toast.makeText(ShoppingLoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
				ShoppingLoginActivity.this.finish();
			}
		}
	}

}
