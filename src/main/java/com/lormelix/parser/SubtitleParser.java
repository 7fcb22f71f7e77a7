/*
 * Reads the required "type" and "text" keys into a new Subtitle, throwing JSONException if either
 * is missing.
 */
package com.lormelix.parser;

import com.lormelix.bo.Subtitle;

import org.json.JSONException;
import org.json.JSONObject;

public class SubtitleParser extends BaseParser<Subtitle> {

    @Override
    public Subtitle parseJSON(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        String type = json.getString("type");
        String text = json.getString("text");

        Subtitle subtitle = new Subtitle();
        subtitle.setText(text);
        subtitle.setType(type);

        return subtitle;
    }

}
