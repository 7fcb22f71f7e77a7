/*
 * Converts a group_list array into a list of ServerGroupData, one per element in array order, each
 * pairing a GroupInfo with its GroupMember list. For every group, group_id, group_name,
 * group_type, update_time, userid, grant and the member array are required, and a missing one
 * throws JSONException and discards the whole list. Icon URLs, tid and member names fall back to
 * empty strings. create_index, id, phone and isccuser are left at their object defaults when
 * absent. An empty group_list yields an empty list, not null.
 */
package com.lormelix.parser;

import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.ServerGroupData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfGroupQueryParser extends BaseParser<List<ServerGroupData>> {

	@Override
	public List<ServerGroupData> parseJSON(String paramString) throws JSONException {
		
		JSONObject json =  new JSONObject(paramString);
		// group_list itself is required, and getJSONArray throws if it is absent or is not an
		// array.
		JSONArray groupJsonArray = json.getJSONArray("group_list");
		List<ServerGroupData> goupList = new ArrayList<ServerGroupData>();
		for(int i = 0;i<groupJsonArray.length();i++)
		{
			ServerGroupData confGroupData = new ServerGroupData();
			// Elements are cast directly to JSONObject, so an entry that is not an object throws
			// ClassCastException.
			JSONObject adJsonObj = (JSONObject)groupJsonArray.get(i);
			
			//for groupinfo
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setGroupId(adJsonObj.getString("group_id"));
			groupInfo.setName(adJsonObj.getString("group_name"));
			groupInfo.setGroupType(adJsonObj.getString("group_type"));
			groupInfo.setUpdateTime(adJsonObj.getString("update_time"));
			groupInfo.setFounderId(adJsonObj.getString("userid"));
			//create_index
			if(adJsonObj.has("create_index"))
				groupInfo.setCreate_index(adJsonObj.getInt("create_index"));
			//grant
			//if grant is true,it mean authority,the value should be 1
			if(adJsonObj.getBoolean("grant"))
				groupInfo.setIsAllowAddMember(1);
			else groupInfo.setIsAllowAddMember(0);
			
			//portrait url
			if (adJsonObj.has("iconurl"))
				groupInfo.setPortraitUrl(adJsonObj.getString("iconurl"));
			else groupInfo.setPortraitUrl("");
			if (adJsonObj.has("smalliconurl"))
				groupInfo.setPortraitThumbnailUrl(adJsonObj.getString("smalliconurl"));
			else groupInfo.setPortraitThumbnailUrl("");
			
			//tid
			if(adJsonObj.has("tid"))
				groupInfo.setTid(adJsonObj.getString("tid"));
			else groupInfo.setTid("");
			
			confGroupData.setGroupInfo(groupInfo);
			
			//for memberList
			JSONArray memberJsonArray = adJsonObj.getJSONArray("member");
			List<GroupMember> memList = new ArrayList<GroupMember>();
			for(int j = 0;j<memberJsonArray.length();j++)
			{
				// isccuser is optional here, so a member without it keeps its default
				// IsTaldazoUser value.
				GroupMember member = new GroupMember();
				JSONObject memJsonObj = (JSONObject)memberJsonArray.get(j);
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
				//isccuser is true;set IsTaldazoUser is 1
				if(memJsonObj.has("isccuser"))
					member.setIsTaldazoUser(memJsonObj.getBoolean("isccuser")?1:0);
				memList.add(member);
			}
			// Each group gets its own member list; a group with an empty member array keeps an
			// empty list.
			confGroupData.setMemberList(memList);
			
			goupList.add(confGroupData);
		}
		
		return goupList;
	}

}
