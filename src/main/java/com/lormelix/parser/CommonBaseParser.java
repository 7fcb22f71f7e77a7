package com.lormelix.parser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a flat moments reply (result, text, errno, commentid, cmtts, laudid, msgid, imgurl ...)
 * into a map holding each field the reply carries, as text; absent fields are not in the map.
 * Built with a msgid, the map holds that msgid when the reply has none, so the caller can match the
 * reply to the moment it sent.
 */
public class CommonBaseParser extends BaseParser<Map<String, String>> {

	private final String msgid;

	public CommonBaseParser() {
		this(null);
	}

	public CommonBaseParser(String msgid) {
		this.msgid = msgid;
	}

	@Override
	public Map<String, String> parseJSON(String paramString) throws JSONException {
		JSONObject json = new JSONObject(paramString);
		Map<String, String> resultMap = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!json.isNull(key)) {
				resultMap.put(key, json.getString(key));
			}
		}
		if (msgid != null && !resultMap.containsKey("msgid")) {
			resultMap.put("msgid", msgid);
		}
		return resultMap;
	}
}
