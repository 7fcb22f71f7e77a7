/*
 * Startup screen that first makes sure every permission in PERMISSIONS is granted and then, after
 * DELAY_MILLIS, initializes configuration, language and LoginManager. LoginManager reports back
 * through onLoginResut: 1 closes the splash and 2 opens LoginActivity, forwarding this intent's
 * action and data. A denial shows a toast and closes the splash after the same delay.
 */
package com.lormelix;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;
import com.lormelix.manager.login.LoginManager;
import com.lormelix.ui.ActivityBase;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.PermissionsActivity;
import com.lormelix.util.PermissionsChecker;
import com.umeng.analytics.MobclickAgent;

import hk.taldazo.common.log.Log;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends ActivityBase implements LoginManager.InitDataCallBack, EasyPermissions.PermissionCallbacks {
	private static final String TAG = "SplashActivity";
	private LoginManager loginManager;
	private Configuration configuration;
	private PermissionsChecker mPermissionsChecker;
	/**
	 * Startup goes ahead only when all of these are granted; onPermissionsGranted compares the
	 * granted count with this array's length.
	 */
	static final String[] PERMISSIONS = new String[] {
            Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH,
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.WAKE_LOCK, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Delay in milliseconds before initialization, and before closing after a denial.
     */
    public static final int DELAY_MILLIS = 2000;
	/**
	 * Kept in a field so onDestroy can remove a pending initOnStart and stop it from running after
	 * the activity is destroyed.
	 */
	private final Handler mStartHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
			mStartHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initOnStart();
				}
			}, DELAY_MILLIS);
		} else {
			// Request code 0; the answer flows through onRequestPermissionsResult into
			// EasyPermissions, which calls onPermissionsGranted and onPermissionsDenied.
			EasyPermissions.requestPermissions(this, "申请获取必要权限", 0, PERMISSIONS);
		}
	}
	@Override
	protected void onDestroy() {
		mStartHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, 291, PERMISSIONS);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 291 is the request code used by startPermissionsActivity. A PERMISSIONS_DENIED result
		// closes the splash.
		if (requestCode == 291 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
			finish();
		}
	}

	protected void initOnStart() {
		configuration = new AndroidConfiguration(this);
		String language = configuration.getLanguage();        
		// Compares the stored language with the current locale string, such as "zh_CN", and
		// changes resources only when they differ.
		if (!language.equals(getResources().getConfiguration().locale.toString()) ) {        
					LanguageUtils.changeAppLanguage(getResources(), language);
		}
		loginManager = new LoginManager(this, configuration, this);
		// Local SIP settings are cleared before the login settings are loaded; LoginManager then
		// reports through onLoginResut.
		loginManager.clearLocalSipSetting();
		loginManager.loadLoginSetting();
		MobclickAgent.onEvent(this, "start_app");
	}
	protected void onStartLoginActivity() {
		// start
		Intent intent = new Intent(this, LoginActivity.class);
		// Action and data are forwarded so a call intent routed here by NativeActivity reaches
		// LoginActivity.
		String strAction = getIntent().getAction();
		intent.setData(getIntent().getData());
		intent.setAction(strAction);
		startActivity(intent);
		finish();
	}
	protected void onStopTaldazoService() {
		try {
			// stop
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(this, TaldaZoService.class);
			stopService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onLoginResut(int result) {
		// Results other than 1 and 2 leave the splash open.
		if (result == 1) {
			finish();
		} else if(result == 2) {
			onStartLoginActivity();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 将请求结果传递EasyPermission库处理
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Log.i("shine","获取成功的权限" + perms);
		Log.i("shine","获取成功的权限1" + perms.size());
		Log.i("shine","获取成功的权限2" + PERMISSIONS.length);
		// With 10 permissions requested and 9 granted, initialization does not start; the missing
		// one is reported to onPermissionsDenied, which closes the app.
		if(perms.size() == PERMISSIONS.length) {
			Log.i("shine","111" + perms);
			mStartHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initOnStart();
				}
			}, DELAY_MILLIS);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Log.i("shine","获取失败的权限" + perms);
		Toast.makeText(this,"您已拒绝App授权，App即将关闭",Toast.LENGTH_LONG).show();
		// A fresh Handler, not mStartHandler, so onDestroy does not cancel this pending finish.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, DELAY_MILLIS);
	}

}
