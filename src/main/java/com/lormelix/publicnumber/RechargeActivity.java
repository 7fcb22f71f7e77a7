/*
 * Shows a recharge confirmation screen whose fields come from intent extras. Pressing pay checks
 * whether a pay password exists by reading the first character of a per-user preference. "1" opens
 * the password dialog; any other value, or no value, offers to open the pay-password setup screen.
 * A confirmed password sends the recharge request under a progress dialog that cannot be
 * cancelled. The recharge callbacks hide that dialog and show the server's message in a toast.
 */
package com.lormelix.publicnumber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.ui.ActivityBase;
import com.lormelix.ui.SetPayPwdMainActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ProgressDialogUtil;

/**
 * Confirms a points top-up paid in taldazo coins. Amounts come from intent extras and are only
 * displayed; parvalue_id is what is sent with the recharge request.
 */
public class RechargeActivity extends ActivityBase implements View.OnClickListener,EUnionHttpUtils.OnRechargeCallBack
{

	private ImageView back;
	private TextView tv_recharge_point;
	private TextView tv_recharge_value;
	private TextView tv_pay_value;
	private TextView tv_merchant_name;
	private Button btn_pay;
	
	/**
	 * Falls back to 0 when the intent has no "parvalue_id" extra.
	 */
	private int parvalue_id;
	
	private String ezypoint;
	private String eunion_point;
	private String eunion_point_name;
	private String merchant_name;

	private User mLoginUser;
	private EUnionHttpUtils eUnionHttpUtils;
	private String user_exchange;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recharge);
		
		Configuration configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		eUnionHttpUtils = new EUnionHttpUtils(this, mLoginUser);
		
		// The key is the user id joined with a string resource. The value is null when nothing has
		// been stored for this user.
		user_exchange = PreferenceManager.getDefaultSharedPreferences(this).getString(mLoginUser.getUserId() + getString(R.string.pref_exist), null);
		
		getIntentDatas();
		
		initView();
		
	}

	private void getIntentDatas()
	{
		parvalue_id = getIntent().getIntExtra("parvalue_id", 0);
		ezypoint = getIntent().getStringExtra("ezypoint");
		eunion_point = getIntent().getStringExtra("eunion_point");
		eunion_point_name = getIntent().getStringExtra("eunion_point_name");
		merchant_name = getIntent().getStringExtra("merchant_name");
		
	}

	private void initView()
	{
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_recharge_point = (TextView) findViewById(R.id.tv_recharge_point);
		// The point name is filled into the localized top-up template.
		tv_recharge_point.setText(String.format(getResources().getString(R.string.eunion_top_up_points), eunion_point_name));
		tv_recharge_value = (TextView) findViewById(R.id.tv_recharge_value);
		tv_recharge_value.setText(eunion_point + eunion_point_name);
		
		tv_pay_value = (TextView) findViewById(R.id.tv_pay_value);
		tv_pay_value.setText(ezypoint + getResources().getString(R.string.taldazo_coin));
		
		tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
		tv_merchant_name.setText(merchant_name);
		
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_pay)
		{
			// A null value is mapped to "", which fails the "1" check and leads to the setup
			// dialog. A stored "1…" leads to the password prompt.
			String substring = user_exchange == null ? "" : user_exchange.substring(0, 1);
			if ("1".equals(substring))
			{
				new DialogUtil(this).PurchaseCashDialog(getString(R.string.setting_pay_password), "", onclickListener);
				
			}
			else
			{
				// The right button opens the pay-password setup screen with "existNum" and
				// "safemail" set to "0", and closes this screen.
				DialogUtil.showNormalDialogActivity(this, getString(R.string.pay_pwd_not_set_tip), getString(R.string.cancel), getString(R.string.setup),
				new DialogUtil.OnDialogclickListenr()
				{
					
					@Override
					public void onClickCallBack(boolean isRight)
					{
						if (isRight)
						{
							Intent intent = new Intent(RechargeActivity.this, SetPayPwdMainActivity.class);
							intent.putExtra("existNum", "0");
							intent.putExtra("safemail", "0");
							startActivity(intent);
							finish();
						}
						
					}
				});
			}
			
		}
		else if (id == R.id.back)
		{
			finish();
		}
		
	}

	/**
	 * With res true, "sure" submits the recharge using the entered password, and "password" opens
	 * the pay-password screen. With res false, the activity passed in by the dialog is finished.
	 */
	DialogUtil.PurOnClickListener onclickListener = new DialogUtil.PurOnClickListener()
	{
		
		@Override
		public void onClickCallBack(boolean res, String pwd, String type, Activity context)
		{
			if (res)
			{
				if (type.equals("sure"))
				{
					// The progress dialog stays up until one of the recharge callbacks hides it.
					ProgressDialogUtil.showUnCancelDialog(RechargeActivity.this, "");
					eUnionHttpUtils.GetRecharge(mLoginUser.getUserId(), pwd, parvalue_id, "E");
					eUnionHttpUtils.setRechargeBack(RechargeActivity.this);
				}
				else if (type.equals("password"))
				{
					Intent intent = new Intent(RechargeActivity.this, SetPayPwdMainActivity.class);
					startActivity(intent);
					
				}
			}
			else
			{
				context.finish();
			}
			
		}
	};

	@Override
	public void OnRechargeSuccessBack(String feed_back)
	{
		// On success the screen closes after the toast. On failure it stays open, so the user can
		// try again.
		ProgressDialogUtil.hide();
		Toast.makeText(this, feed_back, Toast.LENGTH_LONG).show();
		finish();
		
	}

	@Override
	public void OnRechargeFailureBack(String isCon)
	{
		ProgressDialogUtil.hide();
		Toast.makeText(RechargeActivity.this, isCon, Toast.LENGTH_LONG).show();
	}
	
}
