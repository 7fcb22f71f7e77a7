/*
 * Base for paged list screens built on a QLXListView with pull-to-refresh and load-more.
 * Subclasses set dataAdapter, dataList and URL_LIST_REQUEST, call initListData, and implement
 * loadListData to request a page. The response arrives in onHttpTaskSuccess, which reads a map
 * with result, text and list keys and passes the list to setListData. listViewRefreshFlag blocks
 * overlapping refresh and load-more requests until notifyListView clears it, and page tracks the
 * last page applied.
 */
package com.lormelix.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.config.AppConstants;
import com.lormelix.view.QLXListView;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.Map;

public abstract class BaseListActivity extends BaseActivity implements View.OnClickListener, QLXListView.IXListViewListener {
	/**
	 * Milliseconds before sHandler stops a refresh that got no response.
	 */
	private static long TIME_OUT = 5000;
	/**
	 * 分页加载列表标识
	 */
	protected Boolean listViewRefreshFlag = false;
	protected Boolean isRefresh = true;

	protected BaseListAdapter dataAdapter;// 数据适配器对象
	protected QLXListView listView;// 列表控件对象

	protected ImageView btn_back;
	protected View rl_black_empty;//暂无数据

	/**
	 * Optional; when it is null, the visibility switching in SteVieisable and SteInVieisable is
	 * skipped entirely.
	 */
	protected View view;//无数据显示提示
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	protected View progressBar;

	//设置加载提示
	public void setProgressBar(View view) {
		this.progressBar = view;
	}

	/**
	 * 首次加载时初始化列表刷新监听
	 */
	protected boolean isFirtstLoad = true;

	protected int page = 1;// 列表当前页面
	protected int pageSize = 20;// 每页数据条数

