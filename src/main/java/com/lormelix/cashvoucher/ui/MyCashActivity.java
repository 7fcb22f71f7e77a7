/*
 * Shows the logged-in user's cash vouchers in two swipeable tabs. Each tab has its own
 * pull-to-refresh list, page counter, busy flag and data list. onCreate runs InitBaseData, then
 * InitView, then InitData, in that order because InitData needs the views InitView made and the
 * user InitBaseData loaded. InitData fires one page-1 request per status filter. The helper
 * answers through the four success and failure callbacks, which replace or append the list data,
 * switch load-more and the empty layout, and end the list's refresh state. Tapping a row opens the
 * voucher detail screen.
 */
package com.lormelix.cashvoucher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.adpter.MyCashAdpter;
import com.lormelix.cashvoucher.adpter.UnMyCashAdpter;
import com.lormelix.cashvoucher.bo.MyCashVo;
import com.lormelix.cashvoucher.manager.CashManagerHttpUtil;
import com.lormelix.ui.ActivityBase;
import com.lormelix.user.LoginUserManager;
import com.lormelix.view.QLXListView;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.List;

public class MyCashActivity extends ActivityBase implements View.OnClickListener,
		CashManagerHttpUtil.OnGetMyCashlisterBack {

	public static String TAG = "MyCashActivity";

	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	private ImageView back;
	private List<String> mTitleList = new ArrayList<String>();// 页卡标题集合
	private List<View> mViewList = new ArrayList<View>();// 页卡视图集合
	private LayoutInflater mInflater;// 实例化布局的对象
	private QLXListView activity_mycash_lv;
	private QLXListView activity_mycash_nolv;
	private LinearLayout mycash_nolv_ly;
	private LinearLayout mycash_lv_ly;
	private UnMyCashAdpter unMyCashAdpter;
	private MyCashAdpter myCashAdpter;
	private TextView mycash_nolv_tv;
	private TextView mycash_lv_tv;
	private View view1;
	private View view2;

	/**
	 * Busy flag per list: it is set when a pull-to-refresh or load-more request starts and cleared
	 * only in the matching notify method, so a second pull while one is pending sends nothing. The
	 * isRefresh companions record which gesture started the request.
	 */
	protected Boolean MyCashlistViewRefreshFlag = false;
	protected Boolean MyCashisRefresh = true;

	protected Boolean UnMyCashlistViewRefreshFlag = false;
	protected Boolean UnMyCashisRefresh = true;

	private User mLoginUser;
	private AndroidConfiguration configuration;
	private CashManagerHttpUtil cashManagerHttpUtil;

	/**
	 * Page counters start at 1 and pair with a page size of 20. A refresh resets the page to 1 and
	 * load-more adds 1, so the callbacks treat page 1 as a full replace and any higher page as an
	 * append.
	 */
	private int MyCashpage = 1;
	private int MyCashpagenum = 20;

	private int UnMyCashpage = 1;
	private int UnMyCashpagenum = 20;

	/**
	 * Status filter strings sent with each request and passed through unchanged; Unuser feeds the
	 * first tab's list and User feeds the second.
	 */
	public static String User = "2|3";
	public static String Unuser = "0|1|4";

	/**
	 * Backing lists handed to the adapters; a page-1 result replaces these references, so the
	 * adapters are rebuilt at that point.
	 */
	private List<MyCashVo> myCashVos = new ArrayList<MyCashVo>();
	private List<MyCashVo> unMycashVos = new ArrayList<MyCashVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycash);
		InitBaseData();
		InitView();
		InitData();
	}

	public void InitBaseData() {

		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);

	}

	public void InitData() {

		// The pager adapter is built from mViewList, which InitView has already filled with both
		// pages.
		MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList);
		mViewPager.setAdapter(mAdapter);// 给ViewPager设置适配器
		mTabLayout.setupWithViewPager(mViewPager);// 将TabLayout和ViewPager关联起来。
		mTabLayout.setTabsFromPagerAdapter(mAdapter);// 给Tabs设置适配器

		cashManagerHttpUtil = new CashManagerHttpUtil(this, mLoginUser);
		cashManagerHttpUtil.setOnGetMyCashlisterBack(this);
		// Both first pages are requested together without setting the busy flags, so a pull made
		// before they return still sends its own request.
		cashManagerHttpUtil.GetMyCashListAsyTask(MyCashpage, MyCashpagenum,
				User);
		cashManagerHttpUtil.GetMyCashListAsyTask(UnMyCashpage, UnMyCashpagenum,
				Unuser);
	}

	/**
	 * Wraps the given list in a fresh adapter; it runs at first build and again on each page-1
	 * result, which swaps in a different list object.
	 */
	private void InitMyCashDate(List<MyCashVo> myCashVos) {
		myCashAdpter = new MyCashAdpter(this, myCashVos);
		activity_mycash_lv.setAdapter(myCashAdpter);
	}

	private void InitunMyCashDate(List<MyCashVo> myCashVos) {
		unMyCashAdpter = new UnMyCashAdpter(this, myCashVos);
		activity_mycash_nolv.setAdapter(unMyCashAdpter);
	}

	/**
	 * Turns pull-to-load on or off and shows or hides the header time view with it; the callbacks
	 * enable it only when a page came back full.
	 */
	protected void setMycashLoadMore(boolean LoadMore) {
		if (LoadMore) {
			activity_mycash_lv.setPullLoadEnable(true, true);
			activity_mycash_lv.getmHeaderTimeView().setVisibility(View.VISIBLE);
		} else {
			activity_mycash_lv.setPullLoadEnable(false, true);
			activity_mycash_lv.getmHeaderTimeView().setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the rows, ends both the refresh and load-more animations and clears the busy flag.
	 * Every callback path ends here, success or failure, so this is what lets the next pull
	 * through.
	 */
	protected void MyCashinotifyListView() {
		myCashAdpter.notifyDataSetChanged();
		activity_mycash_lv.stopRefresh();
		activity_mycash_lv.stopLoadMore();
		MyCashlistViewRefreshFlag = false;
	}

	protected void setUnMycashLoadMore(boolean LoadMore) {
		if (LoadMore) {
			activity_mycash_nolv.setPullLoadEnable(true, true);
			activity_mycash_nolv.getmHeaderTimeView().setVisibility(
					View.VISIBLE);
		} else {
			activity_mycash_nolv.setPullLoadEnable(false, true);
			activity_mycash_nolv.getmHeaderTimeView()
					.setVisibility(View.GONE);
		}
	}

	protected void UnMyCashinotifyListView() {
		unMyCashAdpter.notifyDataSetChanged();
		activity_mycash_nolv.stopRefresh();
		activity_mycash_nolv.stopLoadMore();
		UnMyCashlistViewRefreshFlag = false;
	}

	public void InitView() {

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.vp_view);
		mTabLayout = (TabLayout) findViewById(R.id.tabs);

		mInflater = LayoutInflater.from(this);
		// view1 holds the Unuser list and becomes the first page; view2 holds the User list and
		// becomes the second. Both are inflated with no parent because the pager adapter attaches
		// them later.
		view1 = mInflater.inflate(R.layout.layout, null);
		view2 = mInflater.inflate(R.layout.layout1, null);
		activity_mycash_nolv = (QLXListView) view1
				.findViewById(R.id.activity_mycash_nolv);
		activity_mycash_lv = (QLXListView) view2
				.findViewById(R.id.activity_mycash_lv);
		mycash_nolv_ly = (LinearLayout) view1.findViewById(R.id.mycash_nolv_ly);
		mycash_lv_ly = (LinearLayout) view2.findViewById(R.id.mycash_lv_ly);

		mycash_lv_tv = (TextView) view2.findViewById(R.id.mycash_lv_tv);
		mycash_nolv_tv = (TextView) view1.findViewById(R.id.mycash_nolv_tv);

		activity_mycash_nolv.setCacheColorHint(0);
		activity_mycash_nolv.setXListViewListener(new QLXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh on the first tab is ignored while a request is pending;
				// otherwise it restarts at page 1 so the success callback replaces the data.
				if (!UnMyCashlistViewRefreshFlag) {
					UnMyCashlistViewRefreshFlag = true;
					UnMyCashisRefresh = true;
					UnMyCashpage = 1;
					cashManagerHttpUtil.GetMyCashListAsyTask(UnMyCashpage,
							UnMyCashpagenum, Unuser);
				}
			}

			@Override
			public void onLoadMore() {
				if (!UnMyCashlistViewRefreshFlag) {
					UnMyCashlistViewRefreshFlag = true;
					UnMyCashisRefresh = false;
					// Advances the page before asking, for example from 1 to 2, so the callback
					// appends the new page to the rows already shown.
					UnMyCashpage += 1;
					cashManagerHttpUtil.GetMyCashListAsyTask(UnMyCashpage,
							UnMyCashpagenum, Unuser);
				}
			}
		});
		activity_mycash_nolv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is read back from the adapter as a MyCashVo. Its cpid and orderid, plus
				// a flag marking it as the user's own voucher, are passed to the detail screen.
				MyCashVo myCashVo = (MyCashVo) parent
						.getItemAtPosition(position);
				String cpid = myCashVo.getCpid();
				String orderid = myCashVo.getOrderid();

				Intent intent = new Intent(MyCashActivity.this,
						CashVoucherDetailActivity.class);
				intent.putExtra("cpid", cpid);
				intent.putExtra("orderid", orderid);
				intent.putExtra("isMyCashVoucher", true);
				startActivity(intent);
			}
		});

		activity_mycash_lv.setCacheColorHint(0);
		activity_mycash_lv.setXListViewListener(new QLXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Same refresh and load-more logic as the first tab, using the User filter and the
				// MyCash counter and flag.
				if (!MyCashlistViewRefreshFlag) {
					MyCashlistViewRefreshFlag = true;
					MyCashisRefresh = true;
					MyCashpage = 1;
					cashManagerHttpUtil.GetMyCashListAsyTask(MyCashpage,
							MyCashpagenum, User);
				}
			}

			@Override
			public void onLoadMore() {
				if (!MyCashlistViewRefreshFlag) {
					MyCashlistViewRefreshFlag = true;
					MyCashisRefresh = false;
					MyCashpage += 1;
					cashManagerHttpUtil.GetMyCashListAsyTask(MyCashpage,
							MyCashpagenum, User);
				}
			}
		});
		activity_mycash_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyCashVo myCashVo = (MyCashVo) parent
						.getItemAtPosition(position);
				String cpid = myCashVo.getCpid();
				String orderid = myCashVo.getOrderid();

				Intent intent = new Intent(MyCashActivity.this,
						CashVoucherDetailActivity.class);
				intent.putExtra("cpid", cpid);
				intent.putExtra("orderid", orderid);
				intent.putExtra("isMyCashVoucher", true);
				startActivity(intent);
			}
		});

		// 添加页卡视图
		mViewList.add(view1);
		// The add order sets the page order: index 0 is view1, which matches the first title
		// below.
		mViewList.add(view2);

		// 添加页卡标题
		String NoMyCashReward = getString(R.string.voucher_unused);
		String NoMyCashDo = "/" + getString(R.string.voucher_unclaimed);
		String UseMyCashReward = getString(R.string.voucher_used);
		String UseMyCashDo = "/" + getString(R.string.voucher_claimed);
		// Each title joins two status words with a slash; getPageTitle returns these by the same
		// index as the pages.
		mTitleList.add(NoMyCashReward + NoMyCashDo);

		mTitleList.add(UseMyCashReward + UseMyCashDo);

		// 设置tab模式
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);

		// InitData later calls setupWithViewPager, which rebuilds the tabs from getPageTitle, so
		// the visible labels come from mTitleList either way.
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));// 添加tab选项卡
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));

		// Both lists start with load-more off and empty adapters, so nothing can page before the
		// first results arrive.
		setMycashLoadMore(false);
		InitMyCashDate(myCashVos);

		setUnMycashLoadMore(false);
		InitunMyCashDate(unMycashVos);
	}

	/**
	 * Serves the two prebuilt views as pages; it never creates views, it only attaches and
	 * detaches the ones in mViewList.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> mViewList;// 页卡视图集合

		public MyPagerAdapter(List<View> mViewList) {
			super();
			this.mViewList = mViewList;
		}

		@Override
		public int getCount() {
			return mViewList.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is the view itself, since instantiateItem returns the view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));// 添加页卡
			return mViewList.get(position);// 返回页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));// 删除页卡
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Reads the outer mTitleList, so titles line up with pages only while both lists keep
			// the same order.
			return mTitleList.get(position);// 页卡标题
		}

	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		switch (ViewId) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnGetMyCashSuccessBack(List<MyCashVo> myCashVo) {
		// A non-empty page hides the empty layout. Load-more stays on only for a full page: with a
		// page size of 20, 20 rows enable it and 13 disable it.
		if (myCashVo.size() > 0) {
			mycash_lv_ly.setVisibility(View.GONE);
			if (myCashVo.size() >= MyCashpagenum) {
				setMycashLoadMore(true);
			} else {
				setMycashLoadMore(false);
			}
			// Page 1 adopts the returned list as the data; later pages are appended to the current
			// list.
			if (MyCashpage == 1) {
				myCashVos.clear();
				myCashVos = myCashVo;
			} else {
				myCashVos.addAll(myCashVo);
			}
			// Only a new list object needs a new adapter; appended pages need just the notify
			// below.
			if (MyCashpage == 1) {
				InitMyCashDate(myCashVos);
			}
			Log.i(TAG, "myCashVos" + myCashVos.toString());
			MyCashinotifyListView();
		} else {
			// An empty first page shows the empty layout in place of the list. An empty later page
			// only turns off load-more and keeps the rows already shown.
			if (MyCashpage == 1) {
				mycash_lv_ly.setVisibility(View.VISIBLE);
				activity_mycash_lv.setVisibility(View.GONE);
			}
			setMycashLoadMore(false);
			MyCashinotifyListView();
		}
	}

	@Override
	public void OnGetMyCashFailureBack(String message) {
		// On failure the empty layout is shown only for page 1; on later pages the rows already
		// loaded stay visible.
		if (MyCashpage == 1) {
			mycash_lv_ly.setVisibility(View.VISIBLE);
			activity_mycash_lv.setVisibility(View.GONE);
		}
		MyCashinotifyListView();
	}

	@Override
	public void OnGetUnMyCashSuccessBack(List<MyCashVo> myCashVo) {
		// Mirror of the success handler above, applied to the first tab's list, counter and empty
		// layout.
		if (myCashVo.size() > 0) {
			mycash_nolv_ly.setVisibility(View.GONE);
			if (myCashVo.size() >= UnMyCashpagenum) {
				setUnMycashLoadMore(true);
			} else {
				setUnMycashLoadMore(false);
			}
			if (UnMyCashpage == 1) {
				unMycashVos.clear();
				unMycashVos = myCashVo;
			} else {
				unMycashVos.addAll(myCashVo);
			}
			Log.i(TAG, "unMycashVos" + unMycashVos.toString());
			if (UnMyCashpage == 1) {
				InitunMyCashDate(unMycashVos);
			}
			UnMyCashinotifyListView();
		} else {
			if (UnMyCashpage == 1) {
				mycash_nolv_ly.setVisibility(View.VISIBLE);
				activity_mycash_nolv.setVisibility(View.GONE);
			}
			setUnMycashLoadMore(false);
			UnMyCashinotifyListView();
		}
	}

	@Override
	public void OnGetUnMyCashFailureBack(String message) {
		// Same rule as the other failure handler, applied to the first tab.
		if (UnMyCashpage == 1) {
			mycash_nolv_ly.setVisibility(View.VISIBLE);
			activity_mycash_nolv.setVisibility(View.GONE);
		}
		UnMyCashinotifyListView();
	}
}
