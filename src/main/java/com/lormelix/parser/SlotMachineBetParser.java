/*
 * Builds a SlotMachineBet from a reply with a required "number" string and a required "pointlist"
 * array; no "result" key is read.
 */
package com.lormelix.parser;

import com.lormelix.bo.SlotMachineBet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotMachineBetParser extends BaseParser<SlotMachineBet> {

	@Override
	public SlotMachineBet parseJSON(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		
		SlotMachineBet slotMachineBet = new SlotMachineBet();
		slotMachineBet.setNumber(json.getString("number"));
		
		JSONArray pointListJsonArray = json.getJSONArray("pointlist");
		ArrayList<String> pointlist = new ArrayList<String>();
		for(int i=0; i<pointListJsonArray.length(); i++) {
			// Each element is turned into text with toString, so a number such as 5 becomes "5"
			// and a nested object becomes its JSON text.
			pointlist.add(pointListJsonArray.get(i).toString());
		}
		
		slotMachineBet.setPointlist(pointlist);
		
		return slotMachineBet;
	}

}
