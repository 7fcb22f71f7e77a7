/*
 * Shows the recharge web page in a WebView. The URL is the taldazo_taobao_url string with the
 * stored account name added as a query parameter. While the page loads, a progress dialog shows
 * the percentage, and it is dismissed at 100. A load error shows a toast and closes the screen,
 * and an SSL certificate error stops the load. One click listener handles both buttons: back
 * closes the screen, and the recharge row opens RechargeActivity.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.e_wallet.RechargeActivity;

public class RechargeWebviewActivity extends SettingActivityBase {
	
	private LinearLayout linkBack, linearlayout_recharge;// 返回按钮，充值
	private WebView wv_recharge;
	private ScrollView sv_recharge;
	private ProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//启用进度栏（必须位于setContentView之前）
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.recharge_webview);
		//NOTE 在此初始化UI界面元素，在此回调加载页面内容 
		setViewBat();	
	}

	private void setViewBat() {		
		
		linkBack = (LinearLayout) findViewById(R.id.back);
		linkBack.setOnClickListener(linkmanOnClickListener);
		
		linearlayout_recharge = (LinearLayout) findViewById(R.id.linearlayout_recharge);
		linearlayout_recharge.setOnClickListener(linkmanOnClickListener);
		
		wv_recharge = (WebView) findViewById(R.id.wv_recharge);
		sv_recharge = (ScrollView) findViewById(R.id.sv_recharge);
		
		wv_recharge.setVerticalScrollBarEnabled(true);
		wv_recharge.requestFocus(View.FOCUS_DOWN);
		WebSettings webSettings = wv_recharge.getSettings();
		// JavaScript is enabled and allowed to open windows because the loaded page relies on
		// scripts; app cache is off, and images load automatically.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		wv_recharge.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Below 100 percent the single dialog is reused, and only its text changes, for
				// example to show 40 percent. At 100 the dialog is dismissed and released, so the
				// next load creates a fresh one.
				if (progress < 100) {
					String loadingText = getResources()
							.getString(R.string.loading_prompt,progress);
					showProgressDialog(loadingText);
				} else {
					hideProgressDialog();
				}
			}
		});
		final Activity activity = this;
		wv_recharge.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any main-frame load error closes the screen after the toast instead of leaving
				// an error page visible.
				Toast.makeText(activity, R.string.load_webpage_fail, Toast.LENGTH_SHORT).show();
				finish();
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The WebView sits inside a ScrollView, so the outer scroll is reset to the top
				// after each page finishes.
				sv_recharge.scrollTo(0, 0);
				super.onPageFinished(view, url);
			}
			
		});
		String rechargeUrl = getResources().getString(R.string.taldazo_taobao_url);
		// An account that was never saved gives an empty string, so the URL ends in "?user=".
		String installPhone = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_username_key", "");
		// The account name is appended as the "user" query parameter, so the taldazo_taobao_url
		// string must not already contain a query string.
		rechargeUrl += "?user="+installPhone;
		wv_recharge.loadUrl(rechargeUrl);
	}

	private void showProgressDialog(String message) {
		// The dialog is created lazily and kept until hideProgressDialog releases it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		// An exception from show, for example when the window is no longer valid, is printed
		// instead of crashing the loading callback.
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void hideProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The field is cleared even if dismiss threw, so a later progress update always builds
			// a new dialog.
			progressDialog = null;
		}
	}
	
	/**
	 * A single listener serves both the back row and the recharge row, and picks the action from
	 * the view id.
	 */
	private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back:
				// 关闭
				finish();
				break;
			case R.id.linearlayout_recharge:
				//跳转至充值中心 
				Intent intent = new Intent(RechargeWebviewActivity.this,RechargeActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	};

}
