/*
 * Turns a version-check JSON reply into an UpdateVersionInfo only when the reply either demands a
 * mandatory update or reports a failure. In every other case it returns null, so callers must read
 * null as "no forced update".
 */
package com.lormelix.parser;

import com.lormelix.bo.UpdateVersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 强制更新解析类
 */
public class HardUpdateVersionParser extends BaseParser<UpdateVersionInfo> {

	@Override
	public UpdateVersionInfo parseJSON(String strJson) throws JSONException {
		JSONObject json = new JSONObject(strJson);
		// Stays null when "result" is absent or when the check succeeded with is_mandatory other
		// than 1.
		UpdateVersionInfo updateVersionInfo = null;
		if (json.has("result")) {
			//是否解析成功
			if (json.getString("result").equals("success")) {
				//是否is_mandatory=1（1为强制更新，0 为非强制更新）
				if(json.getInt("is_mandatory")==1){
					JSONObject  jsonObject = json.optJSONObject("update_info");
					updateVersionInfo = new UpdateVersionInfo();
					updateVersionInfo.setFileSize(jsonObject.getString("fileSize"));
					updateVersionInfo.setMd5(jsonObject.getString("md5"));
					updateVersionInfo.setNote(jsonObject.getString("notes"));
					updateVersionInfo.setUrl(jsonObject.getString("url"));
					updateVersionInfo.setVersion(jsonObject.getString("version"));
					// The result is the literal "success" written here, not copied from the reply.
					updateVersionInfo.setResult("success");
				}
			} else {
				updateVersionInfo = new UpdateVersionInfo();
				// Any result other than "success", for example "error", is recorded as "false".
				updateVersionInfo.setResult("false");
				// 是否包含提示信息
				if (json.has("text")) {
					updateVersionInfo.setText(json.getString("text"));
				} else {
					// An empty string is used when there is no message, so callers can show text
					// without a null check.
					updateVersionInfo.setText("");
				}
			}
		}
		return updateVersionInfo;
	}

}
