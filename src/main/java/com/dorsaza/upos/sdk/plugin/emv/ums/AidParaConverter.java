/*
 * Converts an EMV AID parameter entity to and from a JSONObject for the web side. fromJson builds
 * a fresh entity and sets only the properties whose keys are present, while toJson writes every
 * property, so the output of toJson fed back to fromJson sets all of them. Both directions rely on
 * the bytes, base64 and put helpers of JsonConverter. The two key lists are kept in the same
 * order, so a new property is added to both.
 */
package com.dorsaza.upos.sdk.plugin.emv.ums;

import com.dorsaza.upos.sdk.emv.EmvAidParaEntity;

import org.json.JSONObject;

/**
 * JSON form of an AID parameter set, keyed by the property names of EmvAidParaEntity. Byte arrays
 * are base64 strings and single bytes are numbers 0 to 255; a key that is missing leaves the
 * entity's default.
 */
class AidParaConverter extends JsonConverter {

    /**
     * has is checked before each read so that a missing key keeps the new entity's default instead
     * of overwriting it with optInt's 0.
     */
    static EmvAidParaEntity fromJson(JSONObject json) {
        EmvAidParaEntity entity = new EmvAidParaEntity();
        // Each array is decoded on its own and no length is taken from it, so a caller sending AID
        // also sends AID_Length to keep the pair in step.
        if (json.has("AID")) entity.setAID(bytes(json, "AID"));
        // A present key whose value is not a number gives optInt's default of 0, not the entity
        // default.
        if (json.has("AID_Length")) entity.setAID_Length(json.optInt("AID_Length"));
        if (json.has("AcquirerID")) entity.setAcquirerID(bytes(json, "AcquirerID"));
        if (json.has("AddTermCap")) entity.setAddTermCap(bytes(json, "AddTermCap"));
        // The cast keeps the low eight bits: 159 stores the byte 0x9F, which Java reads as -97,
        // and 300 wraps to 44.
        if (json.has("AppSelIndicator")) entity.setAppSelIndicator((byte) json.optInt("AppSelIndicator"));
        if (json.has("DDOL")) entity.setDDOL(bytes(json, "DDOL"));
        if (json.has("DDOL_Length")) entity.setDDOL_Length(json.optInt("DDOL_Length"));
        if (json.has("EC_TFL")) entity.setEC_TFL(bytes(json, "EC_TFL"));
        if (json.has("MaxTargetDomestic")) entity.setMaxTargetDomestic((byte) json.optInt("MaxTargetDomestic"));
        if (json.has("MaxTargetPercentageInt")) entity.setMaxTargetPercentageInt((byte) json.optInt("MaxTargetPercentageInt"));
        if (json.has("MerCateCode")) entity.setMerCateCode(bytes(json, "MerCateCode"));
        if (json.has("RFCVMLimit")) entity.setRFCVMLimit(bytes(json, "RFCVMLimit"));
        if (json.has("RFOfflineLimit")) entity.setRFOfflineLimit(bytes(json, "RFOfflineLimit"));
        if (json.has("RFTransLimit")) entity.setRFTransLimit(bytes(json, "RFTransLimit"));
        if (json.has("StatusCheck")) entity.setStatusCheck((byte) json.optInt("StatusCheck"));
        if (json.has("TAC_Default")) entity.setTAC_Default(bytes(json, "TAC_Default"));
        if (json.has("TAC_Denial")) entity.setTAC_Denial(bytes(json, "TAC_Denial"));
        if (json.has("TAC_Online")) entity.setTAC_Online(bytes(json, "TAC_Online"));
        if (json.has("TDOL")) entity.setTDOL(bytes(json, "TDOL"));
        // Like AID_Length and DDOL_Length, this int is copied as sent and never compared with the
        // array beside it.
        if (json.has("TDOL_Length")) entity.setTDOL_Length(json.optInt("TDOL_Length"));
        if (json.has("TFL_Domestic")) entity.setTFL_Domestic(bytes(json, "TFL_Domestic"));
        if (json.has("TFL_International")) entity.setTFL_International(bytes(json, "TFL_International"));
        if (json.has("TargetPercentageDomestic")) entity.setTargetPercentageDomestic((byte) json.optInt("TargetPercentageDomestic"));
        if (json.has("TargetPercentageInt")) entity.setTargetPercentageInt((byte) json.optInt("TargetPercentageInt"));
        if (json.has("TermAppVer")) entity.setTermAppVer(bytes(json, "TermAppVer"));
        if (json.has("TermCap")) entity.setTermCap(bytes(json, "TermCap"));
        if (json.has("TermCountryCode")) entity.setTermCountryCode(bytes(json, "TermCountryCode"));
        if (json.has("TermType")) entity.setTermType((byte) json.optInt("TermType"));
        if (json.has("TerminalPriority")) entity.setTerminalPriority((byte) json.optInt("TerminalPriority"));
        if (json.has("ThresholdValueDomestic")) entity.setThresholdValueDomestic(bytes(json, "ThresholdValueDomestic"));
        if (json.has("ThresholdValueInt")) entity.setThresholdValueInt(bytes(json, "ThresholdValueInt"));
        if (json.has("TransCateCode")) entity.setTransCateCode((byte) json.optInt("TransCateCode"));
        if (json.has("TransProp")) entity.setTransProp(bytes(json, "TransProp"));
        if (json.has("TrnCurrencyCode")) entity.setTrnCurrencyCode(bytes(json, "TrnCurrencyCode"));
        if (json.has("TrnCurrencyExp")) entity.setTrnCurrencyExp((byte) json.optInt("TrnCurrencyExp"));
        return entity;
    }

