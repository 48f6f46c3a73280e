/*
 * Bridges script calls to an industry card in a card slot: powerOn maps the insert name to a slot
 * and initialises an IndustryCardManager, communicate exchanges a base64 APDU and answers through
 * the callback, getCardType reports the card type string, and close releases the manager. The
 * manager field set by powerOn is shared by the other methods and is null before any powerOn and
 * after a successful close. Result codes: 0 success, 1 failure, 2 bad parameter or unknown slot, 4
 * SDK exception, 5 service call exception, 8 unsupported action.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.card.industry.IndustryCardApdu;
import com.dorsaza.upos.sdk.card.industry.IndustryCardManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryCard extends BaseCard {
    private static final String logTag = IndustryCard.class.getSimpleName();
    private CardSlotTypeEnum cardSlotType;
    private IndustryCardManager industryCardManager;

    /**
     * Taken from CardNameMapper.getCurrentSlot() in powerOn; 0 skips initialisation while powerOn
     * still returns 0.
     */
    private int powerupFlag = 1;

    @Override
    public HermesPluginResult doCardAction(String action, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result;
        Log.e(logTag, "communicate execute:" + args.toString() + " action:" + action);
        if (action.equals("communicate")) {
            result = communicate(args, callbackContext);
        } else if (action.equals("getCardType")) {
            result = getCardType();
        } else {
            result = new HermesPluginResult();
            result.setCode(8);
            result.setMessage("Command not support");
        }

        return result;
    }

    /**
     * Returns 0 on success or when initialisation is skipped, 1 when init reports false, 2 for an
     * unknown insert name, and 4 or 5 on SDK or service exceptions.
     */
    @Override
    public int powerOn(String insert, byte[] atr) {
        int retCode = 0;
        // A null ATR buffer is replaced by a 512-byte zero-filled buffer, so init always receives
        // an array.
        if (atr == null)
            atr = new byte[512];

        cardSlotType = CardNameMapper.toSlotType(insert);
        powerupFlag = CardNameMapper.getCurrentSlot();
        Log.e(logTag,"init powerupFlag:" + powerupFlag);
        // An unmapped insert name returns 2 and leaves industryCardManager as it was.
        if (cardSlotType == null) {
            retCode = 2;
        } else {
            // The manager is created before the powerupFlag check, so communicate and getCardType
            // find a non-null manager even when initialisation is skipped.
            industryCardManager = new IndustryCardManager();
            if (powerupFlag != 0) {
                if (cardSlotType != null) {
                    try {
                        if (industryCardManager.init(atr, cardSlotType)) {
                            retCode = 0;
                        } else {
                            Log.e(logTag, "init failed");
                            retCode = 1;
                        }
                    } catch (SdkException e) {
                        Log.e(logTag, "init failed: sdk exception");
                        retCode = 4;
                    } catch (CallServiceException e) {
                        Log.e(logTag, "init failed: call service exception");
                        retCode = 5;
                    }
                }
            }
        }

        return retCode;
    }

    @Override
    public int close() {
        int retCode = 0;
        // If quit throws, the manager and slot keep their values because the assignments after it
        // are skipped; with no manager, close returns 0.
        try {
            if (industryCardManager != null) {
                industryCardManager.quit();
                industryCardManager = null;
            }
            cardSlotType = null;
        } catch (SdkException e) {
            Log.e(logTag, "release failed: sdk exception");
            retCode = 4;
        } catch (CallServiceException e) {
            Log.e(logTag, "release failed: call service exception");
            retCode = 5;
        }

        return retCode;
    }

    private HermesPluginResult communicate(JSONArray args, JsCallbackContext callbackContext) {
        String callbackId;
        String apduData_base64;
        HermesPluginResult result = new HermesPluginResult();
        // One JSONException handler covers the whole method; a missing args[0] or args[1] returns
        // code 2 without a callback.
        try {
            callbackId = args.getString(0);
            apduData_base64 = args.getString(1);

            // Set early so that every error callback below belongs to this request.
            callbackContext.setCallbackId(callbackId);

            // Malformed base64 is treated as no data and rejected by the check below.
            byte[] apduData;
            try {
                apduData = Base64.decode(apduData_base64, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                apduData = null;
            }

            // Empty decoded data is rejected along with null; the returned message reads "apduData
            // is null" while the callback carries "illegal length".
            if (null == apduData || apduData.length <= 0) {
                result.setCode(2);
                result.setMessage("apduData is null");
                sendResultWithCallbackId(callbackContext, callbackId, 2, "illegal length");
                return result;
            }
            IndustryCardApdu apdu = new IndustryCardApdu();

            int len = apduData.length;
            Log.d(logTag, "apdu size is " + len);
            int retCode = 0;
            if (len >= 4) {
                apdu.setCla(apduData[0]);         //cla
                Log.d(logTag, "apdu cla is " + (apduData[0] & 0xff));
                apdu.setIns(apduData[1]);         //ins
                Log.d(logTag, "apdu ins is " + (apduData[1] & 0xff));
                apdu.setP1(apduData[2]);
                Log.d(logTag, "apdu p1 is " + (apduData[2] & 0xff));
                apdu.setP2(apduData[3]);
                Log.d(logTag, "apdu p2 is " + (apduData[3] & 0xff));
                // a 4-byte APDU is header only, without Lc or Le
                if (len == 5) {
                    // Le is passed as the raw signed byte, so values 0x80 to 0xFF reach setLe as
                    // negative numbers.
                    apdu.setLe(apduData[4]);
                } else if (len > 5) {
                    // Byte 4 is Lc. Example: 80 CA 00 00 03 01 02 03 has length 8 = 3 + 5, giving
                    // dataIn 01 02 03 without Le; one more byte makes length 9 = 3 + 6 and that
                    // byte becomes Le. Other lengths give illegal length.
                    int lc = apduData[4] & 0xff;
                    apdu.setLc(lc);
                    Log.d(logTag, "apdu lc is " + (lc & 0xff));
                    byte[] dataIn = new byte[lc];
                    if (len == lc + 5) {
                        System.arraycopy(apduData, 5, dataIn, 0, lc);
                        apdu.setDataIn(dataIn);
                    } else if (len == lc + 6) {
                        System.arraycopy(apduData, 5, dataIn, 0, lc);
                        apdu.setDataIn(dataIn);
                        apdu.setLe(apduData[5 + lc]);
                    } else {
                        retCode = 1;
                    }
                }
            } else {
                retCode = 1;
            }
            if (retCode == 1) {
                result.setCode(2);
                result.setMessage("illegal length");
                sendResultWithCallbackId(callbackContext, callbackId, 2, "illegal length");
            } else {
                try {
                    // A null manager means powerOn never created one or close released it; this
                    // yields code 1 through the callback.
                    if (industryCardManager != null) {
                        retCode = industryCardManager.exchange(apdu);
                    } else {
                        result.setCode(1);
                        result.setMessage("communicate failed");
                        sendResultWithCallbackId(callbackContext, callbackId, 1, "communicate failed");
                        return result;
                    }
                } catch (SdkException e) {
                    result.setCode(4);
                    result.setMessage("Sdk Exception");
                    sendResultWithCallbackId(callbackContext, callbackId, 4, "Sdk Exception");
                    return result;
                } catch (CallServiceException e) {
                    result.setCode(5);
                    result.setMessage("Call Service Exception");
                    sendResultWithCallbackId(callbackContext, callbackId, 5, "Call Service Exception");
                    return result;
                }
                // A nonzero exchange code is a failure only if a status byte is zero; otherwise
                // the reply is returned with the code placed in innerCode.
                if (retCode != 0 && (apdu.getSwa() == 0 || apdu.getSwb() == 0)) {
                    Log.e(logTag, "communicate failed");
                    result.setCode(1);
                    result.setMessage("communicate failed");
                    sendResultWithCallbackId(callbackContext, callbackId, 1, "communicate failed");
                } else {
                    int revLen = apdu.getDataOutLen();
                    byte[] dataOut = apdu.getDataOut();
                    Log.d(logTag, "receive len is " + revLen);
                    for (int i = 0; i < revLen; i++) {
                        Log.d(logTag, "dataOut[" + i + "]=" + dataOut[i]);
                    }
                    byte sw1 = apdu.getSwa();
                    Log.d(logTag, "sw1=" + sw1);
                    byte sw2 = apdu.getSwb();
                    Log.d(logTag, "sw2=" + sw2);

                    // Reply layout: response data, then SW1 and SW2. Example: 4 data bytes give a
                    // 6-byte reply, and no data gives just the two status bytes.
                    byte response[] = new byte[revLen + 2];
                    if (revLen > 0)
                        System.arraycopy(dataOut, 0, response, 0, revLen);

                    response[revLen] = sw1;
                    response[revLen + 1] = sw2;

                    String responseData_base64 = Base64.encodeToString(response, Base64.DEFAULT);

                    JSONArray responseData = new JSONArray();
                    JSONObject innerCodeObj = null;
                    if (retCode != 0) {
                        try {
                            innerCodeObj = new JSONObject();
                            innerCodeObj.put("innerCode",retCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The callback array is [innerCodeObj, base64 reply], whose first element is
                    // null when the exchange returned 0.
                    responseData.put(innerCodeObj);                    responseData.put(responseData_base64);
                    Log.e(logTag, "communicate responseData_base64:" + responseData_base64);
                    callbackContext.sendResult(responseData);
                }
            }
        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // On success the returned result carries no code; the reply travels only through the
        // callback.
        return result;
    }

    /**
     * Returns code 0 with the type string as data only when the manager exists and reports a
     * non-empty type; a missing manager or an empty or null type gives 1 with "Fail".
     */
    private HermesPluginResult getCardType() {
        HermesPluginResult result = new HermesPluginResult();
        int retCode = 1;
        String msgStr = "Fail";
        try {
            if (industryCardManager != null) {
                String type = industryCardManager.getCardType();
                Log.d(logTag, "getCardType type:" + type);
                if (type != null && !type.isEmpty()) {
                    retCode = 0;
                    msgStr = "Success";
                    result.setData(type);
                }
            }
        } catch (SdkException e) {
            retCode = 4;
            msgStr = "Sdk Exception";
        } catch (CallServiceException e) {
            retCode = 5;
            msgStr = "Call Service Exception";
        }
        result.setCode(retCode);
        result.setMessage(msgStr);
        return result;
    }
}
