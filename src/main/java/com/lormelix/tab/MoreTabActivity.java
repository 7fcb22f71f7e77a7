package com.lormelix.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lormelix.LoginActivity;
import com.lormelix.R;
import com.lormelix.TaldazoMainActivity;
import com.lormelix.adapter.MoreItemGridAdapter;
import com.lormelix.cashvoucher.ui.CashVoucherMainActivity;
import com.lormelix.e_wallet.BalanceActivity;
import com.lormelix.publicnumber.EUnionMainActivity;
import com.lormelix.publicnumber.EunionGuideActivity;
import com.lormelix.ui.ContactInviteNewActivity;
import com.lormelix.ui.FeedbackActivity;
import com.lormelix.ui.GamesActivity;
import com.lormelix.ui.MessageActivity;
import com.lormelix.ui.MomentsListActivity;
import com.lormelix.ui.RechargeMainActivity;
import com.lormelix.ui.SettingPageActivity;
import com.lormelix.ui.ShakeActivity;
import com.lormelix.ui.ShakeAdvActivity;
import com.lormelix.ui.UserQrCodeActivity;
import com.lormelix.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "More" tab of the main screen: a grid of the screens reached from nowhere else (moments,
 * wallet, E-Union, shake, shake for adverts, games, my QR code, recharge, invite, system messages, feedback,
 * settings, cash vouchers). The E-Union cell carries a badge until its guide has been seen once.
 */
public class MoreTabActivity extends TabActivityBase implements AdapterView.OnItemClickListener {

	private static MoreTabActivity instance;

	/** Set by EunionGuideActivity to false once the guide has opened. */
	private static final String IS_SHOW_EUNION_GUIDE = "isShowEunionGuide";

	private static final int[] ITEM_ICONS = { R.drawable.btn_menu_moments_ic, R.drawable.btn_menu_wallet_ic,
			R.drawable.tab_more_union, R.drawable.more_shake_selector, R.drawable.ads, R.drawable.tab_more_games,
			R.drawable.tab_more_qrcode, R.drawable.tab_more_recharge, R.drawable.tab_more_invite,
			R.drawable.tab_more_message, R.drawable.tab_more_feedback, R.drawable.tab_more_setting,
			R.drawable.voucher_ablum_no };
	private static final int[] ITEM_NAMES = { R.string.more_moments, R.string.more_wallet, R.string.eunion,
			R.string.more_shake, R.string.more_shake_adv, R.string.more_games, R.string.dimensional_code, R.string.recharge,
			R.string.more_invite, R.string.system_message, R.string.more_feedback, R.string.more_setting,
			R.string.more_cash_voucher };
	private static final Class<?>[] ITEM_SCREENS = { MomentsListActivity.class, BalanceActivity.class,
			EUnionMainActivity.class, ShakeActivity.class, ShakeAdvActivity.class, GamesActivity.class, UserQrCodeActivity.class,
			RechargeMainActivity.class, ContactInviteNewActivity.class, MessageActivity.class,
			FeedbackActivity.class, SettingPageActivity.class, CashVoucherMainActivity.class };

	private GridView gv_more;
	private MoreItemGridAdapter adapter;
	private SharedPreferencesUtil sharedPreferencesUtil;

	/**
	 * The tab while it exists, else null.
	 */
	public static MoreTabActivity instance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_tab_more);
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < ITEM_NAMES.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", getString(ITEM_NAMES[i]));
			map.put("icon", ITEM_ICONS[i]);
			map.put("screen", ITEM_SCREENS[i]);
			dataList.add(map);
		}
		gv_more = (GridView) findViewById(R.id.gv_more);
		adapter = new MoreItemGridAdapter(this, dataList, gv_more);
		gv_more.setAdapter(adapter);
		gv_more.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.setFirstInToEunion(sharedPreferencesUtil.get(IS_SHOW_EUNION_GUIDE, true));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> map = adapter.getDataList().get(position);
		Class<?> screen = (Class<?>) map.get("screen");
		if (screen == EUnionMainActivity.class && sharedPreferencesUtil.get(IS_SHOW_EUNION_GUIDE, true)) {
			screen = EunionGuideActivity.class;
		}
		startActivityForResult(new Intent(this, screen), 0);
	}

	/**
	 * Settings finished with isLogout: the user logged out there, so the login screen replaces the main screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getBooleanExtra(SettingPageActivity.IS_LOGOUT, false)) {
			startActivity(new Intent(this, LoginActivity.class));
			getParent().finish();
		}
	}

	/**
	 * Hides the moments red dot on the main screen's More tab once the moments list has loaded.
	 */
	public void HindMomentNews() {
		Activity parent = getParent();
		if (parent instanceof TaldazoMainActivity) {
			((TaldazoMainActivity) parent).ShowNewMonent(false);
		}
	}
}
