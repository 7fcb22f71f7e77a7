/*
 * Converts a SIP-configuration reply into a SipServerConfigResult. On "success" it reads the
 * nested "config" object, whose keys contain spaces, copying server and port strings unchanged and
 * turning each "... enable" flag into a boolean; the two shopping keys are optional. Any other
 * result only sets success to false.
 */
package com.lormelix.parser;

import com.lormelix.bo.SipServerConfigResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Sip服务器配置
 */
public class GetSipServerConfigParser extends BaseParser<SipServerConfigResult> {
	
   @Override
   public SipServerConfigResult parseJSON(String paramString)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(paramString);
		String result = jsonObj.getString("result");
		SipServerConfigResult serverConfigResult = new SipServerConfigResult();

		if ("success".equals(result)) {
			// Success is set before the config reads, but any missing required key throws, so the
			// object is never returned half filled.
			serverConfigResult.setSuccess(true);
			JSONObject configJsonObject = jsonObj.getJSONObject("config");

			serverConfigResult.setBackupSipServer(configJsonObject
					.getString("backup server"));
			serverConfigResult.setBackupSipServerPort(configJsonObject
					.getString("backup server port"));
			// Flags are compared as strings, so only "1" means true; "0", "true" or " 1" all give
			// false.
			serverConfigResult.setCallbackEnable(configJsonObject.getString(
					"cbkcall enable").equals("1"));
			serverConfigResult.setInnetCallEnabled(configJsonObject.getString(
					"innetcall enable").equals("1"));
			serverConfigResult.setLandCallEnabled(configJsonObject.getString(
					"landcall enable").equals("1"));
			serverConfigResult.setPhoneCallEnabled(configJsonObject.getString(
					"phonecall enable").equals("1"));
			// The registration period arrives as text and is parsed to an int. A non-numeric value
			// such as "3600s" throws NumberFormatException, which is not a JSONException.
			serverConfigResult.setRegistrarExpireTime(Integer
					.parseInt(configJsonObject.getString("registration period")));
			serverConfigResult.setSipServer(configJsonObject
					.getString("server"));
			serverConfigResult.setSipServerPort(configJsonObject
					.getString("server port"));
			serverConfigResult.setStunServer(configJsonObject
					.getString("stun sever"));
			serverConfigResult.setStunServerPort(configJsonObject
					.getString("stun port"));
			serverConfigResult.setStunServerEnabled(configJsonObject.getString(
					"stun enable").equals("1"));

			if(configJsonObject.has("ezycloudmall https port")){
				serverConfigResult.setShopping_port(configJsonObject.getString("ezycloudmall https port"));
			}

			if(configJsonObject.has("ezycloudmall https server")){
				serverConfigResult.setShopping_url(configJsonObject.getString("ezycloudmall https server"));
			}


		} else {
			serverConfigResult.setSuccess(false);
		}
		return serverConfigResult;
	}

}
