/*
 * Shows the details of one cash-voucher order. onCreate runs three steps in a fixed order:
 * InitBaseData reads the logged-in user and the voucher passed in the Intent and shows a blocking
 * progress dialog, InitView binds the views and hides the scroll area, and InitData starts the
 * order-detail request and fills the header fields that come from the passed voucher. The request
 * reports back through the IGetOrderDetail callbacks, which close the dialog and then either
 * reveal and fill the page through InitViewData and OrderSize, or show a message and close the
 * activity. Tapping the "view all" row opens MyCashCodeActivity with the order's codes.
 */
package com.lormelix.cashvoucher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.bo.CashVoucherVo;
import com.lormelix.cashvoucher.bo.MyCodeVo;
import com.lormelix.cashvoucher.bo.OrderDetailVo;
import com.lormelix.cashvoucher.manager.CashManagerHttpUtil;
import com.lormelix.ui.ActivityBase;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDetailsActivity extends ActivityBase implements View.OnClickListener, CashManagerHttpUtil.IGetOrderDetail{

	private CashManagerHttpUtil cashManagerHttpUtil;
	private ImageView back;
	
	private TextView myorderdetail_mername_tv;//商家名称
	private TextView myorderdetail_cash;// (50元)
	private TextView myorderdetail_cpname_tv;//	商品名称
	private TextView myorderdetail_price;
	private ImageView myorderdetail_icon_iv;

	private TextView myorder_voucher_1;
	private TextView myorder_voucher_2;
	private TextView myorder_voucher_3;
	private TextView myorder_voucher_4;
	private TextView myorder_voucher_5;
	private TextView myorderdeilta_feedback;
	
	private RelativeLayout myorderdeilta_mycash1_rl,myorderdeilta_mycash2_rl,myorderdeilta_mycash3_rl,myorderdeilta_mycash4_rl,myorderdeilta_mycash5_rl,myorderdeilta_mycash6_rl,myorderdeilta_mycash_all_rl;
	private TextView myorderdeilta_mycash1_tv,myorderdeilta_mycash2_tv,myorderdeilta_mycash3_tv,myorderdeilta_mycash4_tv,myorderdeilta_mycash5_tv,myorderdeilta_mycash6_tv,myorderdeilta_mycash_all_tv,myorderdeilta_mycashid_tv,myorderdeilta_mycashuserid_tv,myorderdeilta_mycashtime_tv,myorderdeilta_mycashnumber_tv,myorderdeilta_mycashtotal_tv;
	
	private AndroidConfiguration configuration;
	private User mLoginUser;
	private static String INCONURL="iconurl";
	private static String FEEDBACK="feedback";
	/**
	 * Voucher handed in by the caller; it supplies the thumbnail, currency and face value shown in
	 * the header, and is read once in InitBaseData.
	 */
	private CashVoucherVo mCashVoucherData;
	/**
	 * Codes from the last response that carried a non-null code list; null until then, and this is
	 * the value the "view all" tap passes on.
	 */
	private List<MyCodeVo> mycodevos;
	/**
	 * Hidden in InitView and made visible only when a non-null order detail arrives, so the page
	 * is not shown before its fields are filled.
	 */
	private ScrollView scrollView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderdetails);
		InitBaseData();
		// InitView must run before InitData, because InitData writes to myorderdetail_icon_iv and
		// myorderdetail_cash, which stay null until InitView binds them.
		InitView();
		InitData();
	}
	
	
	public void InitBaseData(){
		configuration=new AndroidConfiguration(this);
		mLoginUser=LoginUserManager.getLoginedUser(configuration);
		// The caller must start this activity with extras holding a parcelable under
		// PurchaseCashActivity.LIST and the order id under PurchaseCashActivity.ODERID; with no
		// extras at all, getExtras() returns null and this line throws.
		mCashVoucherData = getIntent().getExtras().getParcelable(PurchaseCashActivity.LIST);
		// The dialog cannot be dismissed by the user; only the success or failure callback hides
		// it.
		ProgressDialogUtil.showUnCancelDialog(this, "");
	}
	
	public void InitData(){
		//我的兑换券
		cashManagerHttpUtil=new CashManagerHttpUtil(this, mLoginUser);
		String orderid = getIntent().getExtras().getString(PurchaseCashActivity.ODERID);
		// The callback is registered before the request starts so that the result has a receiver.
		cashManagerHttpUtil.setOnGetOrderDetailBack(this);
		cashManagerHttpUtil.getOrderDetailAsyTask(orderid);
		//商家图片
		ImageLoaderWrapper.loadCashImage(this,mCashVoucherData.getThumbPic(), myorderdetail_icon_iv);
		String type="";
		// Chooses the currency label: "CNY" shows the localized voucher_yuan string, and any other
		// code is shown as it is, for example "USD".
		if(mCashVoucherData.getCycode().equals("CNY")){
			type = getString(R.string.voucher_yuan);
		}else{
			type = mCashVoucherData.getCycode();
		}
		// Example: cash 50 with code "USD" gives "(50USD)"; with "CNY" it gives "(50" followed by
		// the voucher_yuan text and ")".
		String cash = "("+String.valueOf(mCashVoucherData.getCash())+type+")";
		myorderdetail_cash.setText(cash);
	}
	
	

	
	public void InitView(){
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		myorderdetail_icon_iv=(ImageView) findViewById(R.id.myorderdetail_icon_iv);
		myorderdetail_mername_tv=(TextView) findViewById(R.id.myorderdetail_mername_tv);
		myorderdetail_cpname_tv=(TextView) findViewById(R.id.myorderdetail_cpname_tv);
		myorderdetail_price=(TextView) findViewById(R.id.myorderdetail_price);
		myorderdeilta_feedback=(TextView) findViewById(R.id.myorderdeilta_feedback);
		myorderdeilta_mycash1_tv=(TextView) findViewById(R.id.myorderdeilta_mycash1_tv);
		myorderdeilta_mycash2_tv=(TextView) findViewById(R.id.myorderdeilta_mycash2_tv);
		myorderdeilta_mycash3_tv=(TextView) findViewById(R.id.myorderdeilta_mycash3_tv);
		myorderdeilta_mycash4_tv=(TextView) findViewById(R.id.myorderdeilta_mycash4_tv);
		myorderdeilta_mycash5_tv=(TextView) findViewById(R.id.myorderdeilta_mycash5_tv);
		myorderdeilta_mycash6_tv=(TextView) findViewById(R.id.myorderdeilta_mycash6_tv);
		myorderdeilta_mycash_all_tv=(TextView) findViewById(R.id.myorderdeilta_mycash_all_tv);
		myorderdeilta_mycashid_tv=(TextView) findViewById(R.id.myorderdeilta_mycashid_tv);
		myorderdeilta_mycashuserid_tv=(TextView) findViewById(R.id.myorderdeilta_mycashuserid_tv);
		myorderdeilta_mycashtime_tv=(TextView) findViewById(R.id.myorderdeilta_mycashtime_tv);
		myorderdeilta_mycashnumber_tv=(TextView) findViewById(R.id.myorderdeilta_mycashnumber_tv);
		myorderdeilta_mycashtotal_tv=(TextView) findViewById(R.id.myorderdeilta_mycashtotal_tv);
		
		myorderdeilta_mycash1_rl=(RelativeLayout) findViewById(R.id.myorderdeilta_mycash1_rl);
		myorderdeilta_mycash2_rl=(RelativeLayout) findViewById(R.id.myorderdeilta_mycash2_rl);
		myorderdeilta_mycash3_rl=(RelativeLayout) findViewById(R.id.myorderdeilta_mycash3_rl);
		myorderdeilta_mycash4_rl=(RelativeLayout) findViewById(R.id.myorderdeilta_mycash4_rl);
		myorderdeilta_mycash5_rl=(RelativeLayout) findViewById(R.id.myorderdeilta_mycash5_rl);
		myorderdeilta_mycash6_rl=(RelativeLayout) findViewById(R.id.myorderdeilta_mycash6_rl);
		myorderdeilta_mycash_all_rl=(RelativeLayout) findViewById(R.id.myorderdeilta_mycash_all_rl);
		myorderdeilta_mycash_all_rl.setOnClickListener(this);
		myorderdetail_cash= (TextView) findViewById(R.id.myorderdetail_cash);
		myorder_voucher_1 = (TextView)findViewById(R.id.myorder_voucher_1);
		// Each label is the voucher_id text with its row number appended, so the rows read as that
		// label followed by 1 to 5.
		myorder_voucher_1.setText(getString(R.string.voucher_id)+"1");
		myorder_voucher_2 = (TextView)findViewById(R.id.myorder_voucher_2);
		myorder_voucher_2.setText(getString(R.string.voucher_id)+"2");
		myorder_voucher_3 = (TextView)findViewById(R.id.myorder_voucher_3);
		myorder_voucher_3.setText(getString(R.string.voucher_id)+"3");
		myorder_voucher_4 = (TextView)findViewById(R.id.myorder_voucher_4);
		myorder_voucher_4.setText(getString(R.string.voucher_id)+"4");
		myorder_voucher_5 = (TextView)findViewById(R.id.myorder_voucher_5);
		myorder_voucher_5.setText(getString(R.string.voucher_id)+"5");
		
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		scrollView.setVisibility(View.GONE);
	}
	
	
	/**
	 * Copies the server's order detail into the text views, then lays out the code rows when the
	 * response includes a code list.
	 */
	public void InitViewData(OrderDetailVo mOrderDetailVos){
		myorderdetail_mername_tv.setText(mOrderDetailVos.getMername());
		myorderdetail_cpname_tv.setText(mOrderDetailVos.getCpname());
		// Concatenating with "" turns the value into a String, so that setText shows it as text;
		// an int passed directly to setText would be taken as a resource id.
		myorderdetail_price.setText(""+mOrderDetailVos.getCoin());
		myorderdeilta_mycashid_tv.setText(mOrderDetailVos.getOrderid());
		myorderdeilta_mycashuserid_tv.setText(mOrderDetailVos.getVuserid());
		myorderdeilta_mycashtime_tv.setText(mOrderDetailVos.getPaytime());
		myorderdeilta_mycashnumber_tv.setText(mOrderDetailVos.getAmount()+"");
		// The total is followed by the taldazo_coin string, so a total of 100 shows as "100" plus
		// that unit text.
		myorderdeilta_mycashtotal_tv.setText(mOrderDetailVos.getTotal()+getString(R.string.taldazo_coin));
		// With no code list, the row visibilities and mycodevos keep whatever they held before.
		if(mOrderDetailVos.getCpCodes()!=null){
			mycodevos=mOrderDetailVos.getCpCodes();
			OrderSize(mycodevos);
		}
	}
	
	
	
	/**
	 * Shows at most five code rows. Each branch sets the visibility of all five rows and of the
	 * "view all" row explicitly, so the result never depends on the layout defaults or an earlier
	 * call.
	 */
	public  void OrderSize(List<MyCodeVo> mycodevos){
		int size=mycodevos.size();
	
		// More than five codes: the first five are shown, and the "view all" row appears with the
		// full count; for 8 codes it shows rows 1 to 5 and formats 8 into its label.
		if(size>5){
			myorderdeilta_mycash1_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash2_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash3_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash4_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash5_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash_all_rl.setVisibility(View.VISIBLE);
			// The size is passed as the format argument of the voucher_chakanquanbuquanma string.
			myorderdeilta_mycash_all_tv.setText(getString(R.string.voucher_chakanquanbuquanma,size));
			// The regex inserts a space after every four characters unless they end the string:
			// "123456789012" becomes "1234 5678 9012" and "1234567890" becomes "1234 5678 90".
			myorderdeilta_mycash1_tv.setText(mycodevos.get(0).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash2_tv.setText(mycodevos.get(1).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash3_tv.setText(mycodevos.get(2).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash4_tv.setText(mycodevos.get(3).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash5_tv.setText(mycodevos.get(4).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
		}else
		if(size==5){
			myorderdeilta_mycash1_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash2_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash3_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash4_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash5_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash_all_rl.setVisibility(View.GONE);
			myorderdeilta_mycash1_tv.setText(mycodevos.get(0).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash2_tv.setText(mycodevos.get(1).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash3_tv.setText(mycodevos.get(2).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash4_tv.setText(mycodevos.get(3).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash5_tv.setText(mycodevos.get(4).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
		}else if(size==4){
			myorderdeilta_mycash1_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash2_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash3_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash4_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash5_rl.setVisibility(View.GONE);
			myorderdeilta_mycash_all_rl.setVisibility(View.GONE);
			myorderdeilta_mycash1_tv.setText(mycodevos.get(0).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash2_tv.setText(mycodevos.get(1).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash3_tv.setText(mycodevos.get(2).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash4_tv.setText(mycodevos.get(3).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
		}else if(size==3){
			myorderdeilta_mycash1_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash2_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash3_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash4_rl.setVisibility(View.GONE);
			myorderdeilta_mycash5_rl.setVisibility(View.GONE);
			myorderdeilta_mycash_all_rl.setVisibility(View.GONE);
			myorderdeilta_mycash1_tv.setText(mycodevos.get(0).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash2_tv.setText(mycodevos.get(1).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash3_tv.setText(mycodevos.get(2).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
		}else if(size==2){
			myorderdeilta_mycash1_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash2_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash3_rl.setVisibility(View.GONE);
			myorderdeilta_mycash4_rl.setVisibility(View.GONE);
			myorderdeilta_mycash5_rl.setVisibility(View.GONE);
			myorderdeilta_mycash_all_rl.setVisibility(View.GONE);
			myorderdeilta_mycash1_tv.setText(mycodevos.get(0).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			myorderdeilta_mycash2_tv.setText(mycodevos.get(1).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
		}else if(size==1){
			myorderdeilta_mycash1_rl.setVisibility(View.VISIBLE);
			myorderdeilta_mycash2_rl.setVisibility(View.GONE);
			myorderdeilta_mycash3_rl.setVisibility(View.GONE);
			myorderdeilta_mycash4_rl.setVisibility(View.GONE);
			myorderdeilta_mycash5_rl.setVisibility(View.GONE);
			myorderdeilta_mycash_all_rl.setVisibility(View.GONE);
			myorderdeilta_mycash1_tv.setText(mycodevos.get(0).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
		}else{
			myorderdeilta_mycash1_rl.setVisibility(View.GONE);
			myorderdeilta_mycash2_rl.setVisibility(View.GONE);
			myorderdeilta_mycash3_rl.setVisibility(View.GONE);
			myorderdeilta_mycash4_rl.setVisibility(View.GONE);
			myorderdeilta_mycash5_rl.setVisibility(View.GONE);
			myorderdeilta_mycash_all_rl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Starts MyCashCodeActivity with type FORMSUREODER. The list put under MYCODELIST holds
		// one element, the whole mycodevos list, rather than the codes one by one.
		case R.id.myorderdeilta_mycash_all_rl:
			Intent intent = new Intent(this, MyCashCodeActivity.class);
			intent.putExtra(MyCashCodeActivity.TYPE, MyCashCodeActivity.FORMSUREODER);
			ArrayList list = new ArrayList();
			list.add(mycodevos);
			intent.putParcelableArrayListExtra(MyCashCodeActivity.MYCODELIST, list);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	public void onGetOrderDetailSuccessBack(OrderDetailVo mOrderDetailVos) {
		// A non-null detail hides the dialog, reveals the page and fills it; the return keeps the
		// close path below from running.
		if(mOrderDetailVos!=null){
			ProgressDialogUtil.hide();
			scrollView.setVisibility(View.VISIBLE);
			InitViewData(mOrderDetailVos);
			return;
		}
		// A null detail counts as a failure: the dialog is hidden, a toast is shown and the
		// activity closes.
		ProgressDialogUtil.hide();
		Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		finish();
	}


	@Override
	public void onGetOrderDetailFailureBack(String message) {
		ProgressDialogUtil.hide();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finish();
	}
	
	
	
}
