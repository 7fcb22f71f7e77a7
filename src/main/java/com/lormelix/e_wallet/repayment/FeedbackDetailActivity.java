/*
 * Shows the details of one shopping feedback reward. The feedback id and the credit values before
 * and after the adjustment come from the starting Intent. initBase also prepares the user's id,
 * phone number and double-MD5 password, which requestData posts together with the id. onSuccess
 * fills the views from the JSON reply, mapping coded fields to string resources and formatting
 * amounts to two decimals. It hides the progress dialog that requestData opened.
 */
package com.lormelix.e_wallet.repayment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.network.NetworkManager;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.MD5Util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView btn_back;
	private TextView tx_repay_feedback_ezypoint;// 回馈e宝
	private TextView tx_repay_feedback;// 回馈率
	private TextView tx_repay_feedback_value;// 回馈值
	private TextView tx_repay_feedback_reward_date;// 奖励生效日期
	private TextView tx_repay_feedback_name;// 商户名称
	private TextView tx_repay_feedback_ezycloud;// 云卡
	private TextView tx_repay_feedback_all;// 订单金额总和
	private TextView tx_repay_feedback_type;// e豆奖励形式
	private TextView tx_repay_feedback_mode;// 还款行式
	private TextView tx_exchange_createtime;// 奖励发放日期
	private TextView tx_exchange_id;// 交易ID
	private TextView tx_exchange_reward_startcash;// 原信用额度
	private TextView tx_exchange_reward_endcash;// 当前信用额度

	/**
	 * Computed once in initBase and reused by requestData.
	 */
	private String pwd, userId, telnumber;
	private String feedback_id;// 回馈ID
	private String before_loan_coin;// 调整前e宝信用值
	private String after_loan_coin;// 调整后e宝信用值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_detail);
		// initBase must run before requestData, which sends the fields it sets.
		initBase();
		initView();
		requestData();
	}

	private void initBase() {
		// 初始化登录用户
		User mLoginUser = LoginUserManager
				.getLoginedUser(new AndroidConfiguration(FeedbackDetailActivity.this));
		// The feedback id is read from the extras bundle. The two credit values are shown later
		// exactly as received, without two-decimal formatting.
		feedback_id = getIntent().getExtras().getString("feedback_id");
		before_loan_coin = getIntent().getStringExtra("before_loan_coin");
		after_loan_coin = getIntent().getStringExtra("after_loan_coin");
		Log.i("shine", before_loan_coin + after_loan_coin);
		pwd = MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword()));
		userId = mLoginUser.getUserId();
		telnumber = mLoginUser.getUserNumber();
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tx_repay_feedback_ezypoint = (TextView) findViewById(R.id.tx_repay_feedback_ezypoint);
		tx_repay_feedback = (TextView) findViewById(R.id.tx_repay_feedback);
		tx_repay_feedback_value = (TextView) findViewById(R.id.tx_repay_feedback_value);
		tx_repay_feedback_reward_date = (TextView) findViewById(R.id.tx_repay_feedback_reward_date);
		tx_repay_feedback_name = (TextView) findViewById(R.id.tx_repay_feedback_name);
		tx_repay_feedback_ezycloud = (TextView) findViewById(R.id.tx_repay_feedback_ezycloud);
		tx_repay_feedback_all = (TextView) findViewById(R.id.tx_repay_feedback_all);
		tx_repay_feedback_type=(TextView)findViewById(R.id.tx_repay_feedback_type);
		tx_repay_feedback_mode=(TextView)findViewById(R.id.tx_repay_feedback_mode);
		tx_exchange_createtime=(TextView) findViewById(R.id.tx_exchange_createtime);
		tx_exchange_id=(TextView) findViewById(R.id.tx_exchange_id);
		tx_exchange_reward_startcash=(TextView) findViewById(R.id.tx_exchange_reward_startcash);
		tx_exchange_reward_endcash=(TextView) findViewById(R.id.tx_exchange_reward_endcash);
	}

	private void requestData() {
		ProgressDialogUtil.showUnCancelDialog(this, "");
		JSONObject requestJsonData = new JSONObject();
		String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
				R.string.get_shoping_momentfeedback_url);
		try {
			requestJsonData.put("userid", userId);
			requestJsonData.put("pwd", pwd);
			requestJsonData.put("telnumber", telnumber);
			requestJsonData.put("feedback_id", feedback_id);
			NetworkManager.post(this, url, requestJsonData.toString(),
					getClass(), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String url, String response) {
		try {
			// org.json getters throw JSONException for missing or mistyped keys. That jumps to the
			// catch and leaves every later view unset.
			JSONObject requestJsonData = new JSONObject(response);
			String reccycode = requestJsonData.getString("reccycode");// 币种
			double totalprice = requestJsonData.getDouble("totalprice");// 订单金额总和
			// Shows the amount directly followed by the currency code, with no separator; for
			// example, 12.5 gives "12.50" and then the code.
			tx_repay_feedback_all
					.setText(new StringBuilder()
							.append(String.format(Locale.CHINA,
									"%.2f", totalprice))
							.append(reccycode).toString());

			double ezycoin = requestJsonData.getDouble("ezycoin");// 回馈e宝值
			// Shown with a leading minus sign; for example, 3 gives "-" followed by the template
			// filled with "3.00".
			tx_repay_feedback_ezypoint.setText("-"+String
					.format(getResources().getString(
							R.string.repay_week_item_ezypoint), String.format(
							Locale.CHINA, "%.2f", ezycoin)));

			// The ratio arrives as a fraction: 0.035 becomes 3.5 and is shown as "3.50%".
			double retRatio = requestJsonData.getDouble("retRatio") * 100;// 回馈率
			tx_repay_feedback.setText(String
					.format(Locale.CHINA, "%.2f", retRatio) + "%");

			double mrretcash = requestJsonData.getDouble("mrretcash");// 回馈值
			tx_repay_feedback_value.setText(new StringBuilder()
					.append(String.format(Locale.CHINA, "%.2f", mrretcash))
					.append(reccycode).toString());

			String effectiveTime = requestJsonData.getString("effectiveTime");// 奖励生效日期
			tx_repay_feedback_reward_date.setText(effectiveTime);

			// Codes 0 to 4 each select a string resource; any other code leaves the field as laid
			// out.
			String rectype = requestJsonData.getString("rectype");// 回馈e豆的形式.0＝e豆,
																	// 1＝e豆与现金,
																	// 2＝现金
			if ("0".equals(rectype)) {
				tx_repay_feedback_type.setText(getResources().getString(R.string.taldazo_coin));
			} else if ("1".equals(rectype)) {
				tx_repay_feedback_type.setText(getResources().getString(R.string.coin_cash));
			} else if ("2".equals(rectype)) {
				tx_repay_feedback_type.setText(getResources().getString(R.string.cash));
			} else if ("3".equals(rectype)) {
				tx_repay_feedback_type.setText(getResources().getString(R.string.shopping_lequite));
			} else if ("4".equals(rectype)) {
				tx_repay_feedback_type.setText(getResources().getString(R.string.shopping_product_point));
			}
			
			String vname = requestJsonData.getString("vname");// 商户名称
			tx_repay_feedback_name.setText(vname);
			
			String vuserid = requestJsonData.getString("vuserid");// 云卡
			tx_repay_feedback_ezycloud.setText(vuserid);
			
			String createtime = requestJsonData.getString("createtime");//奖励发放日期
			tx_exchange_createtime.setText(createtime);
			
			String out_orderid = requestJsonData.getString("out_orderid");//交易id
			tx_exchange_id.setText(out_orderid);
			
			// Only 1 selects the credit wording; every other value, not just 0, shows cash.
			int feedback_pay_type = requestJsonData.getInt("feedback_pay_type");//付款方式
			//0付cash，1付e宝
			if(feedback_pay_type==1){
				tx_repay_feedback_mode.setText(getResources().getString(R.string.repay_ezycloud_credit));
			}else{
				tx_repay_feedback_mode.setText(getResources().getString(R.string.cash));
			}
			
			// The Intent values go into the template as raw strings, unlike the numbers above,
			// which are formatted to two decimals first.
			tx_exchange_reward_startcash.setText(String.format(getResources()
					.getString(R.string.repay_week_item_ezypoint), before_loan_coin));
			tx_exchange_reward_endcash.setText(String.format(getResources()
					.getString(R.string.repay_week_item_ezypoint), after_loan_coin));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Placed outside the try, so the dialog closes even after a parse failure.
		ProgressDialogUtil.hide();
	}

	@Override
	public void onClick(View view) {
		// Only btn_back has this listener.
		finish();
	}

}
