/*
 * Builds a ConfGroupAddResult from a response in which result and text are required and
 * update_time is optional. An optional group_data block becomes a ServerGroupData that holds one
 * GroupInfo and a list of GroupMember entries. Inside group_data, the five group fields, grant and
 * the member array are required, while create_index, the icons and most member fields are
 * optional. Missing icon and name values become empty strings rather than null. Any missing
 * required key makes org.json throw JSONException, which leaves parseJSON with no partial result.
 */
package com.lormelix.parser;

import com.lormelix.bo.ConfGroupAddResult;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.ServerGroupData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfGroupAddParser extends BaseParser<ConfGroupAddResult> {

	@Override
	public ConfGroupAddResult parseJSON(String paramString) throws JSONException {
		JSONObject jsonObj = new JSONObject(paramString);
		
		ConfGroupAddResult gonfGroupAdd = new ConfGroupAddResult();
		// getString throws JSONException when result or text is absent, so both fields are
		// mandatory in every response.
		gonfGroupAdd.setResult(jsonObj.getString("result"));
		gonfGroupAdd.setText(jsonObj.getString("text"));
		if(jsonObj.has("update_time"))
		{
			gonfGroupAdd.setUpdateTime(jsonObj.getString("update_time"));
		}
		
		if(jsonObj.has("group_data"))
		{
			ServerGroupData serverGroupData = new ServerGroupData();
			// group_data is fetched with getString and then parsed again into its own JSONObject
			// before its fields are read.
			JSONObject groupDataJson = new JSONObject(jsonObj.getString("group_data"));
			//for group_info
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setGroupId(groupDataJson.getString("group_id"));
			groupInfo.setName(groupDataJson.getString("group_name"));
			groupInfo.setGroupType(groupDataJson.getString("group_type"));
			groupInfo.setUpdateTime(groupDataJson.getString("update_time"));
			groupInfo.setFounderId(groupDataJson.getString("userid"));
			//create_index
			if(groupDataJson.has("create_index"))
				groupInfo.setCreate_index(groupDataJson.getInt("create_index"));
			//portrait urls
			if (groupDataJson.has("iconurl"))
				groupInfo.setPortraitUrl(groupDataJson.getString("iconurl"));
			else groupInfo.setPortraitUrl("");
			if (groupDataJson.has("smalliconurl"))
				groupInfo.setPortraitThumbnailUrl(groupDataJson.getString("smalliconurl"));
			else groupInfo.setPortraitThumbnailUrl("");
			//grant
			if(groupDataJson.getBoolean("grant"))
				groupInfo.setIsAllowAddMember(1);
			else
				groupInfo.setIsAllowAddMember(0);
			
			serverGroupData.setGroupInfo(groupInfo);
			
			//for member list
			JSONArray memberJsonArray = groupDataJson.getJSONArray("member");
			List<GroupMember> memList = new ArrayList<GroupMember>();
			for(int j = 0;j<memberJsonArray.length();j++)
			{
				GroupMember member = new GroupMember();
				// Each element is cast straight to JSONObject, so an entry that is not an object
				// throws ClassCastException rather than JSONException.
				JSONObject memJsonObj = (JSONObject)memberJsonArray.get(j);
				// id and phone are left unset when absent, whereas name and both icon URLs fall
				// back to "".
				if(memJsonObj.has("id"))
					member.setMemberId(memJsonObj.getString("id"));
				if(memJsonObj.has("phone"))
					member.setMemberNumber(memJsonObj.getString("phone"));
				if(memJsonObj.has("name"))
					member.setMemberName(memJsonObj.getString("name"));
				else member.setMemberName("");
				if (memJsonObj.has("iconurl"))
					member.setPortraitUrl(memJsonObj.getString("iconurl"));
				else member.setPortraitUrl("");
				if (memJsonObj.has("smalliconurl"))
					member.setPortraitThumbnailUrl(memJsonObj.getString("smalliconurl"));
				else member.setPortraitThumbnailUrl("");
				//iscloudcalluser
				member.setIsTaldazoUser(memJsonObj.getBoolean("isccuser")?1:0);
				// The isccuser read just above is mandatory for every member here, unlike in
				// ConfGroupQueryParser, so one member without it aborts the whole parse.
				memList.add(member);
			}
			serverGroupData.setMemberList(memList);
			
			// serverGroupData is attached only when group_data was present; otherwise the result
			// carries no group data at all.
			gonfGroupAdd.setServerGroupData(serverGroupData);
		}
	
		return gonfGroupAdd;
	}

}
