/*
 * Turns on sharing for a group in the background. It runs only when the group is found in local
 * data for the user: it posts the user id and group id to the active-group endpoint and, on a
 * "success" reply, saves the group's share setting as 1. The task returns "success" on that path
 * and null otherwise, including when the group is missing or any step throws.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;

import com.lormelix.R;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.parser.CommonParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActiveGroupShareTask extends AsyncTask<Void, Void, String>{
	
	private Context context;
	private String userId;
	private String groupId;
	
	public ActiveGroupShareTask(Context context, String userId, String groupId){
		this.context = context;
		this.userId = userId;
		this.groupId = groupId;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			GroupInfo groupInfo = GroupDataManager.getGroupInfoById(context, userId, groupId);
			if (groupInfo != null) { 
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", userId);
				requestJsonData.put("group_id", groupId);
				String url = TaldazoHttpUtils.getRequestUrlHTTP(context,
						R.string.active_group_url);
				RequestVo requestVo = new RequestVo(url, requestJsonData,
						new CommonParser());

				Map<String, String> map = (HashMap<String, String>) NetUtil.httpJsonPost(
						context, requestVo);

				result = map.get("result");
				String text = map.get("text");
				// Only a literal "success" keeps the result. Any other reply, such as "failed" or
				// a missing result key, becomes null, so callers check a single failure value.
				if ("success".equals(result)) {
					GroupDataManager.updateGroupSettingForActiveShare(context, userId, groupId, 1);
				} else {
					result = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
