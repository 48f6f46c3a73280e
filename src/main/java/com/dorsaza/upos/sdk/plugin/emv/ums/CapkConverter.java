/*
 * Converts a CA public key entity to and from a JSONObject in the same way as AidParaConverter.
 * fromJson sets only the keys present, and toJson writes all ten properties.
 */
package com.dorsaza.upos.sdk.plugin.emv.ums;

import com.dorsaza.upos.sdk.emv.EmvCapkEntity;

import org.json.JSONObject;

/**
 * JSON form of a CA public key, keyed by the property names of EmvCapkEntity. Byte arrays are
 * base64 strings and single bytes are numbers 0 to 255; a key that is missing leaves the entity's
 * default.
 */
class CapkConverter extends JsonConverter {

    static EmvCapkEntity fromJson(JSONObject json) {
        EmvCapkEntity entity = new EmvCapkEntity();
        if (json.has("RID")) entity.setRID(bytes(json, "RID"));
        // An index above 255 wraps on the cast, so 257 becomes 1, and a non-numeric value becomes
        // 0.
        if (json.has("CA_PKIndex")) entity.setCA_PKIndex((byte) json.optInt("CA_PKIndex"));
        if (json.has("CA_HashAlgoIndicator")) entity.setCA_HashAlgoIndicator((byte) json.optInt("CA_HashAlgoIndicator"));
        if (json.has("CA_PKAlgoIndicator")) entity.setCA_PKAlgoIndicator((byte) json.optInt("CA_PKAlgoIndicator"));
        // The modulus and exponent lengths are set only from their own keys, never from the
        // decoded arrays, so a caller sends each length with its array.
        if (json.has("LengthOfCAPKModulus")) entity.setLengthOfCAPKModulus(json.optInt("LengthOfCAPKModulus"));
        if (json.has("CAPKModulus")) entity.setCAPKModulus(bytes(json, "CAPKModulus"));
        if (json.has("LengthOfCAPKExponent")) entity.setLengthOfCAPKExponent(json.optInt("LengthOfCAPKExponent"));
        if (json.has("CAPKExponent")) entity.setCAPKExponent(bytes(json, "CAPKExponent"));
        if (json.has("ChecksumHash")) entity.setChecksumHash(bytes(json, "ChecksumHash"));
        if (json.has("CAPKExpDate")) entity.setCAPKExpDate(bytes(json, "CAPKExpDate"));
        return entity;
    }

    static JSONObject toJson(EmvCapkEntity entity) {
        JSONObject json = new JSONObject();
        put(json, "RID", base64(entity.getRID()));
        // The 0xFF mask sends an index stored as a negative byte back out as 128 to 255, matching
        // what fromJson accepts.
        put(json, "CA_PKIndex", entity.getCA_PKIndex() & 0xFF);
        put(json, "CA_HashAlgoIndicator", entity.getCA_HashAlgoIndicator() & 0xFF);
        put(json, "CA_PKAlgoIndicator", entity.getCA_PKAlgoIndicator() & 0xFF);
        put(json, "LengthOfCAPKModulus", entity.getLengthOfCAPKModulus());
        put(json, "CAPKModulus", base64(entity.getCAPKModulus()));
        put(json, "LengthOfCAPKExponent", entity.getLengthOfCAPKExponent());
        put(json, "CAPKExponent", base64(entity.getCAPKExponent()));
        put(json, "ChecksumHash", base64(entity.getChecksumHash()));
        put(json, "CAPKExpDate", base64(entity.getCAPKExpDate()));
        return json;
    }
}
