/*
 * Lists merchant ad offers in a pull-to-refresh list that loads in pages of 20 through
 * AdvHttpUtils. The success and failure callbacks then update the list. onCreate asks for page 1.
 * onRefresh resets to page 1, and onLoadMore asks for the next page. listViewRefreshFlag lets only
 * one request run at a time and is cleared in notifyListView, which both callbacks call. On
 * success each page is merged into adListVos, sorted newest first by creation time, and bound to a
 * new adapter. A tap on a row opens MerchantCodeActivity with that offer.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.AdvListCursorAdapter;
import com.lormelix.adv.data.AdAdListVo;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.manager.AdvHttpUtils.OnAdvListCallBackLister;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DateUtils;
import com.lormelix.view.QLXListView;
import com.lormelix.view.QLXListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 代金列表
 */
public class AdvListActivity extends ActivityBase implements OnClickListener,
		OnItemClickListener, OnAdvListCallBackLister, IXListViewListener {

	private static final String TAG = AdvListActivity.class.getSimpleName();
	private AdvListCursorAdapter advListCursorAdapter;
	private List<AdAdListVo> adListVos = new ArrayList<AdAdListVo>();
	private AdvHttpUtils advHttpUtils;
	private AndroidConfiguration configuration;
	private User mLoginUser;
	private RelativeLayout advlist_head_reward;
	private Button back;
	/**
	 * Intent extra key under which the tapped offer is passed to MerchantCodeActivity.
	 */
	public static String ADVLISTDETAILS = "advlistdetails";
	private QLXListView activity_advlist_lv;
	private UserInfo userInfo;

	/**
	 * Current page number, starting at 1; onLoadMore raises it before asking, and a failed page
	 * lowers it again.
	 */
	private long page = 1;
	/**
	 * Page size; a reply this large suggests there may be more, so it also turns on load-more.
	 */
	private long pagenum = 20;

	/**
	 * True while a request is running; refresh and load-more do nothing until notifyListView
	 * clears it.
	 */
	protected Boolean listViewRefreshFlag = false;
	protected Boolean isRefresh = true;
	private TextView tv_prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advlist);

		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(
				mLoginUser.getUserNumber(), this);
		advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
		advHttpUtils.GetMerchantAdvListTask(page, pagenum);
		advHttpUtils.setOnAdvListCallBackLister(this);

		InitView();
	}

	private void InitView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.advlist_head_item, null);
		activity_advlist_lv = (QLXListView) findViewById(R.id.activity_advlist_lv);
		advlist_head_reward = (RelativeLayout) view
				.findViewById(R.id.advlist_head_reward);
		advlist_head_reward.setOnClickListener(this);
		// The head row becomes a list header, which shifts item positions, as onItemClick allows
		// for.
		activity_advlist_lv.addHeaderView(view);
		activity_advlist_lv.setCacheColorHint(0);
		activity_advlist_lv.setXListViewListener(this);
		activity_advlist_lv.setOnItemClickListener(this);
		// The list and prompt stay hidden until the first reply decides which one to show.
		activity_advlist_lv.setVisibility(View.GONE);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		tv_prompt.setVisibility(View.GONE);

		setLoadMore(false);
		// Binds the list while it is still empty so the view has an adapter before any reply
		// arrives.
		initDate(adListVos);
	}

	private void initDate(List<AdAdListVo> adListVos) {
		// Called again after each successful reply, so a new adapter is made for the newest list
		// object rather than reusing the old one.
		advListCursorAdapter = new AdvListCursorAdapter(this, adListVos);
		activity_advlist_lv.setAdapter(advListCursorAdapter);
	}

	protected void setLoadMore(boolean isLoadMore) {
		// 上拉加载更多
		if (isLoadMore) {
			activity_advlist_lv.setPullLoadEnable(true, true);
			activity_advlist_lv.getmHeaderTimeView().setVisibility(View.VISIBLE);
		}
		// 不显示上拉加载更多
		else {
			activity_advlist_lv.setPullLoadEnable(false, true);
			activity_advlist_lv.getmHeaderTimeView().setVisibility(View.GONE);
		}
	}

	// 通知去掉正在加载的状态
	protected void notifyListView() {
		// Stops the refresh and load-more spinners and clears the busy flag, so the next pull can
		// send a request.
		advListCursorAdapter.notifyDataSetChanged();
		activity_advlist_lv.stopRefresh();
		activity_advlist_lv.stopLoadMore();
		listViewRefreshFlag = false;
	}

	@Override
	public void onClick(View v) {
		final int ViewId = v.getId();
		if (ViewId == R.id.back) {
			finish();
		} else if (ViewId == R.id.advlist_head_reward) {
			Intent intent = new Intent(this, AdvRewardActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions 0 and 1 are not offers, so they are skipped; position 2 maps to adListVos
		// index 0, position 3 to index 1, and so on.
		if (position > 1) {
			Intent intent = new Intent(this, MerchantCodeActivity.class);
			intent.putExtra(ADVLISTDETAILS, adListVos.get(position - 2));
			startActivity(intent);
		}
	}

	public List<AdAdListVo> Sort(final List<AdAdListVo> list) {
		// Sorts the given list in place and returns the same list.
		Collections.sort(list, new Comparator<AdAdListVo>() {
			public int compare(AdAdListVo lhs, AdAdListVo rhs) {
				//时间排序
				Date date1 = DateUtils.stringToDate(lhs.getCreatetime());
				Date date2 = DateUtils.stringToDate(rhs.getCreatetime());
				// Returns a positive value when lhs is older, which places newer items first.
				return date2.compareTo(date1);
			}
		});
		return list;
	}

	@Override
	public void OnAdvlistSuccessBack(List<AdAdListVo> adListVo) {
		tv_prompt.setVisibility(View.GONE);
		
		if(adListVo.size() > 0){
			// For example 20 items turn load-more on, and 12 items turn it off because a short
			// page is the last one.
			if (adListVo.size() >= pagenum) {
				setLoadMore(true);
			} else {
				setLoadMore(false);
			}
			
			// Page 1 replaces the list with the reply's own list object, and later pages are
			// appended to it.
			if (page == 1) {
				adListVos.clear();
				adListVos = adListVo;
			} else {
				adListVos.addAll(adListVo);
			}
			activity_advlist_lv.setVisibility(View.VISIBLE);
			List<AdAdListVo> sortedVos = new ArrayList<AdAdListVo>();
			sortedVos.addAll(Sort(adListVos));
			// The sorted items were copied into sortedVos first, so clearing here does not lose
			// them; on page 1 this also empties the reply's list, since it is the same object.
			adListVos.clear();
			adListVos = sortedVos;
			initDate(adListVos);
			notifyListView();
			
		}else{
			// An empty reply turns off load-more. On the first page it also hides the list and shows the prompt.
			setLoadMore(false);
			if (page == 1) {
				activity_advlist_lv.setVisibility(View.GONE);
				tv_prompt.setVisibility(View.VISIBLE);
			}
			notifyListView();
			// The text is set for every empty reply, but the prompt is only shown on page 1,
			// because it was hidden at the top of this method.
			tv_prompt.setText(getString(R.string.adv_norevenue));
		}
	}

	@Override
	public void OnAdvListFailureBack(String message) {
		// The failure message replaces the prompt text and is shown on any page.
		tv_prompt.setText(message);
		tv_prompt.setVisibility(View.VISIBLE);
		// A failed next page is asked for again by the next load-more.
		if (page > 1) {
			page--;
		}
		notifyListView();
	}

	@Override
	public void onRefresh() {
		if (!listViewRefreshFlag) {
			listViewRefreshFlag = true;
			isRefresh = true;
			// A refresh always starts again from page 1 and replaces the list when the reply
			// arrives.
			page = 1;
			advHttpUtils.GetMerchantAdvListTask(page, pagenum);
		}
	}

	@Override
	public void onLoadMore() {
		if (!listViewRefreshFlag) {
			listViewRefreshFlag = true;
			isRefresh = false;
			page++;
			advHttpUtils.GetMerchantAdvListTask(page, pagenum);
		}
	}
}
