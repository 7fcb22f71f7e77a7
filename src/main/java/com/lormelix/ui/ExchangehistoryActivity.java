/*
 * Shows a paged list of the logged-in user's exchange-history records. onCreate builds the views
 * and requests page 1 through ExchangehistoryTask, which is given mHandler and the page number.
 * Replies arrive in mHandler, which stops the list's refresh and load-more indicators and passes
 * any returned list to initListData. initListData replaces the adapter contents for page 1 and
 * appends for later pages, turning load-more on only when 20 or more items arrive. The page field
 * records the last page accepted, so onLoadMore asks for page + 1 and pull-to-refresh starts again
 * from 1.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adapter.ExchangehistoryAdpter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.data.ExchangeHistoryInfo;
import com.lormelix.network.ExchangehistoryTask;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.QLXListView;

import java.util.ArrayList;
import java.util.Map;

public class ExchangehistoryActivity extends ActivityBase implements View.OnClickListener,QLXListView.IXListViewListener{
    private static final String TAG = ExchangehistoryActivity.class.getSimpleName();
    public static String IS_LANGUAGE_CHANGE = "isLanguageChange";
	
	private ImageView back;
	private QLXListView listView;
	private ExchangehistoryAdpter adapter;
	private ArrayList<ExchangeHistoryInfo> dataList;
	/**
	 * Lets the STOP_REFRESH case show the progress dialog once, after which the flag is cleared.
	 */
	private boolean isFirst;
	private View  rl_black_empty;
	//用来刷新
	final int REFRESH = 0;
	/**
	 * Messages whose arg1 equals this value take the first case in mHandler, and every other arg1
	 * value takes the result-handling path.
	 */
	final int STOP_REFRESH = 1;
	/**
	 * Last page number accepted by initListData, starting at 1.
	 */
	private int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_history);
		initView();
		initListViewData(page);
	}

	@SuppressWarnings("unchecked")
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The switch tests arg1, not what, so a message sent with only a what value is handled
			// by the default branch.
			switch (msg.arg1) {
			case STOP_REFRESH: {
				if(isFirst){
					ProgressDialogUtil.show(ExchangehistoryActivity.this, "");
					isFirst = false;
				}
				break;
			}
			default: {
				listView.stopRefresh();
				listView.stopLoadMore();
				// A message with no result map ends here, after the indicators have already been
				// stopped.
				if (msg.obj == null)
					break;
				Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
				if (resultMap.containsKey("result")) {
					String result = resultMap.get("result").toString();
					String text = resultMap.get("text").toString();
					if ("success".equals(result)) {
						ArrayList<ExchangeHistoryInfo> list = (ArrayList<ExchangeHistoryInfo>) resultMap.get("list");
						if (list != null) {
							dataList = list;
							// arg2 carries the page number that the reply belongs to, and
							// initListData uses it to choose between replacing and appending.
							int updatePage = msg.arg2;
							initListData(dataList,updatePage);
						}
					} else {
						Toast.makeText(ExchangehistoryActivity.this, text, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			}
		}
	};
	/**
	 * 网络请求方法
	 */
	private void initListViewData(int page) {
		AndroidConfiguration config = new AndroidConfiguration(this);
		User user = LoginUserManager.getLoginedUser(config);
		new ExchangehistoryTask(this, user,mHandler,page).execute();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		listView = (QLXListView) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setXListViewListener(this);
		// Load-more stays off until a first page with at least 20 items arrives.
		setLoadMore(false);
		adapter = new ExchangehistoryAdpter(this);
		listView.setAdapter(adapter);
        // 进度框显示总开关
		isFirst = true;
		rl_black_empty = findViewById(R.id.rl_black_empty);
	}

	private void setLoadMore(boolean isLoadMore) {
		if (isLoadMore) {
			listView.setPullLoadEnable(true,true);
			listView.getmHeaderTimeView().setVisibility(View.VISIBLE);
		} else {
			listView.setPullLoadEnable(false,true);
			listView.getmHeaderTimeView().setVisibility(View.GONE);
		}
	}

	private void initListData(ArrayList<ExchangeHistoryInfo> dataList,int updatePage) {
		if (updatePage == 1) {
			adapter.setData(dataList);
			// Fewer than 20 items means there is no further page, so 15 items turn load-more off
			// and 20 items turn it on.
			if (dataList.size() < 20) {
				setLoadMore(false);
			} else {
				setLoadMore(true);
			}
			// An empty first page hides the list and shows the empty-state view instead.
			if (dataList.size() == 0) {
				rl_black_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				rl_black_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		} else {
			if (dataList.size() > 0) {
				if (dataList.size() < 20) {
					setLoadMore(false);
				} else {
					setLoadMore(true);
				}
				adapter.addData(dataList);
			} else {
				// An empty later page turns load-more off and returns before page is updated, so
				// an empty reply for page 3 leaves page at 2.
				setLoadMore(false);
				return;
			}
		}
		this.page = updatePage;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (!AppContextUtils.getNetWorkSate(ExchangehistoryActivity.this)) {
			Toast.makeText(
					this,
					getString(R.string.nonetwordremindtext),
					Toast.LENGTH_LONG).show();

			// sendEmptyMessage sets what, not arg1, so arg1 stays 0. The message therefore goes to
			// the default branch, which stops both indicators and exits because obj is null.
			mHandler.sendEmptyMessage(STOP_REFRESH);
		} else {
			page = 1;
			initListViewData(page);
		}
	}

	@Override
	public void onLoadMore() {
		// page itself is not changed here, only once the reply is accepted in initListData.
		initListViewData(page + 1);
	}

}
