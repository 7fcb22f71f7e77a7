/*
 * Shows the detail of one cashback bill entry, using the record id, entry type, signed bill label
 * and balances passed in the launching intent. initData shows a blocking progress dialog. For type
 * "020" it first asks ShoppingManger for merchant feedback info, and that reply either forwards to
 * FeedbackDetailActivity or falls back to the order-detail request; every other type fetches the
 * order detail directly. initView binds the views on the order-detail path, and
 * initDate/publicData fill them once the detail arrives, choosing labels by whether the stored
 * user type is "M". Either request failing shows a toast and closes the screen a second later
 * through mHandler.
 */
package com.lormelix.cashvoucher.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.MermentFeedBackVo;
import com.lormelix.bo.MermentReciverVo;
import com.lormelix.bo.ShoppingFeedBackVo;
import com.lormelix.bo.ShoppingPayVo;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.bo.OrderDetailVo;
import com.lormelix.cashvoucher.manager.CashManagerHttpUtil;
import com.lormelix.config.Configuration;
import com.lormelix.e_wallet.TransferDetailActivity;
import com.lormelix.e_wallet.repayment.FeedbackDetailActivity;
import com.lormelix.manager.EwalletUtils;
import com.lormelix.manager.ShoppingManger;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;

import java.text.DecimalFormat;

/**
 * 反馈 
 */
public class MyCashBillFeedBackActivity extends BaseActivity implements View.OnClickListener, CashManagerHttpUtil.IGetOrderDetail, ShoppingManger.OnShopingDetialLister {


	private TextView tx_exchange_billtype, tx_exchange_wallet, tx_exchange_cash, tx_exchange_feedback, tx_exchange_commission, tx_exchange_id,
			tx_echange_vipname_type, tx_echange_vipname, tx_echange_userid;
	private TextView  tx_exchange_usernumber, tx_exchange_time,tx_exchange_usernumber_type;
	private TextView tx_exchange_total, tx_exchange_total_show;
	/**
	 * etype picks the request path ("020") and the commission row; eid is the record id sent with
	 * each request; usertype comes from preferences; bill is the signed label shown at the top.
	 */
	private String etype, eid,usertype, bill;
	private ImageView btn_back;
	private SharedPreferences mPref;
	private CashManagerHttpUtil cashManagerHttpUtil;
	private User mLoginUser;
	private Configuration configuration;
	private LinearLayout ly_exchange_cashshow,ly_exchange_commissioncharge, ly_exchange_total;
	private ShoppingManger shoppingManger;
	
	/**
	 * Values read from the intent; the loan-coin pair is only forwarded to FeedbackDetailActivity,
	 * while the two balance values are also shown here.
	 */
	private String before_balance, after_balance, before_loan_coin, after_loan_coin;
	private TextView tx_exchange_startcash, tx_exchange_endcash, tx_exchange_cashshow,tx_exchange_feedback_show;
	
