/*
 * Fetches a list for the logged-in user from the server and shows it, or shows a message and
 * closes when there is none. onCreate reads the isEquity flag and the logged-in user, builds the
 * adapter with a still-null list, then starts GetSpUserListTask. The task's onPostExecute, on the
 * main thread, stores either the list or a message in fields and calls initBasedate. initBasedate
 * fills the adapter or toasts and finishes, and it hides the progress spinner in every case.
 */
package com.lormelix.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.MegaChooseMoAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.balanceMolistVo;
import com.lormelix.parser.BalanceChooseMoparser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class MegaChooseMoActivity extends ActivityBase implements View.OnClickListener {

	private ImageView back;
	private TextView tv_title;
	private ListView listView;
	private ProgressBar progress;
	private MegaChooseMoAdapter listAdpter;
	private String spUserMsg;
	private ArrayList<balanceMolistVo> spUserList;
	private boolean isEquity = false;
	private User mLoginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mega_choose_mo);
		initBasedata();
		initView();
		initData();
	}

	private void initBasedata() {
		// isEquity stays false when the extra is absent and is passed on to the adapter.
		if (getIntent().hasExtra("isEquity")) 
			isEquity = getIntent().getExtras().getBoolean("isEquity");
		
		// The task constructor calls getPassword and getUserId on this user, so it must not be
		// null.
		mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(MegaChooseMoActivity.this));
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		progress = (ProgressBar) findViewById(R.id.progress_icon);
		listView = (ListView) findViewById(R.id.listview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.mega_account_history);
		// spUserList is still null here; the real data arrives through setData in initBasedate.
		listAdpter = new MegaChooseMoAdapter(this, spUserList, isEquity);
		listView.setAdapter(listAdpter);
	}

	private void initData() {
		onGetSpUserListTask();
	}

	private void onGetSpUserListTask() {
		GetSpUserListTask spUserListTask = new GetSpUserListTask(this, mLoginUser);
		spUserListTask.execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
		}

	}

	public void initBasedate() {
		// A non-empty list is shown. A null or empty one leads to a toast of spUserMsg, or
		// balance_no_mo when no text was set, followed by finish.
		if (spUserList != null && spUserList.size() != 0) {
			listAdpter.setData(spUserList);
		} else {
			if (TextUtils.isEmpty(spUserMsg)) 
				spUserMsg = getString(R.string.balance_no_mo);
			
			AppContextUtils.showToast(MegaChooseMoActivity.this, spUserMsg);
			finish();
		}
		progress.setVisibility(View.GONE);
	}

	private class GetSpUserListTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private String msg;
		private String pwd;
		private String userid;
		private Context mContext;

		public GetSpUserListTask(Context mContext, User loginUser) {
			this.mContext = mContext;
			// The credentials are read on the main thread when the task is built, so
			// doInBackground only uses these strings.
			this.pwd = loginUser.getPassword();
			this.userid = loginUser.getUserId();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;

			try {
				JSONObject requestJsonData = new JSONObject();
				String requestUrl = TaldazoHttpUtils.getRequestUrl(MegaChooseMoActivity.this, R.string.getsmo_suserlist_url);
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new BalanceChooseMoparser());
				requestJsonData.put("userid", userid);
				// The password is passed through MD5Util.MD5 twice before it is sent, alongside
				// userid and type "1".
				String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(pwd));
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("type", "1");
				// Any exception leaves resultMap null, and onPostExecute treats that as a network
				// error.
				resultMap = (Map<String, Object>) NetUtil.jsonPost(mContext, requestVo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> map) {
			if (map != null) {
				// The map keys "result", "text" and "spUsersArray" come from what
				// BalanceChooseMoparser fills in.
				String result = (String) map.get("result");
				msg = (String) map.get("text");
				if ("success".equals(result)) {
					spUserList = (ArrayList<balanceMolistVo>) map.get("spUsersArray");
					initBasedate();
				} else {
					// The server's text becomes the message; if it is empty, initBasedate falls
					// back to balance_no_mo.
					spUserMsg = msg;
					initBasedate();
				}
			} else {
				// With no response at all, the network error text is used unless a message was
				// already set.
				if (TextUtils.isEmpty(spUserMsg)) {
					spUserMsg = getResources().getString(R.string.networkconnectionerror);
				}
				initBasedate();

			}
			super.onPostExecute(map);
		}

	}
	 

}
