/*
 * Bridges calls from the JavaScript plugin layer to the PIN pad SDK. exec matches an action name
 * and hands off to a handler. Each handler reads its arguments from the JSONArray, finds the
 * PinPad instance for the given id, calls it, and turns the outcome or exception into a
 * HermesPluginResult carrying a numeric code and message. The "open" action creates an instance
 * and returns its id. The other actions look the instance up by that id, and "close" unregisters
 * it. Four string-to-enum maps built in the constructor translate JS option strings. Binary data
 * crosses the bridge as Base64 text. The PIN-entry handlers also report early failures through the
 * JS callback id, because their real outcome arrives later through a callback.
 */
package com.dorsaza.upos.sdk.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.DesKeyEntity;
import com.dorsaza.upos.sdk.pinpad.EncryptTypeEnum;
import com.dorsaza.upos.sdk.pinpad.InputModeEnum;
import com.dorsaza.upos.sdk.pinpad.MacAlgModeEnum;
import com.dorsaza.upos.sdk.pinpad.MacEntity;
import com.dorsaza.upos.sdk.pinpad.MainKeyEntity;
import com.dorsaza.upos.sdk.pinpad.PinAlgorithmModeEnum;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyTypeEnum;
import com.dorsaza.upos.sdk.utils.common.StringUtils;
import com.dorsaza.upos.uapi.device.pinpad.PinPadMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-instance PinPad objects live in the registry inherited from HermesPluginEntry. This class
 * holds only the fixed type names and the lookup maps, which are filled once in the constructor
 * and then only read.
 */
public class PinPadEntry extends HermesPluginEntry {
    private static final String TAG = "PinPadEntry";

    /**
     * The key "type" value that selects the master-key paths in loadPlainKey, loadEncryptedKey,
     * decrypt and encrypt. It is compared with equals against the label parsed by parseKeyParam.
     */
    private String masterKeyType = "master";
    /**
     * The key "type" value for the DES-key paths. It is absent from workKeyTypes, so
     * loadEncryptedKey rejects it as an unknown key type, while loadPlainKey, decrypt and encrypt
     * accept it.
     */
    private String desKeyType = "des";
    /**
     * Maps a key "type" label to the SDK work-key kind. Its key set also decides whether
     * loadEncryptedKey and encrypt treat a label as a work key, so adding an entry here widens
     * what those two methods accept.
     */
    private HashMap<String, WorkKeyTypeEnum> workKeyTypes;
    /**
     * Maps the optional key "algorithm" string to an EncryptTypeEnum. A missing or unrecognised
     * algorithm makes get return null, and every caller then leaves the entity's DES type unset
     * instead of failing.
     */
    private HashMap<String, EncryptTypeEnum> encryptTypes;
    /**
     * Offline PIN input modes keyed by the "inputMode" option. Only inputOfflinePin reads this
     * map, and an unknown mode there is a bad-param error.
     */
    private HashMap<String, InputModeEnum> inputModes;
    /**
     * PIN block formats keyed by the "pinMode" option of inputOnlinePin. A lookup miss makes
     * parsePinOptions return 2.
     */
    private HashMap<String, PinAlgorithmModeEnum> pinAlgorithmModes;

    /**
     * Passes an id string, the plugin name "pinpad" and a version to the base class. It then
     * registers PinPad under the name "default", which open later fetches with getDefaultPlugin
     * and casts to PinPad.
     */
    public PinPadEntry() {
        super("91ce03e8ef2140c299653e77b5901d9c", "pinpad", "0.1.0");

        registerPlugin("default", "com.dorsaza.upos.sdk.plugin.PinPad");

        // The maps are built here, before any exec call can arrive. The handlers call get on them
        // without null checks.
        initKeyTypeMap();
        initEncryptTypeMap();
        initInputModeMap();
        initPinAlgorithmMap();
    }

    /**
     * Dispatches on the exact, case-sensitive action string. Some JS names differ from the handler
     * names: "getKSN" runs getKsn, "tidSNEncrypt" runs tidSnEncrypt, "setPinpadDisInfo" runs
     * setPinpadInfo and "getTidSNKCV" runs getTidSnKcv. The returned result is the synchronous
     * answer. PIN entry delivers its final answer separately through the callback context.
     */
    @Override
    public HermesPluginResult exec(String instanceId, String action, JSONArray args, JsCallbackContext callbackContext) {
        // Result codes used across the handlers: 0 success, 1 failure reported by the device or an
        // unsupported choice, 2 bad argument, 4 SdkException, 5 CallServiceException, 6 no
        // instance created, 7 unknown instance id, 8 unknown action. open, loadPlainKey and
        // loadEncryptedKey pass device return codes through unchanged, so their code may hold
        // other numbers too.
        HermesPluginResult result;

        // open is the only handler that does not take instanceId, because it creates the instance
        // whose id it returns.
        if (action.equals("open")) {
            result = open(args, callbackContext);
        } else if (action.equals("close")) {
            result = close(instanceId, args, callbackContext);
        } else if (action.equals("inputOnlinePin")) {
            result = inputOnlinePin(instanceId, args, callbackContext);
        } else if (action.equals("cancelInputPin")) {
            result = cancelInputPin(instanceId, args, callbackContext);
        } else if (action.equals("loadPlainKey")) {
            result = loadPlainKey(instanceId, args, callbackContext);
        } else if (action.equals("loadEncryptedKey")) {
            result = loadEncryptedKey(instanceId, args, callbackContext);
        } else if (action.equals("inputOfflinePin")) {
            result = inputOfflinePin(instanceId, args, callbackContext);
        } else if (action.equals("decrypt")) {
            result = decrypt(instanceId, args, callbackContext);
        } else if (action.equals("encrypt")) {
            result = encrypt(instanceId, args, callbackContext);
        } else if (action.equals("getRandom")) {
            result = getRandom(instanceId, args, callbackContext);
        } else if (action.equals("format")) {
            result = format(instanceId, args, callbackContext);
        } else if (action.equals("display")) {
            result = display(instanceId, args, callbackContext);
        } else if (action.equals("clearScreen")) {
            result = clearScreen(instanceId, args, callbackContext);
        } else if (action.equals("calculateMac")) {
            result = calculateMac(instanceId, args, callbackContext);
        } else if (action.equals("calculateWorkKey")) {
            result = calculateWorkKey(instanceId, args, callbackContext);
        }  else if(action.equals("getKSN")) {
            result = getKsn(instanceId);
        }  else if(action.equals("increaseKSN")) {
            result = increaseKsn(instanceId, args);
        }  else if(action.equals("getDiversifiedEncryptData")) {
            result = getDiversifiedEncryptData(instanceId, args);
        } else if(action.equals("getDiversifiedDecryptData")) {
            result = getDiversifiedDecryptData(instanceId, args);
        } else if(action.equals("tidSNEncrypt")) {
            result = tidSnEncrypt(instanceId, args);
        } else if (action.equals("generateDeviceKey")) {
            result = generateDeviceKey(instanceId, args);
        } else if (action.equals("getDeviceKey")) {
            result = getDeviceKey(instanceId, args);
        } else if(action.equals("getPosPublicKey")) {
            result = getPosPublicKey(instanceId, args);
        } else if (action.equals("setMasterKey")) {
            result = setMasterKey(instanceId, args);
        } else if (action.equals("setPinpadDisInfo")) {
            result = setPinpadInfo(instanceId, args);
        } else if (action.equals("getTidSNKCV")) {
            result = getTidSnKcv(instanceId, args, callbackContext);
        } else {
            result = new HermesPluginResult();
            result.setCode(8);
            result.setMessage("Command not support");
        }

        return result;
    }

