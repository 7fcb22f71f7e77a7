/*
 * Static helpers for the soft keyboard and for SMS invites. The keyboard is hidden or shown
 * through InputMethodManager toggles. An invite opens the system SMS page with the recommend text.
 * SendMesTask sends a recommendation SMS directly in the background and reports the outcome with a
 * toast.
 */
package com.lormelix.util;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lormelix.R;

import java.util.ArrayList;

public class SystemUtil {

	public static void closeInputPan(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current keyboard state, so the result depends on whether the
		// keyboard is showing when this is called.
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void showInputPan(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(1,
				InputMethodManager.SHOW_FORCED);
	}

	public static void sendInviteMessage(Context context, String num) {
		AppContextUtils.showSystemSMSPage(context, num, context.getString(R.string.invite_recommend_content));
	}

	private static class SendMesTask extends AsyncTask<Void, Void, Boolean> {
		private final Context context;
		private final String num;

		public SendMesTask(Context context, String num) {
			this.context = context;
			this.num = num;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret;
			// The message text is built from recommend_sms_text_msg with the app name filled in.
			String smsContent = context.getString(R.string.recommend_sms_text_msg,context.getString(R.string.app_name));
			SmsManager smsManager = SmsManager.getDefault();
			try {
				// divideMessage splits long text into parts that each fit one SMS. The null sent
				// and delivery intents mean no delivery report comes back, so true only means no
				// exception was thrown.
				ArrayList<String> contents = smsManager.divideMessage(smsContent);
				smsManager.sendMultipartTextMessage(num, null, contents, null,
						null);
				ret = true;
			} catch (Exception e) {
				ret = false;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The Boolean is unboxed here. doInBackground always assigns it, so it is never null.
			if (result) {
				Toast.makeText(context, R.string.recommendation_sms_submit_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.recommendation_sms_submit_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
