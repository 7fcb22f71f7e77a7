/*
 * Builds a GameInfoVo from a game-info reply, always setting result and then filling other fields
 * according to its value. On "success" it copies the optional login id, password and description,
 * and turns each element of "poker_pic_list" into a PokerPicListBean. On "failed" it fills text,
 * and any other result value leaves only result set.
 */
package com.lormelix.parser;

import com.lormelix.bo.GameInfoVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoParser extends BaseParser<GameInfoVo> {
    @Override
    public GameInfoVo parseJSON(String paramString) throws JSONException {
        JSONObject jsonObject = new JSONObject(paramString);
        GameInfoVo gameInfoVo = new GameInfoVo();
        // "result" is required; if it is absent, JSONException is thrown and no object is
        // returned.
        String result = jsonObject.getString("result");
        gameInfoVo.setResult(result);

        if ("success".equals(result)) {

            if(jsonObject.has("sploginid")){
                gameInfoVo.setSploginid(jsonObject.getString("sploginid"));
            }
            if(jsonObject.has("sppassword")){
                gameInfoVo.setSppassword(jsonObject.getString("sppassword"));
            }
            if(jsonObject.has("poker_desc")){
                gameInfoVo.setPoker_desc(jsonObject.getString("poker_desc"));
            }
            if(jsonObject.has("poker_pic_list")){

                // Once the key is present, getJSONArray throws if the value is not an array, and
                // getJSONObject below throws for a non-object element.
                JSONArray pokerPicListArray = jsonObject.getJSONArray("poker_pic_list");

                List<GameInfoVo.PokerPicListBean> pokerPicListBeanList = new ArrayList<GameInfoVo.PokerPicListBean>();

                for (int i=0;i<pokerPicListArray.length();i++){
                    GameInfoVo.PokerPicListBean pokerPicListBean=new GameInfoVo.PokerPicListBean();

                    JSONObject jsonObj = pokerPicListArray.getJSONObject(i);

                    // Keys missing from an element leave the bean unset for that field, but the
                    // bean is still added, so the list length matches the array.
                    if(jsonObj.has("index")){
                        pokerPicListBean.setIndex(jsonObj.getInt("index"));
                    }
                    if(jsonObj.has("poker_pic")){
                        pokerPicListBean.setPoke_pic(jsonObj.getString("poker_pic"));
                    }

                    pokerPicListBeanList.add(pokerPicListBean);
                }

                gameInfoVo.setPoker_pic_list(pokerPicListBeanList);

            }


        } else if ("failed".equals(result)) {
            if(jsonObject.has("text")){
                gameInfoVo.setText(jsonObject.getString("text"));
            }
            if(jsonObject.has("errno")){
                gameInfoVo.setText(jsonObject.getString("errno"));
            }
        }
        return gameInfoVo;
    }


}
