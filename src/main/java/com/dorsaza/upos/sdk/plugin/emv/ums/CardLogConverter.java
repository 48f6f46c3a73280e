/*
 * Turns an EmvCardLogEntity into a JSONObject for the web side: toJson reads each getter and
 * stores the value through JsonConverter's put and base64 helpers. A null byte array becomes a
 * null value, and org.json's put removes the key for null, so an absent field is simply missing
 * from the output rather than sent as null.
 */
package com.dorsaza.upos.sdk.plugin.emv.ums;

import com.dorsaza.upos.sdk.emv.EmvCardLogEntity;

import org.json.JSONObject;

/**
 * JSON form of a card log record, keyed by the property names of EmvCardLogEntity. Byte arrays are
 * base64 strings and single bytes numbers 0 to 255.
 */
class CardLogConverter extends JsonConverter {

    static JSONObject toJson(EmvCardLogEntity entity) {
        JSONObject json = new JSONObject();
        put(json, "Amt", base64(entity.getAmt()));
        put(json, "AmtExist", entity.isAmtExist());
        put(json, "Atc", base64(entity.getAtc()));
        put(json, "AtcExist", entity.isAtcExist());
        put(json, "CntCode", base64(entity.getCntCode()));
        put(json, "CntCodeExist", entity.isCntCodeExist());
        put(json, "CurCode", base64(entity.getCurCode()));
        put(json, "CurExist", entity.isCurExist());
        put(json, "DateExist", entity.isDateExist());
        put(json, "Is9Cexist", entity.isIs9Cexist());
        put(json, "MerName", base64(entity.getMerName()));
        put(json, "MerNameExist", entity.isMerNameExist());
        put(json, "OtherAmt", base64(entity.getOtherAmt()));
        put(json, "OtherAmtExist", entity.isOtherAmtExist());
        // Masking with 0xFF turns the signed byte into 0 to 255: a byte of -1 (bits 0xFF) is
        // stored as 255, not -1.
        put(json, "ServeType", entity.getServeType() & 0xFF);
        put(json, "TimeExist", entity.isTimeExist());
        put(json, "Tlv", base64(entity.getTlv()));
        put(json, "TlvLen", entity.getTlvLen());
        put(json, "TransDate", base64(entity.getTransDate()));
        put(json, "TransTime", base64(entity.getTransTime()));
        return json;
    }
}
