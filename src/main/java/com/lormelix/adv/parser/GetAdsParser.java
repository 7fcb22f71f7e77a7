/*
 * Turns a JSON ad-list response into an AdData that holds the top-level "time" string and one
 * AdDetailData for each element of the "ads" array, kept in array order. Required keys are read
 * with getString or getInt, so a missing or mistyped one throws JSONException out of parseJSON and
 * no partial result is returned. Optional keys fall back to empty strings, except "description",
 * which is left unset when absent. Every parsed ad gets a max-show value of 0 whatever the input
 * holds.
 */
package com.lormelix.adv.parser;

import com.lormelix.adv.data.AdData;
import com.lormelix.adv.data.AdDetailData;
import com.lormelix.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdsParser extends BaseParser<AdData> {

    @Override
    public AdData parseJSON(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        AdData adData = new AdData();
        /*Get String time*/
        String time = jsonObj.getString("time");
        adData.setTime(time);
        List<AdDetailData> ads = new ArrayList<AdDetailData>();
        /*Get JSONArray ads*/
        JSONArray joArray = jsonObj.getJSONArray("ads");
        /*Traversing ad*/
        for(int i = 0 ; i < joArray.length(); i ++){
            AdDetailData adDetailData = new AdDetailData();
            // The cast assumes each array element is a JSON object; any other element type throws
            // ClassCastException here rather than JSONException.
            JSONObject adJsonObj = (JSONObject)joArray.get(i);
            adDetailData.setAdtxt(adJsonObj.getString("adtxt"));
            adDetailData.setClickAction(adJsonObj.getInt("clickAction"));
            adDetailData.setClickurl(adJsonObj.getString("clickurl"));
            // The end time is read from the key "endDate", not "endtime", so the server field name
            // and the bean field name differ.
            adDetailData.setEndtime(adJsonObj.getString("endDate"));
            adDetailData.setId(adJsonObj.getInt("id"));
            adDetailData.setImage(adJsonObj.getString("image"));
            adDetailData.setMyindex(adJsonObj.getInt("myindex"));
            adDetailData.setRing(adJsonObj.getString("ring"));
            adDetailData.setType(adJsonObj.getInt("type"));
            adDetailData.setUpdatetime(adJsonObj.getString("updatetime"));
            adDetailData.setVideo(adJsonObj.getString("video"));
            adDetailData.setName(adJsonObj.getString("name"));
            adDetailData.setDaySegments(adJsonObj.getString("daySegments"));
            // "description" has no else branch, so an ad without it keeps the field's default in
            // AdDetailData, unlike the category, region and share fields below, which are set to
            // empty strings.
            if(adJsonObj.has("description")){
                adDetailData.setDescription(adJsonObj.getString("description"));
            }
            // A missing optional key becomes "" so callers of these getters see an empty string;
            // the same has-or-empty pattern repeats down to "activitydescription".
            if(adJsonObj.has("category1")){
                adDetailData.setCategory1(adJsonObj.getString("category1"));
            } else {

                adDetailData.setCategory1("");
            }
            if(adJsonObj.has("category2")){
                adDetailData.setCategory2(adJsonObj.getString("category2"));
            } else {

                adDetailData.setCategory2("");
            }
            if(adJsonObj.has("category3")){
                adDetailData.setCategory3(adJsonObj.getString("category3"));
            } else {
                adDetailData.setCategory3("");
            }
            if(adJsonObj.has("regions")){
                adDetailData.setRegions(adJsonObj.getString("regions"));
            } else {
                adDetailData.setRegions("");
            }
            if(adJsonObj.has("provinces")){
                adDetailData.setProvinces(adJsonObj.getString("provinces"));
            } else {
                adDetailData.setProvinces("");
            }
            if(adJsonObj.has("cities")){
                adDetailData.setCities(adJsonObj.getString("cities"));
            } else {
                adDetailData.setCities("");
            }
            if(adJsonObj.has("shareimage")){
                adDetailData.setShareimage(adJsonObj.getString("shareimage"));
            } else {
                adDetailData.setShareimage("");
            }
            if(adJsonObj.has("activitydescription")){
                adDetailData.setActivitydescription(adJsonObj.getString("activitydescription"));
            } else {
                adDetailData.setActivitydescription("");
            }

            // This value is not read from the JSON, so every parsed ad starts at 0.
            adDetailData.setMaxshow(0);


            ads.add(adDetailData);
        }
        // An empty "ads" array still yields an AdData with an empty list attached.
        adData.setAd(ads);
        return adData;
    }
}
