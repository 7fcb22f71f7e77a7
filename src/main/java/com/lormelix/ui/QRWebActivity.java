/*
 * Shows the page from the "url" intent extra in a WebView that has JavaScript, DOM storage, zoom
 * and file access enabled. Its user agent ends in " EzyCloud". Links open inside the same view.
 * While a page loads, a progress dialog shows once; when loading completes it is hidden and url is
 * updated to the page actually shown. The page title fills the title view and is kept in content
 * for sharing. A popup menu built from the web_menu strings can open the current url in a browser
 * or copy it to the clipboard. The back text steps back through the WebView history, or closes the
 * screen when there is none.
 */
package com.lormelix.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.PopMemuView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QRWebActivity extends SettingActivityBase implements View.OnClickListener {
    private WebView moreHelpWeb;
    private TextView tv;



    private String url;

    private TextView web_back_tx;
    private TextView web_close_tx;
    private PopMemuView popMemuView;
    /**
     * Guards showProgressDialog, so the many progress callbacks of one load open the dialog only
     * once until hideProgressDialog resets the flag.
     */
    boolean isProgress = false;
    private View btn_more;
    /**
     * Icons matched to web_menu rows by index; web_menu must have no more entries than this array,
     * or filling the menu fails with an index error.
     */
    private int[] iconMenuMore = {
            R.drawable.btn_menu_earth, R.drawable.btn_menu_copy,
    };
    /**
     * Title of the current page, null until the first onReceivedTitle; it becomes the share text.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrweb_ly);
        // url must be read before initView, because initView ends by loading it; initPopupWindow
        // needs the btn_more that initView finds.
        initBasedate();
        initView();
        initPopupWindow(btn_more);
    }

    private void initBasedate() {
        url = getIntent().getStringExtra("url");
    }

    /**
     * Reads the whole response at address line by line with the platform default charset and joins
     * the lines with no separators, so "a\nb" comes back as "ab". It throws IOException if opening
     * or reading fails.
     */
    private String getHtmlCode(String address) throws IOException {
        String code = "";
        URL url = new URL(address);
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
        String line = "";
        while ((line = in.readLine()) != null) {
            code += line;
        }
        in.close();
        return code;
    }

    private void initView() {
        btn_more = findViewById(R.id.btn_more);
        // The three header views share linkmanOnClickListener rather than the activity's own
        // onClick.
        btn_more.setOnClickListener(linkmanOnClickListener);
        moreHelpWeb = (WebView) findViewById(R.id.wb_qrweb_web);
        tv = (TextView) findViewById(R.id.title);
        WebSettings webSettings = moreHelpWeb.getSettings();
        web_close_tx = (TextView) findViewById(R.id.web_close_tx);
        web_close_tx.setOnClickListener(linkmanOnClickListener);
        web_back_tx = (TextView) findViewById(R.id.web_back_tx);
        web_back_tx.setOnClickListener(linkmanOnClickListener);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " EzyCloud");
        moreHelpWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100, e.g. 35, tries to show the dialog, but only the first call
                // of a load opens it; 100 closes it.
                if (newProgress < 100) {
                    showProgressDialog(getResources().getString(R.string.loading_prompt,
                            newProgress));
                } else {
                    hideProgressDialog();
                    // Replaces the starting address with the page actually shown, e.g. after a
                    // redirect, so browser, copy and share all use the current page.
                    url = moreHelpWeb.getUrl();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                content = title;
                tv.setText(title);
            }

        });

        moreHelpWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Loading the link in this view and returning true keeps navigation inside the app
            // instead of passing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                    SslError error) {
                // The user decides: OK calls proceed() and loads the page anyway, Cancel calls
                // cancel() and stops it.
                new AlertDialog.Builder(QRWebActivity.this)
                        .setMessage(
                                "You're accessing a page with an untrusted or invalid certificate. Do you want to continue?")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        }).show();
            }

        });
        loadUrl();
    }

    private void loadUrl() {
        // A missing or empty extra loads nothing and leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            moreHelpWeb.loadUrl(url);
        }
    }

    /**
     * 初始化弹出菜单
     */
    private void initPopupWindow(View v) {
        // Each row is a map with "name" and "imgId", the keys handed to PopMemuView.setData.
        List<HashMap<String, Object>> infoList = new ArrayList<HashMap<String, Object>>();
        String[] moreItemName = getResources().getStringArray(R.array.web_menu);
        for (int i = 0; i < moreItemName.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", moreItemName[i]);
            map.put("imgId", iconMenuMore[i]);
            infoList.add(map);
        }
        popMemuView = new PopMemuView(this, getResources()
                .getDimensionPixelSize(R.dimen.menu_webactivity));
        popMemuView.setData(infoList);
        popMemuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu is toggled closed before the chosen action runs.
                popMemuView.changeShowStatus();
                String contents;
                // web_menu's rows: 0 open in browser, 1 copy link; share and forward have no row.
                if (position == 2) {
                    // Sharing needs a page title; with none yet, the tap does nothing. The link
                    // and title are passed to changeToWebshareUrl, and the result goes to the
                    // share screen with type 8.
                    if (!TextUtils.isEmpty(content)) {
                        contents = JSONUtil.changeToWebshareUrl(url, content);
                        AppContextUtils.SkiptoShareactivity(QRWebActivity.this, contents,
                                8);

                    }
                } else if (position == 3) {
                    // 转发聊天
                    contents = JSONUtil.changeToWebshareUrl(url, content);
                    Intent intent = new Intent(QRWebActivity.this, PublishCharacterActivity.class);
                    intent.putExtra(PublishCharacterActivity.PUBLISH_TYPE,
                            PublishCharacterActivity.PUBLISH_TYPE_SEND_WEBURL);
                    intent.putExtra("SHARE_TEXT", contents);
                    startActivity(intent);

                } else if (position == 0) {
                    // 在浏览器中打开
                    if (!TextUtils.isEmpty(url)) {
                        // Hands the current url to whatever app handles ACTION_VIEW for it.
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                } else if (position == 1) {
                    if (!TextUtils.isEmpty(url)) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the current url, which may differ from the starting extra after
                        // navigation or redirects.
                        cm.setText(url);
                        Toast.makeText(QRWebActivity.this, R.string.copy_successful,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        popMemuView.setXYoff(v, -30, -3);
    }

    // 点击事件
    private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.web_back_tx) {
                // Steps back through the WebView history first and closes the screen only when
                // there is nothing to go back to.
                if (moreHelpWeb.canGoBack()) {
                    moreHelpWeb.goBack();
                } else {
                    finish();
                }
            } else if (id == R.id.btn_more) {
                showPopupWindow(v);
            } else if (id == R.id.web_close_tx) {
                finish();
            }

        }
    };

    private void showPopupWindow(View v) {

        popMemuView.changeShowStatus();
    }

    /**
     * The msg argument is not shown; ProgressDialogUtil.show receives null as its text.
     */
    private void showProgressDialog(String msg) {
        if (!isProgress) {
            ProgressDialogUtil.show(this, null);
            isProgress = true;
        }
    }

    private void hideProgressDialog() {
        ProgressDialogUtil.hide();
        isProgress = false;
    }

    /**
     * Handles R.id.back by closing and btn_more by toggling the menu, the same actions as the
     * shared listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();

        } else if (id == R.id.btn_more) {
            showPopupWindow(v);

        }
    }
}
