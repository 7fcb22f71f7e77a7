/*
 * Hosts a WebView that loads a URL passed in the launching Intent, and wraps it with navigation
 * buttons, a title bar, a progress dialog and a pop-up menu. onCreate reads the extras, then
 * setViewBar wires the views and WebView clients and calls loadUrl, and only then does
 * initPopupWindow build the menu, once btn_more has been found. The position extra picks the mode.
 * With 0, the share bar shows and the menu's share entries ask the page, through the "handlers"
 * JavaScript bridge, for the value of its 'share' element. Any other value, including an absent
 * extra, shows the back link and an open/copy menu. The url field is shared: it is set from the
 * Intent, refreshed after each full page load and read by the menu.
 */
package com.lormelix.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.adapter.MoreSelectListAdapter;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.PopMemuView;

import hk.taldazo.common.log.Log;

import java.util.Locale;

public class WebActivity extends SettingActivityBase {
	/**
	 * Intent extra key for the mode; 0 selects share mode, and when the extra is absent positions
	 * stays -1 and the non-share mode applies.
	 */
	public static final String POSITION = "position";
	/**
	 * Extra key read in onCreate with a default of true, so the app cache stays on unless the
	 * caller passes false.
	 */
	public static final String APPCACHEENABLED = "AppCacheEnabled";
	//is Clean cache
	public static final String CLEANCACHE = "isCleanCache";
	private static final String APP_CACHE_DIRNAME = "/webcache";
	public static final String URL = "url";
	public static final String TITLE = "title";
	/**
	 * Extra key naming the caller; a non-empty value stops page titles from overwriting the title
	 * bar.
	 */
	public static String APP_FROM_ACTIVITY = "from_activity";

	private static final String TAG = "WebActivity";

	private Button btn_back;
	private Button btn_forward;
	private Button btn_refresh;
	private View btn_more;
	private WebView moreHelpWeb;
	private PopMemuView popMemuView;
	/**
	 * Overwritten in onCreate before setViewBar reads it.
	 */
	private boolean isAppCacheEnabled = false;

