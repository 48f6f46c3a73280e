package com.dorsaza.upos.sdk.plugin.emv.ums;

import com.dorsaza.upos.sdk.emv.EmvChannelTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvTransDataEntity;
import com.dorsaza.upos.sdk.emv.EmvTransFlowEnum;

import org.json.JSONObject;

/**
 * Transaction data of emvProcess from JSON, keyed by the field names of EmvTransDataEntity.
 * procType is FULL, SIMPLE or QPASS, channelType ICC (contact) or PICC (contactless), b9c the
 * transaction type byte as a number; a key that is missing leaves the entity's default.
 */
class TransDataConverter extends JsonConverter {

    static EmvTransDataEntity fromJson(JSONObject json) {
        EmvTransDataEntity entity = new EmvTransDataEntity();
        if (json.has("procType")) entity.setProcType(parseProcType(json.optString("procType")));
        if (json.has("posSer")) entity.setPosSer(json.optString("posSer"));
        if (json.has("transAmt")) entity.setTransAmt(json.optString("transAmt"));
        if (json.has("cashbackAmt")) entity.setCashbackAmt(json.optString("cashbackAmt"));
        if (json.has("transDate")) entity.setTransDate(json.optString("transDate"));
        if (json.has("transTime")) entity.setTransTime(json.optString("transTime"));
        if (json.has("merName")) entity.setMerName(json.optString("merName"));
        if (json.has("merId")) entity.setMerId(json.optString("merId"));
        if (json.has("termId")) entity.setTermId(json.optString("termId"));
        if (json.has("b9c")) entity.setB9C((byte) json.optInt("b9c"));
        if (json.has("supportEC")) entity.setSupportEC(json.optBoolean("supportEC"));
        if (json.has("needPan")) entity.setNeedPan(json.optBoolean("needPan"));
        if (json.has("channelType")) entity.setChannelType(parseChannelType(json.optString("channelType")));
        if (json.has("keyIdx")) entity.setmKeyIdx(json.optInt("keyIdx"));
        if (json.has("qpbocForceLine")) entity.setQpbocForceLine(json.optBoolean("qpbocForceLine"));
        if (json.has("orderNo")) entity.setOrderNo(json.optString("orderNo"));
        if (json.has("randVal")) entity.setRandVal(json.optString("randVal"));
        if (json.has("supportChineseCryptAlg")) entity.setIsSupportChineseCryptAlg(json.optBoolean("supportChineseCryptAlg"));
        if (json.has("pinAlgMode")) entity.setPinAlgMode(json.optInt("pinAlgMode"));
        if (json.has("common")) entity.setCommon(json.optString("common"));
        return entity;
    }

    /**
     * "ICC" or "PICC"; anything else gives null.
     */
    static EmvChannelTypeEnum parseChannelType(String channelType) {
        if ("ICC".equals(channelType)) {
            return EmvChannelTypeEnum.FROM_ICC;
        } else if ("PICC".equals(channelType)) {
            return EmvChannelTypeEnum.FROM_PICC;
        }
        return null;
    }

    private static EmvTransFlowEnum parseProcType(String procType) {
        for (EmvTransFlowEnum e : EmvTransFlowEnum.values()) {
            if (e.name().equals(procType)) {
                return e;
            }
        }
        return null;
    }
}
