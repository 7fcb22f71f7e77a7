/*
 * Collects the amount a merchant wants to receive and lets them pick one of three ways to take it:
 * all e-wallet, e-wallet plus cash, or all cash. On creation it reads the logged-in user and shows
 * the currency and rebate text that the base class took from the starting Intent. It then starts a
 * background request for the rebate options; when more than one comes back, the rebate row opens a
 * picker whose result replaces the rebate text. All-wallet and all-cash build the order and submit
 * it through the base class. The mixed mode passes the order to the wallet/cash split screen, and
 * this screen closes once that screen returns OK.
 */
package com.lormelix.e_wallet;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.data.MerchandiseInfo;
import com.lormelix.parser.ExchangeMerRebateParser;
import com.lormelix.ui.UserQrCodeActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向用户收款的第一个界面
 *
 */
public class ReceivablesActivity extends ReceivablesBaseActivity implements View.OnClickListener, TextWatcher {
	/**
	 * Matched in onActivityResult to read the picked rebate; it has to differ from the inherited
	 * WALLET_CASH_REQUEST_CODE (1001) so the two results are told apart.
	 */
	public static final int REBATE_REQUEST_CODE = 0;// 返点请求码
	private View bt_electronic_wallet;// 电子钱包
	private View bt_electronic_wallet_and_cash;// 电子钱包和现金的组合收款
	private View bt_all_cash;// 全是现金收款
	private EditText et_receivables_money;
	private TextView tv_deals;
	private LinearLayout ly_receivables_rebate;// 返点
	private ImageView iv_receivables_arrow;// 返点箭头
	private TextView tv_currency_code;
	private TextView tv_change_way;
	private TextView tvRiskPrompt;
	/**
	 * Replaced as a whole by the server's list in onPostExecute; the picker opens only while it
	 * holds at least one entry.
	 */
	private ArrayList<String> lists = new ArrayList<String>();// 返点的reblist

	/**
	 * Index of retRatiotext within lists; sent to the picker and updated from its result.
	 */
	private int resultPosition;

