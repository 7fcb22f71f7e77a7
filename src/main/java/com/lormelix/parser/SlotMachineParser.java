/*
 * Builds a SlotMachine from a JSON reply, copying eight required string fields and a Balance whose
 * coin part is filled only when "balance2" exists. A missing required key throws JSONException to
 * the caller.
 */
package com.lormelix.parser;

import com.lormelix.bo.Balance;
import com.lormelix.bo.SlotMachine;

import org.json.JSONException;
import org.json.JSONObject;

public class SlotMachineParser extends BaseParser<SlotMachine> {

    @Override
    public SlotMachine parseJSON(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        SlotMachine slotMachine = new SlotMachine();
        slotMachine.setTelnumber(json.getString("telnumber"));
        slotMachine.setAwards(json.getString("awards"));
        Balance balance = new Balance();
        balance.setPointBalance(json.getString("balance"));
        if (json.has("balance2")) {
            // Unlike the integration parser, this reads balance2 with getInt, so it must be
            // numeric. The empty-string concatenation turns 120 into "120", and a non-numeric
            // value throws JSONException.
            balance.setCoinBalance("" + json.getInt("balance2"));
        }
        slotMachine.setBalance(balance);
        slotMachine.setFlag(json.getString("flag"));
        slotMachine.setRewardpoint(json.getString("rewardpoint"));
        slotMachine.setText(json.getString("text"));
        slotMachine.setAwardsname(json.getString("awardsname"));
        slotMachine.setWeibocontext(json.getString("weibocontext"));
        return slotMachine;
    }

}
