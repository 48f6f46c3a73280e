/*
 * Bridges JavaScript commands to an EMV card-processing manager. exec picks a handler by message
 * code, and the handler reads positional values from the JSON argument array, converts them into
 * SDK entities, calls the single shared EmvManager and returns a HermesPluginResult with a numeric
 * code. Codes are 0 for success, 2 for bad or unknown arguments, 4 for SdkException, 5 for
 * CallServiceException and 8 for an unknown command; other failures use 1 or the manager's own
 * return code. emvProcess, card logs and EC balance return at once and report later through
 * listener inner classes, each of which finds its JS callback context with getContext on itself.
 * During emvProcess the kernel raises events such as application selection or online processing,
 * and JS answers them through the ...Response commands, which forward the reply to the matching
 * EmvManager method.
 */
package com.dorsaza.upos.sdk.plugin.emv.ums;

import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.emv.BlackListEnum;
import com.dorsaza.upos.sdk.emv.EMVOnlineRequestEntity;
import com.dorsaza.upos.sdk.emv.EmvAidParaEntity;
import com.dorsaza.upos.sdk.emv.EmvAlgorithmTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvCapkEntity;
import com.dorsaza.upos.sdk.emv.EmvCardLogEntity;
import com.dorsaza.upos.sdk.emv.EmvChannelTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvDataSourceEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.EmvOnlineResultEntity;
import com.dorsaza.upos.sdk.emv.EmvProcessResultEntity;
import com.dorsaza.upos.sdk.emv.EmvTermCfgEntity;
import com.dorsaza.upos.sdk.emv.EmvTransDataEntity;
import com.dorsaza.upos.sdk.emv.OnEmvProcListener;
import com.dorsaza.upos.sdk.emv.OnGetEcBalanceListener;
import com.dorsaza.upos.sdk.emv.OnGetEmvCardLogListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler catches SdkException and CallServiceException around its manager call and reports
 * them as result codes 4 and 5 instead of throwing.
 */
public class EmvEntry extends HermesPluginEntry {
    private static final String TAG = "EMVEntry";
    /**
     * One manager instance, created in the constructor, serves every command, so a response
     * command reaches the same manager that emvProcess was started on.
     */
    private EmvManager emvManager;
    /**
     * These are the two path identifiers getTlv accepts as its second argument, choosing kernel
     * data or card data; any other value is rejected with code 2.
     */
    private String kernelPathId = "KERNEL";
    private String cardPathId = "CARD";

    public EmvEntry() {
        // The fixed identifier strings go to the base plugin entry. The listeners later pass
        // getEntryId() as the service code of every event they send.
        super("2475b2103864a91c1924fbcda5cc2478", "emv_ums", "0.1.0");
        emvManager = new EmvManager();
    }

    @Override
    public HermesPluginResult exec(String serviceCode, String msgCode, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result;
        if (msgCode.equals("emvProcess")) {
            result = emvProcess(args, callbackContext);
        } else if (msgCode.equals("initTermConfig")) {
            result = initTermConfig(args, callbackContext);
        } else if (msgCode.equals("setAidParaList")) {
            result = setAidParaList(args, callbackContext);
        } else if (msgCode.equals("setCapkList")) {
            result = setCapkList(args, callbackContext);
        } else if (msgCode.equals("getCapkList")) {
            result = getCapkList(args, callbackContext);
        } else if (msgCode.equals("getAidParaList")) {
            result = getAidParaList(args, callbackContext);
        } else if (msgCode.equals("getTlv")) {
            result = getTlv(args, callbackContext);
        } else if (msgCode.equals("setTlv")) {
            result = setTlv(args, callbackContext);
        } else if (msgCode.equals("getEmvCardLogs")) {
            result = getEmvCardLogs(args, callbackContext);
        } else if (msgCode.equals("clearLog")) {
            result = clearLog(args, callbackContext);
        } else if (msgCode.equals("emvGetEcBalance")) {
            result = emvGetEcBalance(args, callbackContext);
        } else if (msgCode.equals("selAppResponse")) {
            result = selAppResponse(args, callbackContext);
        } else if (msgCode.equals("confirmCardNoResponse")) {
            result = confirmCardNoResponse(args, callbackContext);
        } else if (msgCode.equals("setCertVerifyResponse")) {
            result = setCertVerifyResponse(args, callbackContext);
        } else if (msgCode.equals("setOnlineProcResponse")) {
            result = setOnlineProcResponse(args, callbackContext);
        } else if (msgCode.equals("setAidParameterResponse")) {
            result = setAidParameterResponse(args, callbackContext);
        } else if (msgCode.equals("setCaPubKeyResponse")) {
            result = setCaPubKeyResponse(args, callbackContext);
        } else if (msgCode.equals("setTerminalRiskManageResponse")) {
            result = setTerminalRiskManageResponse(args, callbackContext);
        } else if (msgCode.equals("getRFErrorCode")) {
            result = getRFErrorCode(args, callbackContext);
        } else {
            // An unknown command does not throw; it returns code 8 with no data.
            result = new HermesPluginResult();
            result.setCode(8);
            result.setMessage("Command not support");
        }

        return result;
    }

