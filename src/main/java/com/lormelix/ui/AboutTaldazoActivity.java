/*
 * Shows the app's about screen with the installed version name and four underlined link texts, and
 * swaps between an about panel and a disclaimer panel inside one activity. onCreate loads the
 * layout, then setViewBar fills the version and wires the back row and disclaimer item, then
 * initView wires the link texts. The back row and the hardware back key both return from the
 * disclaimer panel to the about panel, and they only close the activity when the disclaimer is not
 * on screen. A tapped link turns red and is remembered in tv, so onResume can give it the
 * solid_blue color again when the user comes back.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.view.SetupLinearLayout;

public class AboutTaldazoActivity extends SettingActivityBase implements
		OnClickListener {

	private LinearLayout linkBack;
	private TextView tv_version;
	private TextView tv_yh_website;// 官方网站
	private TextView tv_yh_website_bbs;// 官方论坛
	private TextView tv_sina;// 新浪微博
	private TextView tv_tencent;// 腾讯微博
	private View disclaimerView;
	private View aboutView;
	private LinearLayout ll_test_version;
	/**
	 * Last link text that was tapped; null until the first tap, and it is overwritten by each
	 * later tap.
	 */
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_taldazo);

		// Runs before aboutView and disclaimerView are looked up, which works because its
		// listeners only read those fields later, when the user taps.
		setViewBar();
		aboutView = findViewById(R.id.aboutview);
		disclaimerView = findViewById(R.id.disclaimerview);
		initView();// 初始化所有控件
	}

	private void initView() {
		tv_yh_website = (TextView) findViewById(R.id.tv_yh_website);
		tv_yh_website_bbs = (TextView) findViewById(R.id.tv_yh_website_bbs);
		tv_sina = (TextView) findViewById(R.id.tv_sina);
		tv_tencent = (TextView) findViewById(R.id.tv_tencent);

		// 给所有设置监听器
		tv_yh_website.setOnClickListener(this);
		tv_yh_website_bbs.setOnClickListener(this);
		tv_sina.setOnClickListener(this);
		tv_tencent.setOnClickListener(this);
		// 添加下划线
		tv_yh_website.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_yh_website_bbs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_sina.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_tencent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 测试版的版本
		ll_test_version = (LinearLayout) findViewById(R.id.ll_test_version);
		// The test-version row in the layout is always hidden here.
		ll_test_version.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume no link has been tapped yet, so no color is reset; after a tap
		// turned a link red, returning here restores its normal color.
		if (tv != null) {
			Resources resource = this.getBaseContext().getResources();
			ColorStateList csl;
			csl = resource.getColorStateList(R.color.solid_blue);
			if (csl != null) {
				tv.setTextColor(csl);
			}
		}
	}

	private void setViewBar() {
		// 版本号
		tv_version = (TextView) findViewById(R.id.tv_version);
		PackageManager pm = getPackageManager();
		PackageInfo info;
		try {
			// Flags 0 asks only for basic package data; versionName comes from the app's own
			// package, and if the lookup throws, tv_version keeps the text from the layout.
			info = pm.getPackageInfo(getPackageName(), 0);
			String versionName = info.versionName;
			tv_version.setText(versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// 返回键
		linkBack = (LinearLayout) findViewById(R.id.back);
		linkBack.setOnClickListener(linkmanOnClickListener);

		// service条款
		SetupLinearLayout setupLinearLayout = (SetupLinearLayout) findViewById(R.id.setupitem_disclaimer);
		// Disclaimer taps arrive through this item's listener and not through the activity's
		// onClick.
		setupLinearLayout
				.setOnSetupViewSelectedListener(setupViewSelectedListener);
	}

	private OnClickListener linkmanOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewID = v.getId();
			if (viewID == R.id.back) {
				// isShown is only true while the disclaimer and all its parents are visible, so a
				// first back tap returns to the about panel and a second one finishes.
				if (disclaimerView.isShown()) {
					// 显示关于的页面 service条款隐藏
					aboutView.setVisibility(View.VISIBLE);
					disclaimerView.setVisibility(View.GONE);
				} else {
					finish();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && disclaimerView.isShown()) {
			// 显示关于的页面 service条款隐藏
			aboutView.setVisibility(View.VISIBLE);
			disclaimerView.setVisibility(View.GONE);
			// Returning true consumes the key, so the activity is not closed while the disclaimer
			// is on screen.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only onClick does anything: tapping the disclaimer item hides the about panel and shows the
	 * disclaimer.
	 */
	private SetupLinearLayout.OnSetupViewSelectedEventListener setupViewSelectedListener = new SetupLinearLayout.OnSetupViewSelectedEventListener() {
		@Override
		public void onSetupViewSelected(View view) {

		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.setupitem_disclaimer:
				// 显示条款的页面
				aboutView.setVisibility(View.GONE);
				disclaimerView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the four link texts use this listener; the tapped one turns red until onResume
		// restores it.
		if (v instanceof TextView) {
			tv = (TextView) v;
			tv.setTextColor(Color.RED);
		}
		// 官方网站
		if (viewId == R.id.tv_yh_website) {
			// The website link opens inside the app in WebActivity, which reads the address from
			// the "url" extra.
			Intent intent2h5 = new Intent(this,WebActivity.class);
			intent2h5.putExtra("url", "http://m.vendor.example/index_cn.html");
			startActivity(intent2h5);

		}
		// 官方论坛
		else if (viewId == R.id.tv_yh_website_bbs) {
			// The other three links send a generic VIEW intent with an address from string
			// resources, so any app that handles that address opens it.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(getResources().getString(
					R.string.yh_website_bbs));
			intent.setData(content_url);
			startActivity(intent);
		}
		// 新浪微博
		else if (viewId == R.id.tv_sina) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(getResources().getString(
					R.string.yh_sina_weibo));
			intent.setData(content_url);
			startActivity(intent);
		}
		// 腾讯微博
		else if (viewId == R.id.tv_tencent) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(getResources().getString(
					R.string.yh_tencent_weibo));
			intent.setData(content_url);
			startActivity(intent);
		}
	}
}
