/*
 * Shows the details of one recharge order. onCreate loads the logged-in user and reads order_id
 * and isMerchantSelf from the launching Intent. It then binds the views, shows a non-cancelable
 * progress dialog and asks EUnionHttpUtils for the order. The reply arrives through
 * OnRechargeDetailSuccessBack or OnRechargeDetailFailureBack, and both hide the dialog. Only a
 * non-null result makes the content layout visible and fills the text views. isMerchantSelf
 * decides the sign and colour of the points line and whether the balance row is shown.
 */
package com.lormelix.publicnumber;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.publicnumber.Vo.EUnionExchargeHistoryVo;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.ui.ActivityBase;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;

public class RechargeDetailActivity extends ActivityBase implements View.OnClickListener, EUnionHttpUtils.OnRechargeDetailCallBack {

	private EUnionHttpUtils eUnionHttpUtils;
	private User mLoginUser;
	
	//数据
	private String order_id;
	/**
	 * Read once from the Intent, false when the extra is absent; initView and updateUi both branch
	 * on it.
	 */
	private boolean isMerchantSelf;
	
	//控件
	private ImageView iv;
	private TextView tv_ezypoint;
	private TextView tv_quota;
	private TextView tv_mode;
	private TextView tv_value;
	private TextView tv_merchant;
	private TextView tv_date;
	private TextView tv_balance;
	private LinearLayout ll_balance;
	private TextView tv_detail_balance;
	/**
	 * Root content layout, made visible here only once a non-null detail result arrives.
	 */
	private LinearLayout activity_recharge_detail;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_detail);
		Configuration configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		eUnionHttpUtils = new EUnionHttpUtils(this, mLoginUser);
		// Order matters: getIntentDatas must run before initView, which needs isMerchantSelf, and
		// before requestDatas, which needs order_id.
		getIntentDatas();
		initView();
		requestDatas();
	}
	
	private void getIntentDatas() {
		Intent mIntent = getIntent();
		order_id = mIntent.getStringExtra("order_id");
		// A missing extra gives false, so the balance row is shown and the points are shown as a
		// credit.
		isMerchantSelf = mIntent.getBooleanExtra("isMerchantSelf", false);
	}
	
	private void initView() {
		iv = (ImageView) this.findViewById(R.id.back);
		iv.setOnClickListener(this);
		activity_recharge_detail = (LinearLayout)this.findViewById(R.id.activity_recharge_detail);
		tv_ezypoint = (TextView)this.findViewById(R.id.tv_ezypoint);
		tv_quota = (TextView)this.findViewById(R.id.tv_quota);
		tv_mode = (TextView)this.findViewById(R.id.tv_mode);
		tv_value = (TextView)this.findViewById(R.id.tv_value);
		tv_merchant = (TextView)this.findViewById(R.id.tv_merchant);
		tv_date = (TextView)this.findViewById(R.id.tv_date);
		tv_balance = (TextView)this.findViewById(R.id.tv_balance);
		tv_detail_balance = (TextView)this.findViewById(R.id.tv_detail_balance);
		ll_balance = (LinearLayout)this.findViewById(R.id.ll_balance);
		// When isMerchantSelf is true the balance row is removed from the layout entirely; GONE
		// takes no space.
		ll_balance.setVisibility(isMerchantSelf?View.GONE:View.VISIBLE);
	}
	
	private void requestDatas() {
		// Empty message; the dialog cannot be dismissed by the user and is closed only by one of
		// the two callbacks.
		ProgressDialogUtil.showUnCancelDialog(this, "");
		eUnionHttpUtils.GetRechargeDetail(order_id);
		eUnionHttpUtils.setRechargeDetailBack(this);
	}

	@Override
	public void OnRechargeDetailSuccessBack(EUnionExchargeHistoryVo data) {
		ProgressDialogUtil.hide();
		// A null result still closes the dialog but leaves the content layout untouched.
		if (data != null) {
			activity_recharge_detail.setVisibility(View.VISIBLE);
			updateUi(data);
		}
	}
	
	@Override
	public void OnRechargeDetailFailureBack(String errCon) {
		// Only the dialog is closed; errCon is not displayed.
		ProgressDialogUtil.hide();
	}
	
	private void updateUi(EUnionExchargeHistoryVo result){
		// The eunion_points_balance resource is a format string; the point name is substituted
		// into it.
		tv_detail_balance.setText(String.format(getResources().getString(R.string.eunion_points_balance), result.getEunion_point_name()));
		// Example: 50 points named "pts" shows "- 50pts" in the red resource colour for the
		// merchant itself, otherwise "+ 50pts" in a fixed hex colour.
		if(isMerchantSelf){
			tv_ezypoint.setText("- "+result.getEunion_point()+result.getEunion_point_name());
			tv_ezypoint.setTextColor(getResources().getColor(R.color.eunion_text_color_red));
		}else{
			tv_ezypoint.setText("+ "+String.valueOf(result.getEunion_point())+result.getEunion_point_name());
			tv_ezypoint.setTextColor(Color.parseColor("#BE7C47"));
		}
		tv_quota.setText(String.valueOf(result.getEunion_point())+result.getEunion_point_name());
		String type = result.getOperate_type();
		// "E" shows an EZYcloud point top-up with the ezypoint amount, and "C" shows a cash top-up
		// with cash plus currency code. Any other type leaves tv_mode and tv_value as they are.
		if ("E".equals(type)) {
			tv_mode.setText(getResources().getString(R.string.eunion_ezycloud_top_up));
			tv_value.setText(String.valueOf(result.getEzypoint()) + getResources().getString(R.string.new_ezycloud_point));
		}else if(("C").equals(type)){
			tv_mode.setText(getResources().getString(R.string.eunion_cash_top_up));
			tv_value.setText(String.valueOf(result.getCash())+result.getCycode());
		}
		tv_merchant.setText(result.getMerchant_name());
		tv_date.setText(result.getCreatetime());
		// Balance after this operation, followed by the point name.
		tv_balance.setText(result.getAfter_eunion_point()+result.getEunion_point_name());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}		
	}
}