    /**
     * Every property is written, including those still at the entity's default, so the key set
     * does not depend on what fromJson received.
     */
    static JSONObject toJson(EmvAidParaEntity entity) {
        JSONObject json = new JSONObject();
        put(json, "AID", base64(entity.getAID()));
        // Length fields are plain ints and go out unchanged.
        put(json, "AID_Length", entity.getAID_Length());
        put(json, "AcquirerID", base64(entity.getAcquirerID()));
        put(json, "AddTermCap", base64(entity.getAddTermCap()));
        // Masking with 0xFF undoes the sign of a byte, so a stored -97 goes out as 159, the same
        // number fromJson accepts.
        put(json, "AppSelIndicator", entity.getAppSelIndicator() & 0xFF);
        put(json, "DDOL", base64(entity.getDDOL()));
        put(json, "DDOL_Length", entity.getDDOL_Length());
        put(json, "EC_TFL", base64(entity.getEC_TFL()));
        put(json, "MaxTargetDomestic", entity.getMaxTargetDomestic() & 0xFF);
        put(json, "MaxTargetPercentageInt", entity.getMaxTargetPercentageInt() & 0xFF);
        put(json, "MerCateCode", base64(entity.getMerCateCode()));
        put(json, "RFCVMLimit", base64(entity.getRFCVMLimit()));
        put(json, "RFOfflineLimit", base64(entity.getRFOfflineLimit()));
        put(json, "RFTransLimit", base64(entity.getRFTransLimit()));
        put(json, "StatusCheck", entity.getStatusCheck() & 0xFF);
        put(json, "TAC_Default", base64(entity.getTAC_Default()));
        put(json, "TAC_Denial", base64(entity.getTAC_Denial()));
        put(json, "TAC_Online", base64(entity.getTAC_Online()));
        put(json, "TDOL", base64(entity.getTDOL()));
        put(json, "TDOL_Length", entity.getTDOL_Length());
        put(json, "TFL_Domestic", base64(entity.getTFL_Domestic()));
        put(json, "TFL_International", base64(entity.getTFL_International()));
        put(json, "TargetPercentageDomestic", entity.getTargetPercentageDomestic() & 0xFF);
        put(json, "TargetPercentageInt", entity.getTargetPercentageInt() & 0xFF);
        put(json, "TermAppVer", base64(entity.getTermAppVer()));
        put(json, "TermCap", base64(entity.getTermCap()));
        put(json, "TermCountryCode", base64(entity.getTermCountryCode()));
        put(json, "TermType", entity.getTermType() & 0xFF);
        put(json, "TerminalPriority", entity.getTerminalPriority() & 0xFF);
        put(json, "ThresholdValueDomestic", base64(entity.getThresholdValueDomestic()));
        put(json, "ThresholdValueInt", base64(entity.getThresholdValueInt()));
        put(json, "TransCateCode", entity.getTransCateCode() & 0xFF);
        put(json, "TransProp", base64(entity.getTransProp()));
        put(json, "TrnCurrencyCode", base64(entity.getTrnCurrencyCode()));
        put(json, "TrnCurrencyExp", entity.getTrnCurrencyExp() & 0xFF);
        return json;
    }
}
