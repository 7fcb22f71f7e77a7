/*
 * Shows the detail of one rebate (feedback) bill entry. onCreate reads the entry id, type, signed
 * amount text and balances from the intent, then initData shows a blocking progress dialog and
 * asks ShoppingManger for either user feedback (etype "022" or "028") or merchant feedback, with
 * the results coming back through the OnShopingDetialLister callbacks implemented here. On success
 * the value object is bound to the text views; a merchant result whose feedback_pay_type is "1" is
 * handed on to FeedbackDetailActivity instead. On failure the screen shows a toast and closes one
 * second later through mHandler.
 */
package com.lormelix.ui;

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
import com.lormelix.config.Configuration;
import com.lormelix.e_wallet.TransferDetailActivity;
import com.lormelix.e_wallet.repayment.FeedbackDetailActivity;
import com.lormelix.manager.EwalletUtils;
import com.lormelix.manager.ShoppingManger;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class ShoppingFeedBackActivity extends BaseActivity implements
		View.OnClickListener ,ShoppingManger.OnShopingDetialLister{
	public static String TAG = "ShoppingFeedBackActivity" ;
	private SharedPreferences mPref;
	private Configuration configuration;
	private User mLoginUser;
	private String usertype;
	/**
	 * Filled once from the intent extras in initBase; bill is the signed amount text whose first
	 * character picks its colour, and the two balances are shown as they are rather than taken
	 * from the server result.
	 */
	private String eid,etype,bill,after_balance,before_balance;
	//back
	private ImageView btn_back;
	private TextView feedback_title;
	private EwalletUtils ewalletUtils;
	private LinearLayout ly_exchange_cashshow,ly_exchange_commissioncharge,ly_exchange_total;
	/**
	 * View references looked up in initView; the bind methods write into them, so initView must
	 * run before any of those methods.
	 */
	private TextView tx_exchange_billtype,tx_exchange_wallet,tx_exchange_feedback,tx_exchange_cash,
	                 tx_echange_vipname,tx_echange_vipname_type,tx_exchange_opttype_finishi,tx_echange_userid
	                 ,tx_exchange_usernumber_type,tx_exchange_usernumber,tx_exchange_time,tx_exchange_id,
	                 tx_exchange_startcash,tx_exchange_endcash,tx_exchange_cashshow,tx_exchange_feedback_show;
	private TextView tx_exchange_wallet_show,tx_exchange_commission,tx_exchange_total_show,tx_exchange_total;

	//feedback
	private ShoppingManger shoppingManger;
	private TextView tx_exchange_before,tx_exchange_after;
	private ScrollView scrollView;
	/**
	 * Not shown here; only forwarded to FeedbackDetailActivity when a merchant result redirects
	 * there.
	 */
	private String before_loan_coin,after_loan_coin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycashbillfeedback);
		// initBase must come first, because initData reads mLoginUser, etype and eid, which
		// initBase sets.
		initBase();
		initData();
	}

	private void initBase(){
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// The preference key is the user id joined with a string resource; with no stored value
		// this is null, and initView then falls into its non-"V" and non-"M" branches.
		usertype= mPref.getString(mLoginUser.getUserId() + getString(R.string.pref_usertype), null);

		// getExtras() must return a bundle. A missing key gives null, and a null etype or bill
		// throws later, where initData and the bind methods call methods on them.
		eid =getIntent().getExtras().getString(TransferDetailActivity.EID);
		etype =getIntent().getExtras().getString(TransferDetailActivity.ETYPE) ;
		bill =getIntent().getExtras().getString(TransferDetailActivity.BILL) ;
		after_balance =getIntent().getExtras().getString(TransferDetailActivity.AFTER_BALANCE) ;
		before_balance =getIntent().getExtras().getString(TransferDetailActivity.BEFORE_BALANCE) ;
		before_loan_coin=getIntent().getExtras().getString("before_loan_coin");
		after_loan_coin=getIntent().getExtras().getString("after_loan_coin");
	}

	/**
	 * Binds a merchant-side result: the payer's name and id, the received total, the rebate amount
	 * and the trade type label. The rebate ratio is formatted as a percent with at most two
	 * fraction digits, rounded half up, so a ratio of 0.125 shows as "12.5%" in a locale that uses
	 * a dot.
	 */
	public void publicMerchantFeedBackData(MermentFeedBackVo mermentFeedBackVo){
		//反饋比例
		double retRatio = mermentFeedBackVo.getRetRatio();
		NumberFormat percentFormat = NumberFormat.getPercentInstance();  
		percentFormat.setMaximumFractionDigits(2);
		percentFormat.setRoundingMode(RoundingMode.HALF_UP);
		String code = percentFormat.format(retRatio); 
		tx_exchange_wallet.setText(""+code);

		tx_exchange_feedback.setText(mermentFeedBackVo.getEffectiveTime());

		tx_echange_vipname_type.setText(getString(R.string.bill_exchange_vipname));
		tx_echange_vipname.setText(mermentFeedBackVo.getVname());
		tx_echange_userid.setText(mermentFeedBackVo.getVuserid());
		tx_exchange_total_show.setText(getString(R.string.bill_exchange_reciver_total));
		//隱藏手續費
		ly_exchange_commissioncharge.setVisibility(View.GONE);
		// The amount and the currency code text are joined with no separator.
		tx_exchange_total.setText(mermentFeedBackVo.getTotalprice()+mermentFeedBackVo.getReccycode());

		tx_exchange_cash.setText(mermentFeedBackVo.getMrretcash()+mermentFeedBackVo.getReccycode());
		String neme="";
		// Type "1" to "4" picks the trade type label; any other value leaves it empty, and a null
		// type throws.
		if(mermentFeedBackVo.getType().equals("1")){
			neme=getString(R.string.qrcode_feedback);
		}else if(mermentFeedBackVo.getType().equals("2")){
			neme=getString(R.string.mycash_feedback);
		}else if(mermentFeedBackVo.getType().equals("3")){
			neme=getString(R.string.shopping_feedback);
		}else if(mermentFeedBackVo.getType().equals("4")){
			neme=getString(R.string.new_ezycloud_point);
		}
		tx_exchange_usernumber.setText(neme);
		// The balances come from the intent extras, not from the server result.
		tx_exchange_endcash.setText(after_balance);
		tx_exchange_startcash.setText(before_balance);
		tx_exchange_time.setText(mermentFeedBackVo.getCreatetime());
		tx_exchange_id.setText(mermentFeedBackVo.getOut_orderid());
		tx_exchange_opttype_finishi.setText(getString(R.string.bill_exchange_feedback_seccess));
	}



	/**
	 * User-side counterpart of publicMerchantFeedBackData: it shows the merchant's name and id, a
	 * pay total instead of a received total, and the fee row with the sender's fee.
	 */
	public void publicuserFeedBackData(ShoppingFeedBackVo shoppingFeedBackVo){
		//反饋比例
		double retRatio = shoppingFeedBackVo.getRetRatio();
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(2);
		percentFormat.setRoundingMode(RoundingMode.HALF_UP);
		String code  = percentFormat.format(retRatio);
		tx_exchange_wallet.setText(""+code);

		tx_exchange_feedback.setText(shoppingFeedBackVo.getEffectiveTime());
		// Forced visible here, overriding the usertype and etype rule in initView.
		ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
		tx_echange_vipname_type.setText(getString(R.string.merchant_name));
		tx_echange_vipname.setText(shoppingFeedBackVo.getMername());
		tx_echange_userid.setText(shoppingFeedBackVo.getMuserid());
		tx_exchange_total_show.setText(getString(R.string.bill_exchange_pay_total));

		tx_exchange_cash.setText(shoppingFeedBackVo.getVpretcash()+shoppingFeedBackVo.getReccycode());
		//发送人的手续费
		String free=shoppingFeedBackVo.getFee()+shoppingFeedBackVo.getReccycode();
		tx_exchange_commission.setText(free);
		tx_exchange_total.setText(shoppingFeedBackVo.getTotalprice()+shoppingFeedBackVo.getReccycode());
		String neme="";
		if(shoppingFeedBackVo.getType().equals("1")){
			neme=getString(R.string.qrcode_feedback);
		}else if(shoppingFeedBackVo.getType().equals("2")){
			neme=getString(R.string.mycash_feedback);
		}else if(shoppingFeedBackVo.getType().equals("3")){
			neme=getString(R.string.shopping_feedback);
		}else if(shoppingFeedBackVo.getType().equals("4")){
			neme=getString(R.string.new_ezycloud_point);
		}
		tx_exchange_usernumber.setText(neme);

		tx_exchange_endcash.setText(after_balance);
		tx_exchange_startcash.setText(before_balance);
		tx_exchange_time.setText(shoppingFeedBackVo.getCreatetime());
		tx_exchange_id.setText(shoppingFeedBackVo.getOut_orderid());
		tx_exchange_opttype_finishi.setText(getString(R.string.bill_exchange_feedback_seccess));
	}




	/**
	 * 商店反饋
	 */
	public void initmerchantFeedBackDate(MermentFeedBackVo mermentFeedBackVo){
		// Any text not starting with "+" is shown red, including text with no sign at all; after
		// the colour is set, the shared merchant binding runs.
		tx_exchange_billtype.setText(bill);
		if(bill.startsWith("+")){
			tx_exchange_billtype.setTextColor(Color.parseColor("#21a459"));
		}else{
			tx_exchange_billtype.setTextColor(Color.parseColor("#dc0000"));
		}
		publicMerchantFeedBackData(mermentFeedBackVo);

	}

	/**
	 * 普通用户反饋
	 */
	public void initShoppingFeedBackDate(ShoppingFeedBackVo shoppingFeedBackVo){
		// Same sign-based colouring as the merchant path, then the user-side binding.
		tx_exchange_billtype.setText(bill);
		if(bill.startsWith("+")){
			tx_exchange_billtype.setTextColor(Color.parseColor("#21a459"));
		}else{
			tx_exchange_billtype.setTextColor(Color.parseColor("#dc0000"));
		}
		publicuserFeedBackData(shoppingFeedBackVo);
	}

	/**
	 * Every message hides the progress dialog and closes the screen; the failure callbacks post to
	 * it with a delay so their toast can be seen first.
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
	 * Looks up every view and sets defaults that depend on usertype and etype. Both bind methods
	 * later overwrite the fee row visibility and the name label for their own side.
	 */
	public void initView(){
		//back
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		scrollView.setVisibility(View.VISIBLE);
		feedback_title =  (TextView) findViewById(R.id.feedback_title);
		feedback_title.setVisibility(View.VISIBLE);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ly_exchange_cashshow = (LinearLayout) findViewById(R.id.ly_exchange_cashshow);
		tx_exchange_billtype = (TextView) findViewById(R.id.tx_exchange_billtype);
		tx_exchange_wallet_show = (TextView) findViewById(R.id.tx_exchange_wallet_show);
		tx_exchange_wallet= (TextView) findViewById(R.id.tx_exchange_wallet);
		tx_exchange_cash = (TextView) findViewById(R.id.tx_exchange_cash);
		tx_exchange_feedback = (TextView) findViewById(R.id.tx_exchange_feedback);

		tx_echange_vipname_type = (TextView) findViewById(R.id.tx_echange_vipname_type);
		tx_echange_vipname = (TextView) findViewById(R.id.tx_echange_vipname);
		tx_exchange_opttype_finishi = (TextView) findViewById(R.id.tx_exchange_opttype_finishi);

		tx_echange_userid = (TextView) findViewById(R.id.tx_echange_userid);

		tx_exchange_usernumber_type = (TextView) findViewById(R.id.tx_exchange_usernumber_type);
		tx_exchange_usernumber = (TextView) findViewById(R.id.tx_exchange_usernumber);
		tx_exchange_time = (TextView) findViewById(R.id.tx_exchange_time);
		tx_exchange_id = (TextView) findViewById(R.id.tx_exchange_id);

		tx_exchange_startcash = (TextView) findViewById(R.id.tx_exchange_startcash);
		tx_exchange_endcash = (TextView) findViewById(R.id.tx_exchange_endcash);
		tx_exchange_cashshow = (TextView) findViewById(R.id.tx_exchange_cashshow);
		tx_exchange_feedback_show = (TextView) findViewById(R.id.tx_exchange_feedback_show);
		ly_exchange_commissioncharge = (LinearLayout) findViewById(R.id.ly_exchange_commissioncharge);
		tx_exchange_commission = (TextView) findViewById(R.id.tx_exchange_commission);
		ly_exchange_total = (LinearLayout) findViewById(R.id.ly_exchange_total);
		tx_exchange_total_show = (TextView) findViewById(R.id.tx_exchange_total_show);
		tx_exchange_total = (TextView) findViewById(R.id.tx_exchange_total);
		tx_exchange_before = (TextView) findViewById(R.id.tx_exchange_before);
		tx_exchange_after = (TextView) findViewById(R.id.tx_exchange_after);
		//判断显示
		if("V".equals(usertype)&& etype.endsWith("004")){
			ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
		}else{
			ly_exchange_commissioncharge.setVisibility(View.GONE);
		}
		if("M".equals(usertype)){
			tx_echange_vipname_type.setText(getString(R.string.bill_exchange_vipname));
		}else{//普通用戶顯示商戶
			tx_echange_vipname_type.setText(getString(R.string.merchant_name));
		}
		tx_exchange_usernumber_type.setText(getString(R.string.bill_exchange_tradetype));
	}

	@Override
	public void onClick(View v) {
		final int ViewId = v.getId();
		if (ViewId == R.id.btn_back){
			finish();
		}
	}



	private void initData(){
		// The dialog can't be dismissed by the user. It is hidden by the success callbacks or by
		// mHandler after a failure.
		ProgressDialogUtil.showUnCancelDialog(this,"");
		shoppingManger = new ShoppingManger(this,mLoginUser);
		shoppingManger.setOnShopingDetialLister(this);
		// Only "022" and "028" are treated as user feedback; every other etype, including an empty
		// one, requests merchant feedback.
		if(etype.equals("022")||etype.equals("028")){
			shoppingManger.GetUserFeedBack(this,eid);//用户反馈
			initView();
		}else{
			shoppingManger.GetMermentFeedback(this,eid);//商户反馈
		}
	}

	/**
	 * The empty callbacks are required by the listener interface; pay and receive-bill results are
	 * not used on this screen.
	 */
	@Override
	public void OnGetUserPaySuccessBack(ShoppingPayVo shoppingPayVo,
			String message) {

	}

	@Override
	public void OnGetUserPayFailure(String message) {

	}

	@Override
	public void OnGetMermentReciverBillSuccessBack(
			MermentReciverVo mermentReciverVo, String message) {

	}

	@Override
	public void OnGetMermentReciverBillFailure(String message) {

	}

	@Override
	public void OnGetGetUserFeedBackSuccessBack(
			ShoppingFeedBackVo shoppingFeedBackVo, String message) {
		ProgressDialogUtil.hide();
	    initShoppingFeedBackDate(shoppingFeedBackVo);

	}

	@Override
	public void OnGetUserFeedBackFailure(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// A 1000 ms delay before mHandler closes the screen.
		mHandler.sendEmptyMessageDelayed(0,1000);
	}

	@Override
	public void OnGetMermentFeedbackSuccessBack(
			MermentFeedBackVo mermentFeedBackVo, String message) {
		ProgressDialogUtil.hide();
		// A null or empty pay type, or any value other than "1", shows the detail here. A value of
		// "1" passes the entry id as feedback_id together with the loan-coin and balance extras to
		// FeedbackDetailActivity, and this screen finishes so that back does not return to it.
		if(!TextUtils.isEmpty(mermentFeedBackVo.getFeedback_pay_type())){
			if(mermentFeedBackVo.getFeedback_pay_type().equals("1")){
				//跳转反馈详情
				Intent intent=new Intent(this,FeedbackDetailActivity.class);
				intent.putExtra("feedback_id",eid);
				intent.putExtra("before_loan_coin",before_loan_coin);//反馈币放款前的总额
				intent.putExtra("after_loan_coin",after_loan_coin);
				intent.putExtra("beftotalbalance2",before_balance);//反馈前的余额
				intent.putExtra("afttotalbalance2",after_balance);
				this.startActivity(intent);
				finish();
				return ;
			}else {
				initView();
				initmerchantFeedBackDate(mermentFeedBackVo);
			}
		}else {
			initView();
			initmerchantFeedBackDate(mermentFeedBackVo);
		}

	}

	@Override
	public void OnGetMermentFeedbackFailure(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

}
