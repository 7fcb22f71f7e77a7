/*
 * Holds the shared state and order flow for the receivables screens. onCreate fills the currency,
 * region, merchant name and rebate text from the Intent, plus the total when a full order is
 * passed in, and loads the logged-in user. Subclasses check the typed amount with checkMoney,
 * build a MerchandiseInfo with createOrder, then call initMerchandise to run InitMerchandiseTask.
 * The task's reply comes back through mHandler, which opens the order QR screen on success or
 * shows an error dialog.
 */
package com.lormelix.e_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.data.GidInfo;
import com.lormelix.data.MerchandiseInfo;
import com.lormelix.network.InitMerchandiseTask;
import com.lormelix.ui.ActivityBase;
import com.lormelix.ui.ReceivablesOrderActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;

import hk.taldazo.common.log.Log;

/**
 * 收款界面的基类
 *
 */
public class ReceivablesBaseActivity extends ActivityBase {
	User user;

	/**
	 * Either the order received in the Intent or the last one built by a subclass; mHandler reads
	 * its rectype once the order is created.
	 */
	MerchandiseInfo merchandiseInfo;// 商品信息（创建以后的订单信息）
	String currencyCode;// 币种编号
	String regioncode;
	String rectype;
	String retRatiotext;// 返点的区间
	String mername;
	double walletprice = 0;// 电子钱包支付价格
	double cashprice = 0;// 现金支付价格
	/**
	 * Set from an incoming order in initData, or by checkMoney from the typed amount.
	 */
	double totalprice;// 总价 e-wallet
	final int WALLET_CASH_REQUEST_CODE = 1001;//电子钱包和现金组合收款的请求码
	View btn_back;

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with arg1 == 1 or with no payload are ignored, as are replies with an empty
			// result code.
			if (msg.arg1 != 1 && msg.obj != null) {
				GidInfo gidInfo=(GidInfo) msg.obj;
				if (!TextUtils.isEmpty(gidInfo.getResult())) {
					String resultstatus = gidInfo.getResult();//请求结果代码
					if ("success".equals(resultstatus)) {
						Toast.makeText(ReceivablesBaseActivity.this, gidInfo.getText(), Toast.LENGTH_SHORT).show();
						// A reply without a receivables type gets the current order's type, so the
						// order screen knows the payment mode.
						if(TextUtils.isEmpty(gidInfo.getRectype())){
							gidInfo.setRectype(merchandiseInfo.getRectype());
						}
						Log.i("shine",gidInfo.toString());
						onStartOrderActivity(gidInfo);//生成OrderActivity页面
						// For mixed orders the finishReceivable hook runs before finish, which
						// lets the split screen set RESULT_OK so the screen that launched it
						// closes too.
						if("1".equals(merchandiseInfo.getRectype())){
							finishReceivable(true);
						}
						finish();
					}else{
						String text = "";
						if (!TextUtils.isEmpty(gidInfo.getText())) {
							text = gidInfo.getText();
						}else {
							text=getString(R.string.create_order_error);
						}
						showOk(text);
					}

				}
			}
		}

	};
	/**
	 * Hook for a successful mixed order; it does nothing here, and the split screen overrides it.
	 */
	protected void finishReceivable(boolean isTrue){

	}
	/**
	 * Does nothing, so the dialog only informs the user.
	 */
	private DialogUtil.OnDialogclickListenr onclickListenr = new DialogUtil.OnDialogclickListenr() {
		@Override
		public void onClickCallBack(boolean isRight) {
		}
	};
	public void showOk(String str) {
		DialogUtil dialog = new DialogUtil(ReceivablesBaseActivity.this);
		dialog.showDialogActivity1OK(ReceivablesBaseActivity.this, str, "", onclickListenr, true, false);
	}
	/**
	 * 跳转商品订单生成的二维码界面
	 *
	 * @param gidInfo
	 *                订单gid信息
	 */
	private void onStartOrderActivity(GidInfo gidInfo) {
		Intent intent = new Intent(this, ReceivablesOrderActivity.class);
		intent.putExtra("gidInfo", gidInfo);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call setContentView again with their own layout after this call.
		setContentView(R.layout.activity_receivables_main);
		initData();

	}

	private void initData() {
		Intent intent = getIntent();
		// The split screen gets a full order, including the total; otherwise the values come from
		// separate extras and totalprice stays 0 until checkMoney sets it.
		if (intent.hasExtra("merchandiseInfo")) {
			merchandiseInfo = (MerchandiseInfo) intent.getSerializableExtra("merchandiseInfo");
			currencyCode = merchandiseInfo.getCurrencycode();
			regioncode = merchandiseInfo.getRegioncode();
			mername = merchandiseInfo.getBusisname();
			retRatiotext = merchandiseInfo.getRetRatiotext();
			totalprice=merchandiseInfo.getTotalprice();
		}else{
			//扫码收款
			currencyCode = intent.getStringExtra("cycode");
			regioncode = intent.getStringExtra("rgcode");
			mername = intent.getStringExtra("mername");
			retRatiotext = intent.getStringExtra("retRatiotext");
		}
		AndroidConfiguration configuration = new AndroidConfiguration(this);
		user = LoginUserManager.getLoginedUser(configuration);
	}

	/**
	 * 检查输入的金额是否满足条件
	 *
	 */
	protected boolean isDeals(String str, double totalPrice) {
		boolean bool = false;
		// True when the input does not exceed the total: with a total of 10.0, "10" passes and
		// "10.01" fails; text that is not a number makes parseDouble throw.
		double inputPrice = Double.parseDouble(str);
		if (inputPrice <= totalPrice) {
			bool = true;
		}
		return bool;
	}
	/**
	 * 创建商品订单，并跳转到被扫描界面
	 *
	 *
	 */
	protected void initMerchandise(MerchandiseInfo merchandiseInfo) {
		// The task posts its GidInfo result to mHandler, which handles it on the main thread.
		InitMerchandiseTask initMerchandiseTask=new InitMerchandiseTask(this,user,merchandiseInfo,mHandler);
		initMerchandiseTask.execute();
	}

	/**
	 * 创建商品订单
	 *
	 * @param receivablesType
	 *                2:全额现金 0:全额电子币 1:混合支付
	 * @return
	 */
	protected MerchandiseInfo createOrder(String receivablesType) {
		MerchandiseInfo merchandiseInfo = new MerchandiseInfo();
		merchandiseInfo.setRegioncode(regioncode);
		merchandiseInfo.setCurrencycode(currencyCode);
		merchandiseInfo.setRectype(receivablesType);
		merchandiseInfo.setTotalprice(totalprice);
		merchandiseInfo.setRetRatiotext(retRatiotext);

		// Type "1" leaves walletprice and cashprice as they are, so the amounts set by the split
		// screen go into the order unchanged.
		if("0".equals(receivablesType)) {
			walletprice = totalprice;
			cashprice = 0;
		}else if("2".equals(receivablesType)){
			cashprice = totalprice;
			walletprice = 0;
		}
		merchandiseInfo.setWalletprice(walletprice);
		merchandiseInfo.setCashprice(cashprice);
		merchandiseInfo.setBusisname(mername);
		return merchandiseInfo;
	}

	/**
	 * 检查金额数据是否正确
	 *
	 * @param price
	 *                待检查的字符串的金额数据
	 * @return
	 */
	protected boolean checkMoney(String price) {
		boolean bool = false;
		if (TextUtils.isEmpty(price)) {
			Toast.makeText(this, R.string.money_input_empty, Toast.LENGTH_SHORT).show();
		} else {
			// The parsed value stays in totalprice even when it is rejected below for being zero
			// or negative.
			totalprice = Double.parseDouble(price);
			if (totalprice <= 0) {
				Toast.makeText(this, R.string.money_input_error, Toast.LENGTH_SHORT).show();
			}else{
				bool = true;
			}
		}
		return bool;
	}


}
