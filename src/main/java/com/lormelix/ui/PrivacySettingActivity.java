/*
 * Shows three privacy checkboxes (findable by phone number, findable by id, share location) and
 * keeps them in step with local preferences and the server. onCreate fills the boxes from
 * preferences, then QueryShieldTask fetches the server's settings and writes them to both
 * preferences and the boxes. Only after that query finishes is the change listener attached. Each
 * later toggle starts a background request carrying the current box state, and preferences are
 * updated only when the server answers "success". The listener is detached while the query runs so
 * that boxes set from code do not send update requests.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.QueryShieldPaser;
import com.lormelix.parser.SetShareLocationParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.SharedPreferencesUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 *@ClassName PrivacySettingActivity
 *@Description 隐私设置界面
 */
public class PrivacySettingActivity extends ActivityBase implements View.OnClickListener , CompoundButton.OnCheckedChangeListener{


	private CheckBox cb_find_phone;
	private CheckBox cb_find_hotapp;
	private CheckBox cb_share_location;
	private RelativeLayout rl_blocked_list;
	private ImageView back;
	private SharedPreferencesUtil mPref;
	private User mLoginUser;
	private AndroidConfiguration configuration;
	/**
	 * Server value meaning "visible"; the three fields in the query response are compared against
	 * it.
	 */
	private final String  VISBLE="1";
	/**
	 * Preference keys for the three settings; initData reads each one with a default of true.
	 */
	final String FIND_BY_PHONE_NO="find_by_phone_NO";
	final String FIND_BY_HOTAPP_NO="find_by_hotapp_no";
	final  String SHARE_MY_LOCATION="share_my_location";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_setting);
		mPref=new SharedPreferencesUtil(this, getResources().getString(R.string.pref_more_setting));
		configuration = new AndroidConfiguration(this);
		// May be null, in which case every request below is sent without a "userid" field.
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// initView must run first so the checkbox fields are set. initData runs before any
		// listener is attached, so its setChecked calls start no requests.
		initView();
		initData();
		queryShield();
	}


	/**
	 * Passing true makes this activity the change listener of all three boxes; false removes it,
	 * so setChecked from code then triggers nothing.
	 */
	private void setListener(boolean isUserfull){
		if(isUserfull){
			cb_find_phone.setOnCheckedChangeListener(this);
			cb_find_hotapp.setOnCheckedChangeListener(this);
			cb_share_location.setOnCheckedChangeListener(this);
		}else{
			cb_find_phone.setOnCheckedChangeListener(null);
			cb_find_hotapp.setOnCheckedChangeListener(null);
			cb_share_location.setOnCheckedChangeListener(null);
		}
	}
	private void initData(){
		// With no stored value each box starts checked, so a first launch shows everything enabled
		// until the server answers.
		cb_find_phone.setChecked(mPref.get(FIND_BY_PHONE_NO, true));
		cb_find_hotapp.setChecked(mPref.get(FIND_BY_HOTAPP_NO, true));
		cb_share_location.setChecked(mPref.get(SHARE_MY_LOCATION, true));
	}

	private void initView() {
		cb_find_phone = (CheckBox) findViewById(R.id.cb_find_phone);
		cb_find_hotapp = (CheckBox) findViewById(R.id.cb_find_hotapp);
		cb_share_location = (CheckBox) findViewById(R.id.cb_share_location);
		rl_blocked_list = (RelativeLayout) findViewById(R.id.rl_blocked_list);
		rl_blocked_list.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_blocked_list:
			startActivity(new Intent(PrivacySettingActivity.this,BlockListActivity.class));
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both search boxes start SetSearchTask, which sends the state of both boxes together.
		// Location sharing has its own task. Every change starts a new task.
		switch (buttonView.getId()) {
		case R.id.cb_find_phone:
			new SetSearchTask().execute();
			break;
		case R.id.cb_find_hotapp:
			new SetSearchTask().execute();
			break;
		case R.id.cb_share_location:
			new SetShareLocationTask().execute();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 *@Title queryShield
	 *@Description 查询屏蔽
	 */
	private void queryShield() {
		new QueryShieldTask().execute();
	}


	/**
	 * @ClassName QueryShieldTask
	 * @Description 查询屏蔽设置
	 */
	private class QueryShieldTask extends AsyncTask<Void, Void, Map<String, String>>{
		@Override
		protected void onPreExecute() {
			// Detaching first keeps the setChecked calls in onPostExecute from starting the set
			// tasks.
			setListener(false);
		}
		@Override
		protected Map<String, String> doInBackground(Void... params) {
			try {
				String url = TaldazoHttpUtils.getRequestUrlHTTP(PrivacySettingActivity.this,R.string.query_Shield_url);
				JSONObject requestJsonData = new JSONObject();
				if (mLoginUser != null) {
					requestJsonData.put("userid", mLoginUser.getUserId());
				}
				RequestVo vo = new RequestVo(url, requestJsonData, new QueryShieldPaser());
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) NetUtil.httpJsonPost(PrivacySettingActivity.this, vo);
				// The map is returned only when "result" equals "success". Any other result, a
				// null map or an exception yields null.
				if (map != null) {
					String result = map.get("result");
					if("success".equals(result)){
						return map;
					}
				}
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			if (result != null) {
				String localvisible=result.get("localvisible");
				// Only the exact string "1" counts as visible. A missing key or any other value,
				// for example "0", stores false and unchecks the box.
				if(VISBLE.equals(localvisible)){
					mPref.put(PrivacySettingActivity.this.SHARE_MY_LOCATION, true);
					cb_share_location.setChecked(true);
				}else{
					// Each state the server reports is written to preferences as well as to the
					// checkbox.
					mPref.put(PrivacySettingActivity.this.SHARE_MY_LOCATION, false);
					cb_share_location.setChecked(false);
				}
				String idvisible=result.get("idvisible");
				if(VISBLE.equals(idvisible)){
					mPref.put(PrivacySettingActivity.this.FIND_BY_HOTAPP_NO, true);
					cb_find_hotapp.setChecked(true);
				}else{
					mPref.put(PrivacySettingActivity.this.FIND_BY_HOTAPP_NO, false);
					cb_find_hotapp.setChecked(false);
				}

				String numvisibl=result.get("numvisible");
				if(VISBLE.equals(numvisibl)){
					mPref.put(PrivacySettingActivity.this.FIND_BY_PHONE_NO, true);
					cb_find_phone.setChecked(true);
				}else{
					mPref.put(PrivacySettingActivity.this.FIND_BY_PHONE_NO, false);
					cb_find_phone.setChecked(false);
				}
			}else {
				// On failure the boxes fall back to the values stored in preferences.
				initData();
			}

			// Reattached on both paths, so later user toggles reach the server.
			setListener(true);
		}
	}

	
	/**
	 * @ClassName SetSearchTask
	 * @Description 设置可被搜索
	 */
	private class SetSearchTask extends AsyncTask<Void, Void, Boolean>{
		/**
		 * These hold the 1/0 values that were sent, so onPostExecute stores what the server
		 * accepted rather than re-reading the boxes.
		 */
		int isNumVisible;
		int isIdVisible;
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String url = TaldazoHttpUtils.getRequestUrlHTTP(PrivacySettingActivity.this,R.string.search_visiable_url);
				JSONObject requestJsonData = new JSONObject();
				if (mLoginUser != null) {
					requestJsonData.put("userid", mLoginUser.getUserId());
				}
				 // A checked box maps to 1 and an unchecked box to 0. Both values are sent
				 // whichever box changed.
				 isIdVisible = cb_find_hotapp.isChecked()?1:0;
				 isNumVisible = cb_find_phone.isChecked()?1:0;
				requestJsonData.put("idvisible", isIdVisible);
				requestJsonData.put("numvisible", isNumVisible);
				RequestVo vo = new RequestVo(url, requestJsonData, new SetShareLocationParser());
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>) NetUtil.httpJsonPost(PrivacySettingActivity.this, vo);
				if (resultMap != null) {
					String result = (String) resultMap.get("result");
					return "success".equals(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On failure preferences stay unchanged while the box keeps the state the user set.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Example: hotapp unchecked and phone checked send idvisible 0 and numvisible 1, so
			// FIND_BY_HOTAPP_NO becomes false and FIND_BY_PHONE_NO becomes true.
			if(result){
				mPref.put(FIND_BY_HOTAPP_NO, isIdVisible==1);
				mPref.put(FIND_BY_PHONE_NO, isNumVisible==1);
			}
		}
	}
	
	/**
	 * Sends the share-location box as "visible" (1 or 0) and, on a "success" reply, stores that
	 * value under SHARE_MY_LOCATION.
	 */
	private class SetShareLocationTask extends AsyncTask<Void, Void, Boolean>{
		int isChecked;
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String url = TaldazoHttpUtils.getRequestUrlHTTP(PrivacySettingActivity.this,R.string.set_nearby_visible);
				JSONObject requestJsonData = new JSONObject();
				if (mLoginUser != null) {
					requestJsonData.put("userid", mLoginUser.getUserId());
				}
				isChecked= cb_share_location.isChecked()?1:0;
				requestJsonData.put("visible", isChecked);
				RequestVo vo = new RequestVo(url, requestJsonData, new SetShareLocationParser());
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>) NetUtil.httpJsonPost(PrivacySettingActivity.this, vo);
				if (resultMap != null) {
					String result = (String) resultMap.get("result");
					return "success".equals(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				mPref.put(SHARE_MY_LOCATION, isChecked==1);
			}
		}
	}

}
