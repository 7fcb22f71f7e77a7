/*
 * Runs the phone verification and password calls against the server: getCode requests an SMS code,
 * checkCode verifies it, and setPwd or initPwd sets the password, each by starting a fresh
 * AsyncTask. Every task shows a progress dialog, posts a JSON body whose telnumber is the prefix
 * and the filtered number joined by "|", and hides the dialog in onPostExecute on the UI thread.
 * Successes go to the OnOpertateCodeListener set beforehand, and nothing is reported if it is
 * unset. Failures show toasts or, for some getCode errors, a dialog that can move to another
 * Activity.
 */
package com.lormelix.manager.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.Configuration;
import com.lormelix.parser.CommonParser;
import com.lormelix.parser.GetVerificationCodeParser;
import com.lormelix.ui.FindPasswordActivity;
import com.lormelix.ui.RegisterActivity;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.log.Log;

import java.util.Map;

import org.json.JSONObject;

public class LoginUtil {

	private Context context;
	private Configuration configuration;
	private OnOpertateCodeListener onOpertateCodeListener;
	private static final String SMSPLATFORM_REGISTER_PREFIX = "YTREG:";
	private String remark;
	private final String TYPE_REGISTER = "register";
	private final String TYPE_RENEW = "renew";

	/**
	 * When the reason equals TYPE_SET_PAY_PWD or TYPE_FORGET_PAY_PWD, CheckVerificationCodeTask
	 * hands the listener the server's datakey instead of the reason.
	 */
	public final static String TYPE_SET_PAY_PWD = "setpaypwd";
	public final static String TYPE_FORGET_PAY_PWD = "fgpaypwd";
	public final static String TYPE_CHG_PAY_PWD = "chgpaypwd";
	
	private AutoRegisterCallBack autoRegisterCallBack;

	/**
	 * 自动注册成功
	 */
	public static final int AUTO_SUCCESS = 0;
	/**
	 * 自动注册失败
	 */
	public static final int AUTO_FAUILE = 1;

	/**
	 * The context is used for strings, progress dialogs, toasts and requests. getCode's error
	 * dialogs cast it to Activity, so callers that can reach them must pass an Activity.
	 */
	public LoginUtil(Context context) {
		this.context = context;
		configuration = new AndroidConfiguration(context);
	}

	public void setOnOpertateCodeListener(OnOpertateCodeListener onOpertateCodeListener) {
		this.onOpertateCodeListener = onOpertateCodeListener;
	}

	public void setAutoRegisterCallBack(AutoRegisterCallBack callBack) {
		this.autoRegisterCallBack = callBack;
	}

	/**
	 * code is the prefix joined in front of the number as code|number. type is sent as given,
	 * while the listener later receives the type value from the response.
	 */
	public void getCode(String number, String reason, String type, String code) {
		new GetVerificationCodeTask(number, reason, type, code).execute();
	}

	/**
	 * The task constructor takes the SMS code third and the prefix fourth, so code here becomes
	 * its verificationCode and areaCode becomes its code field.
	 */
	public void checkCode(String number, String reason, String code, String areaCode) {
		new CheckVerificationCodeTask(number, reason, code, areaCode).execute();
	}

	/**
	 * Sends no name or gender; those are added only through initPwd with the reason "register".
	 */
	public void setPwd(String number, String areaCode, String reason, String pwd) {
		new SetPasswordTask(number, areaCode, reason, pwd).execute();
	}

	// 注册，设置密码、姓名和性别
	public void initPwd(String number, String areaCode, String reason, String pwd, String name, String gender) {
		new SetPasswordTask(number, areaCode, reason, pwd, name, gender).execute();
	}

	/**
	 * Posts the number, reason and SMS code to the check URL with CommonParser. Success goes to
	 * checkCodeSuccessCallBack, and any other outcome becomes a toast.
	 */
	private class CheckVerificationCodeTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private String userNumber;
		private String reason;
		private String code;
		private String verificationCode;

