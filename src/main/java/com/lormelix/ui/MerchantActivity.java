/*
 * Shows a paged list of merchants, filtered by region, category and sort order, with an optional
 * search term. InitBaseData reads the filter codes and names from intent extras and loads the
 * option lists through MerAuthorityManager. It then builds the views and the popup menu and sets
 * up the base class list. loadListData builds a signed JSON request from the logged-in user and
 * the filter fields, which popup choices (GetSelectResultListerBack) and search results
 * (onActivityResult) change before reloading page 1. A background thread posts message 123 each
 * second so the handler can reset the three filter labels while the popup is closed.
 */
package com.lormelix.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.TaldaZoApplication;
import com.lormelix.R;
import com.lormelix.adapter.MerchantActivityAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bean.OrgBean;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantOrderInfo;
import com.lormelix.bo.MerchantRegionInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.MerAuthorityManager;
import com.lormelix.parser.MerchantShopeListParser;
import com.lormelix.ui.view.MerchatPopWindowsUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldaZoPositionServiceUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LocationUtil;
import com.lormelix.view.QLXListView;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkManager;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户专营页面
 */
public class MerchantActivity extends BaseListActivity implements View.OnClickListener, QLXListView.IXListViewListener,
        AdapterView.OnItemClickListener, MerchatPopWindowsUtils.GetSecletResultBack {
	private static final String TAG = MerchantActivity.class.getSimpleName();
	/**
	 * Request code that onActivityResult checks before taking a new search term from the returned
	 * intent.
	 */
	public static int GET_SEARCH_RESULT = 1003;
	public static String SEARCH_TEXT = "search_text";
	public static String GET_SEARCH_TEXT = "get_search_text";
	/**
	 * Intent extra keys read by InitBaseData; the two "type" keys fill regionText and
	 * regionNameText, and the "country" keys fill the category fields.
	 */
	public static String MERCHANT_CATAGROY_CONUTROY_NAME = "country_name";
	public static String MERCHANT_CATAGROY_CONUTROY_CODE = "country_code";
	public static String MERCHANT_ORGINAL_TYPE_CODE = "type_code";
	public static String MERCHANT_ORGINAL_TYPE_NAME = "type_name";
	public static String MERCHANT_ORDER_TYPE_CODE = "order_code";
	public static String MERCHANT_ORDER_TYPE_NAME = "order_name";
	private ImageView back;
	private ImageView merchant_map;
	private ImageView merchant_top_iv;
	private LinearLayout merchant_serch;
	private LinearLayout merchant_nolist_ly;
	private LinearLayout merchant_area_ly;
	private LinearLayout merchant_category_ly;
	private LinearLayout merchant_sort_ly;
	private TextView merchant_total;
	private TextView merchant_search_result;
	private TextView merchant_area_tv;
	private TextView merchant_category_tv;
	private TextView merchant_sort_tv;
	/**
	 * Filter-button flags set by onClick: the tapped button's flag becomes false and the other two
	 * true, so a true flag means the popup was last opened for a different list.
	 */
	private boolean area_status = false;
	private boolean category_status = false;
	private boolean sort_status = false;
	private MerchatPopWindowsUtils popMemuView;
	private List<MerchantCategoryInfo> merchantCategoryInfos = new ArrayList<MerchantCategoryInfo>();
	private List<MerchantRegionInfo> merchantRegionInfos = new ArrayList<MerchantRegionInfo>();
	private List<MerchantOrderInfo> merchantOrderInfos = new ArrayList<MerchantOrderInfo>();
	/**
	 * Region code sent as "location"; requestCityData can replace it with codes joined by "|".
	 */
	private String regionText = "near"; // 地区
	private String saveSearchText;
	private String regionNameText = ""; // 地区
	/**
	 * Sort code sent as "order" in each list request.
	 */
	private String orderText = "1"; // 排序
	private String orderNameText;
	private String searchText;
	/**
	 * Matches the code of the entry that insertAllCategoryData puts first in the category list.
	 */
	private String categoryText = "all";
	/**
	 * Popup-ready copies of the three info lists, built once in InitBaseData and swapped into the
	 * popup with SetData on each filter tap.
	 */
	private List<OrgBean> mRegionDatas, mCategoryDatas, mOrderDatas;
	private LocationUtil locationUtil;
	private ProgressBar progressBar;

	private Thread updatethread;
	private String categoryNameText;
	private User user;
	/**
	 * Read from the "pref_code_key" preference and sent as "region"; it stays null when the
	 * preference is absent.
	 */
	private String Code;// 登录的Code值
	private Long timeStamp;
	private String Signature;
	/**
	 * When true, the next loadListData sends saveSearchText as "search" and then clears the flag;
	 * set by pull-to-refresh and by popup selections.
	 */
	private Boolean refresh = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 123 comes only from the polling thread started in Thread().
			if (msg.what == 123) {
				// 弹出菜单关闭时恢复按钮样式
				if (!popMemuView.Getstatus()) {
					setUiBase();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so the base class onCreate already has this
		// layout's views.
		setContentView(R.layout.activity_merchant);
		super.onCreate(savedInstanceState);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// Default sort label; InitBaseData replaces it when the intent carries an order name.
		orderNameText = getResources().getString(R.string.merchant_shop_sort);

		// InitBaseData must come first because the thread's messages read popMemuView, which it
		// creates.
		InitBaseData();
		Thread();
	}

	/**
	 * Posts the user id and app location to the city URL and reads a nested FirstNode, SecondNode
	 * and ThirdNode. The deepest Name becomes the label and the Codes are joined with "|". With
	 * first code A and second code B, regionText becomes "A|B". Both success and failure finish by
	 * showing the label and rebuilding the list.
	 */
	private void requestCityData(){
		TaldaZoApplication app = (TaldaZoApplication) getApplication();
		double[] location = app.getCurrentLocation();
		JSONObject requestJsonData = new JSONObject();
		String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.get_city_url);
		try {
			requestJsonData.put("user_id", user.getUserId());
			// Index 0 is sent as latitude and index 1 as longitude.
			requestJsonData.put("latitude", location[0]);
			requestJsonData.put("longitude", location[1]);

			NetworkManager.post(this, url, requestJsonData.toString(), this.getClass(), new DefaultNetworkCallBack() {
				@Override
				public void onSuccess(String url, String result) {
					try
					{
						JSONObject jsonobject = new JSONObject(result);
						JSONObject locals = jsonobject.getJSONObject("FirstNode");
						regionText = locals.getString("Code");
						regionNameText = locals.getString("Name");
						if (locals.has("SecondNode")) {
							JSONObject jsonSecond = locals.getJSONObject("SecondNode");
							regionNameText = jsonSecond.getString("Name");
							// Each deeper node appends its code, so three levels give
							// "first|second|third".
							regionText = regionText + "|" + jsonSecond.getString("Code");
							if (jsonSecond.has("ThirdNode")) {
								JSONObject jsonThird = jsonSecond.getJSONObject("ThirdNode");
								String thirdName = jsonThird.getString("Name");
								String thirdCode = jsonThird.getString("Code");
								regionText = regionText + "|" + thirdCode;
                                regionNameText = thirdName;
							}
						}
					} catch (JSONException e) {
						// A parse failure keeps whatever fields were assigned before it, for
						// example only the FirstNode code and name.
						e.printStackTrace();
					}
					merchant_area_tv.setText(regionNameText);

					initListData();
				}

				@Override
				public void onFailure(String url, String error) {
					// On failure the region stays at its default or intent value.
					merchant_area_tv.setText(regionNameText);

					initListData();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 把按钮都放到正常的位置
	 */
	public void setUiBase() {
		// 把手动的样式改为原来的
		merchant_area_tv.setTextColor(getResources().getColor(R.color.black));
		// Gives all three labels black text and the up arrow; the handler calls this every second
		// while the popup reports it is not showing.
		merchant_area_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.merchant_choose_up),
				null);
		merchant_category_tv.setTextColor(getResources().getColor(R.color.black));
		merchant_category_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.merchant_choose_up),
				null);
		merchant_sort_tv.setTextColor(getResources().getColor(R.color.black));
		merchant_sort_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.merchant_choose_up),
				null);
	}

	/** 每秒通知界面检查弹出菜单状态的线程 */
	private void Thread() {
		// Polls once a second until interrupted by onDestroy.
		updatethread = new Thread(new Runnable() {
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					try {
						Thread.sleep(1000);
						handler.sendEmptyMessage(123);
					} catch (InterruptedException e) {
						// Thread.sleep clears the interrupt flag when it throws, so the loop
						// condition alone would not stop; break is required.
						break;
					}
				}
			}
		});
		updatethread.start();
	}

	/**
	 * 初始化基本数据
	 */
	public void InitBaseData() {

		// Each extra overrides a field default only when present; without any extras the list
		// starts at region "near", category "all" and order "1".
		if (getIntent().hasExtra(GET_SEARCH_TEXT)) {
			searchText = getIntent().getExtras().getString(GET_SEARCH_TEXT);
			// saveSearchText keeps the term for refreshes and for the result bar that InitView
			// shows.
			saveSearchText = searchText;
		}

		if (getIntent().hasExtra(MERCHANT_CATAGROY_CONUTROY_NAME)) {
			categoryNameText = getIntent().getExtras().getString(MERCHANT_CATAGROY_CONUTROY_NAME);
		}

		if (getIntent().hasExtra(MERCHANT_CATAGROY_CONUTROY_CODE)) {
			categoryText = getIntent().getExtras().getString(MERCHANT_CATAGROY_CONUTROY_CODE);
		}

		if (getIntent().hasExtra(MERCHANT_ORGINAL_TYPE_CODE)) {
			regionText = getIntent().getExtras().getString(MERCHANT_ORGINAL_TYPE_CODE);
		}

		if (getIntent().hasExtra(MERCHANT_ORGINAL_TYPE_NAME)) {
			regionNameText = getIntent().getExtras().getString(MERCHANT_ORGINAL_TYPE_NAME);
		}

		if (getIntent().hasExtra(MERCHANT_ORDER_TYPE_CODE)) {
			orderText = getIntent().getExtras().getString(MERCHANT_ORDER_TYPE_CODE);
		}

		if (getIntent().hasExtra(MERCHANT_ORDER_TYPE_NAME)) {
			orderNameText = getIntent().getExtras().getString(MERCHANT_ORDER_TYPE_NAME);
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		String code = preferences.getString("pref_code_key", null);
		if (code != null) {
			Code = code;
		}

		// 获取地区
		merchantRegionInfos = MerAuthorityManager.GetMerchantReginalArryList(this);

		// 获取分类
		merchantCategoryInfos = MerAuthorityManager.GetCategroyArryList(this);

		// 获取排序
		merchantOrderInfos = MerAuthorityManager.getOrderArrayList(this);

		locationUtil = new LocationUtil(this, false);

		// Must run before any list load, because loadListData and requestCityData read user
		// fields.
		initData();

		// 在分类中插入全部
		insertAllCategoryData();

		// 地区
		mRegionDatas = MerchantRegionInfo.convertDatas(merchantRegionInfos);

		// 分类
		mCategoryDatas = MerchantCategoryInfo.convertDatas(merchantCategoryInfos);

		// 排序
		mOrderDatas = MerchantOrderInfo.convertDatas(merchantOrderInfos);

		// Views must exist before initPopMemuData, which positions the popup using
		// merchant_area_ly.
		InitView();
		initPopMemuData();

		initListData();
		// The empty-list layout and progress bar are handed to the base class after the list has
		// been set up.
		setView(merchant_nolist_ly);
		setProgressBar(progressBar);

		// Routes popup choices to GetSelectResultListerBack.
		popMemuView.setGetSecletResultBack(this);
	}

	/**
	 * Puts an "all" entry at index 0 so it is listed first and matches the default categoryText;
	 * when the list is null nothing is added.
	 */
	private void insertAllCategoryData() {
		if (merchantCategoryInfos != null) {
			MerchantCategoryInfo merInfo = new MerchantCategoryInfo();
			merInfo.setName(getResources().getString(R.string.merchant_shop_category));
			merInfo.setCode("all");
			merchantCategoryInfos.add(0, merInfo);
		}
	}

	public void InitData() {

	}

	/** 获取登录信息转的空间数据 */
	private void initData() {
		// The logged-in user supplies id, password, number and name for every signed request.
		user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
	}

	@Override
	protected void initListData() {
		// A new adapter is made on each call, and dataList refers to the adapter's own data list
		// rather than a copy, so the base class fills the adapter directly.
		dataAdapter = new MerchantActivityAdapter(this);
		dataList = (ArrayList) dataAdapter.getData();
		super.initListData();
	}

	@Override
	protected void loadListData(int page) {

		JSONObject requestJsonData = new JSONObject();
		// The list URL is resolved once and reused; onHttpTaskSuccess compares results against
		// this same string.
		if (URL_LIST_REQUEST == null) {
			URL_LIST_REQUEST = TaldazoHttpUtils.getEshopeUrlHTTP(mContext, R.string.merchant_list);
		}
		// vo holds a reference to requestJsonData, so the fields put below still reach the request
		// sent by startHttpTask.
		RequestVo vo = new RequestVo(URL_LIST_REQUEST, requestJsonData, new MerchantShopeListParser(), page);
		try {
			// The location is read once and then location updates are stopped; a null result omits
			// lat and lng.
			double[] getCurrentLacation = locationUtil.getCurrentLacation();
			locationUtil.stopBaidu();
			// Seconds since the epoch, used in both the signature and the TimeStamp field.
			timeStamp = System.currentTimeMillis() / 1000;
			// Signature is MD5 of "userId#MD5(MD5(password))#timeStamp"; user 42 at second 1000
			// signs "42#<double hash>#1000".
			Signature = MD5Util.MD5(
					user.getUserId() + "#" + MD5Util.MD5(MD5Util.MD5(user.getPassword())) + "#" + timeStamp);
			requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(user.getPassword())));
			requestJsonData.put("userid", user.getUserId());
			requestJsonData.put("telnumber", user.getUserNumber());
			requestJsonData.put("region", Code);
			requestJsonData.put("name", user.getUserName());
			requestJsonData.put("TimeStamp", timeStamp);
			requestJsonData.put("Signature", Signature);
			requestJsonData.put("location", regionText);
			requestJsonData.put("category", categoryText);
			requestJsonData.put("order", orderText);
			requestJsonData.put("pageIndex", page);
			// Every page request asks for 20 merchants.
			requestJsonData.put("pageSize", 20);
			if (getCurrentLacation != null) {
				requestJsonData.put("lat", getCurrentLacation[0]);
				requestJsonData.put("lng", getCurrentLacation[1]);
			}
			requestJsonData.put("search", searchText);
			// A refresh replaces the current searchText with saveSearchText, then clears the flag
			// so later page loads use searchText again.
			if (refresh) {
				requestJsonData.put("search", saveSearchText);
				refresh = false;
			}
			startHttpTask(vo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {
		// Only list responses with state -1 and a non-null result update the count label.
		if (taskResult.getState() == -1 && taskResult.getUrl().equals(URL_LIST_REQUEST)
				&& taskResult.getResult() != null) {
			Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
			if (resultMap.containsKey("total")) {
				Object oTotal = resultMap.get("total");

				// A total of 35 shows as the total label followed by "(35)".
				String total = oTotal.toString();
				merchant_total.setText(
						getResources().getString(R.string.merchant_shop_total) + "(" + total + ")");
			}
		}
		// The base class still handles every result, including this one.
		super.onHttpTaskSuccess(taskResult);
	}

	@Override
	public void onRefresh() {
		// Makes the reload that super.onRefresh triggers use saveSearchText.
		refresh = true;
		super.onRefresh();
	}

	/**
	 * 初始化FPOPMENU数据
	 */
	private void initPopMemuData() {
		String[] moreItemName = getResources().getStringArray(R.array.banlance_pay_menu);
		MoreTostring(moreItemName);
		// The popup is as wide as the screen, starts with region data, and is placed against
		// merchant_area_ly at offset 0,0.
		popMemuView = new MerchatPopWindowsUtils(this, ContextUtils.getScreenWidth(this));
		popMemuView.SetData(mRegionDatas);
		popMemuView.setOnItemClickListener(this);
		popMemuView.setXYoff(merchant_area_ly, 0, 0);
	}

	/**
	 * Copies the array into a new list in the same order; an empty array gives an empty list.
	 */
	public List<String> MoreTostring(String moreItemName[]) {
		List<String> moreitem = new ArrayList<String>();
		for (int i = 0; i < moreItemName.length; i++) {
			moreitem.add(moreItemName[i]);
		}
		return moreitem;
	}

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		merchant_total = (TextView) findViewById(R.id.merchant_total);

		merchant_search_result = (TextView) findViewById(R.id.tv_merchant_search_result);// 搜索的结果
		merchant_search_result.setOnClickListener(this);

		merchant_map = (ImageView) findViewById(R.id.merchant_map);
		merchant_map.setOnClickListener(this);
		merchant_serch = (LinearLayout) findViewById(R.id.merchant_serch);
		merchant_serch.setOnClickListener(this);

		// 地区
		merchant_area_ly = (LinearLayout) findViewById(R.id.merchant_area_ly);
		merchant_area_ly.setOnClickListener(this);
		// 分类
		merchant_category_ly = (LinearLayout) findViewById(R.id.merchant_category_ly);
		merchant_category_ly.setOnClickListener(this);
		// 排序
		merchant_sort_ly = (LinearLayout) findViewById(R.id.merchant_sort_ly);
		merchant_sort_ly.setOnClickListener(this);
		merchant_area_tv = (TextView) findViewById(R.id.merchant_area_tv);
		merchant_category_tv = (TextView) findViewById(R.id.merchant_category_tv);
		merchant_sort_tv = (TextView) findViewById(R.id.merchant_sort_tv);
		merchant_top_iv = (ImageView) findViewById(R.id.merchant_top_iv);
		merchant_top_iv.setOnClickListener(this);

		// 配置没有数据的布局
		merchant_nolist_ly = (LinearLayout) findViewById(R.id.merchant_nolist_ly);
		merchant_nolist_ly.setVisibility(View.GONE);
		// categoryNameText is null here when no category name extra was given.
		merchant_category_tv.setText(categoryNameText);
		merchant_area_tv.setText(regionNameText);
		merchant_sort_tv.setText(orderNameText);
		// With a search term, the result bar replaces the search button; tapping it leads back to
		// the search screen.
		if (!TextUtils.isEmpty(saveSearchText)) {
			merchant_search_result.setText(saveSearchText);
			merchant_search_result.setVisibility(View.VISIBLE);
			merchant_serch.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.back:
				this.finish();
				break;

			case R.id.merchant_serch:
				StartToSerchActivity();
				break;

			// If the popup was last opened for another list (area_status true),
			// MerchantchangeShowStatus shows region data and highlights the label. Otherwise the
			// popup toggles, with the label following Getstatus.
			case R.id.merchant_area_ly:// 地区
				popMemuView.SetData(mRegionDatas);
				if (area_status) {
					popMemuView.MerchantchangeShowStatus();
					merchant_area_tv.setTextColor(getResources().getColor(R.color.menu_item_down));
					merchant_area_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.merchant_choose_down), null);
				} else {
					// Getstatus true means the popup is showing, so this tap closes it and the
					// label returns to black with the up arrow.
					if (popMemuView.Getstatus()) {
						merchant_area_tv.setTextColor(getResources().getColor(R.color.black));
						merchant_area_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(R.drawable.merchant_choose_up), null);
					} else {
						merchant_area_tv.setTextColor(getResources().getColor(R.color.menu_item_down));
						merchant_area_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(R.drawable.merchant_choose_down), null);
					}
					popMemuView.changeShowStatus();
				}
				merchant_category_tv.setTextColor(getResources().getColor(R.color.black));
				merchant_category_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.merchant_choose_up), null);
				merchant_sort_tv.setTextColor(getResources().getColor(R.color.black));
				merchant_sort_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.merchant_choose_up), null);
				// Clearing this button's flag and setting the other two makes a second region tap
				// toggle, while a category or sort tap switches lists.
				area_status = false;
				category_status = true;
				sort_status = true;
				break;

			case R.id.merchant_category_ly:// 分类
				popMemuView.SetData(mCategoryDatas);
				if (category_status) {
					popMemuView.MerchantchangeShowStatus();
					merchant_category_tv.setTextColor(getResources().getColor(R.color.menu_item_down));
					merchant_category_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.merchant_choose_down), null);
				} else {
					if (popMemuView.Getstatus()) {
						merchant_category_tv.setTextColor(getResources().getColor(R.color.black));
						merchant_category_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(R.drawable.merchant_choose_up), null);
					} else {
						merchant_category_tv.setTextColor(getResources().getColor(R.color.menu_item_down));
						merchant_category_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(R.drawable.merchant_choose_down), null);
					}
					popMemuView.changeShowStatus();
				}
				merchant_area_tv.setTextColor(getResources().getColor(R.color.black));
				merchant_area_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.merchant_choose_up), null);
				merchant_sort_tv.setTextColor(getResources().getColor(R.color.black));
				merchant_sort_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.merchant_choose_up), null);
				area_status = true;
				category_status = false;
				sort_status = true;
				break;
			case R.id.merchant_sort_ly:// 排序
				popMemuView.SetData(mOrderDatas);
				if (sort_status) {
					popMemuView.MerchantchangeShowStatus();
					merchant_sort_tv.setTextColor(getResources().getColor(R.color.menu_item_down));
					merchant_sort_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.merchant_choose_down), null);
				} else {
					if (popMemuView.Getstatus()) {
						merchant_sort_tv.setTextColor(getResources().getColor(R.color.black));
						merchant_sort_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(R.drawable.merchant_choose_up), null);
					} else {
						merchant_sort_tv.setTextColor(getResources().getColor(R.color.menu_item_down));
						merchant_sort_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(R.drawable.merchant_choose_down), null);
					}
					popMemuView.changeShowStatus();
				}
				merchant_category_tv.setTextColor(getResources().getColor(R.color.black));
				merchant_category_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.merchant_choose_up), null);
				merchant_area_tv.setTextColor(getResources().getColor(R.color.black));
				merchant_area_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.merchant_choose_up), null);
				area_status = true;
				category_status = true;
				sort_status = false;
				break;
			case R.id.merchant_top_iv:
				// Scrolls the merchant list back to its first row.
				listView.setSelection(0);
				break;
			case R.id.merchant_map:
				Intent intent;
				// Provider value 101 selects MerchantMapActivity; any other value selects
				// MerchantGoogleMapActivity.
				if (TaldaZoPositionServiceUtils.getPositionServiceProvider(this) == 101) {
					intent = new Intent(this, MerchantMapActivity.class);
				} else {
					intent = new Intent(this, MerchantGoogleMapActivity.class);
				}
				// The map opens only when merchants are loaded, and it receives the loaded list
				// and category name; otherwise a toast says there is no data.
				if (((ArrayList) dataAdapter.getData()).size() > 0) {
					intent.putExtra("datas", (ArrayList) dataAdapter.getData());
					intent.putExtra("name", categoryNameText);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.merchant_shop_nodata),
							Toast.LENGTH_LONG).show();
				}
				break;

			// When a search term is showing, this screen closes after opening the search screen.
			case R.id.tv_merchant_search_result:
				StartToSerchActivity();
				if (!TextUtils.isEmpty(saveSearchText)) {
					MerchantActivity.this.finish();
				}
				break;

		}// end of switch
	}// end of onClick

	/** 到达商户搜索页面 */
	public void StartToSerchActivity() {
		// Passes the current region, category and order codes and names, plus any saved search
		// term, to the search screen.
		Intent intent = new Intent(MerchantActivity.this, MerchantSearchActivity.class);
		// The extra's value is the same as its key.
		intent.putExtra(SEARCH_TEXT, SEARCH_TEXT);
		if (!TextUtils.isEmpty(saveSearchText)) {
			intent.putExtra("search_result", saveSearchText);
		}
		intent.putExtra("RegionCode", regionText);
		intent.putExtra("RegionName", regionNameText);
		intent.putExtra("CategoryCode", categoryText);
		intent.putExtra("CategoryName", categoryNameText);
		intent.putExtra("OrderCode", orderText);
		intent.putExtra("OrderName", orderNameText);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new term from the search screen replaces both search fields, updates the result bar,
		// and reloads from page 1.
		if (requestCode == GET_SEARCH_RESULT && resultCode == RESULT_OK) {
			searchText = data.getExtras().getString(GET_SEARCH_TEXT);
			saveSearchText = searchText;
			merchant_search_result.setText(saveSearchText);
			merchant_search_result.setVisibility(View.VISIBLE);
			merchant_serch.setVisibility(View.GONE);
			page = 1;
			loadListData(page);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void onDestroy() {
		// Interrupts the poller and drops queued 123 messages so the handler does not touch views
		// after destroy.
		merchant_serch.setVisibility(View.VISIBLE);
		merchant_search_result.setVisibility(View.GONE);
		if (updatethread != null) {
			updatethread.interrupt();
		}
		handler.removeMessages(123);
		super.onDestroy();
	}

	@Override
	public void GetSelectResultListerBack(String type, String Optype, String title) {
		if (Optype.equals(MerchantCategoryInfo.OPTTYPE_CATEDROYT)) {
			merchant_category_tv.setText(title);
			categoryNameText = title;
			categoryText = type;
		} else if (Optype.equals(MerchantRegionInfo.OPTTYPE_CONTRUE)) {
			merchant_area_tv.setText(title);
			regionNameText = title;
			regionText = type;
		} else if (Optype.equals(MerchantOrderInfo.OPTTYPE_SORT)) {
			merchant_sort_tv.setText(title);
			orderNameText = title;
			orderText = type;
		}
		// The reload keeps the saved search term through the refresh flag.
		refresh = true;
		// changeShowStatus is the same popup toggle that onClick uses.
		popMemuView.changeShowStatus();
		// A changed filter always restarts paging at page 1.
		page = 1;
		loadListData(page);
	}

}
