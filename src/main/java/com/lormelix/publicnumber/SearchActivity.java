/*
 * Searches merchants by keyword. Submitting a non-empty keyword from the keyboard's search action
 * resets paging and runs one of two searches. With isAllMerchant set, a paged remote search goes
 * through EUnionHttpUtils and its results return through the OnHotMerchant callbacks. Otherwise a
 * local query through EUnionMerchantManager runs on a background thread and its outcome reaches
 * MyHandler as message 0 or 1. Pull-to-refresh and load-more always call the remote search,
 * tracking pageIndex and isRefresh, and showing local results turns both off. Tapping a row opens
 * EUnionSummaryActivity for that merchant.
 */
package com.lormelix.publicnumber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.adapter.EUnionMerchantAdapter;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.publicnumber.manager.EUnionMerchantManager;
import com.lormelix.ui.ActivityBase;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.QLXListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ActivityBase implements View.OnClickListener, QLXListView.IXListViewListener, AdapterView.OnItemClickListener, EUnionHttpUtils.OnHotMerchantCallBack{
	
	private TextView tv_search_cancel; 
	private EditText et_search_text;
	private ImageView iv_search_delete;
	private QLXListView listview; 
	
	private EUnionMerchantAdapter dataAdapter;
	
	private EUnionHttpUtils eUnionHttpUtils;
	private User mLoginUser;
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the main thread,
	 * where the views may be touched.
	 */
	private MyHandler myHandler;
	
	private String location;
	private boolean isAllMerchant;
	/**
	 * 1-based page of the remote search, which asks for 20 items per page.
	 */
	private int pageIndex = 1;
	/**
	 * Set by onRefresh and cleared by resetListView after every remote callback.
	 */
	private boolean isRefresh = false;
	/**
	 * Last submitted keyword, reused by refresh and load-more; null until the first search.
	 */
	private String searchText;
	
	private List<EUnionMerchantVo> merchantVos = new ArrayList<EUnionMerchantVo>();
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Configuration configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		eUnionHttpUtils = new EUnionHttpUtils(this, mLoginUser);
		myHandler = new MyHandler(this);
		initBaseDatas();
		initView();
	}
	
	private void initBaseDatas() {
		Intent mIntent = getIntent();
		// The hasExtra checks keep the defaults, a null location and false isAllMerchant, when the
		// extras are absent.
		if (mIntent.hasExtra("location")) {
			this.location = mIntent.getStringExtra("location");
		}
		if (mIntent.hasExtra("isAllMerchant")) {
			this.isAllMerchant = mIntent.getBooleanExtra("isAllMerchant", false);
		}
	}
	
	private void initView() 
	{
		
		et_search_text = (EditText) findViewById(R.id.et_search_text);
		et_search_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The delete icon is visible only while the field holds text.
				if (!TextUtils.isEmpty(s)) {
					iv_search_delete.setVisibility(View.VISIBLE);
				}else {
					iv_search_delete.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
			
		});
		
		et_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				if(actionId == EditorInfo.IME_ACTION_SEARCH){//按完搜索
					String search = et_search_text.getText().toString().trim();
					// Input that is only whitespace counts as empty after trim and shows a prompt
					// instead of searching.
					if (TextUtils.isEmpty(search)) {
						Toast.makeText(getApplicationContext(), R.string.pls_input_content, Toast.LENGTH_SHORT).show();
					}else{//搜索功能
						InputMethodManager imm = (InputMethodManager) et_search_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					    
						searchText = et_search_text.getText().toString().trim();
						pageIndex = 1;
						ProgressDialogUtil.showUnCancelDialog(SearchActivity.this, "");
						if (isAllMerchant) {
							startAllMerchantSearch(searchText);
						}else{
							startAttentionMerchantSearch(searchText);
						}
						// Returning true consumes the search action; empty input and other editor
						// actions return false.
						return true;
					}
				}
				return false;
			}
		});
		
		tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
		tv_search_cancel.setOnClickListener(this);
		iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
		iv_search_delete.setOnClickListener(this);
		listview = (QLXListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true, true);
		
		dataAdapter = new EUnionMerchantAdapter(this);
		listview.setAdapter(dataAdapter);
	}
	
	private void startAllMerchantSearch(String keyword) {
		// pageIndex and the page size 20 here are what OnHotMerchantSuccessBack compares against
		// to decide whether more pages exist.
		eUnionHttpUtils.GetLatestRecommendMerchant(5, pageIndex, 20, location, "", 2, 1, keyword);
		eUnionHttpUtils.setHotMerchantBack(this);	
	}
	
	private void startAttentionMerchantSearch(final String keyword) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread and replaces merchantVos there; showDatas reads it on the
				// UI thread after the handler message. A null result is treated as no result.
				merchantVos = EUnionMerchantManager.queryMerchant(SearchActivity.this, location, keyword);
				if (merchantVos != null && merchantVos.size() > 0) {
					// Message 0 shows the list and 1 shows a tip toast; MyHandler closes the
					// progress dialog for both.
					myHandler.sendEmptyMessage(0);
				}else {
					myHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	private void showToast() {
		Toast.makeText(SearchActivity.this, getString(R.string.eunion_tips), Toast.LENGTH_SHORT).show();
	}
	
	private void showDatas() {
		listview.setVisibility(View.VISIBLE);
		// Local results arrive all at once, so load-more and refresh are switched off.
		listview.setPullLoadEnable(false, true);
		listview.setPullRefreshEnable(false);
		// Replaces the adapter's content with the list the background thread stored.
		dataAdapter.setDate(merchantVos);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		startAllMerchantSearch(searchText);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; OnHotMerchantFailureBack steps it back if the load fails.
		pageIndex ++;
		startAllMerchantSearch(searchText);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EUnionMerchantVo eUnionMerchantVo = (EUnionMerchantVo) parent.getItemAtPosition(position);
		Intent mIntent = new Intent(this,EUnionSummaryActivity.class);
		mIntent.putExtra("merchant_id", eUnionMerchantVo.getMerchant_id());
		mIntent.putExtra("merchant_name", eUnionMerchantVo.getName());
		startActivity(mIntent);
	}
	
	@Override
	public void OnHotMerchantSuccessBack(List<EUnionMerchantVo> hotMerchantVoList) {
		ProgressDialogUtil.hide();
		// Page 1 replaces the list, while later pages are appended.
		if (pageIndex == 1) {
			if (isRefresh) {
				// After a refresh, load-more is re-enabled, since an earlier short page may have
				// disabled it.
				listview.setPullLoadEnable(true, true);
			}
			if (hotMerchantVoList != null) {
				listview.setVisibility(View.VISIBLE);
				// Fewer than 20 items marks the last page: 20 returned keeps load-more on, 7 turns
				// it off.
				if (hotMerchantVoList.size()<20) {
					listview.setPullLoadEnable(false, true);
				}
				// A null first page leaves the previous list and its visibility unchanged.
				dataAdapter.setDate(hotMerchantVoList);
			}
		}else {
			if (hotMerchantVoList != null){
				if (hotMerchantVoList.size()<20) {
					listview.setPullLoadEnable(false, true);
				}
				dataAdapter.addData(hotMerchantVoList);
			}else {
				// A null later page ends paging.
				listview.setPullLoadEnable(false, true);
			}
		}
		resetListView();
	}
	
	@Override
	public void OnHotMerchantFailureBack(String errCon) {
		ProgressDialogUtil.hide();
		// Example: loading page 3 fails, so pageIndex returns to 2 and the next load-more asks for
		// page 3 again; page 1 never drops below 1.
		if (pageIndex > 1) {
			pageIndex --;
		}
		resetListView();
		Toast.makeText(this, errCon, Toast.LENGTH_SHORT).show();
	}
	
	private void resetListView(){
		isRefresh = false;
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_cancel:
			finish();
			break;
			
		case R.id.iv_search_delete:
			et_search_text.setText("");
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Static with a WeakReference, so queued messages do not keep the activity alive; messages
	 * arriving after it is collected are ignored.
	 */
	private static class MyHandler extends Handler{
		
		private final WeakReference<SearchActivity> mActivity;
		
		public MyHandler(SearchActivity activity) {
			mActivity = new WeakReference<SearchActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null) {
				int what = msg.what;
				// The dialog is closed for every message handled while the activity is still
				// referenced, whatever its what value.
				ProgressDialogUtil.hide();
				switch (what) {
				case 0:
					mActivity.get().showDatas();
					break;

				case 1:
					mActivity.get().showToast();
					break;
					
				default:
					break;
				}
			}
		}
	}
	
}