		public CheckVerificationCodeTask(String telnumber, String reason, String verificationCode, String code) {
			this.userNumber = PhoneBookUtils.filterStartWith0(telnumber);
			this.reason = reason;
			this.verificationCode = verificationCode;
			this.code = code;
		}

		@Override
		protected void onPreExecute() {
			String message = context.getString(R.string.submiting_prompt);
			ProgressDialogUtil.show(context, message);
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> result = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				// Example: prefix "86" and filtered number "13800000000" give "86|13800000000".
				// The other two tasks build telnumber the same way.
				requestJsonData.put("telnumber", code + "|" + userNumber);
				requestJsonData.put("reason", reason);
				requestJsonData.put("authcode", verificationCode);
				String url = TaldazoHttpUtils.getRequestUrlHTTP(context, R.string.check_verification_code_url);
				RequestVo requestVo = new RequestVo(url, requestJsonData, new CommonParser());
				// Any exception, whether JSON, network or cast, leaves the map null, and
				// onPostExecute turns that into the check_verificationcode_later toast.
				result = (Map<String, Object>) NetUtil.httpJsonPost(context, requestVo);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			// The dialog is hidden before any branching, so every path, failures included,
			// dismisses the one shown in onPreExecute.
			ProgressDialogUtil.hide();
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				String datakey = (String) resultMap.get("datakey");
				if ("success".equals(result)) {
					if (onOpertateCodeListener != null) {
						// 设置或找回支付密码时回传datakey
						if (reason.equals(TYPE_SET_PAY_PWD) || reason.equals(TYPE_FORGET_PAY_PWD)) {
							onOpertateCodeListener.checkCodeSuccessCallBack(datakey);
						} else {
							// Other reasons, such as "register", pass the reason string itself, so
							// the same callback carries either a key or a reason.
							onOpertateCodeListener.checkCodeSuccessCallBack(reason);
						}
					}
				} else {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, R.string.check_verificationcode_later, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(resultMap);
		}

	}

	/**
	 * Requests an SMS code from the auth URL through GetVerificationCodeParser. Unlike the other
	 * tasks, its error path branches on the numeric errno in the response map.
	 */
	private class GetVerificationCodeTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private String userNumber;
		private String reason;
		private String type;
		private String code;

		public GetVerificationCodeTask(String userNumber, String reason, String type, String code) {
			this.userNumber = PhoneBookUtils.filterStartWith0(userNumber);
			this.reason = reason;
			this.type = type;
			this.code = code;
		}

