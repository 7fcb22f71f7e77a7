/*
 * Shows a paged, newest-first list of reward records for the ad id passed in the intent, and lets
 * the user change a record's status. onCreate starts the first fetch through AdvHttpUtils, which
 * answers through OnAdvRewardSuccessBack or OnAdvRewardFailureBack. Pull-to-refresh, load-more and
 * the pop-up filter menu each reset or advance page and fetch again, sharing the page, ListType
 * and listViewRefreshFlag fields. A status change goes from the adapter callback OnAdvRewardBack
 * to SetReWardTypeTask, and its result updates one row, found by its position.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adv.adapter.AdvRewardAdapter;
import com.lormelix.adv.data.AdvRewardVo;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DateUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.PopMemuView;
import com.lormelix.view.QLXListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AdvRewardActivity extends ActivityBase implements View.OnClickListener, QLXListView.IXListViewListener,
		AdvHttpUtils.OnAdvRewardCallBack, AdvRewardAdapter.OnAdvrewardClickBack, AdvHttpUtils.OnAdvSetAdvRwardCallBack {

	private User mLoginUser;
	private AndroidConfiguration configuration;
	private UserInfo userInfo;
	private AdvHttpUtils advHttpUtils;
	public static String ADVLISTDETAILS = "advlistdetails";
	private AdvRewardAdapter advrewardAdapter;
	/**
	 * Rows shown by the adapter; on each successful fetch this field is replaced by a new sorted
	 * list and passed to the adapter again, and row positions from the status callbacks index into
	 * it.
	 */
	private List<AdvRewardVo> advRewardVos = new ArrayList<AdvRewardVo>();
	private QLXListView activity_advlist_lv;
	private String advid;
	/**
	 * One-based page number sent with each request; pagenum is the page size, and a reply with at
	 * least pagenum rows means another page may exist.
	 */
	private long page = 1;
	private long pagenum = 20;
	private Button back,btn_more_select;
	private TextView tv_prompt;
	private PopMemuView popMemuView;
	// 是否正在刷新中
	protected Boolean listViewRefreshFlag = false;
	// 是否在刷新？
	protected Boolean isRefresh = true;
	/**
	 * Filter code sent with every request; it starts at "3", the same value the fourth menu item
	 * sets, so the first fetch matches that menu entry.
	 */
	private String ListType = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advreward);
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(mLoginUser.getUserNumber(), this);
		advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
		// With no ad id extra the request is still sent, using an empty id.
		if (this.getIntent().hasExtra(MerchantCodeActivity.ADV_ID)) {
			advid = getIntent().getExtras().getString(MerchantCodeActivity.ADV_ID);
		}
		else {
			advid = "";
		}
		advHttpUtils.GetMerchantAdvRewardTask(advid,ListType, page, pagenum);
		advHttpUtils.setAdvRewardCallBack(this);
		advHttpUtils.setOnAdvSetAdvRwardCallBack(this);
		InitView();
		initPopMemuData();
	}

	private void InitView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		activity_advlist_lv = (QLXListView) findViewById(R.id.activity_advreward_lv);
		activity_advlist_lv.setCacheColorHint(0);
		activity_advlist_lv.setXListViewListener(this);
		advrewardAdapter = new AdvRewardAdapter(this, advRewardVos);
		advrewardAdapter.setAdvrewardClickBack(this);
		activity_advlist_lv.setAdapter(advrewardAdapter);
		btn_more_select=(Button) findViewById(R.id.btn_more_select);
		btn_more_select.setOnClickListener(this);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		tv_prompt.setVisibility(View.GONE);
		// Load-more stays off until a reply fills a whole page.
		setLoadMore(false);
	}
	
	//设置加载更多是否显示
	protected void setLoadMore(boolean isLoadMore) {
		if (isLoadMore) {
			activity_advlist_lv.setPullLoadEnable(true,true);
			activity_advlist_lv.getmHeaderTimeView().setVisibility(View.VISIBLE);
		} else {
			activity_advlist_lv.setPullLoadEnable(false,true);
			activity_advlist_lv.getmHeaderTimeView().setVisibility(View.GONE);
		}
	}

	private void initDate(List<AdvRewardVo> list) {
		advrewardAdapter.SetDate(list);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_more_select:
			popMemuView.changeShowStatus();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the filter menu from the adv_reword_menu string array; positions 0, 1, 2 and 3 select
	 * filters "1", "0", "2" and "3", and each choice hides the menu and fetches page 1 again,
	 * while any other position does nothing.
	 */
	private void initPopMemuData() {
		String[] infoList = getResources().getStringArray(R.array.adv_reword_menu);
		popMemuView = new PopMemuView(this, getResources().getDimensionPixelOffset(R.dimen.menu_qr_code));
		popMemuView.setNameData(infoList);
		popMemuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					page=1;
					popMemuView.changeShowStatus();
					ListType = "1";
					advHttpUtils.GetMerchantAdvRewardTask(advid, "1", page, pagenum);
				}
				else if (position == 1) {
					page=1;
					ListType = "0";
					popMemuView.changeShowStatus();
					advHttpUtils.GetMerchantAdvRewardTask(advid, ListType, page, pagenum);
				}
				else if (position == 2) {
					page=1;
					ListType = "2";
					popMemuView.changeShowStatus();
					advHttpUtils.GetMerchantAdvRewardTask(advid, ListType, page, pagenum);
				}
				else if (position == 3) {
					page=1;
					ListType = "3";
					popMemuView.changeShowStatus();
					advHttpUtils.GetMerchantAdvRewardTask(advid, ListType, page, pagenum);
				}
			}
		});
		popMemuView.setXYoff(btn_more_select,0, -3);
	}

	/**
	 * The flag blocks a second refresh or load-more while one is pending; notifyListView clears
	 * it, and both the success and failure callbacks call that.
	 */
	public void onRefresh() {
		if (!listViewRefreshFlag) {
			listViewRefreshFlag = true;
			isRefresh = true;
			page=1;
			advHttpUtils.GetMerchantAdvRewardTask(advid, ListType,page, pagenum);
		}
	}

	/**
	 * The page number is advanced before the request, so after page 1 a pull-up asks for page 2
	 * and the success callback appends its rows.
	 */
	public void onLoadMore() {
		if (!listViewRefreshFlag) {
			listViewRefreshFlag = true;
			isRefresh = false;
			page++;
		advHttpUtils.GetMerchantAdvRewardTask(advid, ListType,page, pagenum);
		}
	}

	/**
	 * Stops both the refresh and load-more animations, since either gesture may have started the
	 * request, then clears the flag so the next gesture can fetch.
	 */
	protected void notifyListView() {
		advrewardAdapter.notifyDataSetChanged();
		activity_advlist_lv.stopRefresh();
		activity_advlist_lv.stopLoadMore();
		listViewRefreshFlag = false;
	}
	
	/**
	 * Sorts the given list in place, newest scantime first: if lhs was scanned at 09:00 and rhs at
	 * 10:00, lhs is before rhs, compare returns 1, and the 10:00 row comes first; equal times
	 * return 0.
	 */
	public List<AdvRewardVo> Sort(List<AdvRewardVo> list){
		Collections.sort(list, new Comparator<AdvRewardVo>() {
			@Override
			public int compare(AdvRewardVo lhs, AdvRewardVo rhs) {
				Date date1 = DateUtils.stringToDate(lhs.getScantime());
				Date date2 = DateUtils.stringToDate(rhs.getScantime());
				if (date1.before(date2)) {
					return 1;
				}
				return date1.after(date2) ? -1 : 0;
			}
		});
		return list;
	}

	public void OnAdvRewardSuccessBack(List<AdvRewardVo> advRewardVo) {
		tv_prompt.setVisibility(View.GONE);
		// A reply of 20 rows with pagenum 20 turns load-more on; a reply of 7 rows turns it off.
		if (advRewardVo.size()>=pagenum) {
			setLoadMore(true);
		}
		else {
			setLoadMore(false);
		}
		// Page 1 takes the returned list as the whole data set; later pages are appended to the
		// rows already held.
		if (page==1) {
			advRewardVos.clear();
			advRewardVos=advRewardVo;
		} else {
			advRewardVos.addAll(advRewardVo);
		}
		// The merged rows are sorted and copied into a new ArrayList owned by this activity, which
		// becomes both the field and the adapter's data.
		List<AdvRewardVo> sortedVos=new ArrayList<AdvRewardVo>();
		sortedVos.addAll(Sort(advRewardVos));
		advRewardVos.clear();
		advRewardVos=sortedVos;
		initDate(advRewardVos);
		notifyListView();
	}

	/**
	 * Shows the message, empties the list and ends any refresh so the flag is cleared; page keeps
	 * its current value.
	 */
	public void OnAdvRewardFailureBack(String message) {
		tv_prompt.setVisibility(View.VISIBLE);
		tv_prompt.setText(message);
		advRewardVos.clear();
		initDate(advRewardVos);
		notifyListView();
	}


	/**
	 * Called from the adapter for a row action; a dialog the user cannot cancel stays up until one
	 * of the two set-status callbacks hides it, and the row position travels with the request so
	 * the reply can find the row.
	 */
	public void OnAdvRewardBack(AdvRewardVo advRewardVo, int position,String type) {
		ProgressDialogUtil.showUnCancelDialog(this, "");
		advHttpUtils.SetReWardTypeTask(advRewardVo, type,position);
		
	}

	/**
	 * Writes the new status into the row at the returned position and rebinds the adapter so that
	 * row redraws.
	 */
	public void OnSetAdvRewardSuccessBack(String type,int postion) {
		AdvRewardVo advRewardVo =new AdvRewardVo();
		advRewardVo=advRewardVos.get(postion);
		advRewardVo.setStatus(type);
		advRewardVos.set(postion, advRewardVo);
		advrewardAdapter.SetDate(advRewardVos);
		ProgressDialogUtil.hide();
	}

	/**
	 * The row keeps its old status; the same message is shown both in a dialog and in a long
	 * toast.
	 */
	public void OnSetAdvRewardFailureBack(String type,int postion,String message) {
		ProgressDialogUtil.hide();
		showFailureDialog(message);
		Toast.makeText(AdvRewardActivity.this, message, Toast.LENGTH_LONG).show();
	}
	
	//对话框
	private void showFailureDialog(String message) {
		// The dialog callback ignores which button was pressed, so closing it triggers no further
		// action.
		DialogUtil.showNormalDialogActivity(AdvRewardActivity.this, message, new DialogUtil.OnDialogclickListenr() {
			
			@Override
			public void onClickCallBack(boolean isRight) {
			}
		});
	}
	
	
}
