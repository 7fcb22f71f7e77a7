/*
 * Shows the logged-in user's ad revenue bills as a paged list, newest first, with a total text
 * above it. onCreate builds the views, creates AdvHttpUtils and requests page 1; results arrive in
 * OnQueryAdBillsSuccessBack or OnQueryAdBillsFailureBack. Refresh and load-more share page and
 * listViewRefreshFlag with those callbacks, and the flag is cleared through notifyListView. The
 * nested AdvTotalAdapter renders each bill's text and creation date.
 */
package com.lormelix.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adv.data.AdvTotalVo;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DateUtils;
import com.lormelix.view.QLXListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AdvTotalRevenueActivity extends ActivityBase implements View.OnClickListener,
		AdvHttpUtils.OnQueryAdBillsCallBackLister, QLXListView.IXListViewListener {

	private ProgressBar progress_icon;
	private QLXListView total_revenue_lv;
	private Button back;
	private User mLoginUser;
	private AndroidConfiguration configuration;
	private UserInfo userInfo;
	private AdvHttpUtils advHttpUtils;
	private AdvTotalAdapter advTotalAdapter;
	/**
	 * Bills shown by the adapter; replaced by a new sorted list after each non-empty reply.
	 */
	private List<AdvTotalVo> advTotalVos = new ArrayList<AdvTotalVo>();
	private TextView total_tv, tv_prompt;
	private LinearLayout total_title_ly;
	private long page = 1;
	private long pagenum = 20;
	// 是否正在刷新中
	protected Boolean listViewRefreshFlag = false;
	// 是否在刷新？
	protected Boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_revenue);
		// Views are looked up before any request is sent, so the progress bar, prompt, title and
		// list exist when a callback arrives.
		InitView();
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(mLoginUser.getUserNumber(), this);
		advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
		advHttpUtils.setQueryAdBillsCallBackLister(this);
		advHttpUtils.GetqueryAdBillsTask(page, pagenum);

	}

	public void InitView() {
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		total_tv = (TextView) findViewById(R.id.total_tv);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		total_revenue_lv = (QLXListView) findViewById(R.id.total_revenue_lv);
		total_revenue_lv.setCacheColorHint(0);
		total_revenue_lv.setXListViewListener(this);
		advTotalAdapter = new AdvTotalAdapter(this, advTotalVos);
	    total_revenue_lv.setAdapter(advTotalAdapter);
		progress_icon = (ProgressBar) findViewById(R.id.progress_icon);
		total_title_ly = (LinearLayout) findViewById(R.id.total_title_ly);
		// The title row and list stay hidden until a reply with at least one bill arrives.
		total_title_ly.setVisibility(View.GONE);
		total_revenue_lv.setVisibility(View.GONE);
		setLoadMore(false);
	}

	private void initDate(List<AdvTotalVo> list) {
		advTotalAdapter.SetDate(list);
	}
	
	// 设置能够上拉刷新
	protected void setLoadMore(boolean isLoadMore) {
		if (isLoadMore) {
			total_revenue_lv.setPullLoadEnable(true,true);
			total_revenue_lv.getmHeaderTimeView().setVisibility(View.VISIBLE);
		} else {
			total_revenue_lv.setPullLoadEnable(false, true);
			total_revenue_lv.getmHeaderTimeView().setVisibility(View.GONE);
		}
	}

	public void InitData(List<AdvTotalVo> advtotalvos) {
		advTotalAdapter = new AdvTotalAdapter(this, advtotalvos);
		total_revenue_lv.setAdapter(advTotalAdapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			
			AdvTotalRevenueActivity.this.finish();
			break;

		default:
			break;
		}
	}

	protected void notifyListView() {
		advTotalAdapter.notifyDataSetChanged();
		total_revenue_lv.stopRefresh();
		total_revenue_lv.stopLoadMore();
		listViewRefreshFlag = false;
	}

	/**
	 * Sorts in place by createtime, descending: date2.compareTo(date1) is positive when lhs is
	 * older, so older bills move down.
	 */
	public List<AdvTotalVo> Sort(List<AdvTotalVo> list) {
		Collections.sort(list, new Comparator<AdvTotalVo>() {
			@Override
			public int compare(AdvTotalVo lhs, AdvTotalVo rhs) {
				Date date1 = DateUtils.stringToDate(lhs.getCreatetime());
				Date date2 = DateUtils.stringToDate(rhs.getCreatetime());
				return date2.compareTo(date1);
			}
		});
		return list;
	}

	/**
	 * The message argument is the total text placed in total_tv; an empty reply keeps the rows
	 * already held, turns load-more off and shows the no-revenue prompt.
	 */
	public void OnQueryAdBillsSuccessBack(String message, List<AdvTotalVo> advtotalvos) {
		progress_icon.setVisibility(View.GONE);
		tv_prompt.setVisibility(View.GONE);
		if (advtotalvos.size() > 0) {
			// Twenty or more bills with pagenum 20 means another page may exist, so load-more is
			// enabled.
			if (advtotalvos.size()>=pagenum) {
				setLoadMore(true);
			}
			else {
				setLoadMore(false);
			}
			// Page 1 replaces the data set; later pages are appended before the whole set is
			// re-sorted.
			if (page == 1) {
				advTotalVos.clear();
				advTotalVos = advtotalvos;
			} else {
				advTotalVos.addAll(advtotalvos);
			}
			// The sorted rows are copied into a new ArrayList that becomes both the field and the
			// adapter's data.
			List<AdvTotalVo> sortedVos=new ArrayList<AdvTotalVo>();
			sortedVos.addAll(Sort(advTotalVos));
			advTotalVos.clear();
			advTotalVos=sortedVos;
			initDate(advTotalVos);
			total_title_ly.setVisibility(View.VISIBLE);
			total_revenue_lv.setVisibility(View.VISIBLE);
			total_tv.setText(message);
			tv_prompt.setVisibility(View.GONE);
			notifyListView();
		} else {
			setLoadMore(false);
			notifyListView();
			tv_prompt.setVisibility(View.VISIBLE);
			tv_prompt.setText(getString(R.string.adv_norevenues));
		}
	}

	/**
	 * Shows a fixed failure string rather than the message passed in, and empties the list.
	 */
	public void OnQueryAdBillsFailureBack(String message) {
		tv_prompt.setVisibility(View.VISIBLE);
		progress_icon.setVisibility(View.GONE);
		tv_prompt.setText(getString(R.string.signin_failed_info));
		advTotalVos.clear();
		initDate(advTotalVos);
		notifyListView();
	}

	/**
	 * The flag prevents overlapping requests; page goes back to 1 so the success callback replaces
	 * the rows.
	 */
	public void onRefresh() {
		if (!listViewRefreshFlag) {
			listViewRefreshFlag = true;
			isRefresh = true;
			page = 1;
			advHttpUtils.GetqueryAdBillsTask(page, pagenum);
		}

	}

	/**
	 * The page number rises before the request, so a pull-up after page 1 asks for page 2.
	 */
	public void onLoadMore() {
		if (!listViewRefreshFlag) {
			listViewRefreshFlag = true;
			isRefresh = false;
			page++;
			advHttpUtils.GetqueryAdBillsTask(page, pagenum);
		}
	}

	/*
	 * ListView的适配器
	 */
	public class AdvTotalAdapter extends BaseAdapter {
		private List<AdvTotalVo> advTotalVos;
		private LayoutInflater mInflater;

		AdvTotalAdapter(Context context, List<AdvTotalVo> advTotalVos) {
			this.advTotalVos = advTotalVos;
			mInflater = LayoutInflater.from(context);
		}
		
		public void SetDate(List<AdvTotalVo> adAdListVos) {
			this.advTotalVos = adAdListVos;
			notifyDataSetChanged();
		}

		public int getCount() {
			// A null list counts as zero rows.
			return advTotalVos==null?0:advTotalVos.size();
		}

		public Object getItem(int position) {
			return advTotalVos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled row views through the HolderView tag; the date shows only the first ten
		 * characters of createtime, so a yyyy-MM-dd HH:mm:ss value becomes yyyy-MM-dd, and a
		 * shorter string makes substring throw StringIndexOutOfBoundsException.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = mInflater.inflate(R.layout.adv_total_item, null);
				holderView.adv_total_title_tv = ((TextView) convertView.findViewById(R.id.adv_total_title_tv));
				holderView.adv_total_time_tv = ((TextView) convertView.findViewById(R.id.adv_total_time_tv));
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.adv_total_title_tv.setText(advTotalVos.get(position).getCointext());
			holderView.adv_total_time_tv.setText(advTotalVos.get(position).getCreatetime().substring(0, 10));
			return convertView;
		}
	}
	/**
	 * Caches a row's two text views so getView skips findViewById on reused rows.
	 */
	private static class HolderView {
		TextView adv_total_title_tv;
		TextView adv_total_time_tv;
	}
}
