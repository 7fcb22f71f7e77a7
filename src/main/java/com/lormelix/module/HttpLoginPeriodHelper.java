/*
 * Keeps the time and outcome of the last successful HTTP login in static atomic references shared
 * across the process, and re-sends the login request when that time is missing or has expired.
 * loginPeriodWithCheck reads the stored time and hands off to loginPeriodWithoutCheck, which acts
 * only for a user LoginUserManager reports as logged in and keeps the network call off the main
 * thread. loginPeriodWithoutCheck2 builds and posts the JSON request and stamps the time on a
 * "success" reply, and loginPeriodWithoutCheck3 turns that reply into a boolean.
 * removeLastHttpLoginTime clears both references, so the next checked call logs in again.
 */
package com.lormelix.module;

import android.content.Context;
import android.os.Looper;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.Configuration;
import com.lormelix.parser.CommonParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.common.util.MD5Util;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpLoginPeriodHelper {

	/**
	 * Passed to DateTimeUtils.checkExpire together with the stored login time; the unit is
	 * whatever that helper expects.
	 */
	private static final int LOGIN_PERIOD_TIMEOUT = 30;
	/**
	 * Shared by all callers and threads; null until the first successful login and again after
	 * removeLastHttpLoginTime.
	 */
	private static AtomicReference<Date> lastHttpLoginTimeReference = new AtomicReference<Date>();
	/**
	 * Null means unknown or cleared, true follows a recorded success, otherwise it holds whatever
	 * updateHttpLoginSuccessedFlag last set.
	 */
	private static AtomicReference<Boolean> httpLoginSuccessedReference = new AtomicReference<Boolean>();
	

	/**
	 * The time and the flag are two separate atomic writes, so another thread may briefly read the
	 * new time with the old flag.
	 */
	public static void updateLastHttpLoginTime() {
		lastHttpLoginTimeReference.set(new Date());
		httpLoginSuccessedReference.set(true);
	}
	
	public static void removeLastHttpLoginTime() {
		lastHttpLoginTimeReference.set(null);
		httpLoginSuccessedReference.set(null);
	}
	
	public static Date getLastHttpLoginTime() {
		return lastHttpLoginTimeReference.get();
	}
	
	public static Boolean getHttpLoginSuccessed() {
		return httpLoginSuccessedReference.get();
	}
	
	public static void updateHttpLoginSuccessedFlag(boolean flag) {
		httpLoginSuccessedReference.set(flag);
	}
	
	public static void loginPeriodWithCheck(final Context context, final Configuration configuration, final String userNumber, final String password) {
		Date date = getLastHttpLoginTime();
		// A null time means no login has been recorded, so it logs in at once; otherwise it logs
		// in only when checkExpire reports the period is over.
		if(date == null || DateTimeUtils.checkExpire(date, LOGIN_PERIOD_TIMEOUT)) {
			loginPeriodWithoutCheck(context, configuration, userNumber, password);
		}
	}
	
	public static void loginPeriodWithoutCheck(final Context context, Configuration configuration, final String userNumber, final String password) {
		if(LoginUserManager.isLogined(configuration)) {
			// Comparing loopers detects the UI thread; there the post runs on a new thread and
			// this method returns at once, while on any other thread it runs synchronously.
			if(Looper.getMainLooper() == Looper.myLooper()) {
				new Thread(new Runnable(){
					public void run() {
						try {
							loginPeriodWithoutCheck2(context, userNumber, password);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				try {
					loginPeriodWithoutCheck2(context, userNumber, password);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static Map<String, Object> loginPeriodWithoutCheck2(Context context, final String userNumber, final String password) throws JSONException {
		String url = TaldazoHttpUtils.getAuthRequestUrl(context, R.string.login_url);
		JSONObject requestJsonData = new JSONObject();
		requestJsonData.put("telnumber", userNumber);
		// The password is MD5-hashed twice, the same hashing LoginAsyncTask applies for the same
		// login URL.
		requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(password)));

		RequestVo vo = new RequestVo(url, requestJsonData, new CommonParser());
		@SuppressWarnings("unchecked")
		Map<String, Object> resultMap = (Map<String, Object>) NetUtil.httpJsonPost(context, vo, true);
		if (resultMap != null) {
			String result = (String)resultMap.get("result");
			if("success".equals(result)) {
				updateLastHttpLoginTime();
			}
		}
		
		return resultMap;
	}
	
	/**
	 * Gives true only for a "success" result; a null map or any other result gives false, and a
	 * JSONException from building the request propagates.
	 */
	public static boolean loginPeriodWithoutCheck3(Context context, final String userNumber, final String password) throws JSONException {
		Map<String, Object> resultMap = loginPeriodWithoutCheck2(context, userNumber, password);
		if (resultMap != null) {
			String result = (String)resultMap.get("result");
			if("success".equals(result)) {
				updateLastHttpLoginTime();
				return true;
			}
		}
		
		return false;
	}
}
