/*
 * Shows the logged-in user's personal QR code with name and portrait. From here the user can save
 * the code panel as an image or switch to the receivables screen. onCreate loads the login user
 * and the locally stored UserInfo, then queryBalance requests wallet info; only when that reply
 * arrives are the name, portrait and QR code filled in and the balance kept. The same popup menu
 * opens from the more button or a long press on the code panel, and its save and cancel branches
 * live in onClick.
 */
package com.lormelix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.Balance;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.e_wallet.ReceivablesActivity;
import com.lormelix.manager.PopupWindowManager;
import com.lormelix.parser.BalanceParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.zxing.QRCodeUtil;

import hk.taldazo.common.util.BitmapUtil;
import hk.taldazo.common.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人二维码界面
 */
public class UserQrCodeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
		BitmapUtil.OnSaveImageSuccessListener {

	private ImageView btn_back;// 返回按钮
	private ImageView ivIcon;

	private TextView tvUsername;
	private ImageView ivReceivablesScan;
	private TextView tvChangeWay;
	private LinearLayout ll_scan;
	private ImageView iv_more;
	private PopupWindow popupWindow;

	private User user;
	private UserInfo userInfo;
	private Balance balance;
	/**
	 * Defaults to true when the extra is absent; start() is the helper that sets it.
	 */
	private boolean isShowSwitchPay = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables_scan);
		initBaseIntentData();
		AndroidConfiguration configuration = new AndroidConfiguration(this);
		// A login user must exist: its id selects the stored UserInfo here and is encoded in the
		// QR code later.
		user = configuration.getLoginUser();

		userInfo = UserInfoDataManager.getUserInfoByUserid(user.getUserId(), this);

		initView();
		// initView runs before the request so the views exist when the reply fills them.
		queryBalance();
	}

	private void initBaseIntentData() {
		isShowSwitchPay = getIntent().getBooleanExtra("isShowSwitchPay", true);
	}

	/**
	 * Entry point for other screens; passing false hides the switch-payment link.
	 */
	public static void start(Context context, boolean isShowSwitchPay) {
		Intent intent = new Intent(context, UserQrCodeActivity.class);
		intent.putExtra("isShowSwitchPay", isShowSwitchPay);
		context.startActivity(intent);
	}

	/**
	 * 初始化
	 */
	private void initView() {

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		tvUsername = (TextView) findViewById(R.id.tv_username);
		ivReceivablesScan = (ImageView) findViewById(R.id.iv_receivables_scan);

		tvChangeWay = (TextView) findViewById(R.id.tv_change_way);
		tvChangeWay.setVisibility(isShowSwitchPay ? View.VISIBLE : View.GONE);
		tvChangeWay.setOnClickListener(this);

		ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
		// A long press on the whole code panel opens the same menu as the more button.
		ll_scan.setOnLongClickListener(this);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.tv_change_way) {// 更换支付方式
			// Ignored until queryBalance has succeeded, because the receivables screen is launched
			// with balance fields.
			if (balance == null) {
				return;
			}
			onStartReceivables();
			finish();
		} else if (viewId == R.id.btn_back) {
			finish();// 返回按钮
		} else if (viewId == R.id.iv_more) {
			// The popup is created once and reused; this activity is passed in twice, and the
			// tv_cancel and tv_save branches below handle the menu's items.
			if (popupWindow == null) {
				popupWindow = PopupWindowManager.createScanMenuWindow(this, this);
			}

			popupWindow.showAtLocation(iv_more, Gravity.TOP, 0, 0);
		} else if (viewId == R.id.tv_cancel) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		} else if (viewId == R.id.tv_save) {
			// Saves a snapshot of the ll_scan panel under a name built from the current
			// millisecond count; the outcome arrives in onSaveStatus.
			BitmapUtil.saveImage(this, ll_scan, System.currentTimeMillis() + "", this);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}

	private void onStartReceivables() {
		Intent intent = new Intent(this, ReceivablesActivity.class);
		// The receivables screen gets currency and region codes, merchant name and ratio text from
		// the wallet reply, plus the whole userInfo and balance objects.
		intent.putExtra("cycode", balance.getCurrencycode());
		intent.putExtra("rgcode", balance.getRegioncode());
		intent.putExtra("mername", balance.getMername());
		intent.putExtra("retRatiotext", balance.getRetRatiotext());
		intent.putExtra("userinfo", userInfo);
		intent.putExtra("balance", balance);
		startActivity(intent);
	}

	private void queryBalance() {
		JSONObject requestJsonData = new JSONObject();
		String url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_wallet_info_url);
		RequestVo vo = new RequestVo(url, requestJsonData, new BalanceParser());
		try {
			// The password is sent as the MD5 of its MD5 hash, alongside the user id.
			requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(user.getPassword())));
			requestJsonData.put("userid", user.getUserId());
			// The dialog cannot be cancelled; onHttpTaskSuccess hides it.
			ProgressDialogUtil.showUnCancelDialog(this, "");
			startHttpTask(vo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {
		// Hidden first, for every result, before checking whether it is the wallet reply.
		ProgressDialogUtil.hide();
		if (-1 == taskResult.getState()
				&& TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_wallet_info_url).equals(taskResult.getUrl())) {// 获取余额信息
			balance = (Balance) taskResult.getResult();
			// Name, portrait and QR code are filled only after a successful wallet reply, so they
			// stay blank if it does not arrive.
			tvUsername.setText(userInfo.getName());
			ImageLoaderWrapper.loadEunionIcon(this, userInfo.getPortrait_thumbnail_url(), ivIcon);
			// The QR code is generated from the user id alone.
			ivReceivablesScan.setImageBitmap(QRCodeUtil.createUserInfoQrCode(this, user.getUserId()));
		}
		super.onHttpTaskSuccess(taskResult);
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.ll_scan) {
			if (popupWindow == null) {
				popupWindow = PopupWindowManager.createScanMenuWindow(this, this);
			}
			// The menu is shown at the top of the screen via iv_more, even when opened by long
			// press.
			popupWindow.showAtLocation(iv_more, Gravity.TOP, 0, 0);
			// Returning true consumes the long press.
			return true;
		}
		return false;
	}

	@Override
	public void onSaveStatus(boolean isSuccess, String filePath) {
		// filePath is not used; the user only gets a success or failure toast.
		if (isSuccess) {
			Toast.makeText(this, this.getString(R.string.eunion_scan_save_successful), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, this.getString(R.string.eunion_scan_save_failed), Toast.LENGTH_SHORT).show();
		}
	}

}
