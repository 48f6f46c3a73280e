/*
 * Exposes the scanner to the JavaScript side as a plugin: exec routes each action name to a
 * handler that returns a HermesPluginResult with a numeric code and message. The handlers share
 * one ScannerManager field that only openScanner assigns, so "open" must run before "init",
 * "startScan" or "stopScan", which all call through it. "init" turns the first JSON argument into
 * a Bundle of scanner settings and passes it, with the caller's activity, to the manager.
 * "startScan" returns at once, and the scanned bytes arrive later through a listener that answers
 * the JavaScript callback as Base64.
 */
package com.dorsaza.upos.sdk.plugin;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.scanner.OnScanListener;
import com.dorsaza.upos.sdk.scanner.ScannerManager;
import com.dorsaza.upos.sdk.utils.common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerEntry extends HermesPluginEntry {

    private static final String TAG = "scannerEntry";

    /**
     * Null until the "open" action runs; every handler except openScanner and closeScanner calls
     * through it.
     */
    private ScannerManager scannerManager = null;

    public ScannerEntry() {
        super("d130b9999005ba356b7a0290e59a7418", "scanner", "0.1.0");
    }

    /**
     * Action names are matched exactly, and unknown ones get code 8. Codes used by the handlers: 0
     * success, 1 general failure, 2 bad parameter, 4 SdkException, 5 CallServiceException.
     */
    @Override
    public HermesPluginResult exec(String instID, String action, JSONArray args,
            JsCallbackContext callbackContext) {
        HermesPluginResult pluginResult = null;

        if (action.equals("open")) {
            pluginResult = openScanner(callbackContext);
        } else if (action.equals("init")) {
            pluginResult = initScanner(args, callbackContext);
        } else if (action.equals("startScan")) {
            pluginResult = startScan(args, callbackContext);
        } else if (action.equals("stopScan")) {
            pluginResult = stopScan();
        } else if (action.equals("close")) {
            pluginResult = closeScanner();
        } else {
            pluginResult = new HermesPluginResult();
            pluginResult.setCode(8);
            pluginResult.setMessage("Command not support");
        }
        return pluginResult;
    }

    /**
     * Replaces any previously created manager with a fresh one on each call; the callback context
     * is not used.
     */
    private HermesPluginResult openScanner(JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        scannerManager = new ScannerManager();
        if (scannerManager != null) {
            result.setCode(0);
            result.setMessage("Success");
        } else {
            result.setCode(1);
            result.setMessage("Fail");
        }
        return result;
    }

    /**
     * Expects args[0] to be a JSON object of settings. The code stays 1 on every failure and the
     * message tells which kind. An empty Bundle, meaning no recognised key was present, reports
     * "Sdk Exception" without touching the manager. buildScannerBundle handles its own
     * JSONExceptions, so the JSON catch here fires only when args[0] is missing or not an object.
     */
    private HermesPluginResult initScanner(JSONArray data, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        int code = 1;
        String message = "Success";
        try {
            JSONObject args = data.getJSONObject(0);
            Log.d(TAG, "Parames args:" + (new Gson()).toJson(args));
            Bundle initData = buildScannerBundle(args);
            if (initData != null && !initData.isEmpty()) {
                scannerManager.initContext(callbackContext.getActivity());
                scannerManager.initScanner(initData);
                code = 0;
            } else {
                message = "Sdk Exception";
            }

        } catch (SdkException e) {
            message = "Sdk Exception";
            e.printStackTrace();
        } catch (CallServiceException e) {
            message = "Call Service Exception";
            e.printStackTrace();
        } catch (JSONException e) {
            message = "Json exception";
            e.printStackTrace();
        }
        result.setCode(code);
        result.setMessage(message);
        return result;
    }

    /**
     * Copies only recognised keys that are present and not JSON null, and keeps each value's type.
     * Booleans go through getBoolean, scanner_type and continuous_scan_period through getInt,
     * tran_amount only as a non-empty string, and common and ispush_scantype as the text of nested
     * objects. Unknown keys are ignored. The method never returns null; a bad value yields a
     * partly filled Bundle.
     */
    private Bundle buildScannerBundle(JSONObject jsonBundle) {
        Bundle bundle = new Bundle();

        // One try guards every key except useFrontCcd, so the first value of the wrong type stops
        // the copy. With {"preferences_play_beep":true,"scanner_type":"x","front_show":true} the
        // beep flag is stored, getInt fails on "x", and front_show is never read.
        try {
            // Scanner
            if (!jsonBundle.isNull("Bookland EAN")) {
                bundle.putBoolean("Bookland EAN", jsonBundle.getBoolean("Bookland EAN"));
            }

            if (!jsonBundle.isNull("Bookland ISBN Format")) {
                bundle.putBoolean("Bookland ISBN Format",
                        jsonBundle.getBoolean("Bookland ISBN Format"));
            }

            if (!jsonBundle.isNull("Code 32 Prefix")) {
                bundle.putBoolean("Code 32 Prefix", jsonBundle.getBoolean("Code 32 Prefix"));
            }

            if (!jsonBundle.isNull("Convert Code 39 to Code 32")) {
                bundle.putBoolean("Convert Code 39 to Code 32",
                        jsonBundle.getBoolean("Convert Code 39 to Code 32"));
            }

            if (!jsonBundle.isNull("Decode UPC/EAN Supplementals")) {
                bundle.putBoolean("Decode UPC/EAN Supplementals",
                        jsonBundle.getBoolean("Decode UPC/EAN Supplementals"));
            }

            if (!jsonBundle.isNull("EAN-8 Zero Extend")) {
                bundle.putBoolean("EAN-8 Zero Extend", jsonBundle.getBoolean("EAN-8 Zero Extend"));
            }

            if (!jsonBundle.isNull("Laser On Time")) {
                bundle.putBoolean("Laser On Time", jsonBundle.getBoolean("Laser On Time"));
            }

            if (!jsonBundle.isNull("Parameter Scanning")) {
                bundle.putBoolean("Parameter Scanning", jsonBundle.getBoolean("Parameter Scanning"));
            }

            if (!jsonBundle.isNull("Trioptic Code 39")) {
                bundle.putBoolean("Trioptic Code 39", jsonBundle.getBoolean("Trioptic Code 39"));
            }

            if (!jsonBundle.isNull("UPC-E1")) {
                bundle.putBoolean("UPC-E1", jsonBundle.getBoolean("UPC-E1"));
            }

            if (!jsonBundle.isNull("preferences_auto_focus")) {
                bundle.putBoolean("preferences_auto_focus",
                        jsonBundle.getBoolean("preferences_auto_focus"));
            }

            if (!jsonBundle.isNull("preferences_batch_scan")) {
                bundle.putBoolean("preferences_batch_scan",
                        jsonBundle.getBoolean("preferences_batch_scan"));
            }

            if (!jsonBundle.isNull("preferences_decode_1D_industrial")) {
                bundle.putBoolean("preferences_decode_1D_industrial",
                        jsonBundle.getBoolean("preferences_decode_1D_industrial"));
            }

            if (!jsonBundle.isNull("preferences_decode_1D_product")) {
                bundle.putBoolean("preferences_decode_1D_product",
                        jsonBundle.getBoolean("preferences_decode_1D_product"));
            }

            if (!jsonBundle.isNull("preferences_decode_Aztec")) {
                bundle.putBoolean("preferences_decode_Aztec",
                        jsonBundle.getBoolean("preferences_decode_Aztec"));
            }

            if (!jsonBundle.isNull("preferences_decode_Data_Matrix")) {
                bundle.putBoolean("preferences_decode_Data_Matrix",
                        jsonBundle.getBoolean("preferences_decode_Data_Matrix"));
            }

            if (!jsonBundle.isNull("preferences_decode_PDF417")) {
                bundle.putBoolean("preferences_decode_PDF417",
                        jsonBundle.getBoolean("preferences_decode_PDF417"));
            }

            if (!jsonBundle.isNull("preferences_decode_QR")) {
                bundle.putBoolean("preferences_decode_QR", jsonBundle.getBoolean("preferences_decode_QR"));
            }

            if (!jsonBundle.isNull("preferences_invert_scan")) {
                bundle.putBoolean("preferences_invert_scan",
                        jsonBundle.getBoolean("preferences_invert_scan"));
            }

            if (!jsonBundle.isNull("preferences_play_beep")) {
                bundle.putBoolean("preferences_play_beep",
                        jsonBundle.getBoolean("preferences_play_beep"));
            }

            if (!jsonBundle.isNull("preferences_use_front_ccd")) {
                bundle.putBoolean("preferences_use_front_ccd",
                        jsonBundle.getBoolean("preferences_use_front_ccd"));
            }

            if (!jsonBundle.isNull("scanner_type")) {
                bundle.putInt("scanner_type", jsonBundle.getInt("scanner_type"));
            }

            if (!jsonBundle.isNull("iscontinuous_scan")) {
                bundle.putBoolean("iscontinuous_scan", jsonBundle.getBoolean("iscontinuous_scan"));
            }

            if (!jsonBundle.isNull("continuous_scan_period")) {
                bundle.putInt("continuous_scan_period", jsonBundle.getInt("continuous_scan_period"));
            }

            if (!jsonBundle.isNull("front_show")) {
                bundle.putBoolean("front_show", jsonBundle.getBoolean("front_show"));
            }

            if (!jsonBundle.isNull("tran_amount")) {
                String tran_amount = jsonBundle.getString("tran_amount");
                if (!StringUtils.isEmpty(tran_amount)) {
                    bundle.putString("tran_amount", tran_amount);
                }
            }

            // optJSONObject returns null for a non-object value, so "common":"abc" is skipped
            // silently; an object is stored as its JSON text.
            if (jsonBundle != null && !jsonBundle.isNull("common")) {
                JSONObject common = jsonBundle.optJSONObject("common");
                if (common != null) {
                    bundle.putString("common", common.toString());
                }
            }

            // Same rule as common: only an object value is kept, as JSON text.
            if (!jsonBundle.isNull("ispush_scantype")) {
                JSONObject ispush_scantype = jsonBundle.optJSONObject("ispush_scantype");
                if (ispush_scantype != null) {
                    bundle.putString("ispush_scantype", ispush_scantype.toString());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Read in its own try so it is still copied after a failure in the block above.
        try {
            if (!jsonBundle.isNull("useFrontCcd")) {
                bundle.putBoolean("useFrontCcd", jsonBundle.getBoolean("useFrontCcd"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Args are [callbackId, timeout]. The code starts at 2 so that a JSON failure reports a bad
     * parameter. Success only means the scan was started; its outcome comes later through the
     * listener.
     */
    private HermesPluginResult startScan(JSONArray data, final JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        int code = 2;
        String message = "Success";
        String callbackId = null;
        // The listener is registered with putContext before the scan, and removed with
        // removeContext both when the result arrives and on every error path below.
        final OnScanListener listener = new OnScanListener() {

            @Override
            public void onScanResult(int retCode, byte[] scanData) {
                JSONArray retData = new JSONArray();
                removeContext(this);
                // On success the callback gets a two-element array: null first, then the scanned
                // bytes as Base64 with DEFAULT flags, which wrap long output into lines. Any other
                // return code goes out through sendResultArray carrying retCode.
                if (retCode == 0) {
                    retData.put(null);
                    retData.put(Base64.encodeToString(scanData, Base64.DEFAULT));

                    callbackContext.sendResult(retData);
                } else {
                    Log.e(TAG, "startScan failed: retCode=" + retCode + " callbackContext:"
                            + callbackContext);
                    sendResultArray(callbackContext, retCode, "startScan failed");
                }
            }
        };
        try {
            // If the id parses but the timeout does not, the JavaScript callback is also told "Bad
            // param" through sendResultWithCallbackId. If the id itself is missing, there is no id
            // to answer.
            callbackId = data.getString(0);
            int timeout = data.getInt(1);

            putContext(listener, callbackContext);
            // The callback id is set on the context before startScan because the listener answers
            // through this same context.
            callbackContext.setCallbackId(callbackId);
            scannerManager.startScan(timeout, listener);
            code = 0;
        } catch (JSONException e) {
            if (callbackId != null) {
                sendResultWithCallbackId(callbackContext, callbackId, 2,
                        "Bad param");
            }
            message = "Bad param";
            removeContext(listener);
        } catch (SdkException e) {
            e.printStackTrace();
            removeContext(listener);
            code = 4;
            message = "Sdk Exception";
        } catch (CallServiceException e) {
            e.printStackTrace();
            removeContext(listener);
            code = 5;
            message = "Call Service Exception";
        }
        result.setCode(code);
        result.setMessage(message);
        return result;
    }

    /**
     * Code 1 is only a starting value; the call ends with 0 on success, or 4 or 5 from the two
     * exceptions.
     */
    private HermesPluginResult stopScan() {
        HermesPluginResult result = new HermesPluginResult();
        int code = 1;
        String message = "Success";
        try {
            scannerManager.stopScan();
            code = 0;
        } catch (SdkException e) {
            code = 4;
            message = "Sdk Exception";
            e.printStackTrace();
        } catch (CallServiceException e) {
            code = 5;
            message = "Call Service Exception";
            e.printStackTrace();
        }
        result.setCode(code);
        result.setMessage(message);

        return result;
    }

    /**
     * Reports success without calling the manager, and scannerManager keeps its value.
     */
    private HermesPluginResult closeScanner() {
        HermesPluginResult result = new HermesPluginResult();
        result.setCode(0);
        result.setMessage("Success");
        return result;
    }
}
