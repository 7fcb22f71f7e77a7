/*
 * Sends a call-quality report to the server while a progress dialog is shown, then toasts any
 * message that comes back. doInBackground builds the JSON body from the CallQuality fields plus
 * the device's default time zone id. Its result is null on success; otherwise it is the server's
 * text or a local failure string. onPostExecute hides the dialog and shows that string when it is
 * non-null.
 */
package com.lormelix.network;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.bo.CallQuality;
import com.lormelix.bo.RequestVo;
import com.lormelix.parser.CommonParser;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CallQualityFeedbackTask extends AsyncTask<Void, Void, String> {

	private final CallQuality callQuality;
	private final Context mContext;

	public CallQualityFeedbackTask(Context context, Dialog callQualityFeedbackDialog, CallQuality callQuality) {
		mContext = context;
		this.callQuality = callQuality;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialogUtil.show(mContext, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		String text = null;
		try {
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("clgnum", callQuality.getClgnum());
			requestJsonData.put("cldnum", callQuality.getCldnum());
			// Numeric fields are sent as strings; a type of 2, for example, is posted as "2", and
			// duration, call type and quality go through String.valueOf.
			requestJsonData.put("type", "" + callQuality.getType());
			requestJsonData.put("duration", String.valueOf(callQuality.getDuration()));
			requestJsonData.put("timezone", TimeZone.getDefault().getID());
			requestJsonData.put("calltime", callQuality.getCalltime());
			requestJsonData.put("conntiontime", callQuality.getConnectiontime());
			requestJsonData.put("calltype", String.valueOf(callQuality.getCalltype()));
			requestJsonData.put("nettype", callQuality.getNettype());
			requestJsonData.put("quality", String.valueOf(callQuality.getQuality()));
			// The free-text context key is added only when non-empty, so a null or empty note
			// leaves it out of the body.
			if(!TextUtils.isEmpty(callQuality.getContext())){
				requestJsonData.put("context", callQuality.getContext());
			}
			String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
					R.string.callqualityfeedback_request_url);
			RequestVo requestVo = new RequestVo(url, requestJsonData,
					new CommonParser());

			Map<String, String> map = (HashMap<String, String>) NetUtil.httpJsonPost(
					mContext, requestVo);

			String result = map.get("result");
			text = map.get("text");
			// Clearing text on success means nothing is toasted. For any other result the server's
			// text is returned as is, and when it is null no toast appears either.
			if ("success".equals(result)) {
				text = null;
			} else if ("failed".equals(result)) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one raised by reading a null response map, returns a
			// localized failure string so the user still sees a message.
			text = mContext.getString(R.string.quality_feedback_failed);
		}
		return text;
	}

	@Override
	protected void onPostExecute(String result) {
		ProgressDialogUtil.hide();
		if (result != null) {
			AppContextUtils.showToast(mContext, result);
		}
	}

}
