/*
 * Builds a fresh EmvTermCfgEntity from a JSONObject sent by the web side, the reverse direction of
 * CardLogConverter. Each key is tested with has before its setter runs, so only keys present in
 * the object change the entity. Byte arrays go through the shared bytes helper, flags through
 * optBoolean, and the two single-byte fields through optInt with a byte cast.
 */
package com.dorsaza.upos.sdk.plugin.emv.ums;

import com.dorsaza.upos.sdk.emv.EmvTermCfgEntity;

import org.json.JSONObject;

/**
 * Terminal configuration from JSON, keyed by the field names of EmvTermCfgEntity. Byte arrays are
 * base64 strings and single bytes are numbers 0 to 255; a key that is missing leaves the entity's
 * default.
 */
class TermCfgConverter extends JsonConverter {

    /**
     * No key is required: an empty object returns an entity with every default untouched, and keys
     * not listed here are ignored.
     */
    static EmvTermCfgEntity fromJson(JSONObject json) {
        EmvTermCfgEntity entity = new EmvTermCfgEntity();
        // A key that is present but null, or whose string is not valid base64, makes bytes return
        // null, and that null is still passed to the setter, replacing the default.
        if (json.has("termCap")) entity.setTermCap(bytes(json, "termCap"));
        if (json.has("additionalTermCap")) entity.setAdditionalTermCap(bytes(json, "additionalTermCap"));
        if (json.has("IFDSerialNum")) entity.setIFDSerialNum(bytes(json, "IFDSerialNum"));
        if (json.has("countryCode")) entity.setCountryCode(bytes(json, "countryCode"));
        if (json.has("termId")) entity.setTermId(bytes(json, "termId"));
        // The cast keeps the low 8 bits: 255 becomes the byte -1 (0xFF) and 300 becomes 44; a
        // value that optInt cannot read as a number gives 0.
        if (json.has("termType")) entity.setTermType((byte) json.optInt("termType"));
        if (json.has("curCode")) entity.setCurCode(bytes(json, "curCode"));
        // optBoolean yields true only for a boolean true or the string "true" in any case; any
        // other value under a present key sets false.
        if (json.has("terminalActionCode")) entity.setTerminalActionCode(json.optBoolean("terminalActionCode"));
        if (json.has("defActCodesAfter1stGenAC")) entity.setDefActCodesAfter1stGenAC(json.optBoolean("defActCodesAfter1stGenAC"));
        if (json.has("forceOnline")) entity.setForceOnline(json.optBoolean("forceOnline"));
        if (json.has("forceAccept")) entity.setForceAccept(json.optBoolean("forceAccept"));
        if (json.has("advices")) entity.setAdvices(json.optBoolean("advices"));
        if (json.has("IISVoiceReferal")) entity.setIISVoiceReferal(json.optBoolean("IISVoiceReferal"));
        if (json.has("cardVoiceReferal")) entity.setCardVoiceReferal(json.optBoolean("cardVoiceReferal"));
        if (json.has("batchDataCapture")) entity.setBatchDataCapture(json.optBoolean("batchDataCapture"));
        if (json.has("defaultTDOL")) entity.setDefaultTDOL(json.optBoolean("defaultTDOL"));
        if (json.has("pse")) entity.setPse(json.optBoolean("pse"));
        if (json.has("accountSelect")) entity.setAccountSelect(json.optBoolean("accountSelect"));
        if (json.has("cardHolderConfirm")) entity.setCardHolderConfirm(json.optBoolean("cardHolderConfirm"));
        if (json.has("preferedOrder")) entity.setPreferedOrder(json.optBoolean("preferedOrder"));
        if (json.has("partialAID")) entity.setPartialAID(json.optBoolean("partialAID"));
        if (json.has("mulLanguage")) entity.setMulLanguage(json.optBoolean("mulLanguage"));
        if (json.has("commonCharset")) entity.setCommonCharset(json.optBoolean("commonCharset"));
        if (json.has("ipKCVValidtionCheck")) entity.setIpKCVValidtionCheck(json.optBoolean("ipKCVValidtionCheck"));
        if (json.has("containDefaultDDOL")) entity.setContainDefaultDDOL(json.optBoolean("containDefaultDDOL"));
        if (json.has("CAPKFailOperAction")) entity.setCAPKFailOperAction(json.optBoolean("CAPKFailOperAction"));
        if (json.has("CAPKChecksum")) entity.setCAPKChecksum(json.optBoolean("CAPKChecksum"));
        if (json.has("bypassPIN")) entity.setBypassPIN(json.optBoolean("bypassPIN"));
        if (json.has("getDataForPINCounter")) entity.setGetDataForPINCounter(json.optBoolean("getDataForPINCounter"));
        if (json.has("amountBeforeCVM")) entity.setAmountBeforeCVM(json.optBoolean("amountBeforeCVM"));
        if (json.has("limitFloorCheck")) entity.setLimitFloorCheck(json.optBoolean("limitFloorCheck"));
        if (json.has("randomTransSel")) entity.setRandomTransSel(json.optBoolean("randomTransSel"));
        if (json.has("velocityCheck")) entity.setVelocityCheck(json.optBoolean("velocityCheck"));
        if (json.has("transLog")) entity.setTransLog(json.optBoolean("transLog"));
        if (json.has("exceptionFile")) entity.setExceptionFile(json.optBoolean("exceptionFile"));
        if (json.has("trmBaseOnAIP")) entity.setTrmBaseOnAIP(json.optBoolean("trmBaseOnAIP"));
        // Same byte cast as termType, so values above 255 wrap.
        if (json.has("entryModeUsingMagStripe")) entity.setEntryModeUsingMagStripe((byte) json.optInt("entryModeUsingMagStripe"));
        // The entity is built per call and not kept, so each caller owns the returned object.
        return entity;
    }
}
