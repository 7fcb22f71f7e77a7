/*
 * Runs the merchant search screen: it lists up to ten past queries kept as one comma-joined string
 * in SharedPreferences, lets the user type or pick a query, then opens MerchantActivity with it
 * and finishes itself. onCreate wires the views first, then loads the history list, then reads the
 * intent extras. Those extras give the starting text and the region, category and order filters
 * that StartToMearchantActivity forwards. Submitting by the keyboard search action or the cancel
 * text saves the query before navigating, and the list footer wipes the stored history.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adapter.MerchantSearchHistoryAdapter;

import java.util.ArrayList;

public class MerchantSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView back, iv_merchant_search_delete;
	private TextView tv_merchant_search_cancel;
	private EditText et_merchant_search_text;
	private ListView listview;
	private MerchantSearchHistoryAdapter historyAdapter;
	private ArrayList<String> lists;
	/**
	 * Name of the SharedPreferences file; the history itself sits under the key "history" in it.
	 */
	private String sharePre = "MerchantHistory";//历史记录的键值
	private String SearchText;// 用于获取从对应页面传过来的搜索的文字
	private String oldSearchText;
	
	/**
	 * Set only by the presence of MerchantActivity.SEARCH_TEXT in the launch intent, whatever its
	 * value, and decides which branch of StartToMearchantActivity runs.
	 */
	private boolean IsSearchMake = false;
	// 区域
	private String regionCode;
	private String regionName;
	// 分类
	private String categoryCode;
	private String categoryName;
	// 排序
	private String orderCode;
	private String orderName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_search);
		initView();
		// Runs after initView because it needs listview to exist; if no history is stored, lists
		// and historyAdapter stay null.
		initAutoComplete("history", et_merchant_search_text);
		
		if(getIntent().hasExtra(MerchantActivity.SEARCH_TEXT)){
			IsSearchMake = true;
		}
		
		if (getIntent().hasExtra("search_result")) {
			SearchText = getIntent().getExtras().getString("search_result");
		}
		
		// 获取从MerchantActivity传递过来的区域，分类，排序的值
		if (getIntent().hasExtra("RegionCode")) {
			regionCode = getIntent().getExtras().getString("RegionCode");
		}
		if (getIntent().hasExtra("RegionName")) {
			regionName = getIntent().getExtras().getString("RegionName");
		}
		if (getIntent().hasExtra("CategoryCode")) {
			categoryCode = getIntent().getExtras().getString("CategoryCode");
		}
		if (getIntent().hasExtra("CategoryName")) {
			categoryName = getIntent().getExtras().getString("CategoryName");
		}
		if (getIntent().hasExtra("OrderCode")) {
			orderCode = getIntent().getExtras().getString("OrderCode");
		}
		if (getIntent().hasExtra("OrderName")) {
			orderName = getIntent().getExtras().getString("OrderName");
		}
		
		// Triggers the text watcher, so a non-empty starting query shows the delete icon right
		// away.
		et_merchant_search_text.setText(SearchText);
	}

	private void initView() {
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		iv_merchant_search_delete = (ImageView) findViewById(R.id.iv_merchant_search_delete);
		iv_merchant_search_delete.setOnClickListener(this);
		tv_merchant_search_cancel = (TextView) findViewById(R.id.tv_merchant_search_cancel);
		tv_merchant_search_cancel.setOnClickListener(this);
		et_merchant_search_text = (EditText) this.findViewById(R.id.et_merchant_search_text);
		// Keeps the clear icon visible only while the field has text, including text set from
		// code.
		et_merchant_search_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					iv_merchant_search_delete.setVisibility(View.VISIBLE);
				}else{
					iv_merchant_search_delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_merchant_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Empty or blank input only shows a toast and falls through to return false, so
				// the action is not consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 点击搜索的时候，隐藏软键盘
					if (TextUtils.isEmpty(et_merchant_search_text.getText().toString().trim())) {
						Toast.makeText(getApplicationContext(), R.string.pls_input_content, Toast.LENGTH_SHORT).show();
					} else {
						// 保存记录
						saveHistory("history", et_merchant_search_text);
						((InputMethodManager) et_merchant_search_text.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// The trimmed value matches what saveHistory stored, so history and the
						// forwarded query agree.
						SearchText = et_merchant_search_text.getText().toString().trim();
						StartToMearchantActivity(SearchText);
						return true;
					}
				}
				return false;
			}
		});
		listview = (ListView) this.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		TextView footer_view = new TextView(this);
		footer_view.setHeight(80);
		footer_view.setTextSize(16);
		footer_view.setTextColor(Color.parseColor("#999999"));
		footer_view.setText(R.string.merchant_search_delete);
		footer_view.setGravity(Gravity.CENTER);
		// The footer is added before initAutoComplete calls setAdapter, the order older ListView
		// versions require for header and footer views.
		listview.addFooterView(footer_view, null, true);

		footer_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = MerchantSearchActivity.this.getSharedPreferences(sharePre, Context.MODE_PRIVATE);
				// Writes an empty string rather than removing the key, which initAutoComplete
				// treats the same as no history.
				sp.edit().putString("history", "").commit();
				lists.clear();
				listview.removeFooterView(footer_view);
				historyAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * New entries are prepended, so the stored string runs newest first, and every entry ends with
	 * a comma.
	 */
	protected void saveHistory(String field, EditText auto) {
		String text = auto.getText().toString().trim();
		SharedPreferences sp = getSharedPreferences(sharePre, Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		// 按完整条目比较，避免把其他记录的后缀当成已存在
		if (!("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString(field, sb.toString()).commit();
		}
	}

	private void initAutoComplete(String field, EditText auto) {
		SharedPreferences sp = getSharedPreferences(sharePre, Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		if(!TextUtils.isEmpty(longhistory)){
			// Because every entry ends with a comma, split yields no trailing empty element;
			// "a,b," gives ["a","b"].
			String[] hisArrays = longhistory.split(",");
			lists = new ArrayList<String>();
			for (int i = 0; i < hisArrays.length; i++) {
				lists.add(hisArrays[i]);
				// 最多显示10个记录
				if (i == 9) {
					break;
				}
			}
			historyAdapter = new MerchantSearchHistoryAdapter(this, lists,sharePre);
			listview.setAdapter(historyAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			// SearchText is set from the launch extra and again on each submit, but every submit
			// finishes this screen, so here it holds the starting query.
			if(!TextUtils.isEmpty(SearchText)){//如果在刚开始进入本界面的时候就有初始搜索条件，则按返回键依然要在随后的界面中体现
				StartToMearchantActivity(SearchText);
			}else{
				finish();
			}
		} else if (id == R.id.tv_merchant_search_cancel) {
			if (TextUtils.isEmpty(et_merchant_search_text.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), R.string.pls_input_content, Toast.LENGTH_SHORT).show();
			} else {
				// 保存记录
				saveHistory("history", et_merchant_search_text);
				((InputMethodManager) et_merchant_search_text.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				SearchText = et_merchant_search_text.getText().toString().trim();
				StartToMearchantActivity(SearchText);
			}
		} else if (id == R.id.iv_merchant_search_delete) {
			// Clearing the field also hides this icon through the text watcher.
			et_merchant_search_text.setText("");
		}
	}

	/**
	 *  带着参数跳转到MerchantActivity界面，1.有区域，分类，排序。2.有区域，分类为全部，没有排序
	 * @param search 搜索页面的那个输入框的内容
	 */
	public void StartToMearchantActivity(String search) {
		
		// The filtered branch forwards all six filter values as received; any extra that was
		// absent goes on as null.
		if(IsSearchMake){//如果是通过筛选的搜索
			Intent intent = new Intent(MerchantSearchActivity.this, MerchantActivity.class);
			
			intent.putExtra(MerchantActivity.GET_SEARCH_TEXT, search);
			intent.putExtra(MerchantActivity.MERCHANT_ORGINAL_TYPE_CODE, regionCode);
			intent.putExtra(MerchantActivity.MERCHANT_ORGINAL_TYPE_NAME, regionName);
			intent.putExtra(MerchantActivity.MERCHANT_CATAGROY_CONUTROY_CODE, categoryCode);
			intent.putExtra(MerchantActivity.MERCHANT_CATAGROY_CONUTROY_NAME, categoryName);
			intent.putExtra(MerchantActivity.MERCHANT_ORDER_TYPE_CODE, orderCode);
			intent.putExtra(MerchantActivity.MERCHANT_ORDER_TYPE_NAME, orderName);
			startActivity(intent);
			MerchantSearchActivity.this.finish();
			
		}else{//如果是其他渠道进入的，不是通过筛选
			Intent intent = new Intent(MerchantSearchActivity.this, MerchantActivity.class);
			intent.putExtra(MerchantActivity.GET_SEARCH_TEXT, search);
			intent.putExtra(MerchantActivity.MERCHANT_ORGINAL_TYPE_CODE, regionCode);
			intent.putExtra(MerchantActivity.MERCHANT_ORGINAL_TYPE_NAME, regionName);
			// Without a filtered entry the region is kept, the category is forced to "all" with
			// its display name from resources, and no order is sent.
			intent.putExtra(MerchantActivity.MERCHANT_CATAGROY_CONUTROY_CODE, "all");
			// This local shadows the categoryName field, so the received category name is not used
			// here.
			String categoryName=getResources().getString(R.string.merchant_shop_category);
			intent.putExtra(MerchantActivity.MERCHANT_CATAGROY_CONUTROY_NAME, categoryName);
			startActivity(intent);
			MerchantSearchActivity.this.finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter's getItem, the same history string shown in the row, and
		// is submitted directly without being saved again.
		String searText = (String)parent.getAdapter().getItem(position);
		et_merchant_search_text.setText(searText);
		SearchText = searText;
		StartToMearchantActivity(SearchText);
	}

}
