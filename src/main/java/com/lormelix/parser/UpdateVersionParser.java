/*
 * Interprets an update check reply in three ways. With no "result" key it returns null. With
 * "success" it returns an UpdateVersionInfo with size, MD5, notes, text, URL and version, all
 * required. With any other result it returns one marked "false" whose text falls back to an empty
 * string.
 */
package com.lormelix.parser;

import com.lormelix.bo.UpdateVersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionParser extends BaseParser<UpdateVersionInfo> {

    @Override
    public UpdateVersionInfo parseJSON(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        UpdateVersionInfo updateVersionInfo = null;
        if (json.has("result")) {
            // equals is case-sensitive, so "SUCCESS" takes the failure branch.
            if (json.getString("result").equals("success")) {
                updateVersionInfo = new UpdateVersionInfo();
                updateVersionInfo.setFileSize(json.getString("fileSize"));
                updateVersionInfo.setMd5(json.getString("md5"));
                updateVersionInfo.setNote(json.getString("notes"));
                updateVersionInfo.setText(json.getString("text"));
                updateVersionInfo.setUrl(json.getString("url"));
                updateVersionInfo.setVersion(json.getString("version"));
                // The result is stored as the literal "success", which callers can test for.
                updateVersionInfo.setResult("success");
            } else {
                updateVersionInfo = new UpdateVersionInfo();
                // Any non-success value, for example "error", is normalised to "false", and the
                // server's own value is not kept.
                updateVersionInfo.setResult("false");
                if (json.has("text")) {
                    updateVersionInfo.setText(json.getString("text"));
                } else {
                    updateVersionInfo.setText("");
                }
                return updateVersionInfo;
            }

        }
        return updateVersionInfo;
    }

}