	protected String URL_LIST_REQUEST;// 列表URL请求路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//init listView
		initListView();
	}

	/**
	 * Runs from onCreate, so the content view containing R.id.listview must already be set when
	 * super.onCreate is called; the back button is optional.
	 */
	private void initListView(){
		listView = (QLXListView) findViewById(R.id.listview);
		rl_black_empty = findViewById(R.id.rl_black_empty);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		if(btn_back != null){
			btn_back.setOnClickListener(this);
		}

		listView.setCacheColorHint(0);

		// Sets the listener to be called on refresh and load more
		listView.setXListViewListener(this);

		// Do not use the load drag function on initialization
		setLoadMore(false);
	}

	/**
	 * 网络连接请求返回
	 */
	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {

		//判断返回URL是否与任务URL一致
		if (taskResult.getState() == -1 && taskResult.getUrl().equals(URL_LIST_REQUEST)) {
			// Only successful results (state -1) for the list URL are handled here; responses for
			// other URLs are left to subclasses that override this method.
			if (taskResult.getResult() != null) {
				// The result is cast to a map expecting entries under result and text, and an
				// ArrayList under list.
				Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
				//判断是否错误
				if (resultMap.containsKey("result")) {
					String result = resultMap.get("result").toString();
					String text = resultMap.get("text").toString();

					if("success".equals(result)){
						ArrayList list = (ArrayList)resultMap.get("list");
						//设置数据
						if(list != null){
							// Both branches hand the list to setListData; a non-empty list also
							// hides the no-data view first, while an empty one is handled inside
							// setListData.
							if(list.size() > 0 ){
								if (view != null){
									SteInVieisable();
								}
								dataList = list;
								// getFinalObject must be the Integer page the request was made
								// for; for example, a load-more request for page 3 arrives here
								// with 3.
								setListData(dataList, (Integer)taskResult.getFinalObject(), true);
							}else {
								dataList = list;
								setListData(dataList, (Integer)taskResult.getFinalObject(), true);
							}
						}else {
							if (view != null){
								SteVieisable();
							}
						}

					}else { //显示错误信息
						Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Runs for every success with a matching URL, even when the server reported an error,
			// so the spinners stop and listViewRefreshFlag is cleared.
			notifyListView();
		}
	}

	/**
	 * Shows the no-data view and hides the list and any progress bar; callers check that view is
	 * non-null first.
	 */
	private void SteVieisable(){
		view.setVisibility(View.VISIBLE);
		if (progressBar != null){
			progressBar.setVisibility(View.GONE);
		}

		listView.setVisibility(View.GONE);
	}

	private void SteInVieisable(){
		view.setVisibility(View.GONE);
		if (progressBar != null){
			progressBar.setVisibility(View.GONE);
		}

		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
		// The no-data view is shown for any failed request, but the list spinners stop only for
		// the list URL. Returning the base value (false) lets BaseActivity show its error toast.
		if (view != null){
			SteVieisable();
		}
		if (taskResult.getUrl().equals(this.URL_LIST_REQUEST))
		{
			notifyListView();
		}
		return super.onHttpTaskfailed(taskResult);
	}

	/**
	 * 初始化列表刷新监听
	 */
	protected void initListViewRefreshListener() {
		// Sets the listener to be called on refresh and load more
		listView.setXListViewListener(this);

		// Do not use the load drag function on initialization
		setLoadMore(false);
	}

	/**
	 * 初始化列表数据，需先设置dataAdapter和dataList
	 */
	protected void initListData() {
		// page resets to 1 even when the method stops early because the adapter or the list is
		// missing.
		page = 1;
		if (dataAdapter == null) {
			Log.e(this.getClass().getName(), "dataAdapter未初始化by.initListData()");
		} else if (dataList == null) {
			Log.e(this.getClass().getName(), "dataList未初始化by.initListData()");
		} else {
			listView.setAdapter(dataAdapter);
			// isFirtstLoad makes the listener setup run once across repeated initListData calls.
			if (isFirtstLoad) {
				isFirtstLoad = false;
				initListViewRefreshListener();
			}
			loadListData(page);
		}
	}

	/**
	 * 加载列表数据
	 */
	protected abstract void loadListData(int page);

	/**
	 * 设置是否可以分页加载
	 *
	 * @param isLoadMore
	 */
	protected void setLoadMore(boolean isLoadMore) {
		// The header time view follows the load-more setting, so it shows only when more pages may
		// exist.
		if (isLoadMore) {
			listView.setPullLoadEnable(true, true);
			listView.getmHeaderTimeView().setVisibility(View.VISIBLE);
		} else {
			listView.setPullLoadEnable(false, true);
			listView.getmHeaderTimeView().setVisibility(View.GONE);
		}
	}

	/**
	 * 列表数据
	 */
	protected ArrayList dataList;

	public ArrayList getDataList() {
		return dataList;
	}

	@Override
	public void onRefresh() {
		// The flag drops a refresh while another refresh or load more is still waiting for
		// notifyListView.
		if (!listViewRefreshFlag) {
			listViewRefreshFlag = true;
			isRefresh = true;
			loadListData(1);
			// WHAT.TIME_OUT is a fallback after TIME_OUT (5000 ms) that stops the spinner and clears
			// the flag if no response arrives. Only refresh schedules it; load more does not.
			sHandler.removeMessages(AppConstants.WHAT.TIME_OUT);
			sHandler.sendEmptyMessageDelayed(AppConstants.WHAT.TIME_OUT, TIME_OUT);
		}
	}

	@Override
	public void onLoadMore() {
		if (!listViewRefreshFlag) {
			listViewRefreshFlag = true;
			isRefresh = false;
			// Requests the page after the last one applied; page advances only in setListData once
			// that data is accepted.
			loadListData(page + 1);
		}
	}

	/**
	 * The only place that clears listViewRefreshFlag, so every list response path must end here,
	 * or later refresh and load-more gestures are ignored.
	 */
	protected void notifyListView() {
		dataAdapter.notifyDataSetChanged();
		listView.stopRefresh();
		listView.stopLoadMore();
		listViewRefreshFlag = false;
	}

	/**
	 * Bound to the main looper like mHandler; it notifies only if the flag is still set, so a
	 * response that already arrived turns the timeout into a no-op.
	 */
	protected Handler sHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case AppConstants.WHAT.TIME_OUT:
					if (listViewRefreshFlag) {
						notifyListView();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 设置列表数据
	 *
	 * @param page 当前页面
	 */
	protected void setListData(ArrayList dataList, int page, boolean isSetData) {
		// With pageSize 20, a first page of 15 items turns load more off and one of 20 turns it
		// on; an empty first page shows the empty views.
		if (page == 1) {
			if (isSetData){
				dataAdapter.setData(dataList);
			}else {
				dataAdapter.addData(dataList);
			}

			if (dataList.size() < pageSize) {
				setLoadMore(false);
			} else {
				setLoadMore(true);
			}
			if (dataList.size() == 0) {
				if (rl_black_empty != null){
					rl_black_empty.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
				}

			} else {
				if (rl_black_empty != null){
					rl_black_empty.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}

			if (dataList.size() == 0 && view != null){
				SteVieisable();
			}
		} else {
			// For later pages an empty result disables load more and returns early, leaving page
			// unchanged; for example, page 4 with 20 items is appended, keeps load more on and
			// sets page to 4.
			if (dataList.size() > 0) {
				if (dataList.size() < pageSize) {
					setLoadMore(false);
				} else {
					setLoadMore(true);
				}
				dataAdapter.addData(dataList);
			} else {
				setLoadMore(false);
				return;
			}
		}
		// Reached only when page 1 was applied or a later page had items.
		this.page = page;
	}


	@Override
	public void onClick(View v) {
		// Only btn_back is handled, and it finishes the activity.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}
}
