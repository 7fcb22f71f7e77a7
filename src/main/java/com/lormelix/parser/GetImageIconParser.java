/*
 * Turns an icon-list reply into a GetImageIcon whose list holds one ImageData per "iconList"
 * element, mapping "userid" to the number and copying both icon URLs. The list is read whatever
 * the "result" value is.
 */
package com.lormelix.parser;

import com.lormelix.bo.GetImageIcon;
import com.lormelix.bo.ImageData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetImageIconParser extends BaseParser<GetImageIcon> {
	@Override
	public GetImageIcon parseJSON(String paramString)throws JSONException {
		JSONObject json = new JSONObject(paramString);
		JSONArray iconArray = null;

		GetImageIcon getImageIcon = new GetImageIcon();
		getImageIcon.setResult(json.getString("result"));
		
		iconArray = json.getJSONArray("iconList");
		if (iconArray != null & iconArray.length() > 0) {
			
			List<ImageData> imagedataList = new ArrayList<ImageData>();
			// "iconList" is required, and each element must be an object with all three keys;
			// otherwise the cast or getString throws and nothing is returned.
			for (int i = 0; i < iconArray.length(); i++) {
				JSONObject iconObj = (JSONObject) iconArray.get(i);
				ImageData imageData = new ImageData();
				imageData.setNumber(iconObj.getString("userid"));
				imageData.setIconurl(iconObj.getString("iconurl"));
				imageData.setSmalliconurl(iconObj.getString("smalliconurl"));
				imagedataList.add(imageData);
			}
			getImageIcon.setImageList(imagedataList);
		}
		
		return getImageIcon;
	}
}
