/*
 * Asks the server for a URL using an empty JSON body, then hands any non-empty answer to
 * NetUtil.execute; failures are only logged.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.parser.GetRedirectUrlParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import org.json.JSONObject;

public class GetRedirectUrlTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	
	public GetRedirectUrlTask(Context context){
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject requestJsonData = new JSONObject();
			String url = TaldazoHttpUtils.getRequestUrl(context, R.string.get_redirect_url);
			RequestVo requestVo = new RequestVo(url, requestJsonData, new GetRedirectUrlParser());
			String srcurl=(String) NetUtil.jsonPost(context, requestVo);
			// A null or empty reply skips the second call, so nothing further is requested.
			if (!TextUtils.isEmpty(srcurl)) {
				NetUtil.execute(context, srcurl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
