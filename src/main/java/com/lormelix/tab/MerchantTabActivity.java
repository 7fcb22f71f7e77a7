/*
 * Runs the merchant tab screen: a pull-to-refresh list of recommended shops under a header that
 * holds a banner flow and a paged category flow. MerchantHttpUtils tasks fetch categories, banners
 * and recommended shops, and the callbacks here stop the refresh and record success flags. Three
 * cursor loaders over local content URIs feed the same adapters. A location fix is posted to a
 * city lookup that sets the region code and name; the region is also restored from preferences at
 * startup and replaced by the country selector's result. A content observer rebuilds category data
 * on a database task and hands it back through a handler.
 */
package com.lormelix.tab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lormelix.TaldazoMainActivity;
import com.lormelix.R;
import com.lormelix.adapter.MerchantAdvCursorAdapter;
import com.lormelix.adapter.MerchantRecCursorAdapter;
import com.lormelix.adapter.ViewFlow;
import com.lormelix.adapter.ViewFlowAdapter;
import com.lormelix.adapter.ViewFlowCursorAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.config.Configuration;
import com.lormelix.data.DataAdapter;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.data.MerAdCategoryDataAdapter;
import com.lormelix.data.MerAdvDataAdapter;
import com.lormelix.data.MerRecommendShopAdapter;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.manager.MerchantHttpUtils;
import com.lormelix.parser.MerAuthorityManager;
import com.lormelix.ui.MerchantCountrySelectorActivity;
import com.lormelix.ui.MerchantDetailsActivity;
import com.lormelix.ui.MerchantSearchActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.view.CircleFlowIndicator;
import com.lormelix.view.QLXListView;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkManager;

