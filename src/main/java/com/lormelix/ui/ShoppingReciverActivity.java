/*
 * Shows the details of one shopping bill, either a payment made by the user or an amount received,
 * with the balances before and after it. initBase reads the user type from preferences and the
 * bill id, type, label, balances and product points from the intent. initView binds the views and
 * sets the rows that depend only on those values. initData then asks ShoppingManger for the bill,
 * picking the request by etype. Success callbacks hide the progress dialog and fill the views
 * through initShoppingPayDate or initShoppingReciverDate, while a failure shows a toast and closes
 * the screen a second later through mHandler; each step reads fields set by the one before, so
 * this order must hold.
 */
package com.lormelix.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lormelix.manager.ShoppingManger;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;

public class ShoppingReciverActivity extends BaseActivity implements
		View.OnClickListener, ShoppingManger.OnShopingDetialLister {

	private ImageView btn_back;
	private Configuration configuration;
	private User mLoginUser;
	private LinearLayout ly_exchange_cashshow;
	private TextView tx_exchange_billtype, tx_exchange_wallet_show,
			tx_exchange_wallet, tx_exchange_cash, tx_exchange_feedback,
			tx_echange_vipname_type, tx_echange_vipname,
			tx_exchange_opttype_finishi, tx_echange_userid,
			tx_exchange_usernumber_type, tx_exchange_usernumber,
			tx_exchange_time, tx_exchange_id, tx_exchange_startcash,
			tx_exchange_endcash, tx_exchange_cashshow, tx_exchange_feedback_show;
	private LinearLayout ly_exchange_commissioncharge;
	private TextView tx_exchange_commission;
	private LinearLayout ly_exchange_total;
	private TextView tx_exchange_total_show, tx_exchange_total,
			tx_exchange_before, tx_exchange_after, tx_exchange_startcash_leqty,
			tx_exchange_endcash_leqty, tx_exchange_lequed;
	private SharedPreferences mPref;
	private ShoppingManger shoppingManger;
	private String etype, eid, bill, after_balance, before_balance,
			aftbalance_leqty, befbalance_leqty, usertype;
	/**
	 * Intent extra keys for the balance values; a caller must use these same strings when starting
	 * this screen.
	 */
	public static String BEFBALACE_LEQTY = "befbalance_leqty", AFTERBALANCE_LEQTY = "aftbalance_leqty",
			AFTBALANCE_PRODUCE_POINT="aftbalance_product_point",BEFDBALANCE_PRODUCE_POINT="befbalance_product_point ";
	
	private double product_points;//商城产品点数
	private String aftbalance_product_point;
	private String befbalance_product_point;
	
	private TextView tvProductPoints;
			
	/**
	 * Created during construction on the main thread, so it is bound to that looper. Any message
	 * hides the progress dialog and finishes the screen, which lets a failure keep its toast up
	 * for the delay chosen by the sender.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.hide();
			ShoppingReciverActivity.this.finish();
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopingreciver);
		initBase();
		initView();
		initData();

	}

	/**
	 * The intent must carry extras, since getExtras() is used without a check. A missing "data"
	 * extra leaves product_points at 0, which hides the product point line in initView and selects
	 * the leqty branch in publicShoppingReciverData.
	 */
	private void initBase() {
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// Keyed with the user id as a prefix; a null usertype falls into the non-"M", non-"V"
		// branches in initView.
		usertype = mPref.getString(mLoginUser.getUserId()
				+ getString(R.string.pref_usertype), null);
		eid = getIntent().getExtras().getString(TransferDetailActivity.EID);
		etype = getIntent().getExtras().getString(TransferDetailActivity.ETYPE);
		bill = getIntent().getExtras().getString(TransferDetailActivity.BILL);
		product_points=getIntent().getDoubleExtra("data", 0);
		after_balance = getIntent().getExtras().getString(
				TransferDetailActivity.AFTER_BALANCE);
		before_balance = getIntent().getExtras().getString(
				TransferDetailActivity.BEFORE_BALANCE);
		aftbalance_leqty = getIntent().getExtras().getString(
				AFTERBALANCE_LEQTY);
		befbalance_leqty = getIntent().getExtras().getString(
				BEFBALACE_LEQTY);
		aftbalance_product_point = getIntent().getExtras().getString(
				AFTBALANCE_PRODUCE_POINT);
		befbalance_product_point = getIntent().getExtras().getString(
				BEFDBALANCE_PRODUCE_POINT);
	}

	/**
	 * The label shows when either leqty or product_point is positive. Its text starts with "-"
	 * because this is an outgoing payment. Rectype "3" puts leqty after the sign with the ezyclou
	 * point suffix; every other rectype puts product_point there with the product point suffix.
	 */
	public void publicShoppingPayData(ShoppingPayVo shopingPay) {
		if (shopingPay.getLeqty() > 0 || shopingPay.getProduct_point() > 0 )  {
			tx_exchange_lequed.setVisibility(View.VISIBLE);
		} else {
			tx_exchange_lequed.setVisibility(View.GONE);
		}
		if(shopingPay.getRectype().equals("3")){
			tx_exchange_lequed.setText("-" + String.valueOf(shopingPay.getLeqty())+getString(R.string.new_ezyclou_point));
		}else{
			tx_exchange_lequed.setText("-" + String.valueOf(shopingPay.getProduct_point())+getString(R.string.new_shopping_product_point));
		}
		
		// Maps rectype "0" to "4" onto a trade type caption; any other value leaves the field
		// empty. getRectype() must not be null.
		String neme = "";
		if (shopingPay.getRectype().equals("0")) {
			neme = getString(R.string.new_ezycloud_point);
		} else if (shopingPay.getRectype().equals("1")) {
			neme = getString(R.string.chat_ezycloud_point_andcashi);
		} else if (shopingPay.getRectype().equals("2")) {
			neme = getString(R.string.cash);
		} else if (shopingPay.getRectype().equals("3")) {
			neme = getString(R.string.shopping_lequite);
		}else if(shopingPay.getRectype().equals("4")){
			neme = getString(R.string.shopping_product_point);
		}
		tx_exchange_usernumber.setText(neme);
		// Cash balances come from the intent, not from the response.
		tx_exchange_endcash.setText(after_balance);
		tx_exchange_startcash.setText(before_balance);
		// The extra balance rows are filled only for rectype "3" (leqty balances) and "4" (product
		// point balances); other types leave them as the layout defines.
		if(shopingPay.getRectype().equals("3")){
			tx_exchange_startcash_leqty.setText(befbalance_leqty + getString(R.string.new_ezyclou_point));
			tx_exchange_endcash_leqty.setText(aftbalance_leqty + getString(R.string.new_ezyclou_point));
		}else if(shopingPay.getRectype().equals("4")){
			tx_exchange_startcash_leqty.setText(befbalance_product_point + getString(R.string.new_shopping_product_point));
			tx_exchange_endcash_leqty.setText(aftbalance_product_point + getString(R.string.new_shopping_product_point));
		}
		tx_exchange_time.setText(shopingPay.getPaytime());
		// Payments show getOut_trade_no as the id, while receipts use getOut_orderid.
		tx_exchange_id.setText(shopingPay.getOut_trade_no());
		tx_exchange_opttype_finishi
				.setText(getString(R.string.bill_exchange_pay_seccess));

	}

	/**
	 * Fills the received-bill view; the amount text uses "+" because the amount is incoming.
	 */
	public void publicShoppingReciverData(MermentReciverVo mermentReciver) {
		if (mermentReciver.getLeqty() > 0) {
			tx_exchange_lequed.setVisibility(View.VISIBLE);
		} else {
			tx_exchange_lequed.setVisibility(View.GONE);
		}
		tx_exchange_lequed.setText("+" + String.valueOf(mermentReciver.getLeqty())+getString(R.string.new_ezyclou_point));
		// This GONE overrides the branch above, so on receipts the label stays hidden and the
		// points gained are shown by tvProductPoints instead.
		tx_exchange_lequed.setVisibility(View.GONE);
		String neme = "";
		if (mermentReciver.getRectype().equals("0")) {
			neme = getString(R.string.new_ezycloud_point);
		} else if (mermentReciver.getRectype().equals("1")) {
			neme = getString(R.string.chat_ezycloud_point_andcashi);
		} else if (mermentReciver.getRectype().equals("2")) {
			neme = getString(R.string.cash);
		} else if (mermentReciver.getRectype().equals("3")) {
			neme = getString(R.string.shopping_lequite);
		}else if(mermentReciver.getRectype().equals("4")){
			neme = getString(R.string.shopping_product_point);
		}
		tx_exchange_usernumber.setText(neme);
		tx_exchange_endcash.setText(after_balance);
		tx_exchange_startcash.setText(before_balance);
		// The branch follows the product_points intent extra rather than the response. A positive
		// value shows the product point balances; otherwise the leqty balances are written but
		// both rows are hidden.
		if(product_points>0){
			tx_exchange_startcash_leqty.setText(befbalance_product_point + getString(R.string.new_shopping_product_point));
			tx_exchange_endcash_leqty.setText(aftbalance_product_point + getString(R.string.new_shopping_product_point));
			
			tx_exchange_startcash_leqty.setVisibility(View.VISIBLE);
			tx_exchange_endcash_leqty.setVisibility(View.VISIBLE);
			
		}else{
			tx_exchange_startcash_leqty.setText(befbalance_leqty + getString(R.string.new_ezyclou_point));
			tx_exchange_endcash_leqty.setText(aftbalance_leqty + getString(R.string.new_ezyclou_point));
			tx_exchange_startcash_leqty.setVisibility(View.GONE);
			tx_exchange_endcash_leqty.setVisibility(View.GONE);
		}
		tx_exchange_time.setText(mermentReciver.getPaytime());
		tx_exchange_id.setText(mermentReciver.getOut_orderid());
		tx_exchange_opttype_finishi
				.setText(getString(R.string.bill_exchange_reciver_seccess));

	}

	/**
	 * 转换给用户付款信息。
	 */
	public void initShoppingPayDate(ShoppingPayVo shopingPay) {
		tx_exchange_billtype.setText(bill);
		// Payments use #dc0000 for the bill label and the amount line, while
		// initShoppingReciverDate uses #21a459, so the two kinds of bill differ by colour.
		tx_exchange_billtype
				.setTextColor(Color.parseColor("#dc0000"));
		tx_exchange_lequed.setTextColor(Color.parseColor("#dc0000"));
		publicShoppingPayData(shopingPay);

	}

	/**
	 * 转换给用户收币信息。
	 */
	public void initShoppingReciverDate(MermentReciverVo mermentReciver) {

		// The bill label comes from the intent extra, not from the response.
		tx_exchange_billtype.setText(bill);
		tx_exchange_billtype
				.setTextColor(Color.parseColor("#21a459"));
		tx_exchange_lequed.setTextColor(Color.parseColor("#21a459"));
		publicShoppingReciverData(mermentReciver);
	}

	public void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ly_exchange_cashshow = (LinearLayout) findViewById(R.id.ly_exchange_cashshow);
		tx_exchange_billtype = (TextView) findViewById(R.id.tx_exchange_billtype);
		tx_exchange_wallet_show = (TextView) findViewById(R.id.tx_exchange_wallet_show);
		tx_exchange_wallet = (TextView) findViewById(R.id.tx_exchange_wallet);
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
		tx_exchange_startcash_leqty = (TextView) findViewById(R.id.tx_exchange_startcash_leqty);
		tx_exchange_endcash_leqty = (TextView) findViewById(R.id.tx_exchange_endcash_leqty);
		tx_exchange_lequed = (TextView) findViewById(R.id.tx_exchange_lequed);
		// The commission row appears only for usertype "V" with an etype ending in "004". For
		// example, "V" with "1004" shows it, while "M" with "1004" or "V" with "021" hides it.
		// etype must not be null here.
		if ("V".equals(usertype) && etype.endsWith("004")) {
			ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
		} else {
			ly_exchange_commissioncharge.setVisibility(View.GONE);
		}
		// Only "M" gets the bill_exchange_vipname caption; every other user type, null included,
		// gets merchant_name.
		if ("M".equals(usertype)) {
			tx_echange_vipname_type.setText(getString(R.string.bill_exchange_vipname));
		} else {
			tx_echange_vipname_type.setText(getString(R.string.merchant_name));
		}
		tx_exchange_usernumber_type
				.setText(getString(R.string.bill_exchange_tradetype));
		
		tvProductPoints=(TextView) findViewById(R.id.tv_product_points);
		// product_points is a double, so the text carries its decimal form: 3 becomes "+3.0"
		// followed by the product point suffix.
		if(product_points>0){
			tvProductPoints.setVisibility(View.VISIBLE);
			tvProductPoints.setText("+" + product_points + getString(R.string.new_shopping_product_point));
		}else{
			tvProductPoints.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		switch (ViewId) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void initData() {
		// The user cannot cancel this dialog. It is hidden by a success callback, or by mHandler
		// after a failure.
		ProgressDialogUtil.showUnCancelDialog(this, "");
		shoppingManger = new ShoppingManger(ShoppingReciverActivity.this,
				mLoginUser);
		shoppingManger.setOnShopingDetialLister(this);
		// etype "021" requests the user's own payment bill, answered by OnGetUserPaySuccessBack or
		// OnGetUserPayFailure. Every other etype requests a merchant receipt, answered by the
		// OnGetMermentReciverBill callbacks; etype must not be null.
		if (etype.equals("021")) {
			shoppingManger.GetUserPayBillDetial(ShoppingReciverActivity.this,
					eid);

		} else {
			shoppingManger.GetMermentReciverBill(ShoppingReciverActivity.this,
					eid);
		}

	}

	@Override
	public void OnGetGetUserFeedBackSuccessBack(ShoppingFeedBackVo shopingFeedBack,
			String message) {

	}

	@Override
	public void OnGetUserFeedBackFailure(String message) {

	}

	@Override
	public void OnGetUserPaySuccessBack(ShoppingPayVo shopingPay, String message) {
		ProgressDialogUtil.hide();
		initShoppingPayDate(shopingPay);
	}

	@Override
	public void OnGetUserPayFailure(String message) {
		Toast.makeText(ShoppingReciverActivity.this, message,
				Toast.LENGTH_LONG).show();
		// After one second, mHandler hides the dialog and closes the screen, leaving the toast up
		// to be read.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void OnGetMermentFeedbackSuccessBack(
			MermentFeedBackVo mermentFeedBack, String message) {

	}

	@Override
	public void OnGetMermentFeedbackFailure(String message) {

	}

	@Override
	public void OnGetMermentReciverBillSuccessBack(
			MermentReciverVo mermentReciver, String message) {
		ProgressDialogUtil.hide();
		initShoppingReciverDate(mermentReciver);
	}

	@Override
	public void OnGetMermentReciverBillFailure(String message) {
		Toast.makeText(ShoppingReciverActivity.this, message,
				Toast.LENGTH_LONG).show();
		// Same delayed close as a failed payment request.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

}
