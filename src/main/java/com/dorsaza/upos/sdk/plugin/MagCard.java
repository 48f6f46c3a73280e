package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import org.json.JSONArray;

/**
 * Card plugin for a magnetic card. A swiped card has no session: its tracks come from the card
 * reader plugin, so powerOn only checks that the slot is the swipe slot and no card action is
 * supported (code 8).
 */
public class MagCard extends BaseCard {

    @Override
    public int powerOn(String insert, byte[] retData) {
        // 2 is the bad-param code CardEntry reports for an unknown slot
        return CardNameMapper.toSlotType(insert) == CardSlotTypeEnum.SWIPE ? 0 : 2;
    }

    @Override
    public HermesPluginResult doCardAction(String action, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        result.setCode(8);
        result.setMessage("Command not support");
        return result;
    }
}