	/**
	 * Guards showProgressDialog so the dialog opens once per load, even though onProgressChanged
	 * fires many times below 100.
	 */
	boolean isProgress = false;
	private LinearLayout rl_top;
	private RelativeLayout rl_bottom;
	private ImageView iv_zoom;
	private int positions = -1;
	/**
	 * Records which share entry (0 or 1) was chosen, because the JavaScript callback Handlers.show
	 * arrives later and must know where to send the text.
	 */
	private int shareMenuPosition;
	private TextView tv;
	private TextView web_back_tx;
	private TextView web_close_tx;
	private LinearLayout linkBack;
	private LinearLayout web_share_ly;
	/**
	 * Stays "" when the caller passes no name, which lets onReceivedTitle set the title bar.
	 */
	private String frome_activity = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dynamic_webapp_layout);
		isAppCacheEnabled = getIntent().getBooleanExtra(APPCACHEENABLED, true);
		if (getIntent().hasExtra(POSITION)) {
			positions = getIntent().getIntExtra(POSITION, 0);
		}
		if (getIntent().hasExtra(APP_FROM_ACTIVITY)) {
			frome_activity = getIntent().getStringExtra(APP_FROM_ACTIVITY);
		}
		// Order matters: setViewBar reads positions and isAppCacheEnabled, and initPopupWindow
		// needs the btn_more view that setViewBar finds.
		setViewBar();

		initPopupWindow(btn_more);
	}
    /**
     * Share-mode header: the share layout is visible and the back link hidden; HindeShareView does
     * the inverse.
     */
    private void ShowShareView(){
         web_share_ly.setVisibility(View.VISIBLE);
         linkBack.setVisibility(View.GONE);
    }
	private void HindeShareView(){
		web_share_ly.setVisibility(View.GONE);
		linkBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the top bar visible and hides the bottom bar and the zoom icon, whatever positions
	 * holds.
	 */
	private void ShowTop(){
		rl_top.setVisibility(View.VISIBLE);
		rl_bottom.setVisibility(View.GONE);
		if(positions != 0){
			rl_bottom.setVisibility(View.GONE);
		}
		iv_zoom.setVisibility(View.GONE);
	}

	private void HideTop(){
		rl_top.setVisibility(View.VISIBLE);
		rl_bottom.setVisibility(View.GONE);
		iv_zoom.setVisibility(View.GONE);
	}

	private void setViewBar() {
		linkBack = (LinearLayout) findViewById(R.id.back);
		linkBack.setOnClickListener(linkmanOnClickListener);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(linkmanOnClickListener);
		btn_forward = (Button) findViewById(R.id.btn_forward);
		btn_forward.setOnClickListener(linkmanOnClickListener);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(linkmanOnClickListener);
		btn_more = findViewById(R.id.btn_more);
		btn_more.setOnClickListener(linkmanOnClickListener);
		rl_top = (LinearLayout) findViewById(R.id.rl_top);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
		iv_zoom.setOnClickListener(linkmanOnClickListener);
		moreHelpWeb = (WebView) findViewById(R.id.more_help_web);
		tv = (TextView) findViewById(R.id.title);
		WebSettings webSettings = moreHelpWeb.getSettings();

		/***************分享界面********************/
		web_share_ly = (LinearLayout) findViewById(R.id.web_share_ly);
		web_close_tx = (TextView) findViewById(R.id.web_close_tx);
		web_close_tx.setOnClickListener(linkmanOnClickListener);
		web_back_tx = (TextView) findViewById(R.id.web_back_tx);
		web_back_tx.setOnClickListener(linkmanOnClickListener);

		// Picks the header from the mode before the WebView is configured.
		if(positions != 0){
			HindeShareView();
		}else{
			ShowShareView();
		}

		// JavaScript is needed for the handlers bridge and for the javascript: URLs the share menu
		// loads.
		webSettings.setJavaScriptEnabled(true);
		ShowTop();
		webSettings.setSupportZoom(true);

		if (isAppCacheEnabled) {
			webSettings.setAppCacheEnabled(true);
		} else {
			webSettings.setAppCacheEnabled(false);
		}
		webSettings.setDatabaseEnabled(true);
		// A private app directory named "database" holds the WebView's geolocation permission
		// store.
		String dir = this.getApplicationContext()
				.getDir("database",Context.MODE_PRIVATE).getPath();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);

		// Appends a fixed token to the default user agent, so servers receive the stock agent
		// string followed by this suffix.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " EzyCloud");
		// Mixed content modes exist only from API 21; compatibility mode lets an HTTPS page load
		// some HTTP subresources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		url = getIntent().getStringExtra("url");
		Log.i(TAG, "Shine"+url);
		moreHelpWeb.setDownloadListener(new MyWebViewDownLoadListener());
		moreHelpWeb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each progress value under 100 calls showProgressDialog, which opens the dialog
				// only once thanks to isProgress. At 100 the dialog closes and the back and
				// forward buttons show only when the WebView history allows that move.
				if (newProgress < 100) {
					showProgressDialog(getResources().getString(
							R.string.loading_prompt, newProgress));
				} else {
					hideProgressDialog();
					if (moreHelpWeb.canGoBack()) {
						btn_back.setVisibility(View.VISIBLE);
					} else {
						btn_back.setVisibility(View.INVISIBLE);
					}

					if (moreHelpWeb.canGoForward()) {
						btn_forward.setVisibility(View.VISIBLE);
					} else {
						btn_forward.setVisibility(View.INVISIBLE);
					}
					// Keeps url at the page actually shown, after redirects and link clicks, so
					// the menu opens or copies the current page.
					url = moreHelpWeb.getUrl();

				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
														   final GeolocationPermissions.Callback callback) {
				// The dialog answers asynchronously: OK grants and Cancel denies the origin, and
				// the false retain flag means the choice is not remembered across prompts.
				new AlertDialog.Builder(WebActivity.this)
						.setMessage(getString(R.string.web_location_prompt, origin))
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										callback.invoke(origin, true, false);
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										callback.invoke(origin, false, false);
									}
								})
						.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Page titles fill the title bar only when no caller name came in the Intent.
				if(TextUtils.isEmpty(frome_activity)){
					tv.setText(title);
				}

				super.onReceivedTitle(view, title);
			}

		});
		// Exposes a Handlers instance to page scripts as window.handlers, which the share menu's
		// javascript: URLs call.
		moreHelpWeb.addJavascriptInterface(new Handlers(), "handlers");
		moreHelpWeb.setWebViewClient(new WebViewClient() {
			// Load errors are not handled here; the WebView shows whatever it renders for them.
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view,
										   final SslErrorHandler handler, final SslError error) {
				// Let the user decide whether to continue despite the certificate problem
				AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
				builder.setMessage(
						"You're accessing a page with an untrusted or invalid "
								+ "certificate. Do you want to continue?")
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										handler.proceed();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										handler.cancel();
									}
								});
				builder.show();

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// tel: links open the dialer with the number filled in, and every other URL loads
				// in this WebView; returning true tells the WebView the load was handled here.
				if (url != null && url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					startActivity(intent);
				} else
					view.loadUrl(url);
				return true;
			}
		});
		// Every touch runs the hide logic and returns false, so the WebView still receives the
		// event for scrolling and taps.
		moreHelpWeb.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(positions != 0){
					HideTop();
				}else{
					iv_zoom.setVisibility(View.GONE);
				}
				return false;
			}
		});

		if(positions != 0){
			HideTop();
		}else{
			iv_zoom.setVisibility(View.GONE);
		}



		// Runs last, after the clients and the bridge are set, so the first page load already uses
		// them.
		loadUrl();
	}

	/**
	 * Current page address, which is empty or null until the Intent supplies it or a page finishes
	 * loading.
	 */
	private String url;

	private void initPopupWindow(View v) {
		String[] moreItemName;
		// The array chosen here decides what each menu index means in the click handler below.
		if(positions == 0){
			moreItemName = getResources().getStringArray(R.array.share_web_menu);
		}else{
			moreItemName = getResources().getStringArray(R.array.web_menu);
		}
		MoreSelectListAdapter adpter = new MoreSelectListAdapter(this,
				moreItemName);
		popMemuView = new PopMemuView(this, getResources()
				.getDimensionPixelSize(R.dimen.menu_webactivity));
		popMemuView.setAdapter(adpter);
		popMemuView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						// Closes the menu before acting on the choice.
						popMemuView.changeShowStatus();
						if (position == 0) {
							// content and shareMenuPosition are set before the script runs, so
							// Handlers.show sees the right target once the page passes back its
							// 'share' value.
							if(positions == 0){
								shareMenuPosition = 0;
								content = "";
								moreHelpWeb
										.loadUrl("javascript:window.handlers.show(document.getElementById('share').value);");
							}else{
								if (TextUtils.isEmpty(url))
									url = getString(R.id.default_help_url);
								Uri uri = Uri.parse(url);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
							}
						} else if (position == 1) {
							if(positions == 0){
								content = "";
								shareMenuPosition = 1;
								moreHelpWeb
										.loadUrl("javascript:window.handlers.show(document.getElementById('share').value);");
							}else{
								if (!TextUtils.isEmpty(url)) {
									ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setText(url);
									Toast.makeText(WebActivity.this,
											R.string.copy_successful,
											Toast.LENGTH_SHORT).show();
								}
							}
						}  else if (position == 2) {
							if (TextUtils.isEmpty(url))
								url = getString(R.id.default_help_url);
							Locale locale = getResources().getConfiguration().locale;
							String language = LanguageUtils.getCurSettingLanauge(WebActivity.this);
							String localeLanguage=locale.getLanguage();
							String browserUrl = url;
							if(LanguageUtils.getCurSettingLanauge(WebActivity.this).equals("default")){
								browserUrl+=(browserUrl.contains("?") ? "&" : "?")+"Language="+LanguageUtils.getHeadLanauge(localeLanguage);
							}else{
								browserUrl+=(browserUrl.contains("?") ? "&" : "?")+"Language="+LanguageUtils.getHeadLanauge(language);
							}

							Uri uri = Uri.parse(browserUrl);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						} else if (position == 3) {
							// Copies only a non-empty url, then confirms with a toast.
							if (!TextUtils.isEmpty(url)) {
								ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setText(url);
								Toast.makeText(WebActivity.this,
										R.string.copy_successful,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		// Anchors the menu to the button passed in (btn_more) with offsets -30 and -3.
		popMemuView.setXYoff(v, -30, -3);
	}

	/**
	 * Toggles the menu open or closed on each press.
	 */
	private void showPopupWindow(View v) {
		popMemuView.changeShowStatus();
	}

	/**
	 * The Intent title is used only when url is non-empty. Titles longer than 8 characters are cut
	 * to their first 8 plus an ellipsis; for example, "Help Center Guide" becomes "Help Cen……".
	 */
	private void loadUrl() {
		if (!TextUtils.isEmpty(url)) {

			String title = getIntent().getStringExtra(TITLE);
			if (!TextUtils.isEmpty(title)) {
				if(getIntent().getStringExtra(TITLE).length() > 8){
					title = getIntent().getStringExtra(TITLE).substring(0,8)+""+"……";
				}else{
					title = getIntent().getStringExtra(TITLE);
				}
				tv.setText(title);
			}

			moreHelpWeb.loadUrl(url);
		} else {
			moreHelpWeb.loadUrl(getString(R.id.default_help_url));
		}
	}

	/**
	 * Opens the dialog only if it is not already showing; hideProgressDialog clears the flag for
	 * the next load.
	 */
	private void showProgressDialog(String string) {
		if (!isProgress) {
			ProgressDialogUtil.show(this, null);

			isProgress = true;
		}
	}

	private void hideProgressDialog() {
		ProgressDialogUtil.hide();
		isProgress = false;
	}

	public class Handlers {

		@JavascriptInterface
		public void show(String content) {
			WebActivity.this.content = content;
			// An empty value, meaning the page gave nothing to share, shows the not_share toast.
			// Otherwise shareMenuPosition 0 opens the share activity with type 4, and 1 opens the
			// publish screen with the text as SHARE_TEXT.
			if (!TextUtils.isEmpty(WebActivity.this.content)) {
				Log.i(TAG, WebActivity.this.content);
				if(shareMenuPosition == 0){
					AppContextUtils.SkiptoShareactivity(WebActivity.this, WebActivity.this.content, 4);
				}else if(shareMenuPosition == 1){
					Intent intent = new Intent(WebActivity.this,
							PublishCharacterActivity.class);
					intent.putExtra(
							PublishCharacterActivity.PUBLISH_TYPE,
							PublishCharacterActivity.PUBLISH_TYPE_SEND_MOMENT);
					intent.putExtra(
							"SHARE_TEXT",
							WebActivity.this.content);
					startActivity(intent);
				}

			} else {
				Toast.makeText(WebActivity.this, getString(R.string.not_share), Toast.LENGTH_LONG).show();
			}
		}
	}

	private String content;

	@Override
	protected void onDestroy() {
		// Releases the WebView when the activity ends.
		if (moreHelpWeb != null)
			moreHelpWeb.destroy();
		super.onDestroy();
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			// Passes each download URL to whatever app handles ACTION_VIEW; the user agent, size
			// and MIME type are not used.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and finishes only on the first page; returning true
		// keeps the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (moreHelpWeb.canGoBack()) {
				moreHelpWeb.goBack();
			} else {
				// TODO 这里是回到应用界面，还是退回 callActivity
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			if (id == R.id.back) {
				// In share mode the back link behaves like the back key; in the other mode it
				// closes the screen at once.
				if(positions == 0){
					if (moreHelpWeb.canGoBack()) {
						moreHelpWeb.goBack();
					} else {
						// TODO 这里是回到应用界面，还是退回 callActivity
						finish();
					}
				}else{
					finish();
				}
			} else if (id == R.id.btn_back) {
				if (moreHelpWeb.canGoBack()) {
					moreHelpWeb.goBack();
				}
			} else if (id == R.id.btn_forward) {
				if (moreHelpWeb.canGoForward()) {
					moreHelpWeb.goForward();
				}
			} else if (id == R.id.btn_refresh) {
				moreHelpWeb.reload();
			} else if (id == R.id.btn_more) {
				showPopupWindow(arg0);
			}else if(id == R.id.iv_zoom){
				ShowTop();
			}else if(id == R.id.web_back_tx){
				if (moreHelpWeb.canGoBack()) {
					moreHelpWeb.goBack();
				} else {
					// TODO 这里是回到应用界面，还是退回 callActivity
					finish();
				}
			}else if(id == R.id.web_close_tx){
				finish();
			}
		}
	};

}
