/*
 * Bridges script calls to a contact or PSAM smart card: powerOn picks the slot from the insert
 * name, then creates and initialises a card manager; communicate turns a base64 APDU into an Apdu,
 * exchanges it and returns the reply through the callback; close releases the manager. The slot
 * fields set by powerOn decide, in both communicate and close, whether the PSAM manager or the CPU
 * card manager is used, so powerOn must run first. Results use small integer codes: 0 success, 1
 * failure, 2 bad parameter or unknown slot, 4 SDK exception, 5 service call exception, 8
 * unsupported action.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.card.cpu.CpuCardManager;
import com.dorsaza.upos.sdk.card.psam.PsamCardManager;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuCard extends BaseCard {
    private static final String logTag = CpuCard.class.getSimpleName();
    /**
     * Set by powerOn from the insert name; in powerOn a non-null value takes precedence over
     * psamSlotNo.
     */
    private CardSlotTypeEnum cardSlotType;
    /**
     * Only PSAM1, PSAM2 and PSAM3 route communicate and close to psamCardManager; any other value,
     * including null, routes them to cpuCardManager.
     */
    private PsamSlotNoEnum psamSlotNo;
    private CpuCardManager cpuCardManager;
    private PsamCardManager psamCardManager;

    /**
     * Overwritten by powerOn from CardNameMapper.getCurrentSlot(); a value of 0 makes powerOn skip
     * card initialisation and still return 0.
     */
    private int powerupFlag = 1;

    @Override
    public HermesPluginResult doCardAction(String action, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result;
        // communicate is the only action; any other name gets code 8 without touching the card.
        if (action.equals("communicate")) {
            result = communicate(args, callbackContext);
        } else {
            result = new HermesPluginResult();
            result.setCode(8);
            result.setMessage("Command not support");
        }

        return result;
    }

    /**
     * Returns 0 on success or when initialisation is skipped, 1 when init reports false, 2 for an
     * unknown insert name, and 4 or 5 when init throws an SDK or service exception.
     */
    @Override
    public int powerOn(String insert, byte[] atr) {
        int retCode = 0;
        // A null ATR buffer is replaced by a 512-byte zero-filled buffer, so the init calls always
        // receive an array.
        if (atr == null)
            atr = new byte[512];

        // Either mapping may yield null; when both are null the insert name matched no slot and
        // powerOn returns 2.
        cardSlotType = CardNameMapper.toSlotType(insert);
        psamSlotNo = CardNameMapper.toPsamSlotNo(insert);
        this.powerupFlag = CardNameMapper.getCurrentSlot();
        Log.e(logTag,"init powerupFlag:" + this.powerupFlag);

        if (cardSlotType == null && psamSlotNo == null) {
            retCode = 2;
        } else {
            // The CPU manager is created for any known slot, including a PSAM slot, but is only
            // initialised in the card-slot branch.
            cpuCardManager = new CpuCardManager();
            if (powerupFlag != 0) {
                // A card slot wins over a PSAM slot here; the PSAM manager is only built when
                // cardSlotType is null.
                if (cardSlotType != null) {
                    try {
                        if (cpuCardManager.init(atr, cardSlotType)) {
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
                } else {
                    // A PSAM value other than these three leaves retCode at 0 with no manager
                    // initialised.
                    if (psamSlotNo == PsamSlotNoEnum.PSAM1 || psamSlotNo == PsamSlotNoEnum.PSAM2 || psamSlotNo == PsamSlotNoEnum.PSAM3) {
                        psamCardManager = new PsamCardManager();
                        try {
                            if (psamCardManager.init(psamSlotNo, atr)) {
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
        }

        return retCode;
    }

    /**
     * Returns 0 when the manager is released or was never created, and 4 or 5 when quit throws.
     */
    @Override
    public int close() {
        int retCode = 0;
        // If quit throws, the manager reference and both slot fields keep their values, because
        // the assignments after it are skipped.
        try {
            if (psamSlotNo == PsamSlotNoEnum.PSAM1 || psamSlotNo == PsamSlotNoEnum.PSAM2 || psamSlotNo == PsamSlotNoEnum.PSAM3) {
                if (psamCardManager != null) {
                    psamCardManager.quit();
                    psamCardManager = null;
                }
            } else {
                if (cpuCardManager != null) {
                    cpuCardManager.quit();
                    cpuCardManager = null;
                }
            }
            // Both slot fields are reset so the next powerOn chooses the route afresh.
            psamSlotNo = null;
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
        try {
            // args[0] is the callback id and args[1] the base64 APDU; a missing entry returns code
            // 2 before any callback id is set, so no callback is sent.
            callbackId = args.getString(0);
            apduData_base64 = args.getString(1);
        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // Set before any later failure so that the error callbacks below are routed to this
        // request.
        callbackContext.setCallbackId(callbackId);

        // Android's Base64.decode throws IllegalArgumentException on malformed input, which is
        // reported as a bad parameter.
        byte[] apduData;
        try {
            apduData = Base64.decode(apduData_base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            // From here on, every failure is reported both in the returned result and through the
            // callback.
            sendResultWithCallbackId(callbackContext, callbackId, 2, "Bad param");
            return result;
        }

        Apdu apdu = new Apdu();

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
                // Five bytes are a header plus Le, masked to the range 0 to 255.
                apdu.setLe(apduData[4] & 0xff);
            } else if (len > 5) {
                // For longer commands byte 4 is Lc. Example: 00 A4 04 00 02 3F 00 has length 7 = 2
                // + 5, so the two bytes 3F 00 become dataIn with no Le; a trailing 00 gives length
                // 8 = 2 + 6 and Le 0. Any other length gives illegal length.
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
                    apdu.setLe(apduData[5 + lc] & 0xff);
                } else {
                    retCode = 1;
                }
            }
        } else {
            retCode = 1;
        }

        // Filled only on the success path, as [innerCodeObj, base64 reply].
        JSONArray responseData = new JSONArray();
        JSONObject innerCodeObj = null;
        if (retCode == 1) {
            result.setCode(2);
            result.setMessage("illegal length");
            sendResultWithCallbackId(callbackContext, callbackId, 2, "illegal length");
        } else {
            try {
                // The route depends on psamSlotNo from powerOn; a null PSAM manager gives code 1
                // through the callback.
                if (psamSlotNo == PsamSlotNoEnum.PSAM1 || psamSlotNo == PsamSlotNoEnum.PSAM2 || psamSlotNo == PsamSlotNoEnum.PSAM3) {
                    if (psamCardManager == null) {
                        Log.e(logTag, "communicate failed");
                        result.setCode(1);
                        result.setMessage("communicate failed");
                        sendResultWithCallbackId(callbackContext, callbackId, 1, "communicate failed");
                        return result;
                    }
                    retCode = psamCardManager.exchange(apdu);
                } else {
                    retCode = cpuCardManager.exchange(apdu);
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
            // A nonzero exchange code counts as failure only when a status byte is zero; with both
            // status bytes set the reply is still returned and the code goes into innerCode.
            // Example: exchange returns 3 with SW 6A 82, so the callback gets [{"innerCode":3},
            // base64 of 6A 82].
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

                // The reply is the response data followed by SW1 and SW2, so with no data it is
                // just the two status bytes.
                byte response[] = new byte[revLen + 2];
                if (revLen > 0)
                    System.arraycopy(dataOut, 0, response, 0, revLen);
                response[revLen] = sw1;
                response[revLen + 1] = sw2;

                String responseData_base64 = Base64.encodeToString(response, Base64.DEFAULT);
                if (retCode != 0) {
                    try {
                        innerCodeObj = new JSONObject();
                        innerCodeObj.put("innerCode",retCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // When retCode is 0, innerCodeObj is still null and is added as the first element.
                responseData.put(innerCodeObj);
                responseData.put(responseData_base64);
                callbackContext.sendResult(responseData);
            }
        }

        // On the success path the returned result has no code or message set; the reply goes only
        // through the callback.
        return result;
    }
}
