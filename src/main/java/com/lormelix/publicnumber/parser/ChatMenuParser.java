/*
 * Turns a chat-menu JSON reply into a map holding "result", "text" and a PublicChatMenuVo under
 * "publicchatmenuVo". The vo carries errno, menu_type and one MenuButtonVo per entry of
 * menu_button, in array order.
 */
package com.lormelix.publicnumber.parser;

import com.lormelix.parser.BaseParser;
import com.lormelix.publicnumber.Vo.MenuButtonVo;
import com.lormelix.publicnumber.Vo.PublicChatMenuVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMenuParser extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		// result is required: getString throws JSONException when it is missing, and that
		// propagates out of parseJSON. text defaults to an empty string.
		String result = jsonObject.getString("result");
		String text = "";
		if (jsonObject.has("text")) {
			text = jsonObject.getString("text");
		}

		if (jsonObject.has("url")) {
			jsonObject.getString("url");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		map.put("text", text);
		
		// The vo is always put in the map, even when none of its keys are present, so callers get
		// a non-null value.
		PublicChatMenuVo publicChatMenuVo = null;
		publicChatMenuVo = new PublicChatMenuVo();
		
		if(jsonObject.has("errno")) {
			// getInt throws if errno cannot be read as a number.
			publicChatMenuVo.setErrno(jsonObject.getInt("errno"));
		}
		if(jsonObject.has("menu_type")) {
			 publicChatMenuVo.setMenu_type(jsonObject.getString("menu_type"));
		}

		if(jsonObject.has("menu_button")) {
			JSONArray jsonArray = jsonObject.getJSONArray("menu_button");
			List<MenuButtonVo> chatMenuPicVos = new ArrayList<MenuButtonVo>();
			MenuButtonVo chatMenuPicVo = null;
			// Each entry must be a JSON object. Absent keys leave that field at the MenuButtonVo
			// default, and the button is added either way.
			for (int i = 0; i < jsonArray.length(); i++) {
				chatMenuPicVo = new MenuButtonVo();
				if(jsonArray.getJSONObject(i).has("button_icon_url")) {
				     chatMenuPicVo.setButton_icon_url(jsonArray.getJSONObject(i).getString("button_icon_url"));
				}
				if(jsonArray.getJSONObject(i).has("button_id")) {
				     chatMenuPicVo.setButton_id(jsonArray.getJSONObject(i).getInt("button_id"));
				}
				if(jsonArray.getJSONObject(i).has("button_name")) {
				     chatMenuPicVo.setButton_name(jsonArray.getJSONObject(i).getString("button_name"));
				}
					
				chatMenuPicVos.add(chatMenuPicVo);
			}
			publicChatMenuVo.setMenuButtonVos(chatMenuPicVos);
		}
		map.put("publicchatmenuVo", publicChatMenuVo);

		return map;
	}

}
