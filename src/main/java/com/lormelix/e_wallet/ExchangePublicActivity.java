/*
 * Lets a logged-in user exchange a coin balance into points, cash or a MO account, taking the
 * type, region, currency and balance from the starting intent. InitDate reads these extras first,
 * and InitView then builds the screen from them and starts GetSpUserListTask to load the user's MO
 * accounts. InitBasedate uses that list to either preselect the only account or ask the user to
 * pick one through BalanceChooseMoActivity, whose answer returns in onActivityResult. The confirm
 * button checks the amount in onExchangeClick and opens a confirmation dialog, and confirming runs
 * ExchangeTask, which posts a signed request and closes the screen on success. The tasks and the
 * UI methods share spUserList, spUserMsg and the chosen spuserid, spid and spidname.
 */
package com.lormelix.e_wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.balanceMolistVo;
import com.lormelix.parser.BalanceChooseMoparser;
import com.lormelix.parser.CommonParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：点数兑换点数/现金/mo值界面
 */
public class ExchangePublicActivity extends Activity implements View.OnClickListener {
	public static final int REQUESTCODE = 0x03E9;
	private static final String TAG = "ExchangePublicActivity";

	/** 标题类型 */
	private String title;
	/** 标题 */
	private TextView tx_echange_public_title;

	/** 接受的兑换类型 */
	private String type;
	/**
	 * Codes compared with the type extra from the starting intent; the matching one is also sent
	 * to the server as etype.
	 */
	private final String TYPE_COIN_TO_POINT = "0";
	private final String TYPE_COIN_TO_CASH = "1";
	private final String TYPE_COIN_TO_MO = "2";
	/**
	 * onExchangeClick matches this case through the literal "3", and for it no dialog is shown
	 * after the amount checks.
	 */
	private final String TYPE_COIN_TO_TRANSFER = "3";
	/** 返回按钮 */
	private ImageView btn_back;
	/** 地区代码 */
	private String rgcode;
	/** 币种代码 */
	private String cycode;
	/** 操作按钮 */
	private Button bt_exchange_sue;
	/** 输入框最大可兑换金额 */
	private String existNum;
	/** 币种 */
	private TextView tx_exchange_showtx;
	/**
	 * Must be non-null before either task is built, because both task constructors call
	 * getPassword and getUserId on it.
	 */
	private User mLoginUser;
	/** 点数对换金额 */
	private EditText et_exchange_num;
	/** 转数快，扫一扫的邮箱 */
	private String safemail ;
	/** 源数据 */
	private double src_coin, exchangeNum;
	/** 充值到mo值的集合 */
	private ArrayList<balanceMolistVo> spUserList;
	/** 选择mo值 */
	private TextView exchange_public_mo_tv;
	/** 选择到mo值,账号显示 */
	private TextView exchange_public_moshow_tv;
	/** 跳转到选择mo页面箭头 */
	private ImageView exchange_skip_iv;
	/**
	 * Row that opens the MO account chooser while this activity is its click listener.
	 */
	private LinearLayout exchange_mo_ly;
	/** 上次的请求是否外错 */
	private String spUserMsg;
	/** 选择到mo值 */
	private String spid = "";
	/** 选择到mo值 */
	private String spidname = "";
	/**
	 * An empty value means no MO account is chosen yet, and onExchangeClick refuses the MO
	 * exchange in that state. InitBasedate sets it when there is a single account, and
	 * onActivityResult sets it after a choice.
	 */
	private String spuserid = "";
	private ProgressBar progress_icon; // 加载圈
	private boolean isbreak = false;
	/** 是否是商户 */
	private boolean isMerchant;
	/** 转数快 转账限额 */
	private String transferLimit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// InitDate must run before InitView, because InitView reads type and title; a null type
		// would throw at the first type.equals call.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_public);

