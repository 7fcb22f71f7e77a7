/*
 * Turns a JSON reply into a SlotMachineIntergration by building a SlotMachineBet from the
 * "pointlist" array, a Subtitle from the "subtitle" text and a Balance from "balance" and, when
 * present, "balance2". Each of these objects is attached to the result. Any missing required key
 * makes getString or getJSONArray throw JSONException, which the method passes up to the caller.
 */
package com.lormelix.parser;

import com.lormelix.bo.Balance;
import com.lormelix.bo.SlotMachineBet;
import com.lormelix.bo.SlotMachineIntergration;
import com.lormelix.bo.Subtitle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotMachineIntergrationParser extends BaseParser<SlotMachineIntergration> {

    @Override
    public SlotMachineIntergration parseJSON(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        SlotMachineIntergration intergration = new SlotMachineIntergration();
        intergration.setTelnumber(json.getString("telnumber"));
        JSONArray pointListJsonArray = json.getJSONArray("pointlist");
        ArrayList<String> pointlist = new ArrayList<String>();
        for (int i = 0; i < pointListJsonArray.length(); i++) {
            // toString keeps each entry as text whatever its JSON type, so a number 50 in the
            // array becomes "50".
            pointlist.add(pointListJsonArray.get(i).toString());
        }
        SlotMachineBet slotMachineBet = new SlotMachineBet();
        slotMachineBet.setPointlist(pointlist);
        intergration.setSlotMachineBet(slotMachineBet);
        Subtitle subtitle = new Subtitle();
        subtitle.setText(json.getString("subtitle"));
        intergration.setSubtitle(subtitle);
        Balance balance = new Balance();
        balance.setPointBalance(json.getString("balance"));
        intergration.setBalance(balance);
        // balance2 is optional. When it is absent, the coin balance is simply left unset.
        if (json.has("balance2")) {
            balance.setCoinBalance("" + json.getString("balance2"));
        }
        return intergration;

    }

}
