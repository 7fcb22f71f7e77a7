/*
 * Maps a transfer-detail reply onto a TransferDetaiVo field by field, setting each field only when
 * its key is present. It never throws for missing keys and never returns null. An empty object
 * produces a TransferDetaiVo with nothing set, so callers must treat every field as possibly
 * unset.
 */
package com.lormelix.parser;

import com.lormelix.bo.TransferDetaiVo;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferDetiaParser extends BaseParser<TransferDetaiVo> {

    @Override
    public TransferDetaiVo parseJSON(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        TransferDetaiVo transferDetaiVo = new TransferDetaiVo();
        // Every key is guarded by has, so the set of filled fields depends entirely on what the
        // reply contains. Adding a field means adding another guarded block like these.
        if (json.has("result")) {
            transferDetaiVo.setResult(json.getString("result"));
        }
        if (json.has("text")) {
            transferDetaiVo.setText(json.getString("text"));
        }
        if (json.has("coin")) {
            transferDetaiVo.setCoin(json.getString("coin"));
        }
        if (json.has("userid")) {
            transferDetaiVo.setUserid(json.getString("userid"));
        }
        if (json.has("name")) {
            transferDetaiVo.setName(json.getString("name"));
        }
        if (json.has("telnumber")) {
            transferDetaiVo.setTelnumber(json.getString("telnumber"));
        }
        if (json.has("recUserid")) {
            transferDetaiVo.setRecUserid(json.getString("recUserid"));
        }
        if (json.has("recTelnumber")) {
            transferDetaiVo.setRecTelnumber(json.getString("recTelnumber"));
        }
        if (json.has("recName")) {
            transferDetaiVo.setRecName(json.getString("recName"));
        }
        if (json.has("createtime")) {
            transferDetaiVo.setCreatetime(json.getString("createtime"));
        }

        if (json.has("tid")) {
            transferDetaiVo.setTid(json.getString("tid"));
        }
        // The four before/after balance keys are copied as strings with no arithmetic or checking
        // between them.
        if (json.has("pBeforeBalance")) {
            transferDetaiVo.setpBeforeBalance(json.getString("pBeforeBalance"));
        }
        if (json.has("pAfterBalance")) {
            transferDetaiVo.setpAfterBalance(json.getString("pAfterBalance"));
        }
        if (json.has("rBeforeBalance")) {
            transferDetaiVo.setrBeforeBalance(json.getString("rBeforeBalance"));
        }
        if (json.has("rAfterBalance")) {
            transferDetaiVo.setrAfterBalance(json.getString("rAfterBalance"));
        }
        if (json.has("msg")) {
            // This is the one place where the JSON key and the setter differ: "msg" is stored
            // through setBless.
            transferDetaiVo.setBless(json.getString("msg"));
        }

        return transferDetaiVo;
    }

}
