/*
 * Asks the server whether new moments messages exist and forwards the server's hasNewMsg value to
 * a registered callback. GetMomentNews builds an UpdateMomentNewsAsyncTask. The task's constructor
 * replaces the caller's msgid and msgts with those of the newest locally stored moment, when one
 * exists. doInBackground posts these with the caller-supplied credentials, TimeStamp and Signature
 * through NetUtil.jsonPost. onPostExecute invokes the callback only on a "success" result, and
 * only if one was set by then.
 */
package com.lormelix.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.data.MomentsInfo;
import com.lormelix.parser.CommonParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明:朋友圈新消息接任务
 * 
 */

public class NewMomentNewsManager {
	private Context context;
	private GetNewMomentNewsListerCallBack newMomentNewsListerCallBack;

	public NewMomentNewsManager(Context context) {
		this.context = context;
	}

	public void setNewMomentNewsListerCallBack(GetNewMomentNewsListerCallBack newMomentNewsListerCallBack) {
		this.newMomentNewsListerCallBack = newMomentNewsListerCallBack;
	}

	public void GetMomentNews(String pwd, String telnumber, Long TimeStamp, String Signature, String msgts, String msgid,
			String userid) {
		// The task constructor runs here on the calling thread, so the local moments lookup
		// happens before the background work starts, not inside it.
		new UpdateMomentNewsAsyncTask(pwd, telnumber, TimeStamp, Signature, msgts, msgid, userid).execute();
	}

	/**
	 * 检测新消息
	 * 
	 * @ClassName: UpdateMomentNewsAsyncTask
	 * @Description: 更新朋友圈消息
	 * 
	 */
	private class UpdateMomentNewsAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private String pwd;
		private String telnumber;
		private Long TimeStamp;
		private String Signature;

		private String userid;
		private String msgid;
		private String msgts;

		public UpdateMomentNewsAsyncTask(String pwd, String telnumber, Long TimeStamp, String Signature, String msgts, String msgid,
				String userid) {
			this.pwd = pwd;
			this.telnumber = telnumber;
			this.TimeStamp = TimeStamp;
			this.Signature = Signature;
			this.userid = userid;
			this.msgid = msgid;
			this.msgts = msgts;
			// 用本地最新一条朋友圈消息覆盖传入的msgid和msgts
			List<MomentsInfo> useinfo = MomentsDataManager.getMomentsList(context, userid, 1, 1);
			// If the local list is empty or null, get(0) or the dereference throws and is
			// swallowed, so the msgid and msgts passed by the caller stay in use.
			try {
				this.msgid = useinfo.get(0).getMsgId();
				this.msgts = useinfo.get(0).getMsgts();
			} catch (Exception e) {

			}

		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {

			Map<String, Object> resultSet = null;

			try {
				JSONObject requestJsonData = new JSONObject();

				/*-------------------------------公用参数---------------------------------*/

				// 密码
				requestJsonData.put("pwd", pwd);
				// 手机号
				requestJsonData.put("telnumber", telnumber);
				// 时间戳
				requestJsonData.put("TimeStamp", TimeStamp);
				// 签名
				requestJsonData.put("Signature", Signature);
				/*-------------------------------公用参数---------------------------------*/

				/*------------------------------业务参数-----------------------------------*/

				// 最新一条的消息时间戳
				requestJsonData.put("msgts", msgts);
				// 最新一条的消息id
				requestJsonData.put("msgid", msgid);

				/*------------------------------业务参数-----------------------------------*/
				requestJsonData.put("userid", userid);
				// Uses getRequestUrl and NetUtil.jsonPost rather than the getRequestUrlHTTP and
				// httpJsonPost pair used by the e-wallet tasks.
				String url = TaldazoHttpUtils.getRequestUrl(context, R.string.new_momentsnews_url);
				RequestVo vo = new RequestVo(url, requestJsonData, new CommonParser());

				resultSet = (Map<String, Object>) NetUtil.jsonPost(context, vo);
			} catch (Exception e) {
				e.printStackTrace();
				resultSet = null;
			}

			return resultSet;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {

			if (result != null) {

				String results = (String) result.get("result");
				String text = (String) result.get("text");
				// hasNewMsg is passed on as the raw string, or null if the key is absent;
				// interpreting it is left to the callback.
				String isNews = (String) result.get("hasNewMsg");

				// A non-success result or a null map ends here with no callback, so the caller
				// gets no failure signal.
				if ("success".equals(results)) {
					if (newMomentNewsListerCallBack != null) {
						newMomentNewsListerCallBack.MomentNewsLister(isNews);
					}

				}

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 更新朋友圈回调
	 * 
	 * @ClassName: GetNewMomentNewsListerCallBack
	 * 
	 */
	public interface GetNewMomentNewsListerCallBack {
		/**
		 * Called on the main thread from onPostExecute with the server's hasNewMsg value.
		 */
		public void MomentNewsLister(String hasNewMsg);
	}

}