import hk.taldazo.common.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantTabActivity extends FragmentActivity implements
		QLXListView.IXListViewListener, AdapterView.OnItemClickListener , MerchantHttpUtils.IOnRecommendListCallBack , MerchantHttpUtils.IOnCategoryListCallBack ,MerchantHttpUtils.IOnAdvListCallBack,View.OnClickListener {

	private static final String TAG = MerchantTabActivity.class.getSimpleName();

	private QLXListView listview;
	private MerchantRecCursorAdapter merRecAdapter;
	private LinearLayout ly_head;
	private TextView tv_merchant_region;
	private RelativeLayout rl_merchant_search;
	/**
	 * Categories shown by the header flow; filled from the category loader's cursor, or replaced
	 * by the list from a successful category request.
	 */
	private List<MerchantCategoryInfo> categoryDatas = new ArrayList<MerchantCategoryInfo>();
	private MerchantHttpUtils merHttpUtils;
	private CircleFlowIndicator indic;
	private SharedPreferences mPref;
	/**
	 * Set while a pull-to-refresh round is in flight so repeated pulls are ignored; any of the
	 * three success callbacks, or a recommend failure, clears it.
	 */
	protected Boolean listViewRefreshFlag = false;
	protected Boolean isRefresh = true;
	private Configuration configuration;
	private boolean isLogin;
	private User mLoginUser;
	private UserInfo userInfo;
	private String installPhone;
	private ViewFlow adv_imge,    viewFlow;
	private FrameLayout vf;
	private ViewFlowAdapter vFlowAdapter;
	private ViewFlowCursorAdapter vCursorAdapter; 
	private ImageView image_advert,iv_merchant_search_voice;    // 一张广告
	private MerchantAdvCursorAdapter merAdvAdapter;
	/**
	 * Passed to the category flow's setAdapter; nothing in this class changes it from 0.
	 */
	private int totalPages = 0;
	/**
	 * Extra keys read from the country selector's result, holding the chosen region name and code.
	 */
	public static String SET_COURTROUY_BACK = "courtry_name";
	public static String SET_COURTCODEROUY_BACK = "courtry_code";
	/**
	 * Request code for the country selector, matched in onActivityResult.
	 */
	private int SET_COURTROUY_SELECT = 6;
	/**
	 * CountryCode is sent with recommend requests and to search; after a city lookup it holds the
	 * node codes joined with '|', e.g. first node 223 and second node 7 give '223|7'.
	 */
	private String Code = "",CountryCode = "" ,CountryName = "";
	private List<MerchantCategoryInfo> merchantCategoryInfos = new ArrayList<MerchantCategoryInfo>();
	private final AtomicReference<Date> sysMsgLastUpdateTime = new AtomicReference<Date>();
	/**
	 * Message code for the handler when it carries a freshly read category list.
	 */
	protected static final int LOAD_MERCHANT_CATEGROY_DATABASE = 0x0003;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * Holds [latitude, longitude] from the latest fix, read by requestCityData.
	 */
	private double[] currentLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchanttab_activity);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Order matters: initDatabase sets the login user, merHttpUtils and region that initView
		// uses, and initHeaderView must inflate the header before initView attaches it to the list
		// and gives the banner flow its adapter.
		initDatabase();
		//init view flow 
		initHeaderView();
		initView();
		// Location starts after the views exist because its callback writes the region label.
		initLocationData();
		// Loaders start last so their results find the adapters and header flows already created.
		initDataFromDatabase();

	}
	@Override
	protected void onResume() {
		mPref.getBoolean("RECOMMEND", false);
		mPref.getBoolean("CATEGORY", false);
		mPref.getBoolean("ADV", false);
		// The timestamp is set before the requests go out, so resumes within the 10-unit expiry
		// window do not send them again. Requests also need a network and a live
		// TaldazoMainActivity.
		if (DateTimeUtils.checkExpire(sysMsgLastUpdateTime.get(), 10)) {
			sysMsgLastUpdateTime.set(new Date());

			if (AppContextUtils.getNetWorkSate(this)) {
				if (TaldazoMainActivity.isInstanciated()) {
					merHttpUtils.GetCategoryListTask();
					// Uses the region code as it stands at resume time, so a region set since
					// creation is used here.
					merHttpUtils.GetRecommendListTask(CountryCode);
					merHttpUtils.GetAdvListTask();
				}
			} 
		}
		super.onResume();		
	}

	/**
	 * Asks for gcj02 coordinates with address info, GPS on and a 1000 ms scan span; the listener
	 * stops the client on its first fix.
	 */
	private void initLocationData(){
		mLocationClient = new LocationClient(this.getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		currentLocation = new double[2];
		LocationClientOption opt = new LocationClientOption();
		opt.setOpenGps(true);
		opt.setCoorType("gcj02");
		opt.setIsNeedAddress(true);
		opt.setScanSpan(1000);
		mLocationClient.setLocOption(opt);
		mLocationClient.start();
	}
	
	/**
	 * Stores the fix in currentLocation, stops further updates, then asks the server which region
	 * the point lies in.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			currentLocation[0] = location.getLatitude();
			currentLocation[1] = location.getLongitude();
			if(mLocationClient != null){
				mLocationClient.stop();
			}
			requestCityData();
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {
		}		
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and detaches the observer registered in initDataFromDatabase so
		// it no longer posts to this activity's handler.
		if(mLocationClient != null){
			mLocationClient.stop();
		}
		getContentResolver().unregisterContentObserver(newMsgObserver);
		super.onDestroy();
	}

	/**
	 * Posts user id, latitude and longitude to the city endpoint; with no logged-in user nothing
	 * is sent and the region stays as restored from preferences. The reply holds a FirstNode with
	 * an optional SecondNode, which may hold a ThirdNode; the name comes from the deepest node
	 * present.
	 */
	private void requestCityData(){
		if (mLoginUser == null) {
			return;
		}
		JSONObject params = new JSONObject();
		String url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_city_url);
		try {
			params.put("user_id", mLoginUser.getUserId());
			params.put("latitude", currentLocation[0]);
			params.put("longitude", currentLocation[1]);
			NetworkManager.post(this, url, params.toString(), getClass(), new DefaultNetworkCallBack() {

				@Override
				public void onSuccess(String url, String body) {
//					"FirstNode":{"Code":223,"Index":0,"Name":"美国"}}

					try {
						JSONObject firstNode = new JSONObject(body).getJSONObject("FirstNode");
						CountryCode = firstNode.getString("Code");
						CountryName = firstNode.getString("Name");

						if(firstNode.has("SecondNode")){
							JSONObject SecondNode = firstNode.getJSONObject("SecondNode");
							CountryName = SecondNode.getString("Name");
							CountryCode += "|" + SecondNode.getString("Code");

							if(SecondNode.has("ThirdNode")){
								JSONObject ThirdNode = SecondNode.getJSONObject("ThirdNode");
								String Name = ThirdNode.getString("Name");
								String Code = ThirdNode.getString("Code");
								CountryCode +="|" + Code;
								CountryName = Name;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even when parsing fails part way, showing whatever name was set before
					// the failure.
					tv_merchant_region.setText(CountryName);
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Serves the three local tables; a CursorLoader is built only when the bundle has no
	 * 'cloudconstant_key', otherwise null is returned, as it is for any other ID.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			CursorLoader loader = null;
			String orderBy = null;

			// 获取bundle中的key
			if (bundle != null) {
				orderBy = bundle.getString("cloudconstant_key");
			}
			
			if (id == AdvCategoryLoaderID && TextUtils.isEmpty(orderBy)) {
				DataAdapter merCategoryDateAdapter = new MerAdCategoryDataAdapter();

				loader = new CursorLoader(
						MerchantTabActivity.this,
						merCategoryDateAdapter
								.getContentUri(MerchantTabActivity.this),
						MerAdCategoryDataAdapter.TAB_ADTYPE_PRONJN, null, null,
						null);
			}
			if (id == MerchantRecommendLoaderID && TextUtils.isEmpty(orderBy)) {
				DataAdapter merRecshopDateAdapter = new MerRecommendShopAdapter();
				loader = new CursorLoader(
						MerchantTabActivity.this,
						merRecshopDateAdapter
								.getContentUri(MerchantTabActivity.this),
						MerRecommendShopAdapter.MER_RECO_SHOP_PRONJN, null,
						null, null);
			}
			//Use for request data from the database for AdvImgLoaderID
			if (id == AdvImgLoaderID && TextUtils.isEmpty(orderBy)) {
				DataAdapter merAdvDateAdapter = new MerAdvDataAdapter();	 
				loader = new CursorLoader(
						MerchantTabActivity.this,
						merAdvDateAdapter
								.getContentUri(MerchantTabActivity.this),
						MerAdvDataAdapter.MER_ADV_PRONJN, null,
						null, null);
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor result) {

			// Category rows become MerchantCategoryInfo objects and the header flow is rebuilt;
			// the other two loaders only swap their cursor into the matching adapter.
			if (loader.getId() == AdvCategoryLoaderID && result != null) {

				// Column indexes are looked up once, before the rows are walked.
				int userIdIndex = result
						.getColumnIndex("code");
				int userNameIndex = result
						.getColumnIndex("name");
				int userIconIndex = result
						.getColumnIndex("icon");

				if (categoryDatas != null) {
					// Emptied first so rows from an earlier load are not appended a second time.
					categoryDatas.clear();
				}

				while (result.moveToNext()) {
					MerchantCategoryInfo categoryInfo = new MerchantCategoryInfo();
					String code = result.getString(userIdIndex);
					String name = result.getString(userNameIndex);
					String icon = result.getString(userIconIndex);

					categoryInfo.setCode(code);
					categoryInfo.setName(name);
					categoryInfo.setIcon(icon);
					categoryDatas.add(categoryInfo);
				}
				initHeaderCategoryData(categoryDatas);
			}
			if (loader.getId() == MerchantRecommendLoaderID && merRecAdapter != null) {
				merRecAdapter.changeCursor(result);
			}
			if (loader.getId() == AdvImgLoaderID && merAdvAdapter != null) {
				merAdvAdapter.changeCursor(result);
			}						
			
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the cursors adapters hold so a reset loader's cursor is no longer read.
			if (loader.getId() == AdvCategoryLoaderID && vCursorAdapter != null) {
				vCursorAdapter.changeCursor(null);
			}
			if (loader.getId() == MerchantRecommendLoaderID && merRecAdapter != null) {
				merRecAdapter.changeCursor(null);
			}			
			if (loader.getId() == AdvImgLoaderID && merAdvAdapter != null) {
				merAdvAdapter.changeCursor(null);
			}								
		}
	};
	/**
	 * Loader IDs, matched against loader.getId() in the callbacks; they only need to be distinct.
	 */
	protected static final int AdvCategoryLoaderID = 0x0001;
	protected static final int MerchantRecommendLoaderID = 0x0000;
	protected static final int AdvImgLoaderID = 0x0002;

	// 加载数据库中的数据
	private void initDataFromDatabase() {
		// initLoader reuses a loader that already has this ID instead of starting a new query.
		getSupportLoaderManager().initLoader(AdvCategoryLoaderID, null,
				cursorLoaderCallBack);
		getSupportLoaderManager().initLoader(MerchantRecommendLoaderID, null,
				cursorLoaderCallBack);
		getSupportLoaderManager().initLoader(AdvImgLoaderID, null,
				cursorLoaderCallBack);
	
		// Runs one category read right away; afterwards the observer reruns it on any change under
		// the category URI, descendants included.
		newMsgObserver.onChange(true);
		Uri advCatgoryUri = new MerAdCategoryDataAdapter().getContentUri(this);
		getContentResolver().registerContentObserver(advCatgoryUri, true,
				newMsgObserver);
	}
	
	/**
	 * Built on the main thread with its looper, so adapter updates here run on the UI thread;
	 * message 1 starts a city lookup.
	 */
	protected Handler momentsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_MERCHANT_CATEGROY_DATABASE) {
				// Replaces the field; the header flow adapter is updated only if a category load
				// has already created it.
				merchantCategoryInfos = (List) msg.obj;

				if (vFlowAdapter != null) {
					vFlowAdapter.updateData(merchantCategoryInfos);
				}
			}
			else if(msg.what == 1){
				requestCityData();
			}
		}
	};

	/**
	 * Moves the category query onto TaskManager's database task so it runs off the main thread;
	 * the result comes back as a LOAD_MERCHANT_CATEGROY_DATABASE message.
	 */
	ContentObserver newMsgObserver = new ContentObserver(momentsHandler) {

		@Override
		public void onChange(boolean selfChange) {
			TaskManager.getInstance().addDataBaseTask(new Runnable() {

				@Override
				public void run() {
					// With no logged-in user no category list is read or sent.
					if (mLoginUser != null && momentsHandler != null) {
						List<MerchantCategoryInfo> merchantCategoryInfos = MerAuthorityManager
								.GetCategroyArryList(MerchantTabActivity.this);
						momentsHandler.sendMessage(momentsHandler
								.obtainMessage(LOAD_MERCHANT_CATEGROY_DATABASE,
										0, 0, merchantCategoryInfos));
					}
				}
			});

		}

	};
	//初始化顶部广告
	private void initHeaderView() {		
		// Inflated without a parent so it can be added as a list header later; adapters are
		// attached elsewhere.
		LayoutInflater headInflater = LayoutInflater.from(this);
		ly_head = (LinearLayout) headInflater.inflate(
				R.layout.merchant_list_head, null);
		vf = (FrameLayout) ly_head.findViewById(R.id.fly_merchant_vf);
		adv_imge = (ViewFlow) ly_head.findViewById(R.id.vp_merchant_adv);
		viewFlow = (ViewFlow) ly_head.findViewById(R.id.vp_merchant); // icon
		indic = (CircleFlowIndicator) ly_head.findViewById(R.id.ly_merchant_dot);
	}

	/**
	 * Resolves login state and user info, builds merHttpUtils, and restores the region from
	 * 'pref_code_key'. With no stored code, CountryCode stays empty and the name lookup gets an
	 * empty string.
	 */
	private void initDatabase(){
		configuration = new AndroidConfiguration(this);
		isLogin = LoginUserManager.isLogined(configuration);

		if (isLogin) {
			mLoginUser = LoginUserManager.getLoginedUser(configuration);
			installPhone = mLoginUser.getUserNumber();
		}
		// installPhone stays null when nobody is logged in, and this lookup still runs with it.
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(installPhone, this);
		merHttpUtils = new MerchantHttpUtils(this,mLoginUser,userInfo);
		
		String code = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_code_key", null);
		if(code != null){
			CountryCode = code;
		}
		
		String name = InternationalCodeManager.getCountryNameByCode(this, CountryCode);
		// Compared with the raw preference value; a stored '852' first takes the looked-up name,
		// then the check below replaces it with the merchant_main_hongkong string.
		if("86".equals(code)){
			CountryName = getResources().getString(R.string.merchant_main_region);
		} else {
			CountryName = name;
		}
		
		if("852".equals(code)){
			CountryName = getResources().getString(R.string.merchant_main_hongkong);
		}				
	}
	
	private void initView() {

		image_advert = (ImageView) findViewById(R.id.image_advert);

		tv_merchant_region = (TextView) findViewById(R.id.tv_merchant_region);
		tv_merchant_region.setOnClickListener(this);
		tv_merchant_region.setText(CountryName);
		rl_merchant_search = (RelativeLayout) findViewById(R.id.rl_merchant_search);
		rl_merchant_search.setOnClickListener(this);	
		iv_merchant_search_voice = (ImageView) findViewById(R.id.iv_merchant_search_voice);
		
		listview = (QLXListView) findViewById(R.id.listview);
		// Added before setAdapter, since older ListView versions reject headers added afterwards.
		listview.addHeaderView(ly_head);
		listview.setCacheColorHint(0);
		listview.setXListViewListener(this);
		// Pull-up loading is off; only pull-to-refresh applies, and onLoadMore has no body.
		listview.setPullLoadEnable(false, true);
		listview.setOnItemClickListener(this);
		TextView headTimeView = listview.getmHeaderTimeView();
		headTimeView.setVisibility(View.GONE);
		// Adapters start without a cursor; the loaders supply one through changeCursor.
		merAdvAdapter = new MerchantAdvCursorAdapter(this,null);
		adv_imge.setAdapter(merAdvAdapter);	
		// recommend shop cursor loaderCallBack
		merRecAdapter = new MerchantRecCursorAdapter(this,null);
		listview.setSelector(new ColorDrawable(0));
		listview.setAdapter(merRecAdapter);
		initData();
	}
	
	/**
	 * Sends category, banner and recommend requests at creation and registers this activity for
	 * each reply; onResume may send them again once its expiry window allows.
	 */
	private void initData() {
		// Category
		merHttpUtils.GetCategoryListTask();
		merHttpUtils.setCategoryListCallBack(this);
		// Banner
		merHttpUtils.GetAdvListTask();
		merHttpUtils.setAdvListCallBack(this);
		//Shop step--1
		merHttpUtils.GetRecommendListTask(CountryCode);
		merHttpUtils.setRecommendListCallBack(this);
	}

	@Override
	public void onRefresh() {
		// A second pull during a round sends nothing; the first success callback to return clears
		// the flag and stops the refresh indicator.
		if(!listViewRefreshFlag) {
			listViewRefreshFlag = true;
			isRefresh = true;
			merHttpUtils.GetCategoryListTask();
			merHttpUtils.GetRecommendListTask(CountryCode);
			merHttpUtils.GetAdvListTask();
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {


		// The clicked item is the adapter's cursor at that row; its 'id' column holds the shop id
		// as text and is parsed to int for MerchantDetailsActivity. A click on the header yields
		// no cursor, and that error, like any parse error, lands in the catch.
		if (AppContextUtils.getNetWorkSate(this)) {
			try {
				Cursor cur = (Cursor) parent.getItemAtPosition(position);
				int indexid = cur.getColumnIndexOrThrow("id");
				int shopId = Integer.valueOf(cur.getString(indexid));
				Intent intent = new Intent(MerchantTabActivity.this,MerchantDetailsActivity.class);
				intent.putExtra(MerchantDetailsActivity.GET_MID, shopId);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.nonetwordremindtext,Toast.LENGTH_SHORT).show();
		}		
	}

	@Override
	public void OnRecommendSuccessBack(MerchantVo merchantVo) {
		// Records in preferences that this request has succeeded.
		mPref.edit().putBoolean("RECOMMEND", true).commit();
		listview.stopRefresh();
		listViewRefreshFlag = false;
    }

	@Override
	public void OnRecommendFailureBack(String message) {
		listview.stopRefresh();
		listViewRefreshFlag = false;
	}

	@Override
	public void OnCategorySuccessBack(MerchantVo merchantVo) {
		mPref.edit().putBoolean("CATEGORY", true).commit();
		listview.stopRefresh();
		listViewRefreshFlag = false;
		// Success also comes when only regions or orders were stored; categories may then be null.
		if (merchantVo != null && merchantVo.getCategorys() != null) {
			categoryDatas = merchantVo.getCategorys();
			initHeaderCategoryData(categoryDatas);
		}
	}

	@Override
	public void OnCategoryFailureBack(String message) {
	}
	
	/**
	 * Rebuilds the category flow adapter from the categoryDatas field with the current region. The
	 * side buffer is one more than the whole pages of eight, e.g. 17 categories give 17 / 8 = 2
	 * and a buffer of 3.
	 */
	private void initHeaderCategoryData(List<MerchantCategoryInfo> datas) {		
		vFlowAdapter = new ViewFlowAdapter(this,categoryDatas,CountryCode,CountryName);		
		viewFlow.setAdapter(vFlowAdapter,totalPages);
		viewFlow.setFlowIndicator(indic);
		int totalPages2 = categoryDatas.size() / 8;
		viewFlow.setmSideBuffer(totalPages2 + 1);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result whose name differs from the current one changes anything: the region is
		// replaced, stored recommended shops are deleted and a recommend request goes out for the
		// new code.
		if(requestCode == SET_COURTROUY_SELECT && resultCode == RESULT_OK){
			String courtrymsg = data.getStringExtra(SET_COURTROUY_BACK);
			String courtryCodemsg = data.getStringExtra(SET_COURTCODEROUY_BACK);
			if(!courtrymsg.equals(CountryName)){
				CountryName = courtrymsg;
				CountryCode = courtryCodemsg;
				
				tv_merchant_region.setText(courtrymsg);
				MerAuthorityManager.deleteMerRecommendShop(this);
				merHttpUtils.GetRecommendListTask(CountryCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Current region code, e.g. the '|'-joined form after a city lookup.
	 */
	public String getRegionCode() {
		return CountryCode;
	}
	
	public String getRegionName() {
		return CountryName;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_merchant_region:
			Intent countrySelector = new Intent(MerchantTabActivity.this,MerchantCountrySelectorActivity.class);
			startActivityForResult(countrySelector, SET_COURTROUY_SELECT);
			break;
		case R.id.rl_merchant_search:
			Intent intent = new Intent(MerchantTabActivity.this,MerchantSearchActivity.class);
			intent.putExtra("RegionCode", CountryCode);
			intent.putExtra("RegionName", CountryName);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Records the advert success flag and ends the pull refresh, as the other success callbacks
	 * do.
	 */
	@Override
	public void OnAdvSuccessBack(MerchantVo merchantVo) {
		mPref.edit().putBoolean("ADV", true).commit();
		listview.stopRefresh();
		listViewRefreshFlag = false;
	}

	@Override
	public void OnAdvFailureBack(String message) {
		
	}

}
