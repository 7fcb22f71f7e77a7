/*
 * Shows the logged-in user's equity figures for one selected account, plus a line of account
 * information, both fetched from the server as JSON posts. onCreate derives the credentials and a
 * default account pair, binds the views, then starts one AsyncTask per request. The tasks read the
 * activity's userId, pwd2MD5, curSpid and curSpuserid fields and write their results straight into
 * its views. Choosing another account through MegaChooseMoActivity replaces the pair and reruns
 * only the equity request.
 */
package com.lormelix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.E_EquitVo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.parser.E_EquitParser;
import com.lormelix.parser.GetMOInfoParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * 会员权益
 */
public class E_EquityActivity extends ActivityBase {
	private ImageView back;
	private AndroidConfiguration configuration;
	private User mLoginUser;
	private boolean isLogin;
	private String userId;
	private String pwd2MD5;
	private UserInfo userInfo;
	

	/**当前选中的 spid 与 spuserid*/
	private String curSpid,curSpuserid;
	private RelativeLayout rl_equity_account;
	private TextView tv_equity_name,tv_equity__date,tv_equity_zcy,tv_equity_ycq,tv_equity_jw,tv_equity_zjz,tv_equit_mega;
	private ProgressBar progress_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_e_equity);
		initBasedata();
		initView();
		initData();
		
	}
	/**
	 * Expects a logged-in user, since mLoginUser and userInfo are dereferenced unconditionally.
	 * The password is sent hashed twice with MD5, and the default spuserid is "ez" followed by
	 * userInfo.getHotappnumber(). This must run before initView, which shows curSpuserid.
	 */
	private void initBasedata() {
		configuration=new AndroidConfiguration(this);
		mLoginUser=LoginUserManager.getLoginedUser(configuration);
		isLogin=LoginUserManager.isLogined(configuration);
		if (isLogin) {
			mLoginUser =LoginUserManager.getLoginedUser(configuration);
		}
		userInfo=UserInfoDataManager.getUserInfoByPhonenum(mLoginUser.getUserNumber(), this);
		userId=mLoginUser.getUserId();
		String pwd=mLoginUser.getPassword();
		pwd2MD5 = MD5Util.MD5(MD5Util.MD5(pwd));
		curSpid="eequityjeu";
		curSpuserid="ez"+userInfo.getHotappnumber();
	}
	/**
	 * The two tasks run independently and may finish in either order, and each one hides
	 * progress_icon when it completes.
	 */
	private void initData() {
		getEquityTask();
		getMOInfoTask();
		
	}
	private void getMOInfoTask() {
		GetMOInfoAsyncTask getMOInfoAsyncTask=new GetMOInfoAsyncTask(this);
		getMOInfoAsyncTask.execute();
		
	}
	private void getEquityTask() {
		GetEquityAsyncTask getEquityAsyncTask=new GetEquityAsyncTask(this);
		getEquityAsyncTask.execute();
		
	}
	private void initView() {
		back=(ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				E_EquityActivity.this.finish();
			}
		});
		progress_icon=(ProgressBar) findViewById(R.id.progress_icon);
		tv_equity_name=(TextView) findViewById(R.id.tv_equity_name);
		tv_equity_name.setText(curSpuserid);
		tv_equity__date=(TextView) findViewById(R.id.tv_equity__date);
		tv_equity_zcy=(TextView) findViewById(R.id.tv_equity_zcy);
		tv_equity_ycq=(TextView) findViewById(R.id.tv_equity_ycq);
		tv_equity_jw=(TextView) findViewById(R.id.tv_equity_jw);
		tv_equity_zjz=(TextView) findViewById(R.id.tv_equity_zjz);
		tv_equit_mega=(TextView) findViewById(R.id.tv_equit_mega);
		rl_equity_account=(RelativeLayout) findViewById(R.id.rl_equity_account);
		rl_equity_account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(E_EquityActivity.this, MegaChooseMoActivity.class);
				intent.putExtra("isEquity", true);
				// Request code 1 pairs with the check in onActivityResult.
				startActivityForResult(intent, 1);
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 2 carries a new spid and spuserid; the name label is refreshed
		// once the equity request succeeds.
		if(requestCode==1&&resultCode==2){
			curSpid=data.getStringExtra("spid");
			curSpuserid=data.getStringExtra("spuserid");
			progress_icon.setVisibility(View.VISIBLE);
			getEquityTask();
		}
	}
	/**
	 * Posts the user id, the hashed password and the current account pair to the equity URL, and
	 * parses the reply with E_EquitParser into a map.
	 */
	public class GetEquityAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private Context mContext;

		GetEquityAsyncTask(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", userId);
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("spid",curSpid);
				requestJsonData.put("spuserid", curSpuserid);

				String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
						R.string.get_e_equity_url);
				RequestVo requestVo = new RequestVo(url, requestJsonData,
						new E_EquitParser());
				resultMap = (Map<String, Object>) NetUtil.httpJsonPost(
						mContext, requestVo);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultMap;

		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			progress_icon.setVisibility(View.GONE);
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");

				// On "success", the E_EquitVo stored under "e_equit" fills the date and the four
				// holding figures; on any other result, the server's text is shown.
				if ("success".equals(result)) {
					E_EquitVo e_EquitVo = new E_EquitVo();
					e_EquitVo = (E_EquitVo) resultMap.get("e_equit");
					tv_equity_name.setText(curSpuserid);
					tv_equity__date.setText(e_EquitVo.getDate());
					tv_equity_zcy.setText(e_EquitVo.getLoyal_equity_on_hand());
					tv_equity_ycq.setText(e_EquitVo.getEquity_on_hand());
					tv_equity_jw.setText(e_EquitVo.getCur_value());
					tv_equity_zjz.setText(e_EquitVo.getValue_on_hand());
				} else {
					// 显示提示信息
					Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();

				}
			} else {
				// 网络异常
				Toast.makeText(mContext, R.string.networkconnectionerror,
						Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(resultMap);
		}

	}

	/**
	 * Fetches account information using only the user id and the hashed password. A failed
	 * request, a non-success result or a missing accountInfo key leaves tv_equit_mega unchanged
	 * and shows no message.
	 */
	public class GetMOInfoAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private Context mContext;

		GetMOInfoAsyncTask(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
						R.string.getMOInfo_url);
				requestJsonData.put("userid",userId);
				requestJsonData.put("pwd", pwd2MD5);
				RequestVo requestVo = new RequestVo(url, requestJsonData,
						new GetMOInfoParser());
				resultMap = (Map<String, Object>) NetUtil.httpJsonPost(
						mContext, requestVo);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultMap;

		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			progress_icon.setVisibility(View.GONE);
			if (resultMap != null) {
				String result = (String) resultMap.get("result");

				if ("success".equals(result)) {
					
					if(resultMap.containsKey("accountInfo")){
						String accountInfo=(String) resultMap.get("accountInfo");
						tv_equit_mega.setText(accountInfo);
					}
				}
			}

			super.onPostExecute(resultMap);
		}

	}

}