	private AndroidConfiguration configuration;
	private boolean isLogin;
	private User mLoginUser;
	private String installPhone;//当前账号的电话号码
	private String userid;//当前登录的用户的id
	/**
	 * The stored password hashed with MD5 twice; it is sent as "pwd" and is also part of the
	 * request signature.
	 */
	private String pwd2MD5;//登录密码加密后的字符串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables_main);
		// initBase must run before initData, because reqRebateData builds a GetRebateTask whose
		// constructor reads userid and pwd2MD5 right away; initView must also come first, since
		// initData writes into the views.
		initBase();
		initView();
		initData();

	}

	private void initBase() {
		configuration = new AndroidConfiguration(this);
		isLogin = LoginUserManager.isLogined(configuration);
		// When nobody is logged in, the user fields stay null.
		if (isLogin) {
			mLoginUser = LoginUserManager.getLoginedUser(configuration);
			installPhone = mLoginUser.getUserNumber();
			userid = mLoginUser.getUserId();
			pwd2MD5 = MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword()));
		}
	}

	/**
	 * 初始化数据并申请返点
	 */
	private void initData() {
		tv_currency_code.setText(currencyCode);
		tv_deals.setText(retRatiotext);
		reqRebateData();
	}

	/**
	 *   请求返点数据
	 */
	private void reqRebateData() {
		GetRebateTask task = new GetRebateTask(this);
		task.execute();
	}

	private void initView() {
		bt_electronic_wallet = findViewById(R.id.bt_electronic_wallet);
		bt_electronic_wallet_and_cash = findViewById(R.id.bt_electronic_wallet_and_cash);
		bt_all_cash = findViewById(R.id.bt_all_cash);
		et_receivables_money = (EditText) findViewById(R.id.et_receivables_money);
		tv_deals = (TextView) findViewById(R.id.tv_deals);
		tv_currency_code = (TextView) findViewById(R.id.tv_currency_code);
		ly_receivables_rebate = (LinearLayout) findViewById(R.id.ly_receivables_rebate);
		ly_receivables_rebate.setOnClickListener(this);
		iv_receivables_arrow = (ImageView) findViewById(R.id.iv_receivables_arrow);

		bt_electronic_wallet.setOnClickListener(this);
		bt_electronic_wallet_and_cash.setOnClickListener(this);
		bt_all_cash.setOnClickListener(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		et_receivables_money.addTextChangedListener(this);
		tv_change_way = (TextView) findViewById(R.id.tv_change_way);
		tv_change_way.setOnClickListener(this);
		tvRiskPrompt = (TextView) findViewById(R.id.tv_risk_prompt);
		tvRiskPrompt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_electronic_wallet) {// 电子钱包
			// checkMoney also stores the parsed amount in totalprice, which createOrder copies
			// into the order.
			if (checkMoney(et_receivables_money.getText().toString())) {// 检查数据的正确性
				// Receivables type codes used by createOrder: 0 all wallet, 1 mixed, 2 all cash.
				rectype = "0";
				merchandiseInfo = createOrder(rectype);
				initMerchandise(merchandiseInfo);// 创建商品订单，启动扫描页面
			}
		} else if (id == R.id.bt_electronic_wallet_and_cash) {// 电子钱包和现金的组合收款
			if (checkMoney(et_receivables_money.getText().toString())) {// 检查数据的正确性
				rectype = "1";
				merchandiseInfo = createOrder(rectype);
				// The mixed order carries only the total here; the split screen picks the wallet
				// part and builds the order again before submitting it.
				runToReceivablesWalletCashActivity(merchandiseInfo);
			}
		} else if (id == R.id.bt_all_cash) {// 全是现金收款
			if (checkMoney(et_receivables_money.getText().toString())) {// 检查数据的正确性
				rectype = "2";
				merchandiseInfo = createOrder(rectype);
				initMerchandise(merchandiseInfo);// 创建商品订单，启动扫描页面
			}
		} else if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.ly_receivables_rebate) {
			// If the rebate fetch failed or has not finished, the list is empty and tapping the
			// row does nothing.
			if(lists!=null&&lists.size()>0){
				Intent intent = new Intent(this, BalanceRebateActivity.class);
				intent.putStringArrayListExtra("list", lists);
				intent.putExtra("rebate", retRatiotext);
				intent.putExtra("position", resultPosition);
				startActivityForResult(intent, REBATE_REQUEST_CODE);
			}
		} else if (id == R.id.tv_change_way) {
			// 切换到扫码输入金额
			UserQrCodeActivity.start(this, true);
			// Closing this screen means going back from the QR screen does not return here.
			finish();
		} else if (id == R.id.tv_risk_prompt) {
			// 风险提醒
			String url = getString(R.string.risk_prompt_agreement_url);
			// The URL resource is a format string whose placeholder takes the web language code.
			url = String.format(url, LanguageUtils.getLanguageToWeb(this));
			AppContextUtils.openUrlInWebview(this, url, getString(R.string.risk_prompt), -1);
		}
	}

	/**
	 * 跳转到电子钱包和现金的收款界面
	 */
	private void runToReceivablesWalletCashActivity(MerchandiseInfo merchandiseInfo) {
		Intent intent = new Intent(ReceivablesActivity.this, ReceivablesWalletCashActivity.class);
		intent.putExtra("merchandiseInfo", merchandiseInfo);
		startActivityForResult(intent, WALLET_CASH_REQUEST_CODE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 限制输入的的小数点的位数
		if (s.toString().contains(".")) {// 判断是否有小数点
			// Counts the digits after the point: "12.345" has length 6 and the point at index 2,
			// so 6-1-2=3 > 2 and the text is cut to "12.34"; setText runs this listener again with
			// the shorter text.
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
				et_receivables_money.setText(s);
				et_receivables_money.setSelection(start);
			}
		}
		// A lone "." becomes "0." with the cursor after the point.
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			et_receivables_money.setText(s);
			et_receivables_money.setSelection(2);
		}
		// A leading zero followed by a digit is dropped, so "05" becomes "5", while "0.5" is kept.
		if (s.toString().startsWith("0")) {
			if (s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
				et_receivables_money.setText(s.subSequence(1, s.length()));
				et_receivables_money.setSelection(et_receivables_money.getText().length());
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The split screen sets RESULT_OK after its mixed order succeeds, so this entry screen
		// closes as well.
		if (requestCode == WALLET_CASH_REQUEST_CODE && resultCode == RESULT_OK) {
			finish();
		} else if (requestCode == REBATE_REQUEST_CODE && resultCode == RESULT_OK) {
			// The picker returns the chosen rebate text and its index; the index is sent back the
			// next time the picker opens.
			retRatiotext = data.getStringExtra("rebate");
			resultPosition=data.getIntExtra("position", 0);
			tv_deals.setText(retRatiotext);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 获取返点
	 */
	private class GetRebateTask extends AsyncTask<Void, Void, Map<String, Object>> {
		/**
		 * Unix time in seconds, fixed at construction so the value sent equals the value signed.
		 */
		private Long timeStamp;
		private String Signature;

		private Context mContext;

		/**
		 * 1.创建时间戳和签名对象 2.把负责请求发送的上下文上传进来
		 *
		 * @param context
		 */
		public GetRebateTask(Context context) {
			this.mContext = context;
			this.timeStamp = System.currentTimeMillis() / 1000;
			// MD5 of "userid#pwd2MD5#timeStamp"; the same three values go into the request body
			// beside it.
			Signature = MD5Util.MD5(userid + "#" + pwd2MD5 + "#" + timeStamp);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {

			Map<String, Object> resultmap = null;
			JSONObject jRequest = new JSONObject();
			try {
				jRequest.put("userid", userid);
				jRequest.put("pwd", pwd2MD5);
				jRequest.put("TimeStamp", timeStamp);
				jRequest.put("Signature", Signature);
				jRequest.put("telnumber", installPhone);
				jRequest.put("region", regioncode);

				// The endpoint comes from the merchant_config string resource.
				String urlString = TaldazoHttpUtils.getEshopeUrlHTTP(mContext, R.string.merchant_config);// 获取服务地址
				RequestVo requestVo = new RequestVo(urlString, jRequest, new ExchangeMerRebateParser());
				// The parser's map is read in onPostExecute under the keys "result", "text" and
				// "list".
				resultmap =  (Map<String, Object>) NetUtil.httpJsonPost(mContext, requestVo);
			} catch (JSONException e) {
				e.printStackTrace();

			}
			return resultmap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				String resultstatus = (String) result.get("result");
				String string = (String) result.get("text");
				if ("success".equals(resultstatus)) {
					lists = (ArrayList<String>) result.get("list");
					// The arrow and row are turned on only when there is a real choice; a single
					// option still replaces lists but leaves the row inactive.
					if (lists != null && lists.size() > 1) {
						for (int i = 0; i < lists.size(); i++) {
							// The last entry equal to the current rebate text wins; if none
							// matches, resultPosition keeps its earlier value (0 at first).
							if (retRatiotext.equals(lists.get(i))) {
								resultPosition = i;
							}
						}
						iv_receivables_arrow.setVisibility(View.VISIBLE);
						ly_receivables_rebate.setClickable(true);
					}
				}
			}

		}
	}
}
