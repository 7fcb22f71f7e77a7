/*
 * Picks the IM server to use from a server-list reply. On "success" it walks the required "server"
 * array and copies address, XMPP port and HTTP port from the first entry whose "enable" is 1. Any
 * other result sets result to false.
 */
package com.lormelix.parser;

import com.lormelix.bo.IMServerInfoResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取IM服务器地址和端口
 */
public class GetIMServerInfoParser extends BaseParser<IMServerInfoResult> {
	@Override
    public IMServerInfoResult parseJSON(String paramString)
            throws JSONException {
        JSONObject jsonObj = new JSONObject(paramString);
        String result = jsonObj.getString("result");
        IMServerInfoResult imServerInfo = new IMServerInfoResult();
        if ("success".equals(result)) {
            JSONArray joArray = jsonObj.getJSONArray("server");
            if (joArray != null && joArray.length() > 0) {

                // The break keeps the first enabled entry: with "enable" values 0, 1, 1, the
                // second entry is used. If no entry is enabled, setResult and setEnabled are never
                // called.
                for (int i = 0; i < joArray.length(); i++) {
                    JSONObject jsonServerInfo = joArray.getJSONObject(i);
                    if (jsonServerInfo.getInt("enable") == 1) {
                    	imServerInfo.setResult(true);
                    	imServerInfo.setAddress(jsonServerInfo
                                .getString("address"));
                    	imServerInfo.setXmppPort(jsonServerInfo.getInt("xmpp_port"));
                    	imServerInfo.setHttpPort(jsonServerInfo.getInt("http_port"));
                    	imServerInfo.setEnabled(true);
                        break;
                    }
                }
            }
        } else {
            imServerInfo.setResult(false);
        }
        return imServerInfo;
    }
}
