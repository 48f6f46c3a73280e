/*
 * Exposes device-service operations to JavaScript. exec maps an action name to a handler that
 * calls BaseSystemManager or CashBoxManange and turns the outcome or exception into a
 * HermesPluginResult code: 0 success, 1 failure, 2 bad parameter, 4 SdkException, 5
 * CallServiceException, 8 unknown action, or the service's own non-zero code for setLanguageType.
 * Most handlers answer only through that result, but login and cash-box opening finish later.
 * start and openCashBox store the JsCallbackContext with putContext under a listener and set its
 * callback id. The listener later fetches it with getContext, removes it, and sends a two-slot
 * array holding an error object and a value. The loggedIn flag is set by start and cleared by
 * stop, and it only decides whether a login status that arrives with no stored context gets
 * logged.
 */
package com.dorsaza.upos.sdk.plugin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.cashbox.OnCashBoxListenerImpl;
import com.dorsaza.upos.sdk.cashbox.CashBoxManange;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.system.IMEStatus;
import com.dorsaza.upos.sdk.system.LanguageTypeEnum;
import com.dorsaza.upos.sdk.system.ModuleEnum;
import com.dorsaza.upos.sdk.system.OnMixPayResultListenerWrapper;
import com.dorsaza.upos.sdk.system.OnServiceStatusListener;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App extends HermesPluginEntry {
    private static final String TAG = "app";

    /**
     * One listener instance serves every start call and is the key under which start stores its
     * context.
     */
    private LoginStatusListener loginListener = new LoginStatusListener();
    /**
     * Set true by start before login and false by stop; read only in LoginStatusListener.
     */
    private boolean loggedIn = false;

    class LoginStatusListener implements OnServiceStatusListener {
        @Override
        public void onStatus(int retCode) {
            // The context is fetched and removed together, so the same request is not answered
            // again by a later status.
            JsCallbackContext handler = getContext(this);
            removeContext(this);
            // With no stored context the status is dropped, and the error is logged only while
            // loggedIn is true, so a status arriving after stop is ignored quietly.
            if (handler == null) {
                if (loggedIn) Log.e(TAG, "ServiceStatus: couldn't find callback context");
                return;
            }

            try {
                JSONArray returnValue = new JSONArray();
                JSONObject cbRet = null;
                JSONObject retObj = null;
                // The reply always has two slots, error then value: retCode 0 gives [null,
                // {"isEmvInitialized":true}], 2 gives [null, {"isEmvInitialized":false}], 1 gives
                // [error, null], and any other code gives [null, null].
                if (retCode == 0) {
                    Log.i(TAG, "login success");
                    retObj = new JSONObject();
                    retObj.put("isEmvInitialized", true);
                } else if (retCode == 1) {
                    Log.e(TAG, "login failed");
                    cbRet = buildResultObject(1, "login failed");
                } else if (retCode == 2) {
                    Log.w(TAG, "login success, but emv is need initialized");
                    retObj = new JSONObject();
                    retObj.put("isEmvInitialized", false);
                }

                returnValue.put(cbRet);
                returnValue.put(retObj);
                handler.sendResult(returnValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the cash-box open result through the service callback stub and replies in the same
     * two-slot layout as login: [null, {"retCode":0}] on success, otherwise an error object built
     * from code 1 and a null value.
     */
    private OnCashBoxListenerImpl cashBoxListener = new OnCashBoxListenerImpl(new CashBoxListener.Stub() {
        @Override
        public void onOpenResult(int retCode) throws RemoteException {
            Log.e(TAG, "open cashBox retCode=" + retCode);
            {
                JSONArray returnValue = new JSONArray();
                JSONObject cbRet = null;
                JSONObject retObj = null;
                // cashBoxListener here is the enclosing App field, which is assigned by the time
                // the service calls back and is the key openCashBox stored the context under.
                JsCallbackContext callbackContext = getContext(cashBoxListener);
                if(0 == retCode){
                    Log.i(TAG, "open success");
                    retObj = new JSONObject();
                    try {
                        retObj.put("retCode", retCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Log.e(TAG, "login failed");
                    cbRet = buildResultObject(1, "login failed");
                }
                returnValue.put(cbRet);
                returnValue.put(retObj);
                removeContext(cashBoxListener);
                callbackContext.sendResult(returnValue);
            }
        }
    });

    /**
     * Only logs the code; the bundle is not read.
     */
    private OnMixPayResultListenerWrapper mixPayListener = new OnMixPayResultListenerWrapper(){
        @Override
        public void onMixPayResult(int retCode, Bundle bundle) {
            Log.e(TAG, "mix channel Pay retCode=" + retCode);
        }
    };

    public App() {
        super("20e1b6eb8c9aadd6e657eda4fafaaada", "app", "0.1.0");
    }

    @Override
    public HermesPluginResult exec(String service, String action, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult ret;
        if (action.equals("start")) {
            ret = start(args, callbackContext);
        } else if (action.equals("stop")) {
            ret = stop(args, callbackContext);
        } else if (action.equals("getTerminalInfo")) {
            ret = getTerminalInfo(args, callbackContext);
        } else if (action.equals("exit")) {
            ret = exit(args, callbackContext);
        } else if (action.equals("setDateTime")) {
            ret = setDateTime(args, callbackContext);
        } else if (action.equals("showKeyBoard")) {
            ret = showKeyBoard(args, callbackContext);
        } else if (action.equals("authDevice")) {
            ret = authDevice(args, callbackContext);
        } else if (action.equals("openCashBox")) {
            ret = openCashBox(args, callbackContext);
        } else if (action.equals("SetLanguageType")) {
            ret = setLanguageType(args);
        } else if (action.equals("getDevDetail")) {
            ret = getDeviceDetail(callbackContext);
        } else {
            ret = new HermesPluginResult();
            ret.setCode(8);
            ret.setMessage("Command not support");
        }

        return ret;
    }

    private HermesPluginResult start(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult ret = new HermesPluginResult();
        String callbackId = null;
        try {
            // optString returns an empty string instead of throwing when index 0 is missing, so
            // callbackId is already set when any JSONException below is thrown, and the catch can
            // always reply under it.
            callbackId = args.optString(0);
            // The request object must be at index 1 and contain businessId; otherwise
            // JSONException gives code 2.
            JSONObject request = args.getJSONObject(1);
            // the work mode is an optional third argument
            int workMode = 0;
            // workMode is read from index 2 when that element is present and not null. When it
            // is not a number, getInt throws and the call fails with code 2. Otherwise 0 is used.
            if (!args.isNull(2)){
                workMode = args.getInt(2);
            }

            String businessId = request.getString("businessId");

            BaseSystemManager baseSystemManager = BaseSystemManager.getInstance();
            Activity act = callbackContext.getActivity();
            Bundle loginBundle = new Bundle();
            loginBundle.putInt("workMode",workMode);
            // The callback id, the stored context and loggedIn are all set before
            // deviceServiceLogin, because the status can come through loginListener at any time
            // after that call.
            callbackContext.setCallbackId(callbackId);
            putContext(loginListener, callbackContext);
            loggedIn = true;
            // workMode goes to the service in the login Bundle; code 0 here means only that the
            // login request was made, and the outcome is sent later by onStatus.
            baseSystemManager.deviceServiceLogin(act, loginBundle, businessId, loginListener);

            ret.setCode(0);
            ret.setMessage("Success");
        } catch (JSONException e) {
            Log.e(TAG, "start failed: bad param");
            ret.setCode(2);
            ret.setMessage("Bad param");
            if (callbackId != null) sendResultWithCallbackId(callbackContext, callbackId, 2, "Bad param");
        } catch (SdkException e) {
            removeContext(loginListener);
            Log.e(TAG, "start failed: sdk exception");
            ret.setCode(4);
            ret.setMessage("Sdk Exception");
            sendResultWithCallbackId(callbackContext, callbackId, 4, "Sdk Exception");
        }
        return ret;
    }

    private HermesPluginResult stop(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult ret = new HermesPluginResult();
        // Cleared before logout so that a login status arriving later without a context is dropped
        // with no error log.
        loggedIn = false;
        String callbackId = null;
        try {
            // A missing callback id throws here, before logout, giving code 2 and no callback
            // reply.
            callbackId = args.getString(0);
            BaseSystemManager baseSystemManager = BaseSystemManager.getInstance();
            baseSystemManager.deviceServiceLogout();
            JSONArray returnValue = new JSONArray();
            // After logout returns, the callback receives [null], a single null slot, as its
            // success value.
            returnValue.put(null);
            callbackContext.setCallbackId(callbackId);
            callbackContext.sendResult(returnValue);
            ret.setCode(0);
            ret.setMessage("Success");
        } catch (JSONException e) {
            Log.e(TAG, "stop failed: json exception");
            ret.setCode(2);
            ret.setMessage("Bad param");
        } catch (SdkException e) {
            Log.e(TAG, "stop failed: sdk exception");
            if (callbackId != null) sendResultWithCallbackId(callbackContext, callbackId, 4, "Sdk Exception");
            ret.setCode(4);
            ret.setMessage("Sdk Exception");
        }
        return ret;
    }

    private HermesPluginResult getTerminalInfo(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult ret = new HermesPluginResult();
        // Code starts at 1 and becomes 0 only after all device fields are written; success sets
        // data but no message.
        ret.setCode(1);
        try {

            Map<ModuleEnum, String> infoMap = BaseSystemManager.getInstance().getDeviceInfo();
            JSONObject value = new JSONObject();
            // For these keys a null value from the map leaves the key out, because JSONObject.put
            // with a null value removes the mapping.
            value.put("model", infoMap.get(ModuleEnum.MODEL));
            value.put("osVersion", infoMap.get(ModuleEnum.OS_VER));
            value.put("sn", infoMap.get(ModuleEnum.SN));
            value.put("vendor", infoMap.get(ModuleEnum.VENDOR));
            value.put("serviceVersion", infoMap.get(ModuleEnum.SERVICE_VER));
            value.put("sdkVersion", infoMap.get(ModuleEnum.SDK_VER));
            value.put("isCommonSign", infoMap.get(ModuleEnum.IS_COMM_SIG));

            // These keys are copied only when the map has them; a map with no TID_SN entry gives
            // no tidSn key.
            if (infoMap.containsKey(ModuleEnum.COMMON)) {value.put("common",infoMap.get(ModuleEnum.COMMON));}
            if (infoMap.containsKey(ModuleEnum.TID_SN)) {value.put("tidSn",infoMap.get(ModuleEnum.TID_SN));}
            if (infoMap.containsKey(ModuleEnum.CHN_CRYPT_ALG)) {value.put("isSupportChnCryptAlg",infoMap.get(ModuleEnum.CHN_CRYPT_ALG));}
            if (infoMap.containsKey(ModuleEnum.IS_SUPPORT_SCRIPT_PRINT)) {value.put("isSupportScriptPrint",infoMap.get(ModuleEnum.IS_SUPPORT_SCRIPT_PRINT));}
            if (infoMap.containsKey(ModuleEnum.IS_SUPPORT_RF_SPEEDUP)) {value.put("isSupportRfSpeedup",infoMap.get(ModuleEnum.IS_SUPPORT_RF_SPEEDUP));}
            if (infoMap.containsKey(ModuleEnum.IS_SUPPORT_SCAN_OPTIMIZE)) {value.put("isSupportScanOptimize",infoMap.get(ModuleEnum.IS_SUPPORT_SCAN_OPTIMIZE));}
            if (infoMap.containsKey(ModuleEnum.IS_SUPPORT_WIFIPROBE)) {value.put("isSupportWifiprobe",infoMap.get(ModuleEnum.IS_SUPPORT_WIFIPROBE));}

            // App name and version are read in their own try, so any failure there, including a
            // label that is not a String, is only logged and the call still succeeds without
            // appName and appVer.
            try {
                PackageManager manager = callbackContext.getActivity().getPackageManager();
                String packageName = callbackContext.getActivity().getPackageName();
                ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, 0);
                PackageInfo pi = manager.getPackageInfo(packageName, 0);
                String appName = (String) manager.getApplicationLabel(applicationInfo);
                String appVer = pi.versionName;

                value.put("appName", appName);
                value.put("appVer", appVer);
            } catch (Exception ae) {
                Log.e(TAG, "get app info failed", ae);
                ae.printStackTrace();
            }

            ret.setCode(0);
            ret.setData(value);
        } catch (SdkException e) {
            Log.e(TAG, "get terminal info failed: sdk exception");
            ret.setCode(4);
            ret.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "get terminal info failed: call service exception");
            ret.setCode(5);
            ret.setMessage("Call Service Exception");
        } catch (JSONException e) {
            Log.e(TAG, "get termianl info failed: json exception");
            ret.setCode(1);
            ret.setMessage("Json exception");
        }
        return ret;
    }

    private HermesPluginResult exit(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult pluginResult = new HermesPluginResult();
        // Clears the web view through the callback context; the Activity is not finished and no
        // callback reply is sent.
        callbackContext.clearWebView();
        pluginResult.setCode(0);
        pluginResult.setMessage("Success");
        return pluginResult;
    }

    private HermesPluginResult setDateTime(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult ret = new HermesPluginResult();
        String dateTime = null;
        try {
            // The text is passed to setSystemClock as is; its format is not checked here.
            dateTime = args.getString(0);
        } catch (JSONException e) {
            Log.e(TAG, "setDateTime failed: bad param");
            ret.setCode(2);
            ret.setMessage("Bad param");
            return ret;
        }
        try {
            BaseSystemManager baseSystemManager = BaseSystemManager.getInstance();
            baseSystemManager.setSystemClock(dateTime);
            ret.setCode(0);
            ret.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "setDateTime failed: sdk exception");
            ret.setCode(4);
            ret.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setDateTime failed: call service exception");
            ret.setCode(5);
            ret.setMessage("Call Service Exception");
        }
        return ret;
    }

    private HermesPluginResult showKeyBoard(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult ret = new HermesPluginResult();
        boolean on = false;
        try {
            // A missing or non-boolean first element throws and returns code 2 before the service
            // is called; true maps to IMEStatus.ON and false to OFF.
            on = args.getBoolean(0);
        } catch (JSONException e) {
            Log.e(TAG, "showKeyBoard failed: bad param");
            ret.setCode(2);
            ret.setMessage("Bad param");
            return ret;
        }
        IMEStatus ime = on?IMEStatus.ON:IMEStatus.OFF;
        try {
            BaseSystemManager baseSystemManager = BaseSystemManager.getInstance();
            baseSystemManager.setIMEStatus(ime);
            ret.setCode(0);
            ret.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "showKeyBoard failed: sdk exception");
            ret.setCode(4);
            ret.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "showKeyBoard failed: call service exception");
            ret.setCode(5);
            ret.setMessage("Call Service Exception");
        }
        return ret;
    }

    private HermesPluginResult authDevice(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult ret = new HermesPluginResult();
        String initResult = null;
        try {
            // The first element goes unchanged to the service's authDevice, which returns a map of
            // strings.
            initResult = args.getString(0);
        } catch (JSONException e) {
            Log.e(TAG, "authDevice failed: bad param");
            ret.setCode(2);
            ret.setMessage("Bad param");
            return ret;
        }
        try {
            BaseSystemManager baseSystemManager = BaseSystemManager.getInstance();
            Map<String, String> result = baseSystemManager.authDevice(initResult);
            // A null map gives code 1; otherwise only the AUTHDATA entry is copied, and a missing
            // entry leaves the data object empty.
            if (null == result) {
                Log.e(TAG, "authData is null");
                ret.setCode(1);
                ret.setMessage("Fail");
            } else {
                JSONObject value = new JSONObject();
                try {
                    value.put("AUTHDATA", result.get("AUTHDATA"));
                    ret.setCode(0);
                    ret.setData(value);
                    ret.setMessage("Success");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ret.setCode(1);
                    ret.setMessage("Fail");
                }
            }
        } catch (SdkException e) {
            Log.e(TAG, "setDateTime failed: sdk exception");
            ret.setCode(4);
            ret.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "setDateTime failed: call service exception");
            ret.setCode(5);
            ret.setMessage("Call Service Exception");
        }

        return ret;
    }

    /**
     * The context and callbackId are in place before openCashBox so the listener can reply. The
     * returned code only covers sending the request; the open result arrives later through
     * cashBoxListener. If openCashBox throws, the context is removed again.
     */
    private HermesPluginResult openCashBox(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult ret = new HermesPluginResult();
        int code = 0;
        String msg = "Success";

        try {
            // getString throws before putContext when index 0 is missing, so the JSONException
            // branch has no context to remove.
            String callbackId = args.getString(0);

            putContext(cashBoxListener, callbackContext);
            callbackContext.setCallbackId(callbackId);

            // A new CashBoxManange is made for each call, and the shared cashBoxListener field is
            // passed so the stub can reply.
            CashBoxManange mCashBoxManager = new CashBoxManange();
            mCashBoxManager.openCashBox(cashBoxListener);
        } catch (SdkException e) {
            e.printStackTrace();
            removeContext(cashBoxListener);
            code = 4;
            msg = "Sdk Exception";
        } catch (CallServiceException e) {
            e.printStackTrace();
            removeContext(cashBoxListener);
            code = 5;
            msg = "Call Service Exception";
        } catch (JSONException e) {
            e.printStackTrace();
            code = 2;
            msg = "Bad param";
        }

        ret.setCode(code);
        ret.setMessage(msg);
        return ret;
    }

    private HermesPluginResult setLanguageType(JSONArray args) {
        HermesPluginResult ret = new HermesPluginResult();
        // A null array gives code 2, but a missing or non-numeric first element gives code 1
        // through the JSONException branch.
        if (args == null) {
            Log.e(TAG, "SetLanguageAction failed: JSONArray is null");
            ret.setCode(2);
            ret.setMessage("Bad param");
            return ret;
        }
        try {
            int languageType = args.getInt(0);
            LanguageTypeEnum languageTypeEnum = toLanguageType(languageType);

            BaseSystemManager baseSystemManager = BaseSystemManager.getInstance();
            int code =baseSystemManager.SetLanguage(languageTypeEnum, 0);

            // a non-zero service code is passed through as the result code
            String msg = "Fail";
            if (code == 0) {
                msg = "Success";
                code = 0;
            }
            ret.setCode(code);
            ret.setMessage(msg);
        } catch (SdkException e) {
            Log.e(TAG, "SetLanguageAction failed: sdk exception");
            ret.setCode(4);
            ret.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "SetLanguageAction failed: call service exception");
            ret.setCode(5);
            ret.setMessage("Call Service Exception");
        } catch (JSONException e) {
            Log.e(TAG, "SetLanguageAction failed: call service exception");
            ret.setCode(1);
            ret.setMessage("Fail");
        }
        return ret;
    }

    /**
     * Example: 1 maps to TRADITIONAL_CHINESE, while 0 and any other number, such as 5, map to
     * SIMPLIFIED_CHINESE, so an unknown language type never fails the call.
     */
    private LanguageTypeEnum toLanguageType(int languageType) {
        LanguageTypeEnum languageTypeEnum;
        switch (languageType) {
            case 0:
                languageTypeEnum = LanguageTypeEnum.SIMPLIFIED_CHINESE;
                break;
            case 1:
                languageTypeEnum = LanguageTypeEnum.TRADITIONAL_CHINESE;
                break;
            default:
                languageTypeEnum = LanguageTypeEnum.SIMPLIFIED_CHINESE;
                break;
        }
        return languageTypeEnum;
    }

    private HermesPluginResult getDeviceDetail(JsCallbackContext callbackContext) {
        HermesPluginResult ret = new HermesPluginResult();
        // Code 1 covers both a null and an empty detail object; a non-empty object is returned as
        // data with code 0 and no message.
        ret.setCode(1);
        JSONObject obj = null;
        try {
            BaseSystemManager manager = BaseSystemManager.getInstance();
            obj = manager.getDeviceDetail();
            if (null != obj && obj.length() > 0) {
                ret.setCode(0);
                ret.setData(obj);
            } else {
                ret.setCode(1);
                ret.setMessage("Fail");
            }
        } catch (SdkException e) {
            Log.e(TAG, "get deviceDetail info failed: sdk exception");
            ret.setCode(4);
            ret.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "get deviceDetail info failed: call service exception");
            ret.setCode(5);
            ret.setMessage("Call Service Exception");
        }
        return ret;
    }
}
