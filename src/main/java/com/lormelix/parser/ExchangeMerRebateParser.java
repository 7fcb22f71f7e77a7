/*
 * Parses a rebate-ratio reply into a map that gets "result", "text" and "cycode" when they are
 * present. Only when result equals "success" and "retRatioList" exists does it also add "list", a
 * list of percentage strings with one entry per element's "retRatio" fraction.
 */
package com.lormelix.parser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeMerRebateParser extends BaseParser<HashMap<String, Object>> {

    @SuppressWarnings("unchecked")
    public HashMap<String, Object> parseJSON(String paramString)
            throws JSONException {

        JSONObject jsonObject = new JSONObject(paramString);
        String mResult = null;
        String mCycode=null;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        if (jsonObject.has("result")) {
            String result = jsonObject.getString("result");
            mResult = result;
            resultMap.put("result", result);
        }

        String text = null;
        if (jsonObject.has("text")) {
            text = jsonObject.getString("text");
            resultMap.put("text", text);

        }

        if (jsonObject.has("cycode")) {
            String cycode= jsonObject.getString("cycode");
            mCycode=cycode;
            resultMap.put("cycode",mCycode);

        }
        if (mResult != null && "success".equals(mResult)) {
             if(jsonObject.has("retRatioList")){
                 JSONArray mJSONArray=jsonObject.optJSONArray("retRatioList");
                 ArrayList<String> mList=new ArrayList<String>();
                 // optJSONArray gives null when the value is not an array, so length falls to 0
                 // and an empty list is still stored under "list".
                 int length=mJSONArray!=null?mJSONArray.length():0;
                 if(mJSONArray!=null&&length>0){
                          for(int i=0;i< length;i++){
                              double ratio = mJSONArray.optJSONObject(i).optDouble("retRatio")*100;
                              // A missing or non-numeric retRatio gives NaN, and the int cast
                              // turns that into 0, so the entry reads "0%". Otherwise BigDecimal
                              // shifts the decimal point exactly: 0.29 becomes 29 instead of the
                              // 28 that 0.29*100 truncates to, and 0.155 truncates to 15.
                              int intratio = Double.isNaN(ratio) || Double.isInfinite(ratio) ? (int) ratio
                                      : BigDecimal.valueOf(mJSONArray.optJSONObject(i).optDouble("retRatio")).movePointRight(2).intValue();
                              String mstring=intratio+"%";
                              mList.add(mstring);
                          }
                 }
                 resultMap.put("list",mList);
            }

        }
        return resultMap;
    }

}
