/*
 * Fetches the logged-in user's block list from the server and either lists the contacts or shows
 * the empty view with a reason. onCreate binds the views and then starts BlockListAsyncTask. The
 * task posts the user id as JSON through NetUtil with BlockListParser and shows an uncancelable
 * progress dialog while it runs. A non-empty list is saved locally through BlockListDataManager
 * and shown in BlockedListAdpter. An empty list clears the local copy, and a failure leaves it as
 * it was.
 */
package com.lormelix.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.BlockedListAdpter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.manager.BlockListDataManager;
import com.lormelix.parser.BlockListParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockListActivity extends ActivityBase implements View.OnClickListener {
	private ListView listView;
	private ImageView back;

	/**
	 * Used here to look up the logged-in user id for the request.
	 */
	private Configuration configuration;

	private View  rl_black_empty;

	private TextView tv_empty;

	private ImageView iv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blocklist);
		configuration = new AndroidConfiguration(this);
		initView();
		new BlockListAsyncTask().execute();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);

		rl_black_empty = findViewById(R.id.rl_black_empty);
		tv_empty = (TextView)findViewById(R.id.tv_empty);
		iv_empty = (ImageView)findViewById(R.id.iv_empty);
	}

	private void setupListView(List<CloudContact> list) {
		// Shows the same empty message as an empty server reply; BlockedListAdpter decides when to
		// call it.
		BlockedListAdpter.BlackListRemoveListner blackListRemove = new BlockedListAdpter.BlackListRemoveListner() {
			@Override
			public void aferRemoveAll() {
				// 黑名单记录为空!
				tv_empty.setText(R.string.black_empty);
				iv_empty.setBackgroundResource(R.drawable.icon_empty);
				rl_black_empty.setVisibility(View.VISIBLE);
			}
		};
		listView.setAdapter(new BlockedListAdpter(this, list, blackListRemove));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}

	}

	/**
	 * 从服务器获取黑名单列表
	 */
	private class BlockListAsyncTask extends AsyncTask<Void, Void, List<CloudContact>> {

		/**
		 * Set in doInBackground and read in onPostExecute, which runs after it on the main thread.
		 */
		boolean isNetWorkUnavailable = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogUtil.showUnCancelDialog(BlockListActivity.this, null);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<CloudContact> doInBackground(Void... params) {
			List<CloudContact> result = null;
			// 如果没有网络
			if (!AppContextUtils.getNetWorkSate(BlockListActivity.this)) {
				isNetWorkUnavailable = true;
			} else {
				try {
					String url = TaldazoHttpUtils.getRequestUrlHTTP(BlockListActivity.this, R.string.get_blacklist_url);
					JSONObject requestJsonData = new JSONObject();
					
					requestJsonData.put("userid", LoginUserManager.getLoginedUserId(configuration));
					RequestVo vo = new RequestVo(url, requestJsonData, new BlockListParser());
					result = (List<CloudContact>) NetUtil.httpJsonPost(BlockListActivity.this, vo);
				} catch (JSONException e) {
					e.printStackTrace();
					// A failure while building the request JSON is shown as a network problem.
					isNetWorkUnavailable = true;
					result = null;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<CloudContact> result) {
			super.onPostExecute(result);
			ProgressDialogUtil.hide();
			// A null result from NetUtil is shown the same way as no network, and the local block
			// list is not touched.
			if (isNetWorkUnavailable || result == null) {
				// 网络不可用, 连接异常!
				tv_empty.setText(R.string.network_unavailable);
				iv_empty.setBackgroundResource(R.drawable.icon_network_unailable);
				rl_black_empty.setVisibility(View.VISIBLE);
			}
			// 黑名单为空
			else if(result.size() == 0){
				// 黑名单记录为空!
				tv_empty.setText(R.string.black_empty);
				iv_empty.setBackgroundResource(R.drawable.icon_empty);
				rl_black_empty.setVisibility(View.VISIBLE);
				// 清空本地保存的黑名单
				BlockListDataManager.removeAllBlockUser(BlockListActivity.this);
			}else {
				// 隐藏背景
				rl_black_empty.setVisibility(View.GONE);
				// 更新黑名单
				BlockListDataManager.updateBlockList(BlockListActivity.this, result);
				// The local copy is updated first, and the adapter gets the same list instance.
				setupListView(result);
			}
		}

	}

}