		@Override
		protected void onPreExecute() {
			String message = context.getString(R.string.submiting_prompt);
			ProgressDialogUtil.show(context, message);
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> result = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("telnumber", code + "|" + userNumber);
				requestJsonData.put("reason", reason);
				requestJsonData.put("type", type);
				String url = TaldazoHttpUtils.getAuthRequestUrl(context, R.string.get_verification_code_url);
				RequestVo requestVo = new RequestVo(url, requestJsonData, new GetVerificationCodeParser());
				result = (Map<String, Object>) NetUtil.httpJsonPost(context, requestVo);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {

			ProgressDialogUtil.hide();
			Log.i("shine", "1");
			if (resultMap != null) {
				String result = "";
				String text = "";
				Log.i("shine", "2");

				result = (String) resultMap.get("result");
				text = (String) resultMap.get("text");

				if ("success".equals(result)) {
					Log.i("shine", "3");
					// This type comes from the response map, not from the type field sent in the
					// request.
					String type = (String) resultMap.get("type");
					if (onOpertateCodeListener != null) {
						onOpertateCodeListener.getCodeSuccessCallBack(type);
					}
				} else if (text != null) {
					Log.i("shine", "4");
					// errno is read as an Integer and unboxed, then compared with fixed codes
					// below.
					int errno = (Integer) resultMap.get("errno");

					// Both -431 and -430 show the server text in a dialog, and only the right-hand
					// button acts. It opens RegisterActivity here, or FindPasswordActivity below,
					// with the prefix and the filtered number as extras, then finishes the current
					// Activity.
					if (errno == -431) {
						DialogUtil.show(context, text, new DialogUtil.OnDialogclickListenr() {

							@Override
							public void onClickCallBack(boolean isRight) {

								if (isRight) {
									Intent intent = new Intent(context, RegisterActivity.class);
									intent.putExtra("code", code);
									intent.putExtra("number", userNumber);
									((Activity) context).startActivity(intent);
									((Activity) context).finish();
									DialogUtil.hideDlg();
								}

							}
						});
					} else if (errno == -430) {
						DialogUtil.show(context, text, new DialogUtil.OnDialogclickListenr() {

							@Override
							public void onClickCallBack(boolean isRight) {

								if (isRight) {

									Intent intent = new Intent(context, FindPasswordActivity.class);
									intent.putExtra("code", code);
									intent.putExtra("number", userNumber);
									((Activity) context).startActivity(intent);
									((Activity) context).finish();
									DialogUtil.hideDlg();
								}

							}
						});
					} else if (errno == -422) {
						// -422 shows the local retry-later string instead of the server text.
						Toast.makeText(context, R.string.get_verificationcode_later, Toast.LENGTH_SHORT).show();
					} else if (resultMap.get("text") != null) {
						Toast.makeText(context, resultMap.get("text").toString(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, R.string.get_verificationcode_later, Toast.LENGTH_SHORT).show();
					}

				} else {
					// A failed result with no text falls back to the generic retry-later toast, as
					// does a null map below.
					Log.i("shine", "7");
					Toast.makeText(context, R.string.get_verificationcode_later, Toast.LENGTH_SHORT).show();
				}

			} else {
				Log.i("shine", "88");
				Toast.makeText(context, R.string.get_verificationcode_later, Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(resultMap);
		}

	}

	/**
	 * Posts prefix|number, reason and password to the set-password URL. name and gender are added
	 * only when the reason is "register"; the four-argument constructor leaves them null.
	 */
	private class SetPasswordTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private String userNumber;
		private String reason;
		private String password;
		private String code;
		private String name;
		private String gender;

		public SetPasswordTask(String number, String code, String reason, String password) {
			this.userNumber = PhoneBookUtils.filterStartWith0(number);
			this.reason = reason;
			this.password = password;
			this.code = code;
		}

		public SetPasswordTask(String userNumber, String code, String reason, String password, String name, String gender) {
			// Delegates so both constructors filter the number the same way.
			this(userNumber, code, reason, password);
			this.name = name;
			this.gender = gender;
		}

		@Override
		protected void onPreExecute() {
			String message = context.getString(R.string.submiting_prompt);
			ProgressDialogUtil.show(context, message);
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> result = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("telnumber", code + "|" + userNumber);
				requestJsonData.put("reason", reason);

				requestJsonData.put("pwd", password);
				if (reason.equals(TYPE_REGISTER)) {
					requestJsonData.put("name", name);
					requestJsonData.put("gender", gender);
				}

				String requestUrl = TaldazoHttpUtils.getRequestUrlHTTP(context, R.string.set_password_url);
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new CommonParser());
				result = (Map<String, Object>) NetUtil.httpJsonPost(context, requestVo);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {

			ProgressDialogUtil.hide();

			if (resultMap != null) {

				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					// The userid from the response goes to changePwdCallBack together with the
					// reason the task was started with.
					String userId = (String) resultMap.get("userid");
					if (onOpertateCodeListener != null) {
						onOpertateCodeListener.changePwdCallBack(reason, userId);
					}
				} else {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null map, whether from an exception or an empty response, shows
				// set_password_failed rather than any server text.
				Toast.makeText(context, R.string.set_password_failed, Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(resultMap);
		}
	}

	/**
	 * Callbacks run on the UI thread from onPostExecute and only on success; failures are shown as
	 * toasts and never reach the listener.
	 */
	public interface OnOpertateCodeListener {
		void getCodeSuccessCallBack(String type);

		void changePwdCallBack(String reason, String userId);

		void checkCodeSuccessCallBack(String reason);
	}

	public interface AutoRegisterCallBack {
		void onAutoRegisterCallBack(int type);
	}
}
