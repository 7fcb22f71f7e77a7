/*
 * Lists recharge records for one merchant on top of BaseListActivity's paging. onCreate sets the
 * layout, reads merchant_id, works out whether the logged-in user is that merchant and builds the
 * adapter with that flag. For each page, loadListData builds a JSON body filtered to order_type
 * "eunion_recharge" and hands it with EUnionMerchantParser to startHttpTask.
 */
package com.lormelix.publicnumber;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.publicnumber.adapter.EUnionExchargehistoryAdapter;
import com.lormelix.publicnumber.parser.EUnionMerchantParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.view.QLXListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录列表（EZYcloud点和现金）
 */
public class RechargeRecordActivity extends BaseListActivity implements QLXListView.IXListViewListener
{

	//数据
	private String merchant_id;
	/**
	 * True when the logged-in user's id equals merchant_id; the adapter receives it.
	 */
	private boolean isMerchantSelf;
	
	private User user;
	private TextView empty_tv;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_recharge_record);
		super.onCreate(savedInstanceState);
		empty_tv = (TextView)this.findViewById(R.id.rl_black_empty_tv);
		getIntentDatas();
		setView(empty_tv);
		initData();
		// initData must run before initListData, because the adapter is given isMerchantSelf when
		// it is created.
		initListData();
	}
	
	private void getIntentDatas() 
	{
		Intent mIntent = getIntent();
		merchant_id = mIntent.getStringExtra("merchant_id");
	}
	
	private void initData() {
		user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
		// String.equals returns false for a null argument, so a missing merchant_id extra makes
		// this false.
		isMerchantSelf = user.getUserId().equals(merchant_id);
	}
	
	@Override
	protected void initListData() 
	{
		dataAdapter = new EUnionExchargehistoryAdapter(mContext);
		((EUnionExchargehistoryAdapter)dataAdapter).setMerchantSelf(isMerchantSelf);
		dataList = (ArrayList) dataAdapter.getData();
		super.initListData();
	}
	
	@Override
	protected void loadListData(int pageIndex) 
	{
		JSONObject requestJsonData = new JSONObject();
		// The URL is built on the first page load and kept in the field for later pages.
		if (null == URL_LIST_REQUEST) 
		{
			URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.get_recharge_record);
		}
		//数据解析器
		RequestVo vo = new RequestVo(URL_LIST_REQUEST, requestJsonData, new EUnionMerchantParser(), Integer.valueOf(pageIndex));
		try 
		{
			requestJsonData.put("user_id", user.getUserId());
			requestJsonData.put("merchant_id", merchant_id);// 商户号
			// 筛选条件（eunion_recharge充值记录）
			requestJsonData.put("order_type","eunion_recharge");
			requestJsonData.put("page_index", pageIndex);
			requestJsonData.put("query_period", "0");
			startHttpTask(vo);
		} catch (JSONException e) 
		{
			// If building the body fails, no request is started for that page.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) 
	{
		// Adds nothing; all result handling is left to the base class.
		super.onHttpTaskSuccess(taskResult);
	}
}