	private TextView tx_exchange_before, tx_exchange_after,tx_exchange_opttype_finishi,tx_exchange_wallet_show;
	private TextView feedback_title;
	private ScrollView scrollView;
	private EwalletUtils ewalletUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycashbillfeedback);
		initBase();
		initData();
	}

	
	/**
	 *@description描述：判断是否为商家，如果是不显示佣金手续费一行
	 */

	public void publicData(OrderDetailVo orderdetial) {
		//保留两位小数
		DecimalFormat df = new DecimalFormat("#.00");
		// Ratio to percent with two decimals and no forced leading zero, e.g. 0.125 gives "12.50%"
		// and 0.004 gives ".40%".
		String retRatio = df.format(orderdetial.getRetRatio()*100)+"%";
		tx_exchange_wallet.setText(""+retRatio);
		tx_exchange_feedback.setText(orderdetial.getEffectiveTime());
		String types = null;
		// "CNY" is swapped for the localized yuan word; any other code is appended as is, e.g. a
		// cash value of 12.5 with "USD" shows "12.5USD".
		if (orderdetial.getCycode().equals("CNY"))
			types = getResources().getString(R.string.voucher_yuan);
		else
			types = orderdetial.getCycode();
		// Only "M" counts as merchant; "V", null or anything else takes the VIP branch, which
		// shows the merchant's name and id instead of the VIP's.
		if("M".equals(usertype)){
			//商户
			tx_echange_vipname_type.setText(getString(R.string.bill_exchange_vipname));
			tx_echange_vipname.setText(orderdetial.getVname());
			tx_echange_userid.setText(orderdetial.getVuserid());
			tx_exchange_total_show.setText(getString(R.string.bill_exchange_reciver_total));
			//给商家的返现金额
			ly_exchange_commissioncharge.setVisibility(View.GONE);
			tx_exchange_cash.setText(orderdetial.getMrretcash()+types);
			tx_exchange_total.setText(orderdetial.getTotalcash()+types);
		}else{
			//给Vip的返现
			ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
			tx_echange_vipname_type.setText(getString(R.string.merchant_name));
			tx_echange_vipname.setText(orderdetial.getMername());
			tx_echange_userid.setText(orderdetial.getMuserid());
			tx_exchange_total_show.setText(getString(R.string.bill_exchange_pay_total));
			tx_exchange_cash.setText(orderdetial.getVpretcash()+types);
			
			//佣金手续费
			String Feetoplatforcash = orderdetial.getFee()+types;
			tx_exchange_commission.setText(Feetoplatforcash);
			
			tx_exchange_total.setText(orderdetial.getTotalcash()+types);
		}
		//获奖优惠券
		tx_exchange_usernumber.setText(getString(R.string.more_coupon));
		//操作后余额
		tx_exchange_endcash.setText(after_balance);
		//操作前余额
		tx_exchange_startcash.setText(before_balance);
			//交易时间
		tx_exchange_time.setText(orderdetial.getPaytime());
			//交易单号
		tx_exchange_id.setText(orderdetial.getOrderid());
		tx_exchange_opttype_finishi.setText(getString(R.string.bill_exchange_feedback_seccess));
		
	}

	public void initDate(OrderDetailVo orderdetial) {
		//账单类型
		tx_exchange_billtype.setText(bill);
		// A leading "+" marks income and turns the label green; any other first character turns it
		// red.
		if (bill.startsWith("+")) {
			tx_exchange_billtype.setTextColor(Color.parseColor("#21a459"));
		} else {
			tx_exchange_billtype.setTextColor(Color.parseColor("#dc0000"));
		}
		publicData(orderdetial);
	}

	/**
	 * Must run before initDate, since publicData writes to the views bound here; on the "020" path
	 * it runs only after the feedback reply.
	 */
	public void initView() {
		scrollView=(ScrollView) this.findViewById(R.id.scrollView1);
		scrollView.setVisibility(View.VISIBLE);
		feedback_title=(TextView) this.findViewById(R.id.feedback_title);
		feedback_title.setVisibility(View.VISIBLE);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ly_exchange_cashshow = (LinearLayout) this.findViewById(R.id.ly_exchange_cashshow);
		
		tx_exchange_billtype = (TextView) this.findViewById(R.id.tx_exchange_billtype);
		tx_exchange_wallet_show = (TextView) this.findViewById(R.id.tx_exchange_wallet_show);
		tx_exchange_wallet = (TextView) this.findViewById(R.id.tx_exchange_wallet);
		tx_exchange_cash = (TextView) this.findViewById(R.id.tx_exchange_cash);
		tx_exchange_feedback = (TextView) this.findViewById(R.id.tx_exchange_feedback);
		//商家名称
		tx_echange_vipname_type = (TextView) this.findViewById(R.id.tx_echange_vipname_type);
		tx_echange_vipname = (TextView) this.findViewById(R.id.tx_echange_vipname);
		tx_exchange_opttype_finishi = (TextView) this.findViewById(R.id.tx_exchange_opttype_finishi);
		//商家ID
		tx_echange_userid = (TextView) this.findViewById(R.id.tx_echange_userid);
		tx_exchange_usernumber_type = (TextView) this.findViewById(R.id.tx_exchange_usernumber_type);
		tx_exchange_usernumber = (TextView) this.findViewById(R.id.tx_exchange_usernumber);
		tx_exchange_time = (TextView) this.findViewById(R.id.tx_exchange_time);
		tx_exchange_id = (TextView) this.findViewById(R.id.tx_exchange_id);
		tx_exchange_startcash = (TextView) this.findViewById(R.id.tx_exchange_startcash);
		tx_exchange_endcash = (TextView) this.findViewById(R.id.tx_exchange_endcash);
		tx_exchange_cashshow = (TextView) this.findViewById(R.id.tx_exchange_cashshow);
		tx_exchange_feedback_show = (TextView) this.findViewById(R.id.tx_exchange_feedback_show);
		
		ly_exchange_commissioncharge = (LinearLayout) this.findViewById(R.id.ly_exchange_commissioncharge);
		tx_exchange_commission = (TextView) this.findViewById(R.id.tx_exchange_commission);
		ly_exchange_total = (LinearLayout) this.findViewById(R.id.ly_exchange_total);
		tx_exchange_total_show = (TextView) this.findViewById(R.id.tx_exchange_total_show);
		tx_exchange_total = (TextView) this.findViewById(R.id.tx_exchange_total);

		tx_exchange_before = (TextView) this.findViewById(R.id.tx_exchange_before);
		tx_exchange_after = (TextView) this.findViewById(R.id.tx_exchange_after);
		
		//VIP 且类型以 004 结尾时显示佣金手续费
		if ("V".equals(usertype)&&etype.endsWith("004")) {
			// Starting visibility only, shown while the order detail is loading.
			ly_exchange_commissioncharge.setVisibility(View.VISIBLE);

		} else {
			ly_exchange_commissioncharge.setVisibility(View.GONE);
		}
		// The same labels are set again in publicData; setting them here fills the header before
		// data arrives.
		if("M".equals(usertype)){
			//商户
			tx_echange_vipname_type.setText(getString(R.string.bill_exchange_vipname));
		}else{
			//Vip
			tx_echange_vipname_type.setText(getString(R.string.merchant_name));
		}
		tx_exchange_usernumber_type.setText(getString(R.string.bill_exchange_tradetype));

	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		if (ViewId == R.id.btn_back) {
			finish();
		}
	}

	private void initBase() {
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// The user type is stored per account under the user id plus a resource string, and
		// defaults to null when missing.
		usertype = mPref.getString(mLoginUser.getUserId() + getString(R.string.pref_usertype), null);
		// The extras bundle and these keys must be present; the key constants are shared with
		// TransferDetailActivity.
		eid = getIntent().getExtras().getString(TransferDetailActivity.EID);
		etype = getIntent().getExtras().getString(TransferDetailActivity.ETYPE);
		bill = getIntent().getExtras().getString(TransferDetailActivity.BILL);
		after_balance = getIntent().getExtras().getString(TransferDetailActivity.AFTER_BALANCE);
		before_balance = getIntent().getExtras().getString(TransferDetailActivity.BEFORE_BALANCE);
		// Plain string keys, read here only to pass them on to FeedbackDetailActivity.
		before_loan_coin = getIntent().getExtras().getString("before_loan_coin");
		after_loan_coin = getIntent().getExtras().getString("after_loan_coin");
		
		
	}
	/**
	 * Any message hides the dialog and closes the screen; both failure callbacks post to it with a
	 * delay.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 ProgressDialogUtil.hide();
			 finish();
			super.handleMessage(msg);
		}
		
	};

	/**
	 *@description描述：getorderdetial
	 */

	private void initData() {
		// The dialog cannot be cancelled, so each request outcome must hide it or close the
		// screen.
		ProgressDialogUtil.showUnCancelDialog(this, "");
		//020 为商家反馈，需先获取反馈的支付类型
		if (etype.equals("020")) {
			// The activity registers itself as listener before the request, so the merchant
			// feedback reply arrives in OnGetMermentFeedback callbacks.
			shoppingManger = new ShoppingManger(this, mLoginUser);
			shoppingManger.setOnShopingDetialLister(this);
			shoppingManger.GetMermentFeedback(this, eid);
		}else {
			cashManagerHttpUtil = new CashManagerHttpUtil(this, mLoginUser);
			cashManagerHttpUtil.setOnGetOrderDetailBack(this);
			cashManagerHttpUtil.getOrderDetailAsyTask(eid);
			// Views are bound right after the request is started; initDate relies on them once the
			// detail arrives.
			initView();
		}
	}

	@Override
	public void onGetOrderDetailSuccessBack(OrderDetailVo mOrderDetailVos) {
		// Hides the dialog before filling the views.
		ProgressDialogUtil.hide();
		initDate(mOrderDetailVos);
	}

	@Override
	public void onGetOrderDetailFailureBack(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// The one-second delay lets the toast appear before mHandler closes the screen.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Required by the listener interface; this screen takes no action for these replies.
	 */
	@Override
	public void OnGetUserPaySuccessBack(ShoppingPayVo shoppingPayVo, String message) {
		
	}

	@Override
	public void OnGetUserPayFailure(String message) {
		
	}

	@Override
	public void OnGetMermentReciverBillSuccessBack(MermentReciverVo mermentReciverVo, String message) {
		
	}

	@Override
	public void OnGetMermentReciverBillFailure(String message) {
		
	}

	@Override
	public void OnGetGetUserFeedBackSuccessBack(ShoppingFeedBackVo shoppingFeedBackVo, String message) {
		
	}

	@Override
	public void OnGetUserFeedBackFailure(String message) {
		
	}

	@Override
	public void OnGetMermentFeedbackSuccessBack(MermentFeedBackVo mermentFeedBackVo, String message) {
		// On the fallback paths below the dialog is already hidden, so the order-detail wait runs
		// without it.
		ProgressDialogUtil.hide();
		// TextUtils.isEmpty treats both null and "" as no pay type, which leads to the plain
		// order-detail display.
		if (!TextUtils.isEmpty(mermentFeedBackVo.getFeedback_pay_type())) {
			//feedback_pay_type 为 1 时跳转反馈详情
			if (mermentFeedBackVo.getFeedback_pay_type().equals("1")) {
				// Pay type "1" hands the record to FeedbackDetailActivity, passing eid as
				// "feedback_id" and the balances under that screen's own key names.
				Intent intent = new Intent(this, FeedbackDetailActivity.class);
				intent.putExtra("feedback_id", eid);
				intent.putExtra("before_loan_coin", before_loan_coin);
				intent.putExtra("after_loan_coin", after_loan_coin);
				intent.putExtra("beftotalbalance2", before_balance);
				intent.putExtra("afttotalbalance2", after_balance);
				startActivity(intent);
				// Closing this screen means back from the detail screen skips this empty one.
				finish();
			}else{
				// Any other pay type repeats the non-"020" flow from initData.
				cashManagerHttpUtil = new CashManagerHttpUtil(this, mLoginUser);
				cashManagerHttpUtil.setOnGetOrderDetailBack(this);
				cashManagerHttpUtil.getOrderDetailAsyTask(eid);
				initView();
			}
		}else {
			//没有支付类型时按订单详情显示
			cashManagerHttpUtil = new CashManagerHttpUtil(this, mLoginUser);
			cashManagerHttpUtil.setOnGetOrderDetailBack(this);
			cashManagerHttpUtil.getOrderDetailAsyTask(eid);
			initView();
		}
		
	}

	@Override
	public void OnGetMermentFeedbackFailure(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// Same delayed close as a failed order-detail request.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}
	
	
}
