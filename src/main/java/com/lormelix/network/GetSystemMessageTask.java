/*
 * Queries the server for a user's system messages and stores each one locally. The request wraps
 * the user number in a one-element "context" array under oper_type "query". Each returned
 * MessageItem is passed to MessageManager.addMessageWithDateAsync with its date and content, and
 * the handler then gets MESSAGE_TYPE_GET_MSG_FINISH. A null list or any exception skips both the
 * storing and the finish message.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.data.MessageItem;
import com.lormelix.data.MessageManager;
import com.lormelix.parser.SystemMessageParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.log.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSystemMessageTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = "GetSystemMessageTask";
	/**
	 * What value the handler receives after all returned messages have been handed to the message
	 * store.
	 */
	public static int MESSAGE_TYPE_GET_MSG_FINISH = 3;

	private final Context mContext;
	private final Handler handler;
	private final String telnumber;

	public GetSystemMessageTask(Context context, String telnumber, Handler handler) {
		mContext = context;
		this.telnumber = telnumber;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("oper_type", "query");
			JSONArray jsonArray = new JSONArray();
			JSONObject childJson = new JSONObject();
			childJson.put("user_number", telnumber);
			jsonArray.put(childJson);
			requestJsonData.put("context", jsonArray);

			
			String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
					R.string.get_system_message_url);
			RequestVo requestVo = new RequestVo(url, requestJsonData,
					new SystemMessageParser());

			@SuppressWarnings("unchecked")
			List<MessageItem> messageList = (List<MessageItem>) NetUtil
					.httpJsonPost(mContext, requestVo);
			if (messageList != null) {
				Log.i(TAG, messageList.toString());
				for (MessageItem msg : messageList) {
					MessageManager.addMessageWithDateAsync(mContext, telnumber,
							1, msg.getDateTime(),
							msg.getContent());
				}
				
				// An empty list still sends the finish message, because only a null list skips it.
				// The handler must be non-null here; otherwise the exception is caught and only
				// logged.
				handler.sendEmptyMessage(MESSAGE_TYPE_GET_MSG_FINISH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