		InitDate();
		InitView();
	}

	/**
	 * 功能：初始化界面
	 * 
	 */
	public void InitView() {
		et_exchange_num = (EditText) findViewById(R.id.et_exchange_num);
		// setText inside the watcher fires it again, but the corrected text passes every check, so
		// it does not loop.
		et_exchange_num.addTextChangedListener(new TextWatcher() {
			// 限制输入为最多两位小数的金额

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps at most two decimals. For example, "12.345" has its dot at index 2, and 6
				// - 1 - 2 = 3 > 2, so it is cut to subSequence(0, 5), which is "12.34".
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						et_exchange_num.setText(s);
						et_exchange_num.setSelection(s.length());
					}
				}
				// This fires only when the whole trimmed text is ".", which becomes "0." with the
				// cursor after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_exchange_num.setText(s);
					et_exchange_num.setSelection(2);
				}

				// Blocks leading zeros. For example, "05" starts with "0" and its second character
				// is not ".", so the text is reset to "0".
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_exchange_num.setText(s.subSequence(0, 1));
						et_exchange_num.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn_back = (ImageView) findViewById(R.id.btn_back);
		bt_exchange_sue = (Button) findViewById(R.id.bt_exchange_sue);
		bt_exchange_sue.setOnClickListener(this);
		// The button and the header both show the title chosen in InitDate.
		bt_exchange_sue.setText(title);
		btn_back.setOnClickListener(this);
		tx_echange_public_title = (TextView) findViewById(R.id.tx_echange_public_title);
		tx_echange_public_title.setText(title);
		exchange_public_mo_tv = (TextView) findViewById(R.id.exchange_public_mo_tv);
		exchange_public_moshow_tv = (TextView) findViewById(R.id.exchange_public_moshow_tv);
		exchange_skip_iv = (ImageView) findViewById(R.id.exchange_skip_iv);
		exchange_mo_ly = (LinearLayout) findViewById(R.id.exchange_mo_ly);
		tx_exchange_showtx = (TextView) findViewById(R.id.tx_exchange_showtx);
		progress_icon = (ProgressBar) findViewById(R.id.progress_icon);
		progress_icon.setVisibility(View.GONE);
		// The currency label is shown only for the points exchange.
		if (!type.equals(TYPE_COIN_TO_POINT)) {
			tx_exchange_showtx.setVisibility(View.GONE);
		}
		// For the MO type the row shows a prompt and a spinner while the account list loads;
		// InitBasedate later replaces this state.
		if (type.equals(TYPE_COIN_TO_MO)) {
			exchange_public_mo_tv.setText(getString(R.string.balance_moselset));
			exchange_public_moshow_tv.setVisibility(View.GONE);
			exchange_mo_ly.setVisibility(View.VISIBLE);
			exchange_skip_iv.setVisibility(View.VISIBLE);
			exchange_mo_ly.setOnClickListener(this);
			progress_icon.setVisibility(View.VISIBLE);
		} else {
			exchange_mo_ly.setVisibility(View.GONE);
		}
		// The account list is requested for every type; for types other than MO, InitBasedate only
		// hides the row.
		onGetSpUserListTask();

	}

	/**
	 * 功能：取出传过来的exchangetype显示标题
	 * 
	 */
	public void InitDate() {
		Intent intent = getIntent();
		// The type extra must be present, since a null value throws at the equals calls here and
		// in InitView.
		type = intent.getStringExtra(ConvertedActivity.RXCHANGE_TYPE);
		if (type.equals(TYPE_COIN_TO_POINT)) {
			title = getString(R.string.exchange_point);
		} else if (type.equals(TYPE_COIN_TO_CASH)) {
			title = getString(R.string.exchange_cash);
		} else if (type.equals(TYPE_COIN_TO_MO)) {
			title = getString(R.string.exchange_mo);
		}
		rgcode = intent.getStringExtra("rgcode");
		cycode = intent.getStringExtra("cycode");
		existNum = intent.getStringExtra("existNum");
		String coin = intent.getStringExtra("src_coin");
		safemail = intent.getStringExtra("safemail");
		// The src_coin extra must be a numeric string. A null value or text that is not a number
		// throws here and stops onCreate.
		src_coin = Double.parseDouble(coin);
		isMerchant = intent.getBooleanExtra("isMerchant", false);
		transferLimit = intent.getExtras().getString("transferLimit");
		mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
	}

	/**
	 * 功能：确认兑换点击事件
	 * 
	 */
	private void onExchangeClick(String etype) {
		String str = et_exchange_num.getText().toString().trim();
		// After trim the string is never null, so the empty case is the one that shows
		// exchange_isenty.
		if (str != null && !str.equals("")) {
			// Zero spellings the watcher can leave, such as "0." or "0.00", are rejected before
			// parsing.
			if (str.equals("0") || str.equals("0.") || str.equals("0.0") || str.equals("0.00")) {
				Toast.makeText(this, getResources().getString(R.string.exchange_iszero), Toast.LENGTH_SHORT).show();
			} else {
				exchangeNum = Double.parseDouble(str);
				// Example: with src_coin 50.0 and input "60", the toast replaces the literal %1$s
				// with "50.0" and no request is made.
				if (src_coin < exchangeNum) {
					String msg = getResources().getString(R.string.lack_of_balance);
					msg = msg.replace("%1$s", "" + src_coin);
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				} else {
					// The MO exchange needs a chosen account; without one the user is prompted
					// instead.
					if (TYPE_COIN_TO_MO.equals(etype)) {
						if (!TextUtils.isEmpty(spuserid)) {
							onMoExchange();
						} else {
							// 没有选择mo值，提示选择
							Toast.makeText(this, getString(R.string.balance_moselset), Toast.LENGTH_LONG).show();
						}
					} else if (!"3".equals(etype)) {
						// The amount is sent as the double's string form, so input "12" becomes
						// "12.0".
						showExchangeDialog(etype, ""+exchangeNum);
					}
				}
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.exchange_isenty), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 充值到MO值
	 */
	private void onMoExchange() {
		// The dialog opens only once the account list is loaded. Otherwise the list is fetched
		// again and the last server message, or a network error text, is shown.
		if (spUserList != null && spUserList.size() != 0) {
			showExchangeDialog(TYPE_COIN_TO_MO, ""+exchangeNum);
		} else {
			if (TextUtils.isEmpty(spUserMsg)) {
				spUserMsg = getString(R.string.networkconnectionerror);
			}
			onGetSpUserListTask();
			AppContextUtils.showToast(ExchangePublicActivity.this, spUserMsg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the MO chooser with data is handled. An empty spuserid in
		// that result keeps the previous choice.
		if (resultCode == Activity.RESULT_OK && SP_REQUESTCODE == requestCode && null != data) {

			String spuserid = data.getStringExtra("spuserid");
			String spid = data.getStringExtra("spid");
			String spidname = data.getStringExtra("spidname");
			if (!TextUtils.isEmpty(spuserid)) {
				this.spuserid = spuserid;
				this.spid = spid;
				this.spidname = spidname;
				exchange_public_mo_tv.setText(getString(R.string.balance_mo));
				exchange_public_moshow_tv.setText(spuserid + "(" + spidname + ")");
				exchange_public_moshow_tv.setVisibility(View.VISIBLE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * One more than REQUESTCODE, so onActivityResult can tell the chooser's result apart.
	 */
	private static final int SP_REQUESTCODE = 0x03E9 + 1;

	private void showExchangeDialog(final String etype, final String exchangeNum) {
		DialogUtil dialogUtil = new DialogUtil(ExchangePublicActivity.this);
		String tips = getString(R.string.exchange_tip);
		// The MO tip includes the chosen account id, cash has its own tip, and points use the
		// default exchange_tip.
		if (TYPE_COIN_TO_MO.equals(etype)) {
			tips = getString(R.string.select_mo_accout_tips, spuserid);
		} else if (TYPE_COIN_TO_CASH.equals(etype)) {
			tips = getString(R.string.exchange_cashpay);
		} 
		dialogUtil.showNormal(ExchangePublicActivity.this, tips, getString(R.string.cancel), getString(R.string.exchange),new DialogUtil.OnDialogclickListenr() {
			
			@Override
			public void onClickCallBack(boolean isRight) {
				// The task runs only when the callback reports true; the other button just
				// dismisses.
				if (isRight) {
					// The current spuserid and spid are passed along, and they are empty strings
					// for types other than MO unless an account was set.
					new ExchangeTask(ExchangePublicActivity.this, mLoginUser, etype, rgcode, cycode, ""+exchangeNum,
							spuserid, spid).execute();
				}
			}
		});
	}

	/**
	 * 根据获取到的mo值列表初始化充值到mo值的界面
	 */
	public void InitBasedate() {
		progress_icon.setVisibility(View.GONE);
		if (type.equals(TYPE_COIN_TO_MO)) {
			if (spUserList != null && spUserList.size() != 0) {
				// When there is exactly one group holding exactly one account, that account is
				// chosen automatically and the row becomes inert, with no click listener and the
				// arrow hidden.
				if (spUserList.size() == 1 && spUserList.get(0).getSpUsers().size() == 1) {
					// 只有一个mo值的情况
					exchange_mo_ly.setVisibility(View.VISIBLE);
					spuserid = spUserList.get(0).getSpUsers().get(0).getSpuserid();
					spid = spUserList.get(0).getSpUsers().get(0).getSpid();
					spidname = spUserList.get(0).getSpUsers().get(0).getSpidname();
					exchange_public_mo_tv.setText(getString(R.string.balance_mo));
					exchange_public_moshow_tv.setText(spuserid + "(" + spidname + ")");
					// 不用提示选择mo值
					exchange_mo_ly.setOnClickListener(null);
					exchange_public_moshow_tv.setVisibility(View.VISIBLE);
					exchange_skip_iv.setVisibility(View.GONE);
					exchange_public_moshow_tv.setVisibility(View.VISIBLE);
				} else {
					// 先让用户选择充值到的MO值
					exchange_public_mo_tv.setText(getString(R.string.balance_moselset));
					exchange_public_moshow_tv.setVisibility(View.GONE);
					exchange_mo_ly.setVisibility(View.VISIBLE);
					exchange_skip_iv.setVisibility(View.VISIBLE);
					exchange_mo_ly.setOnClickListener(this);
				}

			} else {
				// For the MO type an empty or missing list shows the server text or balance_no_mo
				// and closes the screen, since nothing can be exchanged.
				if (TextUtils.isEmpty(spUserMsg)) {
					spUserMsg = getString(R.string.balance_no_mo);
				}
				exchange_mo_ly.setVisibility(View.GONE);
				AppContextUtils.showToast(ExchangePublicActivity.this, spUserMsg);
				finish();
			}
		} else {
			// 不是充mo值的情况下
			exchange_mo_ly.setVisibility(View.GONE);
		}
	}

	/**
	 * 申请充值mo值的接口
	 */
	private void onGetSpUserListTask() {
		// Started from InitView and again from onMoExchange whenever the list is still empty.
		new GetSpUserListTask(ExchangePublicActivity.this, mLoginUser, TYPE_COIN_TO_MO).execute();
	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		if (ViewId == R.id.bt_exchange_sue) {
			onExchangeClick(type);
		} else if (ViewId == R.id.btn_back) {
			finish();
		} else if (ViewId == R.id.exchange_mo_ly) {
			// Before the list has loaded successfully, spUserList is null. Once it has, the whole
			// list is wrapped as the single element of an outer ArrayList for the chooser's extra.
			if (spUserList == null) {
				// 没有可选的mo值
				AppContextUtils.showToast(ExchangePublicActivity.this, getString(R.string.balance_no_mo));
			} else {
				Intent intent = new Intent(ExchangePublicActivity.this, BalanceChooseMoActivity.class);
				ArrayList list = new ArrayList();
				list.add(spUserList);
				intent.putParcelableArrayListExtra("spUserList", list);
				startActivityForResult(intent, SP_REQUESTCODE);
			}
		}
	}

	/**
	 * Background fetch of the user's MO accounts; onPostExecute stores the result in the activity
	 * and updates the UI.
	 */
	private class GetSpUserListTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private Context mContext;
		private String pwd;
		private String userid;
		private String msg;
		private String type;

		/**
		 * 构造函数
		 * 
		 * @param mContext
		 * @param user
		 */
		public GetSpUserListTask(Context mContext, User user, String type) {
			super();
			this.mContext = mContext;
			this.pwd = user.getPassword();
			this.userid = user.getUserId();
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				// 得到请求数据对象
				JSONObject requestJsonData = new JSONObject();
				// 请求地址
				String requeststr = TaldazoHttpUtils.getRequestUrl(ExchangePublicActivity.this,
						R.string.getsmo_suserlist_url);
				RequestVo requestVo = new RequestVo(requeststr, requestJsonData, new BalanceChooseMoparser());

				requestJsonData.put("userid", userid);
				// The password is sent as MD5 applied twice, the same form ExchangeTask uses.
				String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(pwd));
				requestJsonData.put("pwd", pwd2MD5);
				// The request body's type is the literal "0", not the type field of this task.
				requestJsonData.put("type", "0");// 普通用户
				resultMap = (Map<String, Object>) NetUtil.jsonPost(mContext, requestVo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// On success the list is stored and InitBasedate builds the row. On failure the
				// server text is kept in spUserMsg for onMoExchange and InitBasedate to show
				// later.
				String resultstr = (String) result.get("result");
				msg = (String) result.get("text");

				if ("success".equals(resultstr)) {
					ArrayList<balanceMolistVo> list = (ArrayList<balanceMolistVo>) result.get("spUsersArray");

					spUserList = list;

					InitBasedate();

				} else {

					spUserMsg = msg;
					progress_icon.setVisibility(View.GONE);
				}

			} else {
				// A null result means the post threw or returned nothing. The spinner is hidden
				// and spUserList is left as it was, so onMoExchange fetches again.
				if (TextUtils.isEmpty(spUserMsg)) {
					msg = getResources().getString(R.string.networkconnectionerror);
				}
				progress_icon.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Posts the exchange request and reports the outcome, closing the activity only on success.
	 */
	private class ExchangeTask extends AsyncTask<Void, Void, Map<String, String>> {
		private Context mContext;
		private String pwd;
		private String userid;
		private String msg;
		private String etype;
		private String rgcode;
		private String cycode;
		private String spuserid;
		private String coin;
		private String spid;
		private boolean isExchange;

		/**
		 * 构造函数
		 * 
		 * @param mContext
		 * @param user
		 */
		public ExchangeTask(Context mContext, User user, String etype, String rgcode, String cycode, String coin,
				String spuserid, String spid) {
			super();
			this.mContext = mContext;
			this.pwd = user.getPassword();
			this.userid = user.getUserId();
			this.etype = etype;
			this.rgcode = rgcode;
			this.cycode = cycode;
			this.coin = coin;
			this.spuserid = spuserid;
			this.spid = spid;
		}

		@Override
		protected void onPreExecute() {
			// A blocking progress dialog covers the request, and onPostExecute hides it before
			// handling the result.
			ProgressDialogUtil.show(mContext, "");
			super.onPreExecute();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Map<String, String> resultMap = null;
			try {
				// 得到请求数据对象
				JSONObject requestJsonData = new JSONObject();
				// 请求地址
				String requeststr = TaldazoHttpUtils.getRequestUrl(ExchangePublicActivity.this,
						R.string.exchanges_url);
				RequestVo requestVo = new RequestVo(requeststr, requestJsonData, new CommonParser());

				requestJsonData.put("userid", userid);
				String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(pwd));
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("rgcode", rgcode);
				requestJsonData.put("cycode", cycode);
				requestJsonData.put("etype", etype);
				requestJsonData.put("coin", coin);
				requestJsonData.put("spuserid", spuserid);
				requestJsonData.put("spid", spid);
				// The timestamp is in seconds. The signature is MD5 of userid, hashed password and
				// timestamp joined by "#"; for example, userid "u1" at second 100 signs
				// "u1#<hash>#100".
				Long timeStamp = System.currentTimeMillis() / 1000; // 当前时间戳 单位秒
				requestJsonData.put("TimeStamp", timeStamp);
				String Signature = MD5Util.MD5(userid + "#" + pwd2MD5 + "#" + timeStamp);
				requestJsonData.put("Signature", Signature); // 票据
				resultMap = (Map<String, String>) NetUtil.jsonPost(mContext, requestVo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			ProgressDialogUtil.hide();
			if (result != null) {
				String resultstr = result.get("result");
				msg = result.get("text");

				// On success a toast shows the server text, or exchange_success if it is empty,
				// and the screen closes. On failure the screen stays open so the user can retry.
				if ("success".equals(resultstr)) {
					isExchange = true;
					if (TextUtils.isEmpty(result.get("text"))) {
						msg = getResources().getString(R.string.exchange_success);
					}
					Toast.makeText(ExchangePublicActivity.this, msg, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					isExchange = false;
					if (TextUtils.isEmpty(result.get("text"))) {
						msg = getResources().getString(R.string.exchange_false);
					}
					Toast.makeText(ExchangePublicActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result, meaning the post threw or returned nothing, is reported as a
				// failed exchange.
				msg = getResources().getString(R.string.exchange_false);
				Toast.makeText(ExchangePublicActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

}