    /**
     * Produces the algorithm text sent in the emvSetCaPubKey event. Only RSA and SM2 have names;
     * any other constant yields null, which becomes a JSON null in the event array.
     */
    private String algorithmName(EmvAlgorithmTypeEnum algorithm) {
        switch (algorithm) {
            case RSA:
                return "RSA";
            case SM2:
                return "SM2";
            default:
                break;
        }
        return null;
    }

    /**
     * Expects args[0] to be the transaction data object and args[1] an options object holding a
     * required pinScope array and an optional pinPadType string. It returns code 0 as soon as the
     * manager accepts the request. The outcome arrives later as an emvFinish event from
     * EmvProcListener, possibly after other events.
     */
    private HermesPluginResult emvProcess(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        JSONObject transData;
        JSONObject options;
        try {
            transData = args.getJSONObject(0);
            options = args.getJSONObject(1);
        } catch (JSONException e) {
            Log.e(TAG, "emvProcess failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        // pinScope is mandatory: a missing key, a non-array value or a non-integer element aborts
        // with code 2. For example [4, 6] becomes int[]{4, 6}, while an empty array gives a
        // zero-length int[] and is accepted.
        int[] pinScope;
        try {
            JSONArray pinScopeJson = options.getJSONArray("pinScope");
            int pinScopeCount = pinScopeJson.length();
            pinScope = new int[pinScopeCount];
            for (int pinIndex = 0; pinIndex < pinScopeCount; pinIndex++) {
                pinScope[pinIndex] = pinScopeJson.getInt(pinIndex);
            }
        } catch (JSONException e) {
            Log.e(TAG, "emvProcess failed: invalid pinscope");
            result.setCode(2);
            result.setMessage("invalid pinscope");
            return result;
        }
        // The supported pin lengths always come from options, not from transData.
        EmvTransDataEntity emvTransDataEntity = TransDataConverter.fromJson(transData);
        emvTransDataEntity.setSupportPinLen(pinScope);
        // Starts empty so that a missing or JSON-null pinPadType reaches parsePinPadType as "" and
        // falls back to INNER. "IPT" selects INNER, "EPT" selects OUTER, and any other text also
        // ends up as INNER.
        String pinpadTypeStr = "";
        try {
            if (!options.isNull("pinPadType")) {
                pinpadTypeStr = options.getString("pinPadType");
            }
            Log.d(TAG, "pinpadTypeStr:" + pinpadTypeStr);
            PinPadTypeEnum pinPadType = parsePinPadType(pinpadTypeStr);
            if (pinPadType != null) {
                emvTransDataEntity.setPinpadType(pinPadType);
            } else {
                emvTransDataEntity.setPinpadType(PinPadTypeEnum.INNER);
            }
        } catch (JSONException e) {
            // pin pad type is optional
        }

        // Each call gets a fresh listener. putContext must run before emvProcess because the
        // listener can find its JS callback context only through getContext(this).
        EmvProcListener listener = new EmvProcListener();
        putContext(listener, callbackContext);
        try {
            // Code 0 here only means the process was started; the transaction result comes in the
            // emvFinish event.
            emvManager.emvProcess(emvTransDataEntity, listener);
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            // When the manager call throws, only this error result goes back to JS, so the
            // listener's registration is removed and a failed start leaves nothing behind.
            removeContext(listener);
            Log.e(TAG, "emvProcess failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            removeContext(listener);
            Log.e(TAG, "emvProcess failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * The comparison is case-sensitive, so "ipt" or "" returns null, which emvProcess treats as
     * INNER.
     */
    private PinPadTypeEnum parsePinPadType(String pinPadTypeStr) {

        if (pinPadTypeStr.equals("IPT")) {
            return PinPadTypeEnum.INNER;
        } else if (pinPadTypeStr.equals("EPT")) {
            return PinPadTypeEnum.OUTER;
        }
        return null;
    }

    /**
     * Converts args[0] into a terminal configuration and passes it to initTermCfg. A non-zero
     * manager return is passed through unchanged as the result code. For example, a return of 2
     * carries the same code as a bad-parameter result but the message "initTermCfg failed".
     */
    private HermesPluginResult initTermConfig(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        JSONObject jsonTermCfg;
        try {
            jsonTermCfg = args.getJSONObject(0);
        } catch (JSONException e) {
            Log.e(TAG, "initTermConfig failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        EmvTermCfgEntity termCfgEntity = TermCfgConverter.fromJson(jsonTermCfg);
        try {
            int ret = emvManager.initTermCfg(termCfgEntity);
            if (ret == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                Log.e(TAG, "initTermConfig failed: retCode=" + ret);
                result.setCode(ret);
                result.setMessage("initTermCfg failed");
            }
        } catch (SdkException e) {
            Log.e(TAG, "initTermConfig failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "initTermConfig failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * args[0] must be an array of AID parameter objects. Elements that fail to read are printed
     * and dropped, and the rest are still sent, so a three-element array with one bad element
     * sends two entries, and an empty array sends an empty list. Any non-zero manager return
     * becomes code 1, unlike initTermConfig, which passes the return code through.
     */
    private HermesPluginResult setAidParaList(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        JSONArray jsonAidParaList;
        try {
            jsonAidParaList = args.getJSONArray(0);
        } catch (JSONException e) {
            Log.e(TAG, "setAidParaList failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        List<EmvAidParaEntity> aidParaList = new ArrayList<EmvAidParaEntity>();
        for (int i = 0; i < jsonAidParaList.length(); i++) {
            try {
                aidParaList.add(AidParaConverter.fromJson(jsonAidParaList.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            int ret = emvManager.setAidParams(aidParaList);
            if (ret == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                Log.e(TAG, "setAidParaList failed: retCode=" + ret);
                result.setCode(1);
                result.setMessage("setAidParaList failed");
            }
        } catch (SdkException e) {
            Log.e(TAG, "setAidParaList failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setAidParaList failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Follows the same scheme as setAidParaList, but for CA public keys. Unreadable elements are
     * skipped, and any non-zero return from setCAPKs is reported as code 1.
     */
    private HermesPluginResult setCapkList(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        JSONArray jsonCapkList;
        try {
            jsonCapkList = args.getJSONArray(0);
        } catch (JSONException e) {
            Log.e(TAG, "setCapkList failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        List<EmvCapkEntity> capkList = new ArrayList<EmvCapkEntity>();
        for (int i = 0; i < jsonCapkList.length(); i++) {
            try {
                capkList.add(CapkConverter.fromJson(jsonCapkList.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            int ret = emvManager.setCAPKs(capkList);
            if (ret == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                Log.e(TAG, "setCapkList failed: retCode=" + ret);
                result.setCode(1);
                result.setMessage("setCakpList failed");
            }
        } catch (SdkException e) {
            Log.e(TAG, "setCapkList failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setCapkList failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * args is ignored. A null list from the manager is a failure with code 1, while an empty list
     * is a success with an empty array. Null entries are skipped, so the returned array can be
     * shorter than the manager's list.
     */
    private HermesPluginResult getCapkList(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        try {
            JSONArray rsp = new JSONArray();
            List<EmvCapkEntity> ret = emvManager.getCAPKs();
            if (ret != null) {
                for (int i = 0; i < ret.size(); i++) {
                    EmvCapkEntity capk = ret.get(i);
                    if (capk != null) {
                        rsp.put(CapkConverter.toJson(capk));
                    }
                }
                result.setData(rsp);
                result.setCode(0);
                result.setMessage("Success");
            } else {
                Log.e(TAG, "getCapkList failed");
                result.setCode(1);
                result.setMessage("get capk list failed");
            }
        } catch (SdkException e) {
            Log.e(TAG, "getCapkList failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "getCapkList failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Works like getCapkList for AID parameters: a null list gives code 1, an empty list gives an
     * empty array, and null entries are left out.
     */
    private HermesPluginResult getAidParaList(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        try {
            JSONArray rsp = new JSONArray();
            List<EmvAidParaEntity> ret = emvManager.getAidParams();
            if (ret != null) {
                for (int i = 0; i < ret.size(); i++) {
                    EmvAidParaEntity aidPara = ret.get(i);
                    if (aidPara != null) {
                        rsp.put(AidParaConverter.toJson(aidPara));
                    }
                }
                result.setData(rsp);
                result.setCode(0);
                result.setMessage("Success");
            } else {
                Log.e(TAG, "getAidParaList failed");
                result.setCode(1);
                result.setMessage("get aid para list fail");
            }
        } catch (SdkException e) {
            Log.e(TAG, "getAidParaList failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "getAidParaList failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * args[0] is a comma-separated list of Base64-encoded tags and args[1] the path id. Each tag
     * is read separately, and the Base64 values are joined with commas in request order. A tag
     * with no value leaves an empty slot, so positions line up with the request: for tags "t1,t2"
     * where only t1 has value v1, the data is "v1,".
     */
    private HermesPluginResult getTlv(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        String strTag;
        String pathId;
        try {
            strTag = args.getString(0);
            pathId = args.getString(1);
        } catch (JSONException e) {
            Log.e(TAG, "getTlv failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        EmvDataSourceEnum dataSourceEnum;
        // Exact comparison against the path fields, so a lowercase "kernel" is rejected.
        if (pathId.equals(kernelPathId)) {
            dataSourceEnum = EmvDataSourceEnum.FROMKERNEL;
        } else if (pathId.equals(cardPathId)) {
            dataSourceEnum = EmvDataSourceEnum.FROMCARD;
        } else {
            Log.e(TAG, "getTlv failed: unknown pathId");
            result.setCode(2);
            result.setMessage("unknown pathId");
            return result;
        }

        String strTlv = "";
        boolean firstItem = true;

        try {
            // An empty tag string still yields one empty item, which decodes to an empty tag and
            // is sent to the manager.
            String[] strTagArray = strTag.split(",");
            for (String item : strTagArray) {
                //解码
                byte[] bTag = Base64.decode(item, Base64.DEFAULT);
                // A malformed Base64 tag makes decode throw IllegalArgumentException, caught below
                // as code 2. One bad tag therefore fails the whole request, and no partial data is
                // returned.
                byte[] bValue = emvManager.getTlv(bTag, dataSourceEnum);
                String strTagItem = null;
                if (null != bValue) {
                    strTagItem = Base64.encodeToString(bValue, Base64.DEFAULT);
                }

                // encodeToString with DEFAULT ends its output with a line terminator, and trim
                // removes it. A null value or a blank encoding becomes an empty slot.
                if (strTagItem == null || "".equals(strTagItem.trim())) {
                    strTagItem = "";
                }

                // firstItem keeps a comma from being placed before the first slot.
                if (firstItem) {
                    strTlv = strTagItem.trim();
                    firstItem = false;
                } else {
                    strTlv = strTlv + "," + strTagItem.trim();
                }
            }
            Log.e("cardreadOptimue", "getTlv result length: " + strTlv.length() + " pathId:" + pathId);
            result.setCode(0);
            result.setMessage("Success");
            result.setData(strTlv);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getTlv failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
        } catch (SdkException e) {
            Log.e(TAG, "getTlv failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "getTlv failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * args[0] is a Base64 tag and args[1] a Base64 value. Both are decoded before the manager is
     * called, so a missing argument or malformed Base64 gives code 2 and nothing is written. A
     * non-zero manager return is passed through as the result code.
     */
    private HermesPluginResult setTlv(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        String strTag;
        String strValue;
        byte[] bTag;
        byte[] bValue;
        try {
            strTag = args.getString(0);
            strValue = args.getString(1);
            bTag = Base64.decode(strTag, Base64.DEFAULT);
            bValue = Base64.decode(strValue, Base64.DEFAULT);
        } catch (JSONException | IllegalArgumentException e) {
            Log.e(TAG, "setTlv failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        try {
            int ret = emvManager.setTlv(bTag, bValue);
            if (ret == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                Log.e(TAG, "setTlv failed: retCode=" + ret);
                result.setCode(ret);
                result.setMessage("setTlv failed");
            }
        } catch (SdkException e) {
            Log.e(TAG, "setTlv failed: call exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setTlv failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * args[0] is the callback id to set on the context and args[1] the channel type text, resolved
     * by TransDataConverter.parseChannelType. An unknown channel type gives code 2 before any
     * listener is registered. The logs arrive later as a result on this callback id, sent by
     * CardLogListener.onCardLog.
     */
    private HermesPluginResult getEmvCardLogs(JSONArray args, JsCallbackContext callback) {
        HermesPluginResult result = new HermesPluginResult();
        String callbackId;
        String channelTypeStr;
        try {
            callbackId = args.getString(0);
            channelTypeStr = args.getString(1);
        } catch (JSONException e) {
            Log.e(TAG, "getEmvCardLogs failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        EmvChannelTypeEnum channelTypeEnum = TransDataConverter.parseChannelType(channelTypeStr);
        if (channelTypeEnum == null) {
            Log.e(TAG, "getEmvCardLogs failed: unknown channelType");
            result.setCode(2);
            result.setMessage("unknown channelType");
            return result;
        }
        CardLogListener listener = new CardLogListener();
        try {
            // The callback id is set before putContext, so the context stored for the listener
            // already carries it when the final result is sent.
            callback.setCallbackId(callbackId);
            putContext(listener, callback);
            emvManager.getEmvCardLog(channelTypeEnum, listener);
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            removeContext(listener);
            Log.e(TAG, "getEmvCardLogs failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            removeContext(listener);
            Log.e(TAG, "getEmvCardLogs failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Reads no arguments. A non-zero manager return is passed through as the result code.
     */
    private HermesPluginResult clearLog(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        try {
            int ret = emvManager.clearLog();
            if (ret == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                Log.e(TAG, "clearLog failed: retCode=" + ret);
                result.setCode(ret);
                result.setMessage("clearLog failed");
            }
        } catch (SdkException e) {
            Log.e(TAG, "clearLog failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "clearLog failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Uses the same argument layout and registration order as getEmvCardLogs. The balance comes
     * back later through EcBalanceListener.onGetBalance. getEcBalance takes the listener before
     * the channel type.
     */
    private HermesPluginResult emvGetEcBalance(JSONArray args, JsCallbackContext callback) {
        HermesPluginResult result = new HermesPluginResult();
        String callbackId;
        String channelTypeStr;
        try {
            callbackId = args.getString(0);
            channelTypeStr = args.getString(1);
        } catch (JSONException e) {
            Log.e(TAG, "emvGetEcBalance failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        EmvChannelTypeEnum channelTypeEnum = TransDataConverter.parseChannelType(channelTypeStr);
        if (channelTypeEnum == null) {
            Log.e(TAG, "emvGetEcBalance failed: unknown channelType");
            result.setCode(2);
            result.setMessage("unknown channelType");
            return result;
        }
        EcBalanceListener listener = new EcBalanceListener();
        try {
            callback.setCallbackId(callbackId);
            putContext(listener, callback);
            emvManager.getEcBalance(listener, channelTypeEnum);
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            removeContext(listener);
            Log.e(TAG, "emvGetEcBalance failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            removeContext(listener);
            Log.e(TAG, "emvGetEcBalance failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * args[0] is the chosen application index, sent to the manager as the answer to an emvSelApp
     * event. The index is not range-checked here, so any integer reaches the manager as is.
     */
    private HermesPluginResult selAppResponse(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        int index;
        try {
            index = args.getInt(0);
        } catch (JSONException e) {
            Log.e(TAG, "selAppResponse failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        try {
            emvManager.onSelAppResponse(index);
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "selAppResponse failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "selAppResponse failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * args[0] is the accept flag answering an emvConfirmCardNo event. org.json's getBoolean also
     * accepts the strings "true" and "false"; any other value gives code 2.
     */
    private HermesPluginResult confirmCardNoResponse(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        boolean isAccept;
        try {
            isAccept = args.getBoolean(0);
        } catch (JSONException e) {
            Log.e(TAG, "confirmCardNoResponse failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        try {
            emvManager.onConfirmCardNoResponse(isAccept);
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "confirmCardNoResponse failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "confirmCardNoResponse failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Uses the same boolean handling as confirmCardNoResponse, answering the emvCertVerify event.
     */
    private HermesPluginResult setCertVerifyResponse(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        boolean isAccept;
        try {
            isAccept = args.getBoolean(0);
        } catch (JSONException e) {
            Log.e(TAG, "setCertVerifyResponse failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        try {
            emvManager.onSetCertVerifyResponse(isAccept);
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "setCertVerifyResponse failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setCertVerifyResponse failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * args[0] is the online result code and args[1] an object with optional rejCode, authCode and
     * recvField55. An absent key leaves the matching entity field unset. A recvField55 that is not
     * valid Base64 stops the call with code 2 before the manager is told anything.
     */
    private HermesPluginResult setOnlineProcResponse(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        int ret;
        JSONObject rspParams;
        try {
            ret = args.getInt(0);
            rspParams = args.getJSONObject(1);
        } catch (JSONException e) {
            Log.e(TAG, "setOnlineProcResponse failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        EmvOnlineResultEntity onlineResultEntity = new EmvOnlineResultEntity();
        try {
            String rejCode = rspParams.getString("rejCode");
            onlineResultEntity.setRejCode(rejCode);
        } catch (JSONException e) {
        }
        try {
            String authCode = rspParams.getString("authCode");
            onlineResultEntity.setAuthCode(authCode);
        } catch (JSONException e) {
        }

        // recvField55 is the only optional field whose bad content fails the call; a missing key
        // is ignored like the other two.
        try {
            String recvField55 = rspParams.getString("recvField55");
            byte[] field55 = Base64.decode(recvField55, Base64.DEFAULT);
            if (field55 != null) {
                onlineResultEntity.setRecvField55(field55);
            }
        } catch (JSONException e) {
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setOnlineProcResponse failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        try {
            emvManager.onSetOnlineProcResponse(ret, onlineResultEntity);
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "setOnlineProcResponse failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setOnlineProcResponse failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * If args[0] is missing or not an object, the handler still succeeds and hands null to the
     * manager as the answer to emvSetAidParameter. Otherwise the object is first converted into an
     * AID parameter entity.
     */
    private HermesPluginResult setAidParameterResponse(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        JSONObject aidParaJson;
        try {
            aidParaJson = args.getJSONObject(0);
        } catch (JSONException e) {
            Log.i(TAG, "setAidParameterResponse: aidParam is null");
            aidParaJson = null;
        }
        try {
            if (aidParaJson != null) {
                EmvAidParaEntity aidParaEntity = AidParaConverter.fromJson(aidParaJson);
                emvManager.onSetAIDParameterResponse(aidParaEntity);
            } else {
                emvManager.onSetAIDParameterResponse(null);
            }
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "setAidParameterResponse failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setAidParameterResponse failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Mirrors setAidParameterResponse for the emvSetCaPubKey event: a missing or non-object
     * argument sends null, and otherwise the object is converted into a CA public key entity.
     */
    private HermesPluginResult setCaPubKeyResponse(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        JSONObject capkJson;
        try {
            capkJson = args.getJSONObject(0);
        } catch (JSONException e) {
            Log.i(TAG, "setCaPubKeyResponse: capk is null");
            capkJson = null;
        }
        try {
            if (capkJson != null) {
                EmvCapkEntity capkEntity = CapkConverter.fromJson(capkJson);
                emvManager.onSetCAPubkeyResponse(capkEntity);
            } else {
                emvManager.onSetCAPubkeyResponse(null);
            }
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "setCaPubKeyResponse failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setCaPubKeyResponse failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * args[0] is the blacklist flag and args[1] the integer risk level. The flag maps to
     * BlackListEnum IN or NOT_IN, and the level is sent as decimal text, so true and 2 become IN
     * and "2".
     */
    private HermesPluginResult setTerminalRiskManageResponse(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        boolean isInBlackList;
        Integer riskLev;
        try {
            isInBlackList = args.getBoolean(0);
            riskLev = args.getInt(1);
        } catch (JSONException e) {
            Log.e(TAG, "setTerminalRiskManageResponse failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        BlackListEnum blackListEnum = isInBlackList ? BlackListEnum.IN : BlackListEnum.NOT_IN;
        try {
            emvManager.onSetTRiskManageResponse(blackListEnum, riskLev.toString());
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "setTerminalRiskManageResponse failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setTerminalRiskManageResponse failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }


    /**
     * Reads no arguments. A null or empty string from the manager is reported as code 1 "Fail";
     * any other string is returned as data with code 0.
     */
    private HermesPluginResult getRFErrorCode(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        try {
            String rfErrorCode = emvManager.getRFErrorCode();
            if (rfErrorCode == null || rfErrorCode.isEmpty()) {
                result.setCode(1);
                result.setMessage("Fail");
            } else {
                result.setCode(0);
                result.setMessage("Success");
                result.setData(rfErrorCode);
            }
        } catch (SdkException e) {
            Log.e(TAG, "setTerminalRiskManageResponse failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setTerminalRiskManageResponse failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Turns kernel callbacks during emvProcess into named events. Each event goes through the
     * context registered for this instance, with getEntryId() as the service code and a JSON array
     * of positional parameters. Every callback except onFinish leaves the registration in place,
     * because one process can raise several events; onFinish removes it.
     */
    class EmvProcListener implements OnEmvProcListener {

        @Override
        public void onSelApp(List<String> appNameList, boolean isFirstSel) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            JSONArray params = new JSONArray();
            JSONArray jsonAppNameList = new JSONArray();
            for (String appName : appNameList) {
                jsonAppNameList.put(appName);
            }
            params.put(jsonAppNameList);
            params.put(isFirstSel);
            callbackContext.sendEventByName(serviceCode, "emvSelApp", params);
        }

        @Override
        public void onConfirmCardNo(String cardNo) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            JSONArray params = new JSONArray();
            params.put(cardNo);
            callbackContext.sendEventByName(serviceCode, "emvConfirmCardNo", params);
        }

        @Override
        public void onCardHolderInputPin(boolean isOnlinePin, int retryNum) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            JSONArray params = new JSONArray();
            params.put(isOnlinePin);
            params.put(retryNum);
            callbackContext.sendEventByName(serviceCode, "emvCardHolderInputPin", params);
        }

        @Override
        public void onPinPress(byte currentKey) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            JSONArray params = new JSONArray();
            // The mask turns the signed byte into 0..255, so a key byte of -1 is sent as 255.
            params.put(currentKey & 0xFF);
            callbackContext.sendEventByName(serviceCode, "emvPinPress", params);
        }

        @Override
        public void onCertVerify(String certType, String certNo) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            JSONArray params = new JSONArray();
            params.put(certType);
            params.put(certNo);
            callbackContext.sendEventByName(serviceCode, "emvCertVerify", params);
        }

        @Override
        public void onOnlineProc(EMVOnlineRequestEntity emvOnlineProEntity) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            try {
                JSONArray params = new JSONArray();
                JSONObject jsonOfflineProEntity = new JSONObject();

                byte[] pinData = emvOnlineProEntity.getPin();
                byte[] cardSeqNumber = emvOnlineProEntity.getCardSn();
                if (pinData != null) {
                    //base64数据
                    String pinData_base64 = Base64.encodeToString(pinData, Base64.DEFAULT);
                    //发送到前端
                    jsonOfflineProEntity.put("pinBlock", pinData_base64);
                } else {
                    jsonOfflineProEntity.put("pinBlock", null);
                }

                if (cardSeqNumber != null) {
                    //base64数据
                    String cardSeqNumber_base64 = Base64.encodeToString(cardSeqNumber, Base64.DEFAULT);
                    //发送到前端
                    jsonOfflineProEntity.put("cardSn", cardSeqNumber_base64);
                } else {
                    jsonOfflineProEntity.put("cardSn", null);
                }

                params.put(jsonOfflineProEntity);
                callbackContext.sendEventByName(serviceCode, "emvOnlineProc", params);
            } catch (JSONException e) {
                // A JSONException is only printed, and no emvOnlineProc event is sent in that
                // case.
                e.printStackTrace();
            }

        }

        //最终会触发onFinish方法
        @Override
        public void onFinish(int retCode, EmvProcessResultEntity emvProcessEntity) {
            // Reads the context before removing it, since getContext(this) finds nothing once
            // removeContext has run. Params are [retCode, script result as Base64 or null, result
            // TLV text or null]; an empty TLV string is also sent as null.
            JsCallbackContext callbackContext = getContext(this);
            removeContext(this);
            String serviceCode = getEntryId();


            JSONArray params = new JSONArray();
            //结果
            params.put(retCode);
            //结果
            byte[] bScriptResult = emvProcessEntity.getScriptResult();
            if (bScriptResult != null) {
                String scriptResult_base64 = Base64.encodeToString(bScriptResult, Base64.DEFAULT);
                Log.d(TAG, "scriptResult_base64:" + scriptResult_base64);
                params.put(scriptResult_base64);
            } else {
                Log.d(TAG, "scriptResult is null");
                params.put(null);
            }

            String tlv = emvProcessEntity.getCommon(); //获取结果tlv
            if (tlv != null && !tlv.isEmpty()) {
                params.put(tlv);
            } else {
                Log.d(TAG, "tlvResult is null");
                params.put(null);
            }

            callbackContext.sendEventByName(serviceCode, "emvFinish", params);
        }

        @Override
        public void onSetAIDParameter(String aid) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            JSONArray params = new JSONArray();
            params.put(aid);
            callbackContext.sendEventByName(serviceCode, "emvSetAidParameter", params);
        }

        @Override
        public void onSetCAPubkey(String rid, int capkIndex, EmvAlgorithmTypeEnum emvAlgorithmTypeEnum) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            JSONArray params = new JSONArray();
            params.put(rid);
            params.put(capkIndex);
            params.put(algorithmName(emvAlgorithmTypeEnum));
            callbackContext.sendEventByName(serviceCode, "emvSetCaPubKey", params);
        }

        @Override
        public void onTRiskManage(String pan, String amount) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            JSONArray params = new JSONArray();
            params.put(pan);
            params.put(amount);
            callbackContext.sendEventByName(serviceCode, "emvTerminalRiskManage", params);
        }
    }

    /**
     * Serves one getEmvCardLogs call. Application selection during the read is forwarded as the
     * same emvSelApp event that emvProcess uses, and the log list ends the exchange.
     */
    class CardLogListener implements OnGetEmvCardLogListener {

        @Override
        public void onSelApp(List<String> appNameList, boolean isFirstSel) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            JSONArray params = new JSONArray();
            JSONArray jsonAppNameList = new JSONArray();
            for (String appName : appNameList) {
                jsonAppNameList.put(appName);
            }
            params.put(jsonAppNameList);
            params.put(isFirstSel);
            callbackContext.sendEventByName(serviceCode, "emvSelApp", params);
        }

        @Override
        public void onCardLog(int resultCode, List<EmvCardLogEntity> cardLog) {
            JsCallbackContext callbackContext = getContext(this);
            removeContext(this);
            JSONArray params = new JSONArray();
            if (resultCode == 0) {
                params.put(null);
                if (cardLog != null) {
                    JSONArray jsonCardLog = new JSONArray();
                    for (int i = 0; i < cardLog.size(); i++) {
                        jsonCardLog.put(CardLogConverter.toJson(cardLog.get(i)));
                    }
                    params.put(jsonCardLog);
                } else {
                    params.put(null);
                }
                callbackContext.sendResult(params);
            } else {
                Log.e(TAG, "get cardlog failed: retCode=" + resultCode);
                sendResultArray(callbackContext, resultCode, "get card log failed");
            }
        }
    }

    /**
     * Follows the same pattern as CardLogListener for the EC balance: selection events while
     * reading, then one final result.
     */
    class EcBalanceListener implements OnGetEcBalanceListener {

        @Override
        public void onSelApp(List<String> appNameList, boolean isFirstSel) {
            JsCallbackContext callbackContext = getContext(this);
            String serviceCode = getEntryId();
            JSONArray params = new JSONArray();
            JSONArray jsonAppNameList = new JSONArray();
            for (String appName : appNameList) {
                jsonAppNameList.put(appName);
            }
            params.put(jsonAppNameList);
            params.put(isFirstSel);
            callbackContext.sendEventByName(serviceCode, "emvSelApp", params);
        }

        @Override
        public void onGetBalance(int resultCode, byte[] cbalance) {
            JsCallbackContext callbackContext = getContext(this);
            removeContext(this);
            JSONArray params = new JSONArray();
            if (resultCode == 0) {
                params.put(null);
                if (cbalance != null) {
                    String cbalanceStr = Base64.encodeToString(cbalance, Base64.DEFAULT);
                    params.put(cbalanceStr);
                } else {
                    params.put(null);
                }
                callbackContext.sendResult(params);
            } else {
                Log.e(TAG, "get EcBalance failed: retCode=" + resultCode);
                sendResultArray(callbackContext, resultCode, "get EcBalance failed");
            }
        }
    }

}
