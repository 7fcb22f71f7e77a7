/*
 * Shows a merchant's view of one received payment and lets the merchant either confirm it with a
 * rebate ratio or cancel it with a full refund. onCreate reads the order extras and the logged-in
 * user in InitBaseData, which also asks ShoppingManger for the bill. The bill callback stores the
 * bill, and InitData then picks a layout from the order state and feedback state. A pending bill
 * triggers a rebate-ratio request, and that callback reveals the confirmation form. A cancelled or
 * cancel-flagged bill triggers a second request whose callback fills the receipt through
 * MerchantPayInitData. Confirming and cancelling both end in RefreshActivity, which relaunches
 * this screen with the cancel flag set.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.MermentFeedBackVo;
import com.lormelix.bo.MermentReciverVo;
import com.lormelix.bo.ShoppingFeedBackVo;
import com.lormelix.bo.ShoppingPayVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.config.Configuration;
import com.lormelix.e_wallet.BalanceRebateActivity;
import com.lormelix.e_wallet.TransferDetailActivity;
import com.lormelix.manager.MerchantHttpUtils;
import com.lormelix.manager.ShoppingManger;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and as the callback target for the shopping and
 * merchant-config requests it starts; results only reach the screen through the On... methods
 * below.
 */
public class MerchantBusinessReciverActivity extends ActivityBase
		implements View.OnClickListener, ShoppingManger.OnShopingDetialLister, MerchantHttpUtils.GetMerchantConfig,
		ShoppingManger.GetMerchantCancerReciverlister, ShoppingManger.GetMerchantBilllister {
	private ImageView back;
	private Button merchant_busness__sure_bt, merchant_busness__cancer_bt;
	private TextView merchant_busness_total_tv, merchant_busness__payuser_tv,
			merchant_busness__paytime_tv, merchant_busness__paytype_tv,
			merchant_busness__total_tv, merchantuserpay_pay_tv,merchant_userpay_name_tv;
	private Configuration configuration;
	private User mLoginUser;
	private SharedPreferences mPref;
	private String usertype;
	private ShoppingManger shoppingManger;

	/**
	 * Order id passed to the bill, cancellation-detail, confirm and cancel requests; InitBaseData
	 * sets it equal to eid.
	 */
	private String oderid;
	public static String ODERID = "oderid";
	/**
	 * Ratio text and its index in lists for the currently chosen rebate; both start at the first
	 * returned ratio and are replaced by the chooser's result in onActivityResult.
	 */
	private String retRatiotext;
	private int resultPosition;
	private MermentReciverVo mermentReciverVo;
	private MerchantHttpUtils merchantHttpUtils;
	private UserInfo userInfo;
	private LinearLayout ly_exchange_commissioncharge, merchant_rl;
	private String eid, etype, bill, before_balance, after_balance;// 父订单Id，交易订单类型，原始出价贷币，交易前E贷币，交易后E贷币
	private TextView merchant_detial_userpay_paymoney_tv,
			merchant_detial_userpay_wallet_tv, tx_echange_vipname,
			tx_echange_userid, tx_exchange_usernumber, tx_exchange_time,
			tx_exchange_id, tx_exchange_startcash, tx_exchange_endcash,
			tx_exchange_opttype_finishi, tx_exchange_commission;
	private RelativeLayout merchant_detial_userpay_rl;
	private ScrollView scrollView4;
	private ImageView merchant_busness__payfeedback_choose_bt;

	/**
	 * Rebate ratios offered in the chooser; replaced only when the config returns more than one
	 * ratio, so the chooser tap does nothing while this stays empty.
	 */
	private ArrayList<String> lists = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantbusiness);
		InitBaseData();
		InitView();
	}

	private int isclik = 1;
	private String merchant_userid;
	/**
	 * Holds the ISCANCER extra: null on a normal launch and equal to ISCANCER after
	 * RefreshActivity, which steers InitData to the cancellation details and makes
	 * MerchantPayInitData swap the balances.
	 */
	private String icancer;
	private String cycode;

	/**
	 * 数据获取
	 */
	public void InitBaseData() {
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The key is the user id followed by a string resource, so each logged-in user has a
		// separate entry; usertype is null when nothing is stored.
		usertype = mPref.getString(mLoginUser.getUserId()
				+ getString(R.string.pref_usertype), null);
		// getExtras() must be non-null, so every launch has to carry the EID, ETYPE, BILL and
		// balance extras, as RefreshActivity does.
		eid = getIntent().getExtras().getString(TransferDetailActivity.EID);
		etype = getIntent().getExtras().getString(TransferDetailActivity.ETYPE);
		icancer = getIntent().getExtras().getString(ISCANCER);
		oderid = eid;
		bill = getIntent().getExtras().getString(TransferDetailActivity.BILL);
		after_balance = getIntent().getExtras().getString(
				TransferDetailActivity.AFTER_BALANCE);
		before_balance = getIntent().getExtras().getString(
				TransferDetailActivity.BEFORE_BALANCE);
		merchantHttpUtils = new MerchantHttpUtils(this, mLoginUser);
		shoppingManger = new ShoppingManger(this, mLoginUser);
		shoppingManger.setOnShopingDetialLister(this);
		shoppingManger.GetMermentReciverBill(this, oderid);
		shoppingManger.setGetMerchantCancerReciverlister(this);
		shoppingManger.setGetMerchantBilllister(this);
	}

	// 拉取商户资料的反馈率
	public void GetFeedBack() {
		cycode = mermentReciverVo.getCycode();
		merchant_userid = mLoginUser.getUserId();
		merchantHttpUtils.reqRebateData(this,
				mLoginUser.getUserNumber(), cycode, merchant_userid);
		merchantHttpUtils.setGetMerchantConfig(this);
		
	}

	/**
	 * 数据展示
	 */
	public void InitData(MermentReciverVo mermentReciverVo, boolean IsSuccess) {
		if (mermentReciverVo.getOrderstate().equals("1")) {
			if (mermentReciverVo.getFeedbackstate().equals("1")) {
				// 展示反馈的结果
				merchant_detial_userpay_rl.setVisibility(View.VISIBLE);
				merchant_userpay_name_tv.setText(getString(R.string.receivables));
				merchant_detial_userpay_paymoney_tv.setTextColor(Color
						.parseColor("#21a459"));
				merchant_detial_userpay_paymoney_tv.setText("+"
						+ String.valueOf(mermentReciverVo.getTotalprice())
						+ mermentReciverVo.getCycode());
				merchant_detial_userpay_wallet_tv.setText(String.valueOf(mermentReciverVo
						.getEzycoin())
						+ getString(R.string.taldazo_coin));
				tx_echange_vipname.setText(mermentReciverVo.getVname());
				tx_echange_userid.setText(mermentReciverVo.getVuserid());
				String name = "";
				// Maps rectype "0" to "3" to a payment-type label; types "1" and "2" also show the
				// commission row as getCash() plus the currency code, and type "2" hides
				// merchant_rl. Any other rectype leaves the label empty.
				if (mermentReciverVo.getRectype().equals("0")) {
					name = getString(R.string.new_ezycloud_point);
				} else
					if(mermentReciverVo.getRectype().equals("1")){
						name = getString(R.string.chat_ezycloud_point_andcashi);
						ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
						tx_exchange_commission.setText(String.valueOf(mermentReciverVo.getCash()) + mermentReciverVo.getCycode());
					} else
					if (mermentReciverVo.getRectype().equals("2")) {
						name = getString(R.string.cash);
						ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
						tx_exchange_commission.setText(String.valueOf(mermentReciverVo.getCash()) + mermentReciverVo.getCycode());
						 merchant_rl.setVisibility(View.GONE); 
					} else if (mermentReciverVo.getRectype().equals("3")) {
						name = getString(R.string.shopping_lequite);
					}
				tx_exchange_usernumber.setText(name);
				tx_exchange_time.setText(mermentReciverVo.getPaytime());
				tx_exchange_id.setText(mermentReciverVo.getOut_orderid());
				// Balances come from the launch extras, not from the bill.
				tx_exchange_startcash.setText(before_balance);
				tx_exchange_endcash.setText(after_balance);
				tx_exchange_opttype_finishi
						.setText(getString(R.string.bill_exchange_reciver_seccess));
			} else {
				// 展示没有反馈的结果
				merchant_userpay_name_tv.setText(getString(R.string.receivables));
				// These fields sit in scrollView4, which stays hidden until
				// OngetMerchantConfigSuccess reveals it.
				merchant_busness_total_tv.setText(String.valueOf(mermentReciverVo
						.getTotalprice()) + mermentReciverVo.getCycode());// 总金额
				merchant_busness__payuser_tv
						.setText(mermentReciverVo.getVname());// 交易方
				merchant_busness__paytime_tv.setText(mermentReciverVo.getPaytime());// 交易时间
				String name = "" ;
				if(mermentReciverVo.getRectype().equals("0"))
				{
					name = getString(R.string.new_ezycloud_point);
					
				}else if(mermentReciverVo.getRectype().equals("1")){
					name = getString(R.string.chat_ezycloud_point_andcashi);
					
				}else if (mermentReciverVo.getRectype().equals("2")){
					name = getString(R.string.cash);
				
                   
				}else if (mermentReciverVo.getRectype().equals("3")){
					name = getString(R.string.shopping_lequite);
				
                    
				}
				merchant_busness__paytype_tv.setText(name);
				merchant_busness__total_tv.setText(String.valueOf(mermentReciverVo
						.getTotalprice())
						+ mermentReciverVo.getCycode());// 实付金额
				// 获取该商户的反馈率
				GetFeedBack();
			}

		} else if (mermentReciverVo.getOrderstate().equals("4")) {
            // The cancel flag is checked first, so a screen relaunched by RefreshActivity always
            // loads the cancellation details, even when etype is "029"; TextUtils.isEmpty covers a
            // null flag.
            if(!TextUtils.isEmpty(icancer)&&icancer.equals(ISCANCER)){
            	
            	shoppingManger.GetMerchantCancerReciver(this, oderid);
            }else if(etype.equals("029"))
            {
				merchant_detial_userpay_rl.setVisibility(View.VISIBLE);
				merchant_userpay_name_tv.setText(getString(R.string.receivables));
				merchant_detial_userpay_paymoney_tv.setTextColor(Color
						.parseColor("#21a459"));
				merchant_detial_userpay_paymoney_tv.setText("+"
						+ String.valueOf(mermentReciverVo.getTotalprice())
						+mermentReciverVo.getCycode());
				merchant_detial_userpay_wallet_tv.setText(String.valueOf(mermentReciverVo
						.getEzycoin())
						+ getString(R.string.taldazo_coin));
				tx_echange_vipname.setText(mermentReciverVo.getVname());
				tx_echange_userid.setText(mermentReciverVo.getVuserid());
				String name = "";
				if (mermentReciverVo.getRectype().equals("0")) {
					name = getString(R.string.new_ezycloud_point);
				} else
					if(mermentReciverVo.getRectype().equals("1")){
						name = getString(R.string.chat_ezycloud_point_andcashi);
						ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
						tx_exchange_commission.setText(String.valueOf(mermentReciverVo.getCash()) + mermentReciverVo.getCycode());
					} else
					if (mermentReciverVo.getRectype().equals("2")) {
						name = getString(R.string.cash);
						ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
						tx_exchange_commission.setText(String.valueOf(mermentReciverVo.getCash()) + mermentReciverVo.getCycode());
						 merchant_rl.setVisibility(View.GONE); 
					} else if (mermentReciverVo.getRectype().equals("3")) {
						name = getString(R.string.shopping_lequite);
					}
				tx_exchange_usernumber.setText(name);
				tx_exchange_time.setText(mermentReciverVo.getPaytime());
				tx_exchange_id.setText(mermentReciverVo.getOut_orderid());
				tx_exchange_startcash.setText(before_balance);
				tx_exchange_endcash.setText(after_balance);
				tx_exchange_opttype_finishi
						.setText(getString(R.string.bill_exchange_reciver_seccess));
            	
            }else 
            {
            	// Any etype other than "029" also loads the cancellation details, so only "029"
            	// without the flag shows the plain receipt in this state.
            	shoppingManger.GetMerchantCancerReciver(this, oderid);
            	
            }
		}

	}

	/**
	 * 商户付款的结果展示
	 */
	public void MerchantPayInitData(MermentReciverVo mermentReciverVo) {
		merchant_detial_userpay_rl.setVisibility(View.VISIBLE);
		merchant_userpay_name_tv.setText(getString(R.string.order_info));
		merchant_detial_userpay_paymoney_tv.setTextColor(Color
				.parseColor("#dc0000"));
		merchant_detial_userpay_paymoney_tv.setText("-"
				+ String.valueOf(mermentReciverVo.getTotalprice())
				+ mermentReciverVo.getCycode());
		merchant_detial_userpay_wallet_tv.setText(String.valueOf(mermentReciverVo
				.getEzycoin())
				+ getString(R.string.taldazo_coin));
		tx_echange_vipname.setText(mermentReciverVo.getVname());
		tx_echange_userid.setText(mermentReciverVo.getVuserid());
		String name = "";
		if (mermentReciverVo.getRectype().equals("0")) {
			name = getString(R.string.new_ezycloud_point);
		} else
			if(mermentReciverVo.getRectype().equals("1")){
				name = getString(R.string.chat_ezycloud_point_andcashi);
				ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
				tx_exchange_commission.setText(String.valueOf(mermentReciverVo.getCash()) + mermentReciverVo.getCycode());
			} else
			if (mermentReciverVo.getRectype().equals("2")) {
				name = getString(R.string.cash);
				ly_exchange_commissioncharge.setVisibility(View.VISIBLE);
		tx_exchange_commission.setText(String.valueOf(mermentReciverVo.getCash()) + mermentReciverVo.getCycode());
				merchant_rl.setVisibility(View.GONE); 
			} else if (mermentReciverVo.getRectype().equals("3")) {
				name = getString(R.string.shopping_lequite);
			}
		tx_exchange_usernumber.setText(name);
		tx_exchange_time.setText(mermentReciverVo.getCreatetime());
		tx_exchange_id.setText(eid);
		// 撤销后的余额前后对调
		if(TextUtils.isEmpty(icancer))
		{
			tx_exchange_startcash.setText(before_balance);
			tx_exchange_endcash.setText(after_balance);
			
		}else{
			tx_exchange_startcash.setText(after_balance);
			tx_exchange_endcash.setText(before_balance);
		}
	
		tx_exchange_opttype_finishi
				.setText(getString(R.string.preferential_pay_cancel_transaction));
	}

	/**
	 * 控件的初始化
	 */
	public void InitView() {
		merchant_busness_total_tv = (TextView) findViewById(R.id.merchant_busness_total_tv);
		merchant_busness__payuser_tv = (TextView) findViewById(R.id.merchant_busness__payuser_tv);
		merchant_busness__paytime_tv = (TextView) findViewById(R.id.merchant_busness__paytime_tv);
		merchant_busness__paytype_tv = (TextView) findViewById(R.id.merchant_busness__paytype_tv);
		merchantuserpay_pay_tv = (TextView) findViewById(R.id.merchantuserpay_pay_tv);
		merchant_busness__total_tv = (TextView) findViewById(R.id.merchant_busness__total_tv);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		merchant_busness__sure_bt = (Button) findViewById(R.id.merchant_busness__sure_bt);
		merchant_busness__sure_bt.setOnClickListener(this);
		merchant_busness__cancer_bt = (Button) findViewById(R.id.merchant_busness__cancer_bt);
		merchant_busness__cancer_bt.setOnClickListener(this);
		merchant_busness__payfeedback_choose_bt = (ImageView) findViewById(R.id.merchant_busness__payfeedback_choose_bt);
		merchant_busness__payfeedback_choose_bt.setOnClickListener(this);
		scrollView4 = (ScrollView) findViewById(R.id.scrollView4);
		scrollView4.setVisibility(View.GONE);
		merchant_detial_userpay_rl = (RelativeLayout) findViewById(R.id.merchant_detial_userpay_rl);
		merchant_detial_userpay_paymoney_tv = (TextView) findViewById(R.id.merchant_detial_userpay_paymoney_tv);
		tx_echange_vipname = (TextView) findViewById(R.id.tx_echange_vipname);
		tx_echange_userid = (TextView) findViewById(R.id.tx_echange_userid);
		tx_exchange_usernumber = (TextView) findViewById(R.id.tx_exchange_usernumber);
		tx_exchange_time = (TextView) findViewById(R.id.tx_exchange_time);
		tx_exchange_id = (TextView) findViewById(R.id.tx_exchange_id);
		tx_exchange_startcash = (TextView) findViewById(R.id.tx_exchange_startcash);
		tx_exchange_endcash = (TextView) findViewById(R.id.tx_exchange_endcash);
		tx_exchange_opttype_finishi = (TextView) findViewById(R.id.tx_exchange_opttype_finishi);
		merchant_detial_userpay_wallet_tv = (TextView) findViewById(R.id.merchant_detial_userpay_wallet_tv);
		tx_exchange_commission = (TextView) this.findViewById(R.id.tx_exchange_commission);
		ly_exchange_commissioncharge = (LinearLayout) this.findViewById(R.id.ly_exchange_commissioncharge);
		merchant_userpay_name_tv = (TextView) this.findViewById(R.id.merchant_userpay_name_tv);
		merchant_rl = (LinearLayout) this.findViewById(R.id.merchant_rl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.merchant_busness__sure_bt:// 确认订单
			// A non-cancelable progress dialog covers the screen until a confirm callback hides
			// it; the ratio sent is whatever merchantuserpay_pay_tv shows, which is either the
			// first ratio or the chooser's pick.
			ProgressDialogUtil
					.showUnCancelDialog(MerchantBusinessReciverActivity.this,
							"");
			shoppingManger.GetMerchantSureBill(this, oderid,
					merchantuserpay_pay_tv.getText().toString());
			break;
		case R.id.merchant_busness__cancer_bt:// 撤销交易，全额退款给用户
			// Cancellation asks for confirmation first; only the isRight choice shows the progress
			// dialog and sends the cancel request.
			DialogUtil
					.show(MerchantBusinessReciverActivity.this,
							getString(R.string.preferential_pay_cancel_transaction_and_return_ezycoin),
							new DialogUtil.OnDialogclickListenr() {

								@Override
								public void onClickCallBack(boolean isRight) {
									if (isRight) {
										ProgressDialogUtil
												.showUnCancelDialog(
														MerchantBusinessReciverActivity.this,
														"");
										shoppingManger
												.GetMerchantCancerBill(
														MerchantBusinessReciverActivity.this,
														oderid);
										isclik = 0;
									}
								}
							});
			break;
		case R.id.merchant_busness__payfeedback_choose_bt:
			// With no list of alternatives (one ratio, or none loaded yet), the tap is ignored.
			if (lists == null || lists.size() <= 0) {

			} else {
				Intent iIntent = new Intent(MerchantBusinessReciverActivity.this,
						BalanceRebateActivity.class);
				// The chooser receives the options, the current ratio and its index under "list",
				// "rebate" and "position", and onActivityResult expects "rebate" and "position"
				// back.
				iIntent.putStringArrayListExtra("list", lists);
				iIntent.putExtra("rebate", retRatiotext);
				iIntent.putExtra("position", resultPosition);
				startActivityForResult(iIntent, REBATE_REQUEST_CODE);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void OnGetUserPaySuccessBack(ShoppingPayVo shoppingPayVo,
			String msg) {

	}

	@Override
	public void OnGetUserPayFailure(String msg) {
		Toast.makeText(MerchantBusinessReciverActivity.this, msg,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * A null bill is ignored and leaves the screen blank; otherwise it is kept for GetFeedBack
	 * before InitData runs.
	 */
	@Override
	public void OnGetMermentReciverBillSuccessBack(
			MermentReciverVo mermentReciverVo, String msg) {
		if (mermentReciverVo != null) {
			this.mermentReciverVo = mermentReciverVo;
			InitData(mermentReciverVo, true);
		}
	}

	/**
	 * Request code for the rebate chooser, matched in onActivityResult.
	 */
	public static final int REBATE_REQUEST_CODE = 0;

	@Override
	public void OnGetMermentReciverBillFailure(String msg) {
		Toast.makeText(MerchantBusinessReciverActivity.this, msg,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void OnGetGetUserFeedBackSuccessBack(
			ShoppingFeedBackVo shoppingFeedBackVo, String msg) {

	}

	@Override
	public void OnGetUserFeedBackFailure(String msg) {
		Toast.makeText(MerchantBusinessReciverActivity.this, msg,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void OnGetMermentFeedbackSuccessBack(MermentFeedBackVo mermentFeedBackVo,
			String msg) {

	}

	@Override
	public void OnGetMermentFeedbackFailure(String msg) {
		Toast.makeText(MerchantBusinessReciverActivity.this, msg,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Reveals the pending form and hides the detail panel. A null or empty ratio list closes the
	 * screen; otherwise the first ratio is preselected. For example, a list of three shows its
	 * first entry at position 0 and makes the chooser visible, while a single ratio leaves the
	 * chooser's visibility unchanged.
	 */
	@Override
	public void OngetMerchantConfigSuccess(String successMessage,
			List<String> retRatiolist) {
		scrollView4.setVisibility(View.VISIBLE);
		merchant_detial_userpay_rl.setVisibility(View.GONE);
		if (retRatiolist == null || retRatiolist.size() <= 0) {
			finish();
		} else {
			merchantuserpay_pay_tv.setText(retRatiolist.get(0));
			resultPosition = 0;
			retRatiotext = retRatiolist.get(0);
			if (retRatiolist.size() > 1) {
				merchant_busness__payfeedback_choose_bt
						.setVisibility(View.VISIBLE);
				// The cast requires the helper to pass an ArrayList, since lists is handed to
				// putStringArrayListExtra.
				lists = (ArrayList<String>) retRatiolist;
			}

		}

	}

	@Override
	public void OngtMerchantConfigFailureBack(String errorMessage) {
		Toast.makeText(MerchantBusinessReciverActivity.this, errorMessage,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void OnGetMerchantCancerReciverSuccess(
			MermentReciverVo mermentReciverVo, String msg) {
		// Cancellation details are always rendered as the outgoing receipt.
		MerchantPayInitData(mermentReciverVo);
	}

	@Override
	public void OnGetMerchantCancerReciverUserReciverFailure(String msg) {
		Toast.makeText(MerchantBusinessReciverActivity.this, msg,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Closes this instance and starts a new one with the same extras plus ISCANCER. The new
	 * instance reloads the bill and takes the cancel-flag paths in InitData and
	 * MerchantPayInitData.
	 */
	public void RefreshActivity() {
		finish();
		Intent intents = new Intent(this,
				MerchantBusinessReciverActivity.class);
		intents.putExtra(TransferDetailActivity.EID, eid);
		intents.putExtra(TransferDetailActivity.ETYPE, etype);
		intents.putExtra(TransferDetailActivity.BILL, bill);
		intents.putExtra(ISCANCER, ISCANCER);
		intents.putExtra(TransferDetailActivity.AFTER_BALANCE, after_balance);
		intents.putExtra(TransferDetailActivity.BEFORE_BALANCE, before_balance);
		startActivity(intents);
	}

	/**
	 * Used as both the extra's key and its value; InitData compares the received value against it.
	 */
	public static String ISCANCER = "cancer";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only a RESULT_OK return from the chooser updates the selection, and data is read without
	    // a null check, so such a return must carry an intent.
	    if (requestCode == REBATE_REQUEST_CODE && resultCode == RESULT_OK) {
	        retRatiotext = data.getStringExtra("rebate");
	        resultPosition = data.getIntExtra("position", 0);
	        merchantuserpay_pay_tv.setText(retRatiotext);
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnGetMerchantCancerBillSuccess(String msg) {
		// Hides the dialog shown when cancellation was confirmed, then relaunches the screen to
		// show the cancelled state.
		ProgressDialogUtil.hide();
		RefreshActivity();
	}

	@Override
	public void OnGetMerchantCancerBillFailure(String msg) {
		ProgressDialogUtil.hide();
		Toast.makeText(MerchantBusinessReciverActivity.this, msg,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void OnGetMerchantSureBillSuccess(String msg) {
		// After a successful confirmation, the screen is relaunched the same way as after a
		// cancellation.
		ProgressDialogUtil.hide();
		RefreshActivity();
		finish();
	}

	@Override
	public void OnGetMerchantSureBillFailure(String msg) {
		// A failed confirmation shows the message and closes the screen, whereas a failed
		// cancellation keeps it open.
		ProgressDialogUtil.hide();
		Toast.makeText(MerchantBusinessReciverActivity.this, msg,
				Toast.LENGTH_LONG).show();
		finish();
	}
}