    /**
     * Expects args[0] to name the device: "IPT" opens the inner pad and "EPT" the outer one.
     * optString yields "" for a missing or null argument, so a missing name takes the empty-name
     * branch. Any other text is rejected with code 2. On success the result data is the instance
     * id as a decimal string, which JS must pass back as instanceId for every later action.
     */
    private HermesPluginResult open(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String deviceName = args.optString(0);
        if (deviceName.isEmpty()) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "open failed: miss device name");
            return result;
        }

        PinPadTypeEnum type;
        if (deviceName.equals("IPT")) {
            type = PinPadTypeEnum.INNER;
        } else if (deviceName.equals("EPT")) {
            type = PinPadTypeEnum.OUTER;
        } else {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "open failed: unknown device name");
            return result;
        }

        // Obtains a fresh PinPad registered as the "default" plugin. A null here is the only
        // source of code 6.
        PinPad pinPad = (PinPad) getDefaultPlugin();
        if (pinPad == null) {
            result.setCode(6);
            result.setMessage("Create instance failed");
            Log.e(TAG, "open failed: fail to create instance");
            return result;
        }
        // The id is read before opening so that the failure paths below can unregister the same
        // instance.
        int instanceId = pinPad.getInstanceId();

        try {
            // A nonzero device return code is copied into the result code as is. For example, a
            // device return of 3 reaches JS as code 3 with the message "init ped fail".
            int retCode = pinPad.open(type, callbackContext);
            if (retCode == 0) {
                result.setCode(0);
                result.setMessage("Success");
                result.setData(Integer.toString(instanceId));
                return result;
            } else {
                result.setCode(retCode);
                result.setMessage("init ped fail");
                Log.e(TAG, "init ped failed: retCode=" + retCode);
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "open failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "open failed: call service exception");
        }

        // the instance could not be opened, so drop it again
        removePlugin(String.valueOf(instanceId));
        return result;
    }

    /**
     * Closes the device and then unregisters the id, so a second close with the same id answers
     * code 7. args and callbackContext are not read.
     */
    private HermesPluginResult close(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad pinPad = (PinPad) getPlugin(instanceId);
        if (pinPad != null) {
            pinPad.close();
            result.setCode(0);
            result.setMessage("Success");
            removePlugin(instanceId);
        } else {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.w(TAG, "close: instance not found");
        }

        return result;
    }

    /**
     * Label keys for work keys come in plain and SM4 forms. For example, "mac" gives MACKEY and
     * "sm4mac" gives MACKEY_SM4, and the label is matched exactly, including case.
     */
    private void initKeyTypeMap() {
        workKeyTypes = new HashMap<>();
        workKeyTypes.put("pin", WorkKeyTypeEnum.PINKEY);
        workKeyTypes.put("mac", WorkKeyTypeEnum.MACKEY);
        workKeyTypes.put("track", WorkKeyTypeEnum.TDKEY);
        workKeyTypes.put("sm4pin", WorkKeyTypeEnum.PINKEY_SM4);
        workKeyTypes.put("sm4mac", WorkKeyTypeEnum.MACKEY_SM4);
        workKeyTypes.put("sm4track", WorkKeyTypeEnum.TDKEY_SM4);
    }

    /**
     * The single-letter keys "D" and "T" select DES and triple DES, and "SM4" selects SM4.
     * Lowercase or other spellings miss the map and leave the DES type unset.
     */
    private void initEncryptTypeMap() {
        encryptTypes = new HashMap<>();
        encryptTypes.put("D", EncryptTypeEnum.DES);
        encryptTypes.put("T", EncryptTypeEnum.TDES);
        encryptTypes.put("SM4", EncryptTypeEnum.SM4);
    }

    /**
     * Only "PWD" and "PLAIN" are accepted as offline input modes.
     */
    private void initInputModeMap() {
        inputModes = new HashMap<>();
        inputModes.put("PWD", InputModeEnum.PWD);
        inputModes.put("PLAIN", InputModeEnum.PLAIN);
    }

    /**
     * Keys are spelled exactly as the enum constants. The JS side must send, for example,
     * "ISO9564FMT2_SM4" to get PinAlgorithmModeEnum.ISO9564FMT2_SM4.
     */
    private void initPinAlgorithmMap() {
        pinAlgorithmModes = new HashMap<>();
        pinAlgorithmModes.put("ISO9564FMT1", PinAlgorithmModeEnum.ISO9564FMT1);
        pinAlgorithmModes.put("ISO9564FMT2", PinAlgorithmModeEnum.ISO9564FMT2);
        pinAlgorithmModes.put("ISO9564FMT3", PinAlgorithmModeEnum.ISO9564FMT3);
        pinAlgorithmModes.put("HKEPS", PinAlgorithmModeEnum.HKEPS);
        pinAlgorithmModes.put("ISO9564FMT1_SM4", PinAlgorithmModeEnum.ISO9564FMT1_SM4);
        pinAlgorithmModes.put("ISO9564FMT2_SM4", PinAlgorithmModeEnum.ISO9564FMT2_SM4);
        pinAlgorithmModes.put("ISO9564FMT3_SM4", PinAlgorithmModeEnum.ISO9564FMT3_SM4);
        pinAlgorithmModes.put("HKEPS_SM4", PinAlgorithmModeEnum.HKEPS_SM4);
    }

    // returns null when the mandatory "type" field is missing
    private PluginResultInfo parseKeyParam(JSONObject jsonObject) {
        // Stores the fields in PluginResultInfo slots: the "type" string as label, "algorithm" as
        // value, "index" as code and "system" as flag. For example,
        // {"type":"pin","algorithm":"T","index":3} gives label "pin", value "T" and code 3, with
        // flag not set.
        PluginResultInfo info = new PluginResultInfo();
        try {
            info.setLabel(jsonObject.getString("type"));
        } catch (JSONException e) {
            return null;
        }

        // optString returns "" when "algorithm" is absent, and the empty case is skipped. getValue
        // then returns whatever PluginResultInfo holds by default, and encryptTypes.get on that
        // misses.
        String algorithm = jsonObject.optString("algorithm");
        if (!algorithm.isEmpty()) {
            info.setValue(algorithm);
        }

        // "index" is optional. A missing or non-numeric index leaves the code slot untouched
        // instead of rejecting the key.
        try {
            info.setCode(jsonObject.getInt("index"));
        } catch (JSONException e) {
        }

        try {
            info.setFlag(jsonObject.getInt("system"));
        } catch (JSONException e) {
        }

        return info;
    }

    /**
     * Fills both entities from the PIN options object and returns 0 on success or 2 on bad input.
     * Every read inside the first try is mandatory, and any exception there returns 2 before
     * either entity is changed. Only after pinMode resolves is the master key index stored, so a
     * failing call leaves workKeyEntity as the caller built it.
     */
    private int parsePinOptions(JSONObject jsonObject, WorkKeyEntity workKeyEntity, PinEntity pinEntity) {
        String pan, pinMode, amount = "", common = "";
        int masterKeyId;
        try {
            pan = jsonObject.getString("pan");
            masterKeyId = jsonObject.getInt("masterKeyIndex");
            // these flags are required but not otherwise used
            jsonObject.getBoolean("allowZeroLength");
            jsonObject.getBoolean("allowCancelFromPinPad");
            jsonObject.getBoolean("autoComplete");
            jsonObject.getBoolean("allowInjectKey");
            pinMode = jsonObject.getString("pinMode");
            // optString yields "" for a missing amount, so the amount stored later is never null.
            amount = jsonObject.optString("amount");
            // A nested "common" object is kept as its JSON text, and only when it has at least one
            // member. An empty {} leaves common as "".
            JSONObject ppp = jsonObject.optJSONObject("common");
            if(ppp != null && ppp.length() > 0) {
                common = ppp.toString();
            }

        } catch (Exception e) {
            return 2;
        }
        PinAlgorithmModeEnum pamode = pinAlgorithmModes.get(pinMode);
        if (pamode == null) {
            return 2;
        }
        workKeyEntity.setmKeyIdx(masterKeyId);

        try {
            // The timeout is optional. Without it, PinEntity keeps its own default.
            int timeout = jsonObject.getInt("completeTimeout");
            pinEntity.setTimeout(timeout);
        } catch (JSONException e) {
        }

        // The PAN is sent as the bytes of its characters in the platform default charset, not as
        // decoded digits. For example, "6225" becomes the four bytes of the characters '6', '2',
        // '2', '5'.
        pinEntity.setPanData(pan.getBytes());
        pinEntity.setAmount(amount);
        // Skips the empty string so that only a real common object reaches PinEntity.
        if(common != null && !StringUtils.isEmpty(common)) {
            pinEntity.setCommon(common);
        }
        // The optional "scope" array becomes the allowed PIN lengths. For example, [4, 6] becomes
        // int[]{4, 6}. A non-integer element throws partway through, and then no scope is set at
        // all.
        try {
            JSONArray scope = jsonObject.getJSONArray("scope");
            int scopeSize = scope.length();
            int[] scopeInts = new int[scopeSize];
            for (int i = 0; i < scopeSize; i++) {
                scopeInts[i] = scope.getInt(i);
            }
            pinEntity.setPinLenScope(scopeInts);
        } catch (JSONException e) {
        }
        pinEntity.setPinMode(pamode);
        return 0;
    }

    /**
     * Expects args[0] = callback id, args[1] = key object and args[2] = PIN options. The returned
     * result says only whether PIN entry started, and the entered PIN comes back later through
     * callbackContext. Once the callback id is known, every error is also sent to that id so JS
     * code waiting on it is released. A missing id returns code 2 without a callback, because
     * there is no id to answer.
     */
    private HermesPluginResult inputOnlinePin(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        WorkKeyEntity workKeyEntity = new WorkKeyEntity();
        PinEntity pinEntity = new PinEntity();
        String cbId;

        try {
            cbId = args.getString(0);
        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "inputOnlinePin failed: bad param");
            return result;
        }

        // optJSONObject yields null for a missing or non-object element, so both checks go through
        // one branch.
        JSONObject keyObject = args.optJSONObject(1);
        JSONObject optionObject = args.optJSONObject(2);
        if (keyObject == null || optionObject == null) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "inputOnlinePin failed: bad param");
            sendResultWithCallbackId(callbackContext, cbId, 2, "Bad param");
            return result;
        }

        PluginResultInfo key = parseKeyParam(keyObject);
        if (key == null) {
            result.setCode(2);
            result.setMessage("bad key param");
            Log.e(TAG, "inputOnlinePin failed: bad key param");
            sendResultWithCallbackId(callbackContext, cbId, 2, "bad key param");
            return result;
        }

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "inputOnlinePin failed: instance not found");
            sendResultWithCallbackId(callbackContext, cbId, 7, "Instance not found");
            return result;
        }

        // An unrecognised type label is not an error here. The work-key kind is simply left unset,
        // and the SDK call decides what happens.
        WorkKeyTypeEnum workKeyType = workKeyTypes.get(key.getLabel());
        if (workKeyType != null) {
            workKeyEntity.setwKeyType(workKeyType);
        }
        // The same encryption type goes to both entities, so the work key and the PIN block use
        // one algorithm.
        EncryptTypeEnum encryptType = encryptTypes.get(key.getValue());
        if (encryptType != null) {
            workKeyEntity.setDesType(encryptType);
            pinEntity.setDesType(encryptType);
        }

        // Runs after the key fields are set because it adds the master key index to the same
        // WorkKeyEntity.
        int retCode = parsePinOptions(optionObject, workKeyEntity, pinEntity);
        if (retCode == 2) {
            result.setCode(2);
            result.setMessage("bad options param");
            Log.e(TAG, "inputOnlinePin failed: bad options param");
            sendResultWithCallbackId(callbackContext, cbId, 2, "bad options param");
            return result;
        }

        try {
            // Order matters: the amount broadcast goes out first, then the callback id is set so
            // the SDK's later callback reaches the right JS handler, then the amount and common
            // text go to the pad, and only then does input start.
            showAmount(pinEntity, callbackContext);
            callbackContext.setCallbackId(cbId);
            // Failures while pushing amount and common text are swallowed, so a display problem
            // never stops PIN entry from starting.
            try {
                Bundle arg = new Bundle();
                arg.putString("amount", pinEntity.getAmount());
                String common = pinEntity.getCommon();
                if(common != null && !common.isEmpty()) {
                    arg.putString("common", common);
                }
                instance.setPinpadInfo(arg);
            } catch (Exception e) {}
            // A nonzero return is reported as an already-registered listener, code 1, both in the
            // result and on the callback id.
            if (instance.inputOnlinePin(workKeyEntity, pinEntity, callbackContext) == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                result.setCode(1);
                result.setMessage("listener already exist");
                Log.e(TAG, "inputOnlinePin failed: listener already exist");
                sendResultWithCallbackId(callbackContext, cbId, 1, "listener already exist");
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "inputOnlinePin failed: sdk exception");
            sendResultWithCallbackId(callbackContext, cbId, 4, "Sdk Exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "inputOnlinePin failed: call service exception");
            sendResultWithCallbackId(callbackContext, cbId, 5, "Call Service Exception");
        }

        return result;
    }
    /**
     * Sends the amount and common text as extras of a broadcast with the action
     * "com.dorsaza.tss.showamount". When no common object was given, the common extra is null. The
     * broadcast goes out before PIN entry starts.
     */
    private void showAmount(PinEntity pinEntity,JsCallbackContext callbackContext){
        Intent intent = new Intent();
        String amount = pinEntity.getAmount();
        intent.putExtra("amount", amount);
        String common = pinEntity.getCommon();
        intent.putExtra("common", common);
        intent.setAction("com.dorsaza.tss.showamount");
        Log.d("PinPadEntry","amount"+amount + " common:"+common);
        callbackContext.getActivity().sendBroadcast(intent);

    }
    /**
     * cancelInput returns a boolean, so the result is only 0 or 1 unless the SDK throws. args and
     * callbackContext are not read.
     */
    private HermesPluginResult cancelInputPin(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "cancelInputPin failed: instance not found");
            return result;
        }

        try {
            if (instance.cancelInput()) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                result.setCode(1);
                result.setMessage("cancel input failed");
                Log.e(TAG, "cancelInputPin failed");
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "cancelInputPin failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "cancelInputPin failed: call service exception");
        }

        return result;
    }

    /**
     * Narrows each JSON integer to a byte by a Java cast, which keeps the low 8 bits. For example,
     * 255 becomes -1 and 300 becomes 44. The first non-integer element makes the whole conversion
     * return null.
     */
    private byte[] toByteArray(JSONArray array) {
        byte[] bArray = new byte[array.length()];

        for (int i = 0; i < bArray.length; i++) {
            try {
                bArray[i] = (byte) array.getInt(i);
            } catch (JSONException e) {
                return null;
            }
        }

        return bArray;
    }

    /**
     * Expects args[0] = Base64 key bytes, args[1] = key object and args[2] = options with a
     * mandatory boolean "isTmsKey". Base64.decode throws IllegalArgumentException on malformed
     * input, which is why it is caught together with the JSON errors. A "master" label writes a
     * main key at the key's index. A "des" label writes a plain DES key and is refused when
     * isTmsKey is true. Any other label is code 2.
     */
    private HermesPluginResult loadPlainKey(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String base64KeyData;
        JSONObject keyObject;
        JSONObject option;
        byte[] keyData;

        try {
            base64KeyData = args.getString(0);
            keyObject = args.getJSONObject(1);
            option = args.getJSONObject(2);
            keyData = Base64.decode(base64KeyData, Base64.DEFAULT);
        } catch (JSONException | IllegalArgumentException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "loadPlainKey failed: bad param");
            return result;
        }

        PluginResultInfo key = parseKeyParam(keyObject);
        if (key == null) {
            result.setCode(2);
            result.setMessage("bad key params");
            Log.e(TAG, "loadPlainKey failed: bad key param");
            return result;
        }

        if (keyData == null) {
            result.setCode(2);
            result.setMessage("bad data params");
            Log.e(TAG, "loadPlainKey failed: bad data param");
            return result;
        }

        boolean isTmsKey;
        try {
            isTmsKey = option.getBoolean("isTmsKey");
        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("bad options params");
            Log.e(TAG, "loadPlainKey failed: bad options param");
            return result;
        }

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "loadPlainKey failed: instance not found");
            return result;
        }

        // Only the two fixed labels are accepted here. Work-key labels such as "pin" fall into the
        // unknown-key-type branch, because plain work keys are not loadable through this path.
        String keyType = key.getLabel();

        try {
            int retCode;
            if (keyType.equals(masterKeyType)) {
                MainKeyEntity mainKeyEntity = new MainKeyEntity();
                mainKeyEntity.setKeyIdx(key.getCode());
                // The length comes from the decoded bytes, not from the Base64 text. For example,
                // 24 Base64 characters ending in "==" decode to 16 bytes, so keyDataLen is 16.
                mainKeyEntity.setKeyDataLen(keyData.length);
                mainKeyEntity.setKeyData(keyData);
                retCode = instance.writeMainKey(mainKeyEntity, isTmsKey);
            } else if (keyType.equals(desKeyType)) {
                // A DES key cannot be a TMS key, so this combination is rejected before anything
                // is written.
                if (isTmsKey) {
                    result.setCode(2);
                    result.setMessage("bad options params");
                    Log.e(TAG, "loadPlainKey failed: bad options param");
                    return result;
                } else {
                    DesKeyEntity desKeyEntity = new DesKeyEntity();
                    desKeyEntity.setIndex(key.getCode());
                    desKeyEntity.setKeyLen(keyData.length);
                    desKeyEntity.setKey(keyData);
                    retCode = instance.writePlainDesKey(desKeyEntity);
                }
            } else {
                result.setCode(2);
                result.setMessage("unknown key type");
                Log.e(TAG, "loadPlainKey failed: unknown key type");
                return result;
            }

            // A device write failure keeps the device's own nonzero code in the result instead of
            // collapsing it to 1.
            if (retCode == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                result.setCode(retCode);
                result.setMessage("write key failed");
                Log.e(TAG, "loadPlainKey failed: retCode=" + retCode);
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "loadPlainKey failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "loadPlainKey failed: call service exception");
        }

        return result;
    }

    /**
     * Expects args[0] = Base64 encrypted key bytes, args[1] = the key being loaded, args[2] = a
     * second key object and args[3] = options with mandatory "isTmsKey". The second object goes
     * through parseKeyParam too, so it also needs a "type", although only its index is used: it
     * names the master key under which the data is encrypted.
     */
    private HermesPluginResult loadEncryptedKey(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String base64KeyData;
        JSONObject keyObject, keyIndex, option;
        byte[] keyData;
        try {
            base64KeyData = args.getString(0);
            keyObject = args.getJSONObject(1);
            keyIndex = args.getJSONObject(2);
            option = args.getJSONObject(3);
            keyData = Base64.decode(base64KeyData, Base64.DEFAULT);
        } catch (JSONException | IllegalArgumentException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "loadEncryptedKey failed: bad param");
            return result;
        }

        if (keyData == null) {
            result.setCode(2);
            result.setMessage("bad data params");
            Log.e(TAG, "loadEncryptedKey failed: bad data param");
            return result;
        }

        PluginResultInfo key = parseKeyParam(keyObject);
        if (key == null) {
            result.setCode(2);
            result.setMessage("bad key params");
            Log.e(TAG, "loadEncryptedKey failed: bad key param");
            return result;
        }

        // A missing "type" in the second object is reported with the same "bad key params" message
        // as the first, so the two cases cannot be told apart from the result.
        PluginResultInfo index = parseKeyParam(keyIndex);
        if (index == null) {
            result.setCode(2);
            result.setMessage("bad key params");
            Log.e(TAG, "loadEncryptedKey failed: bad key param");
            return result;
        }

        boolean isTmsKey;
        try {
            isTmsKey = option.getBoolean("isTmsKey");
        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("bad options params");
            Log.e(TAG, "loadEncryptedKey failed: bad options param");
            return result;
        }

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "loadEncryptedKey failed: instance not found");
            return result;
        }

        String keyType = key.getLabel();

        try {
            int retCode;
            // For a master key, the target slot comes from the first object's index and the
            // decrypting key from the second object's index. isTmsKey is passed only on this path.
            if (keyType.equals(masterKeyType)) {
                MainKeyEntity mainKeyEntity = new MainKeyEntity();
                mainKeyEntity.setKeyIdx(key.getCode());
                mainKeyEntity.setKeyDataLen(keyData.length);
                mainKeyEntity.setKeyData(keyData);
                retCode = instance.writeIndexedMainKey(mainKeyEntity, index.getCode(), isTmsKey);
            } else if (workKeyTypes.containsKey(keyType)) {
                WorkKeyEntity workKeyEntity = new WorkKeyEntity();
                WorkKeyTypeEnum workKeyType = workKeyTypes.get(keyType);
                if (workKeyType != null) {
                    workKeyEntity.setwKeyType(workKeyType);
                }
                EncryptTypeEnum encryptType = encryptTypes.get(key.getValue());
                if (encryptType != null) {
                    workKeyEntity.setDesType(encryptType);
                }
                workKeyEntity.setmKeyIdx(index.getCode());
                workKeyEntity.setKeyDataLen(keyData.length);
                workKeyEntity.setKeyData(keyData);
                retCode = instance.writeWorkKey(workKeyEntity);
            } else {
                result.setCode(2);
                result.setMessage("unknown key type");
                Log.e(TAG, "loadEncryptedKey failed: unknown key type");
                return result;
            }

            if (retCode == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                result.setCode(retCode);
                result.setMessage("write key failed");
                Log.e(TAG, "loadEncryptedKey failed: retCode=" + retCode);
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "loadEncryptedKey failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "loadEncryptedKey failed: call service exception");
        }

        return result;
    }

    /**
     * Returns random bytes from the device as Base64. With Base64.DEFAULT the text ends in a
     * newline and wraps long output every 76 characters. A null array from the device gives code
     * 1.
     */
    private HermesPluginResult getRandom(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "getRandom failed: instance not found");
            return result;
        }

        try {
            byte[] random = instance.getRandom();
            if (random != null) {
                result.setCode(0);
                result.setMessage("Success");
                result.setData(Base64.encodeToString(random, Base64.DEFAULT));
            } else {
                result.setCode(1);
                result.setMessage("fail to get random number");
                Log.e(TAG, "get random number failed");
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "getRandom failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "getRandom failed: call service exception");
        }

        return result;
    }

    /**
     * Passes the device's boolean answer through as code 0 or 1. The call takes no arguments, so
     * nothing from args is checked.
     */
    private HermesPluginResult format(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "format failed: instance not found");
            return result;
        }

        try {
            if (instance.format()) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                result.setCode(1);
                result.setMessage("format fail");
                Log.e(TAG, "format failed");
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "format failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "format failed: call service exception");
        }

        return result;
    }

    /**
     * Expects args[0] = callback id and args[1] = options object. Unlike inputOnlinePin, the
     * options object is mandatory here, and a missing one gets code 2 on both the result and the
     * callback. "inputMode" is optional: when absent, inputMode stays null and is passed to the
     * SDK as null. When present but not "PWD" or "PLAIN", it is rejected with code 2.
     */
    private HermesPluginResult inputOfflinePin(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String cbId;
        try {
            cbId = args.getString(0);
        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "inputOfflinePin failed: bad param");
            return result;
        }

        JSONObject optionObject;
        optionObject = null;
        try {
            optionObject = args.getJSONObject(1);
        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "inputOfflinePin failed: bad param");
            sendResultWithCallbackId(callbackContext, cbId, 2, "bad param");
            return result;
        }

        InputModeEnum inputMode = null;

        if (optionObject != null) {
            // the timeouts are read but not used
            try {
                optionObject.getInt("completeTimeout");
            } catch (JSONException e) {
            }

            try {
                optionObject.getInt("keypressTimeout");
            } catch (JSONException e) {
            }

            try {
                // A missing "inputMode" throws JSONException, which is caught and ignored, so only
                // a present but unknown value reaches the error branch.
                String inputModeStr = optionObject.getString("inputMode");
                inputMode = inputModes.get(inputModeStr);
                if (inputMode == null) {
                    result.setCode(2);
                    result.setMessage("bad option param");
                    Log.e(TAG, "inputOfflinePin failed: bad options param");
                    sendResultWithCallbackId(callbackContext, cbId, 2, "bad options param");
                    return result;
                }
            } catch (JSONException e) {
            }
        }

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "inputOfflinePin failed: instance not found");
            sendResultWithCallbackId(callbackContext, cbId, 7, "instance not found");
            return result;
        }

        try {
            // The callback id is set before input starts so that the SDK's later answer is routed
            // to this JS request.
            callbackContext.setCallbackId(cbId);
            if (instance.inputOfflinePin(inputMode, callbackContext) == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                result.setCode(1);
                result.setMessage("listener already exist");
                Log.e(TAG, "inputOfflinePin failed: listener already exist");
                sendResultWithCallbackId(callbackContext, cbId, 1, "listener already exist");
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "inputOfflinePin failed: sdk exception");
            sendResultWithCallbackId(callbackContext, cbId, 4, "Sdk Exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "inputOfflinePin failed: call service exception");
            sendResultWithCallbackId(callbackContext, cbId, 5, "Call Service Exception");
        }

        return result;
    }

    /**
     * Expects args[0] = line number and args[1] = text. An empty string clears that single line
     * instead of drawing blank text. The line number goes to the SDK unchecked.
     */
    private HermesPluginResult display(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        int lineNum;
        String lineStr;

        try {
            lineNum = args.getInt(0);
            lineStr = args.getString(1);
        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "display failed: bad param");
            return result;
        }

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "display failed: instance not found");
            return result;
        }

        try {
            if (lineStr.isEmpty()) {
                instance.clearScreen(lineNum);
            } else {
                instance.displayText(lineStr, lineNum);
            }
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "display failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "display failed: call service exception");
        }

        return result;
    }

    /**
     * Unlike display, this passes -1 instead of a caller-supplied line number. No arguments are
     * read.
     */
    private HermesPluginResult clearScreen(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "clearScreen failed: instance not found");
            return result;
        }

        try {
            instance.clearScreen(-1);
            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "clearScreen failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "clearScreen failed: call service exception");
        }

        return result;
    }

    /**
     * Expects args[0] = Base64 data to MAC, args[1] = work key object and args[2] = options with a
     * mandatory "masterKeyIndex". The key object's index selects the work key in MacEntity, and
     * the options give the master key index in WorkKeyEntity. The MAC comes back Base64-encoded
     * from macEntity after a zero return.
     */
    private HermesPluginResult calculateMac(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String base64KeyData;
        JSONObject keyObject;
        JSONObject option;

        int masterKeyIndex;
        byte[] macData;

        try {
            base64KeyData = args.getString(0);
            keyObject = args.getJSONObject(1);
            option = args.getJSONObject(2);
            masterKeyIndex = option.getInt("masterKeyIndex");
            macData = Base64.decode(base64KeyData, Base64.DEFAULT);
        } catch (JSONException | IllegalArgumentException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "calc mac failed: bad param");
            return result;
        }

        PluginResultInfo key = parseKeyParam(keyObject);
        if (key == null) {
            result.setCode(2);
            result.setMessage("bad key params");
            Log.e(TAG, "calc mac failed: bad key param");
            return result;
        }

        if (macData == null) {
            result.setCode(2);
            result.setMessage("bad key params");
            Log.e(TAG, "calc mac failed: bad key param");
            return result;
        }

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "calc mac failed: instance not found");
            return result;
        }

        try {
            WorkKeyEntity workKeyEntity = new WorkKeyEntity();
            MacEntity macEntity = new MacEntity();
            // The work key slot comes from the key object's "index". When that field is missing,
            // getCode returns whatever PluginResultInfo holds by default.
            macEntity.setWkeyIdx(key.getCode());

            WorkKeyTypeEnum workKeyType = workKeyTypes.get(key.getLabel());
            EncryptTypeEnum encryptType = encryptTypes.get(key.getValue());
            if (encryptType != null) {
                workKeyEntity.setDesType(encryptType);
                macEntity.setDesType(encryptType);
            }

            if (workKeyType != null) {
                workKeyEntity.setwKeyType(workKeyType);
            }

            workKeyEntity.setmKeyIdx(masterKeyIndex);

            macEntity.setOrgDataLen(macData.length);
            macEntity.setOrgData(macData);

            // "mode" and "initVctData" share one try block. A missing mode throws before the IV is
            // read, so no IV is set even when one was supplied. Mode 0 selects ECB and 1 selects
            // CBC, and any other number leaves the algorithm unset.
            try {
                int mode = option.getInt("mode");
                if (mode == 0) {
                    macEntity.setAlgMode(MacAlgModeEnum.ECB);
                } else if (mode == 1) {
                    macEntity.setAlgMode(MacAlgModeEnum.CBC);
                }
                // A present but malformed IV throws IllegalArgumentException and fails the whole
                // call with code 2, while a missing IV is silently skipped.
                byte[] initVctData = Base64.decode(option.getString("initVctData"), Base64.DEFAULT);
                if (initVctData != null) {
                    macEntity.setInitVctData(initVctData);
                }
            } catch (JSONException e) {
            } catch (IllegalArgumentException e) {
                result.setCode(2);
                result.setMessage("Bad param");
                Log.e(TAG, "calc mac failed: bad param");
                return result;
            }

            if (instance.calcMac(workKeyEntity, macEntity) == 0) {
                result.setCode(0);
                result.setMessage("Success");
                String base64Mac = Base64.encodeToString(macEntity.getMacData(), Base64.DEFAULT);
                result.setData(base64Mac);
            } else {
                result.setCode(1);
                result.setMessage("calc mac fail");
                Log.e(TAG, "calc mac failed");
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "calc mac failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "calc mac failed: call service exception");
        }

        return result;
    }
    /**
     * Expects args[0] = key object and an optional args[1] with "masterKeyIndex". It asks the
     * device for a check value of the described work key and returns it as Base64. Code 0 is set
     * even when the device returns null, and in that case the data is null.
     */
    private HermesPluginResult calculateWorkKey(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        JSONObject keyObject;

        try {
            keyObject = args.getJSONObject(0);
        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "calculateWorkKey failed: bad param");
            return result;
        }

        PluginResultInfo key = parseKeyParam(keyObject);
        if (key == null) {
            result.setCode(2);
            result.setMessage("bad key params");
            Log.e(TAG, "calculateWorkKey failed: bad key param");
            return result;
        }

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "calculateWorkKey failed: instance not found");
            return result;
        }

        try {
            WorkKeyEntity workKeyEntity = new WorkKeyEntity();

            WorkKeyTypeEnum workKeyType = workKeyTypes.get(key.getLabel());
            if (workKeyType != null) {
                workKeyEntity.setwKeyType(workKeyType);
            }

            EncryptTypeEnum encryptType = encryptTypes.get(key.getValue());
            if (encryptType != null) {
                workKeyEntity.setDesType(encryptType);
            }

            // A missing options object or index leaves the master key index unset instead of
            // failing the call.
            try {
                JSONObject option = args.getJSONObject(1);
                workKeyEntity.setmKeyIdx(option.getInt("masterKeyIndex"));
            } catch (JSONException e) {
            }

            byte[] calWorkKey = instance.calcWorkKeyCheckValue(workKeyEntity);
            String workKeyString = null;
            if (calWorkKey != null) {
                workKeyString = Base64.encodeToString(calWorkKey, Base64.DEFAULT);
            }
            result.setData(workKeyString);

            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "calculateWorkKey failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "calculateWorkKey failed: call service exception");
        }

        return result;
    }

    /**
     * Expects args[0] = Base64 cipher text and args[1] = key object, with args[2] read per key
     * type. "master" requires args[2].isTmsKey: true decrypts with the TMS key, false answers code
     * 1 "not support", and missing answers code 2. "des" optionally takes args[2].keyData as a
     * Base64 plain key. Every other label, including work keys, answers code 1.
     */
    private HermesPluginResult decrypt(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String base64Data;
        JSONObject keyObject;
        byte[] data;

        try {
            base64Data = args.getString(0);
            keyObject = args.getJSONObject(1);
            data = Base64.decode(base64Data, Base64.DEFAULT);
        } catch (JSONException | IllegalArgumentException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "decrypt failed: bad param");
            return result;
        }

        PluginResultInfo key = parseKeyParam(keyObject);
        if (key == null) {
            result.setCode(2);
            result.setMessage("bad key param");
            Log.e(TAG, "decrypt failed: bad key param");
            return result;
        }

        if (data == null) {
            result.setCode(2);
            result.setMessage("bad data param");
            Log.e(TAG, "decrypt failed: bad data param");
            return result;
        }

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "decrypt failed: instance not found");
            return result;
        }

        String keyType = key.getLabel();
        if (keyType.equals(masterKeyType)) {
            try {
                boolean isTmsKey = args.getJSONObject(2).getBoolean("isTmsKey");
                if (isTmsKey) {
                    MainKeyEntity mainKeyEntity = new MainKeyEntity();
                    DesEntity desEntity = new DesEntity();

                    // The same index names both the main key and the DES key slot, and the plain
                    // text is read back from the org-data field of desEntity after the call.
                    mainKeyEntity.setKeyIdx(key.getCode());
                    desEntity.setOrgDataLen(data.length);
                    desEntity.setOrgData(data);
                    desEntity.setDkeyIdx(key.getCode());

                    EncryptTypeEnum encryptType = encryptTypes.get(key.getValue());
                    if (encryptType != null) {
                        desEntity.setDesType(encryptType);
                    }

                    try {
                        if (instance.desDecryptByTmsKey(mainKeyEntity, desEntity) == 0) {
                            String base64 = Base64.encodeToString(desEntity.getOrgData(), Base64.DEFAULT);
                            result.setCode(0);
                            result.setMessage("success");
                            result.setData(base64);
                        } else {
                            result.setCode(1);
                            result.setMessage("decrypt failed");
                            Log.e(TAG, "decrypt master failed: key type is " + keyType);
                        }
                    } catch (SdkException e) {
                        result.setCode(4);
                        result.setMessage("Sdk Exception");
                        Log.e(TAG, "decrypt master failed: sdk exception");
                    } catch (CallServiceException e) {
                        result.setCode(5);
                        result.setMessage("Call Service Exception");
                        Log.e(TAG, "decrypt master failed: call service exception");
                    }
                } else {
                    result.setCode(1);
                    result.setMessage("not support");
                    Log.e(TAG, "decrypt master failed: not support");
                }
            } catch (JSONException e) {
                result.setCode(2);
                result.setMessage("miss isTmsKey");
                Log.e(TAG, "decrypt master failed: miss isTmsKey");
            }
        } else if (keyType.equals(desKeyType)) {
            DesKeyEntity desKeyEntity = new DesKeyEntity();
            DesEntity desEntity = new DesEntity();
            // isPlainKey tells the SDK whether to use the key bytes supplied here or the key
            // stored at the index. It becomes true only when keyData decodes.
            boolean isPlainKey = false;
            try {
                // A missing args[2] or missing "keyData" throws JSONException, which is caught and
                // ignored, so the stored key at the index is used. Malformed Base64 is a hard
                // error with code 2.
                byte[] plainKey = Base64.decode(args.getJSONObject(2).getString("keyData"), Base64.DEFAULT);
                if (plainKey == null) {
                    result.setCode(1);
                    result.setMessage("translate to byte error");
                    Log.e(TAG, "decrypt des failed: translate to byte error");
                    return result;
                }
                desKeyEntity.setKeyLen(plainKey.length);
                desKeyEntity.setKey(plainKey);
                isPlainKey = true;
            } catch (JSONException e) {
            } catch (IllegalArgumentException e) {
                result.setCode(2);
                result.setMessage("Bad param");
                Log.e(TAG, "decrypt des failed: bad param");
                return result;
            }

            // The index is set after the optional plain key is read, so the entity always carries
            // a slot number even when plain key bytes are supplied.
            desKeyEntity.setIndex(key.getCode());
            desEntity.setOrgDataLen(data.length);
            desEntity.setOrgData(data);
            desEntity.setDkeyIdx(key.getCode());

            EncryptTypeEnum encryptType = encryptTypes.get(key.getValue());
            if (encryptType != null) {
                desEntity.setDesType(encryptType);
            }

            try {
                if (instance.desDecryptByPlainKey(desKeyEntity, desEntity, isPlainKey) == 0) {
                    // As on the master path, the decrypted bytes are read back from the org-data
                    // field that held the input.
                    String base64 = Base64.encodeToString(desEntity.getOrgData(), Base64.DEFAULT);
                    result.setCode(0);
                    result.setMessage("Success");
                    result.setData(base64);
                } else {
                    result.setCode(1);
                    result.setMessage("decrypt failed");
                    Log.e(TAG, "decrypt desfailed: key type is " + keyType);
                }
            } catch (SdkException e) {
                result.setCode(4);
                result.setMessage("Sdk Exception");
                Log.e(TAG, "decrypt des failed: sdk exception");
            } catch (CallServiceException e) {
                result.setCode(5);
                result.setMessage("Call Service Exception");
                Log.e(TAG, "decrypt des failed: call service exception");
            }
        } else {
            result.setCode(1);
            result.setMessage("not support");
            Log.e(TAG, "decrypt failed: not support");
        }

        return result;
    }

    /**
     * Expects args[0] = Base64 plain text and args[1] = key object, with args[2] read per key
     * type. Unlike decrypt, work-key labels are also accepted here. Output is always read from the
     * DES-data field of desEntity. The master path puts its input in that same field, while the
     * des and work-key paths put input in the org-data field.
     */
    private HermesPluginResult encrypt(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String base64Data;
        JSONObject keyObject;
        byte[] data;

        try {
            base64Data = args.getString(0);
            keyObject = args.getJSONObject(1);
            data = Base64.decode(base64Data, Base64.DEFAULT);
        } catch (JSONException | IllegalArgumentException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "encrypt failed: bad param");
            return result;
        }

        PluginResultInfo key = parseKeyParam(keyObject);
        if (key == null) {
            result.setCode(2);
            result.setMessage("bad key param");
            Log.e(TAG, "encrypt failed: bad key param");
            return result;
        }

        if (data == null) {
            result.setCode(2);
            result.setMessage("bad data param");
            Log.e(TAG, "encrypt failed: bad data param");
            return result;
        }

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "encrypt failed: instance not found");
            return result;
        }

        String keyType = key.getLabel();
        // The master path mirrors decrypt: isTmsKey must be present in args[2] and true, false
        // answers "not support", and missing answers code 2.
        if (keyType.equals(masterKeyType)) {
            try {
                boolean isTmsKey = args.getJSONObject(2).getBoolean("isTmsKey");
                if (isTmsKey) {
                    MainKeyEntity mainKeyEntity = new MainKeyEntity();
                    DesEntity desEntity = new DesEntity();

                    mainKeyEntity.setKeyIdx(key.getCode());

                    EncryptTypeEnum encryptType = encryptTypes.get(key.getValue());
                    if (encryptType != null) {
                        desEntity.setDesType(encryptType);
                    }

                    desEntity.setDesDataLen(data.length);
                    desEntity.setDesData(data);

                    try {
                        if (instance.desEncryptByTmsKey(mainKeyEntity, desEntity) == 0) {
                            String base64 = Base64.encodeToString(desEntity.getDesData(), Base64.DEFAULT);
                            result.setCode(0);
                            result.setMessage("Success");
                            result.setData(base64);
                        } else {
                            result.setCode(1);
                            result.setMessage("encrypt failed");
                            Log.e(TAG, "encrypt master failed: key type is " + keyType);
                        }
                    } catch (SdkException e) {
                        result.setCode(4);
                        result.setMessage("Sdk Exception");
                        Log.e(TAG, "encrypt master failed: sdk exception");
                    } catch (CallServiceException e) {
                        result.setCode(5);
                        result.setMessage("Call Service Exception");
                        Log.e(TAG, "encrypt master failed: call service exception");
                    }
                } else {
                    result.setCode(1);
                    result.setMessage("not support");
                    Log.e(TAG, "encrypt master failed: not support");
                }
            } catch (JSONException e) {
                result.setCode(2);
                result.setMessage("miss isTmsKey");
                Log.e(TAG, "encrypt master failed: miss isTmsKey");
            }
        } else if (keyType.equals(desKeyType)) {
            DesKeyEntity desKeyEntity = new DesKeyEntity();
            DesEntity desEntity = new DesEntity();

            desKeyEntity.setIndex(key.getCode());
            boolean isPlainKey = false;
            // As in decrypt, a missing keyData falls back to the stored key at the index with
            // isPlainKey false, and malformed Base64 gives code 2.
            try {
                byte[] plainKey = Base64.decode(args.getJSONObject(2).getString("keyData"), Base64.DEFAULT);
                if (plainKey == null) {
                    result.setCode(1);
                    result.setMessage("translate to byte error");
                    Log.e(TAG, "encrypt des failed: translate to byte error");
                    return result;
                }
                desKeyEntity.setKeyLen(plainKey.length);
                desKeyEntity.setKey(plainKey);
                isPlainKey = true;
            } catch (JSONException e) {
            } catch (IllegalArgumentException e) {
                result.setCode(2);
                result.setMessage("Bad param");
                Log.e(TAG, "encrypt des failed: bad param");
                return result;
            }

            desEntity.setDkeyIdx(key.getCode());
            EncryptTypeEnum encryptType = encryptTypes.get(key.getValue());
            if (encryptType != null) {
                desEntity.setDesType(encryptType);
            }

            desEntity.setOrgDataLen(data.length);
            desEntity.setOrgData(data);

            try {
                if (instance.desEncryptByPlainKey(desKeyEntity, desEntity, isPlainKey) == 0) {
                    String base64 = Base64.encodeToString(desEntity.getDesData(), Base64.DEFAULT);
                    result.setCode(0);
                    result.setMessage("Success");
                    result.setData(base64);
                } else {
                    result.setCode(1);
                    result.setMessage("encrypt fail");
                    Log.d(TAG, "encrypt des failed: key type is " + keyType);
                }
            } catch (SdkException e) {
                result.setCode(4);
                result.setMessage("Sdk Exception");
                Log.d(TAG, "encrypt des failed: sdk exception");
            } catch (CallServiceException e) {
                result.setCode(5);
                result.setMessage("Call Service Exception");
                Log.d(TAG, "encrypt des failed: call service exception");
            }
        } else if (workKeyTypes.containsKey(keyType)) {
            WorkKeyEntity workKeyEntity = new WorkKeyEntity();
            DesEntity desEntity = new DesEntity();

            try {
                int masterKeyIndex = args.getJSONObject(2).getInt("masterKeyIndex");
                workKeyEntity.setmKeyIdx(masterKeyIndex);
            } catch (JSONException e) { }

            WorkKeyTypeEnum workKeyType = workKeyTypes.get(key.getLabel());
            if (workKeyType != null) {
                workKeyEntity.setwKeyType(workKeyType);
            }

            desEntity.setDkeyIdx(key.getCode());

            EncryptTypeEnum encryptType = encryptTypes.get(key.getValue());
            // The encryption type goes to both the work key and the data entity so that both
            // describe the same algorithm.
            if (encryptType != null) {
                workKeyEntity.setDesType(encryptType);
                desEntity.setDesType(encryptType);
            }

            desEntity.setOrgDataLen(data.length);
            desEntity.setOrgData(data);

            try {
                if (instance.desEncrypt(workKeyEntity, desEntity) == 0) {
                    String base64 = Base64.encodeToString(desEntity.getDesData(), Base64.DEFAULT);
                    result.setCode(0);
                    result.setMessage("Success");
                    result.setData(base64);
                } else {
                    result.setCode(1);
                    result.setMessage("encrypt fail");
                    Log.d(TAG, "encrypt work failed: key type is " + keyType);
                }
            } catch (SdkException e) {
                result.setCode(4);
                result.setMessage("Sdk Exception");
                Log.d(TAG, "encrypt work failed: sdk exception");
            } catch (CallServiceException e) {
                result.setCode(5);
                result.setMessage("Call Service Exception");
                Log.d(TAG, "encrypt work failed: call service exception");
            }
        } else {
            result.setCode(1);
            result.setMessage("not support");
            Log.d(TAG, "encrypt failed: call service exception");
        }

        return result;
    }

    /**
     * Collects the device's KSN map into {"ksn":[{...}]} and keeps only the ICKSN, PINKSN and
     * TKKSN entries that are present and non-empty. For example, when only PINKSN is non-empty,
     * data is {"ksn":[{"PINKSN":value}]}. When none are, data is an empty object and the code is
     * 1. No message is set on either of those paths.
     */
    private HermesPluginResult getKsn(String instanceId) {
        HermesPluginResult result = new HermesPluginResult();
        // Unlike the other handlers, this one rejects an empty id with code 2 before looking
        // anything up.
        if(null == instanceId || instanceId.isEmpty()) {
            Log.e(TAG, "getKSN failed: instanceId is null");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        PinPad pinPad = (PinPad) getPlugin(instanceId);
        if (null == pinPad) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "getKSN failed: instance not found");

            return result;
        }

        try {
            Map<String, String> map;
            map = pinPad.getKsn();
            JSONObject obj = new JSONObject();//返回数据的Obj
            JSONArray ksnArray = new JSONArray();
            JSONObject retObj = new JSONObject();//ksnArray中子节点包含的obj
            if(map.containsKey("ICKSN")) {
                String ic = map.get("ICKSN");
                if(!ic.isEmpty())
                    retObj.put("ICKSN",ic);
            }

            if(map.containsKey("PINKSN")) {
                String pin = map.get("PINKSN");
                if(!pin.isEmpty())
                    retObj.put("PINKSN",pin);
            }

            if(map.containsKey("TKKSN")) {
                String track = map.get("TKKSN");
                if(!track.isEmpty())
                    retObj.put("TKKSN",track);
            }

            // The "ksn" array is added only when at least one entry survived, which is what lets
            // the length test below tell success from failure.
            if(retObj.length() > 0) {
                ksnArray.put(retObj);
                obj.put("ksn", ksnArray);
            }

            if (obj != null && obj.length() > 0) {
                result.setCode(0);
            } else {
                result.setCode(1);
            }
            result.setData(obj);
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "getKSN failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "getKSN failed: call service exception");
        } catch (JSONException e) {
            result.setCode(1);
            result.setMessage("Fail");
            Log.e(TAG, "getKSN failed: json exception");
        }

        return result;
    }

    /**
     * Expects args[0] to be a KSN kind between 0 and 2 inclusive, wrapped in a PinPadMode. For
     * example, 3 or -1 answers code 1 "Fail" without calling the device. A missing or non-integer
     * argument also ends in code 1, through the JSONException branch.
     */
    private HermesPluginResult increaseKsn(String instanceId, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (null == args) {
            Log.e(TAG, "increaseKSN failed: JSONArray is null");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        PinPad pinPad = (PinPad) getPlugin(instanceId);
        if(null == pinPad) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "increaseKSN failed: instance not found");
            return result;
        }

        try {
            int type = args.getInt(0);
            if(type >= 0 && type <= 2) {
                boolean ret = pinPad.increaseKsn(new PinPadMode(type));
                if(ret) {
                    result.setCode(0);
                    result.setMessage("Success");
                } else {
                    result.setCode(1);
                    result.setMessage("increaseKSN failed");
                    Log.e(TAG, "increaseKSN failed");
                }

            } else {
                result.setCode(1);
                result.setMessage("Fail");
                Log.e(TAG, "increaseKSN failed: type error. type:"+type);
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "increaseKSN failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "increaseKSN failed: call service exception");
        } catch (JSONException e) {
            result.setCode(1);
            result.setMessage("Fail");
            Log.e(TAG, "increaseKSN failed: call service exception");
        }

        return result;
    }

    /**
     * Expects args[0] = {keyType, factor, orgData}. factor and orgData go to the SDK as strings,
     * and the SDK's string answer is returned without Base64 encoding. A missing field gives code
     * 1 through JSONException, while a present but empty factor or orgData gives code 2.
     */
    private HermesPluginResult getDiversifiedEncryptData(String instanceId, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();

        if (null == args) {
            Log.e(TAG, "getDiversifiedEncryptData failed: JSONArray is null");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        PinPad pinPad = (PinPad) getPlugin(instanceId);
        if(null == pinPad) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "getDiversifiedEncryptData failed: instance not found");
            return result;
        }

        try {
            JSONObject obj = args.getJSONObject(0);
            int keyType = obj.getInt("keyType");
            String factor = obj.getString("factor");
            String orgData = obj.getString("orgData");

            if (factor == null || factor.isEmpty() || orgData == null || orgData.isEmpty()) {
                result.setCode(2);
                result.setMessage("Bad param");
                return result;
            }

            // A null or empty answer from the device counts as failure, code 1.
            String encryptData = pinPad.getDiversifiedEncryptData(keyType, factor, orgData);
            if (encryptData == null || encryptData.isEmpty()) {
                result.setCode(1);
                result.setMessage("Fail");
            } else {
                result.setCode(0);
                result.setMessage("Success");
                result.setData(encryptData);
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "getDiversifiedEncryptData failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "getDiversifiedEncryptData failed: call service exception");
        } catch (JSONException e) {
            result.setCode(1);
            result.setMessage("Fail");
            Log.e(TAG, "getDiversifiedEncryptData failed: call service exception");
        }

        return result;
    }

    /**
     * The decrypting twin of getDiversifiedEncryptData, with the same argument object, the same
     * validation order and the same result codes, calling the SDK's decrypt variant.
     */
    private HermesPluginResult getDiversifiedDecryptData(String instanceId, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();

        if (null == args) {
            Log.e(TAG, "getDiversifiedDecryptData failed: JSONArray is null");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        PinPad pinPad = (PinPad) getPlugin(instanceId);
        if(null == pinPad) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "getDiversifiedDecryptData failed: instance not found");

            return result;
        }

        try {
            JSONObject obj = args.getJSONObject(0);
            int keyType = obj.getInt("keyType");
            String factor = obj.getString("factor");
            String orgData = obj.getString("orgData");

            if (factor == null || factor.isEmpty() || orgData == null || orgData.isEmpty()) {
                result.setCode(2);
                result.setMessage("Bad param");
                return result;
            }

            String decryptData = pinPad.getDiversifiedDecryptData(keyType, factor, orgData);
            if (decryptData == null || decryptData.isEmpty()) {
                result.setCode(1);
                result.setMessage("Fail");
            } else {
                result.setCode(0);
                result.setMessage("Success");
                result.setData(decryptData);
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "getDiversifiedDecryptData failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "getDiversifiedDecryptData failed: call service exception");
        } catch (JSONException e) {
            result.setCode(1);
            result.setMessage("Fail");
            Log.e(TAG, "getDiversifiedDecryptData failed: call service exception");
        }

        return result;
    }

    /**
     * Expects args[0] = a Base64 string, which is passed to the SDK undecoded, and args[1] = an
     * integer length. The returned bytes are Base64-encoded into the result, and a null or
     * zero-length answer is code 1.
     */
    private HermesPluginResult tidSnEncrypt(String instanceId, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();

        if (null == args) {
            Log.e(TAG, "tidSNEncrypt failed: JSONArray is null");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        PinPad pinPad = (PinPad) getPlugin(instanceId);
        if(null == pinPad) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "tidSNEncrypt failed: instance not found");
            return result;
        }

        try {
            String data_base64 = args.getString(0);
            int cryptum_len = args.getInt(1);
            Log.e(TAG,"tidSNEncrypt data_base64:"+data_base64 + " length:"+cryptum_len);
            byte[] data = pinPad.getTidSnEncryptInfo(data_base64, cryptum_len);
            if (data != null && data.length > 0) {
                result.setCode(0);
                result.setMessage("Success");
                String base64_str = Base64.encodeToString(data,  Base64.DEFAULT);
                result.setData(base64_str);
            } else {
                result.setCode(1);
                result.setMessage("Fail");
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "tidSNEncrypt failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "tidSNEncrypt failed: call service exception");
        } catch (JSONException e) {
            result.setCode(1);
            result.setMessage("Fail");
            Log.e(TAG, "tidSNEncrypt failed: call service exception");
        }

        return result;
    }

    /**
     * Any nonzero device return is reduced to code 1. The device's own value is not passed
     * through, and args is not read.
     */
    private HermesPluginResult generateDeviceKey(String instanceId, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "generateDeviceKey failed: instance not found");
            return result;
        }

        try {
            if (instance.generateDeviceKey() == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                result.setCode(1);
                result.setMessage("cancel input failed");
                Log.e(TAG, "generateDeviceKey failed");
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "generateDeviceKey failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "generateDeviceKey failed: call service exception");
        }

        return result;
    }
    /**
     * The result starts as failure, code 1. It becomes success only when the Bundle holds
     * "retCode" equal to 0 and a non-empty "devicePublicKeys" byte array, which is then returned
     * as Base64. Any other Bundle content keeps the preset failure.
     */
    private HermesPluginResult getDeviceKey(String instanceId, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "getDeviceKey failed: instance not found");
            return result;
        }

        try {
            Bundle data = instance.getDeviceKey();
            result.setCode(1);
            result.setMessage("getDeviceKey input failed");

            if(data.containsKey("retCode")) {
                if(data.getInt("retCode", 1) == 0) {

                    if(data.containsKey("devicePublicKeys")) {
                        byte[] publicKey  = data.getByteArray("devicePublicKeys");
                        if(publicKey != null && publicKey.length > 0) {
                            result.setCode(0);
                            result.setMessage("Success");
                            String base64_str = Base64.encodeToString(publicKey, Base64.DEFAULT);
                            result.setData(base64_str);
                        }
                    }
                }
            }

        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "getDeviceKey failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "getDeviceKey failed: call service exception");
        }

        return result;
    }

    /**
     * Follows the same pattern as getDeviceKey, reading the "posPublicKey" entry. The code stays 1
     * unless retCode is 0 and the key bytes are non-empty.
     */
    private HermesPluginResult getPosPublicKey(String instanceId, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "getPosPublicKey failed: instance not found");
            return result;
        }

        try {
            Bundle data = instance.getPosPublicKey();
            Log.e(TAG, "getPosPublicKey failed");
            result.setCode(1);
            result.setMessage("getPosPublicKey input failed");

            if(data.containsKey("retCode")) {
                if(data.getInt("retCode", 1) == 0) {
                    if(data.containsKey("posPublicKey")) {
                        byte[] publicKey  = data.getByteArray("posPublicKey");
                        if(publicKey != null && publicKey.length > 0) {
                            result.setCode(0);
                            result.setMessage("Success");
                            String base64_str = Base64.encodeToString(publicKey, Base64.DEFAULT);
                            result.setData(base64_str);
                        }
                    }
                }
            }

        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "getPosPublicKey failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "getPosPublicKey failed: call service exception");
        }

        return result;
    }

    /**
     * Looks up the instance before parsing arguments, so an unknown id answers code 7 even when
     * args[0] is bad. args[0] is the Base64 key. Any nonzero device return becomes code 1.
     */
    private HermesPluginResult setMasterKey(String instanceId, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "setMasterKey failed: instance not found");
            return result;
        }

        String base64KeyData;
        byte[] keyData;

        try {
            base64KeyData = args.getString(0);
            keyData = Base64.decode(base64KeyData, Base64.DEFAULT);
        } catch (JSONException | IllegalArgumentException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            Log.e(TAG, "setMasterKey failed: bad param");
            return result;
        }

        if (keyData == null) {
            result.setCode(2);
            result.setMessage("bad data params");
            Log.e(TAG, "loadPlainKey failed: bad data param");
            return result;
        }

        try {
            int ret = instance.setMasterKey(keyData);
            if (ret == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                result.setCode(1);
                result.setMessage("set MasterKey failed");
                Log.e(TAG, "setMasterKey failed");
            }

        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "setMasterKey failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "setMasterKey failed: call service exception");
        }

        return result;
    }

    /**
     * Requires at least one argument but reads the object at index 1. Its "amount" defaults to
     * "0.00", and its "common" object is passed as JSON text only when non-empty, using the same
     * Bundle keys that inputOnlinePin sends. When index 1 holds no object, amountObj is null, the
     * optString call throws, and the catch-all branch answers code 1.
     */
    private HermesPluginResult setPinpadInfo(String instanceId, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "setPinpadInfo failed: instance not found");
            return result;
        }
        if(args == null || args.length() <= 0) {
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject amountObj = args.optJSONObject(1);
            bundle.putString("amount", amountObj.optString("amount", "0.00"));
            JSONObject commonObj = amountObj.optJSONObject("common");
            if(commonObj != null && commonObj.length() > 0) {
                bundle.putString("common", commonObj.toString());
            }
            int ret = instance.setPinpadInfo(bundle);
            if (ret == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                result.setCode(1);
                result.setMessage("set PinpadInfo failed");
            }

        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "setPinpadInfo failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "setPinpadInfo failed: call service exception");
        } catch (Exception e) {
            result.setCode(1);
            result.setMessage("set PinpadInfo failed");
        }

        return result;
    }
    /**
     * Returns the device's check value for the TUSN key as Base64, or code 1 when the device gives
     * null. args and callbackContext are not read.
     */
    private HermesPluginResult getTidSnKcv(String instanceId, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad instance = (PinPad) getPlugin(instanceId);
        if (instance == null) {
            result.setCode(7);
            result.setMessage("Instance not found");
            Log.e(TAG, "calcTusnCheckValue failed: instance not found");
            return result;
        }

        try {
            byte[] kcv = instance.calcTusnCheckValue();
            if (kcv != null) {
                result.setCode(0);
                result.setMessage("Success");
                String kcvString = Base64.encodeToString(kcv, Base64.DEFAULT);
                result.setData(kcvString);
            } else {
                result.setCode(1);
                result.setMessage("fail to calcTusnCheckValue");
                Log.e(TAG, "calcTusnCheckValue failed");
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
            Log.e(TAG, "calcTusnCheckValue failed: sdk exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            Log.e(TAG, "calcTusnCheckValue failed: call service exception");
        }

        return result;
    }
}
