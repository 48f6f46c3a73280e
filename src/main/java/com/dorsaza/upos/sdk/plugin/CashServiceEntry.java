/*
 * Bridges JavaScript plugin calls to a cash-dispensing service: exec maps each action string to a
 * private handler, which reads positional arguments from the JSONArray, calls CashServiceManager
 * and returns a HermesPluginResult. Code 2 means missing or unreadable arguments, 5 means the
 * service is not ready, and 8 means an unknown action. open or CDMOpenConnect must run first,
 * because they create cashServiceClient, serviceStateListener and cashManager, which the other
 * device handlers check. Long operations return 0 at once. Their real result reaches JavaScript
 * later through a listener instance, which fetches the context stored under it with putContext,
 * removes it and sends a JSONArray.
 */
package com.dorsaza.upos.sdk.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.dorsaza.upos.sdk.atm.cashservice.CashServiceManager;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnActiveLogListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnAlarmListerner;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashDispenseListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashGettedLinstener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashRecoverListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashSNRListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnDevStatusListener;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEID;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;
import com.dorsaza.upos.sdk.atm.cashservice.bean.LogObject;
import com.dorsaza.upos.sdk.atm.cashservice.system.CNMD050;
import com.dorsaza.upos.sdk.atm.cashservice.system.ContentServerListener;
import com.dorsaza.upos.sdk.atm.cashservice.system.OnCashServiceStatusListener;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * Plugin entry whose listener fields are each created once with the entry and reused for every
 * call of their action. The JS context for a pending call is handed to putContext with that
 * listener instance.
 */
public class CashServiceEntry extends HermesPluginEntry {

    private static final String TAG = "CashServiceEntry";

    /**
     * Set by openService when login does not return -1, or by openConnect. It stays null until
     * then, and while it is null every handler except open, close and CDMOpenConnect answers code
     * 5.
     */
    private CashServiceManager cashManager = null;

    /**
     * Static, so shared by all instances of this class. onStatus(0) sets it after a successful
     * login and logout clears it. While it is true, openService skips CDM_Login and answers the
     * callback at once.
     */
    private static boolean serverBound = false;

    /**
     * Its serverReady flag is the second half of the readiness check in every handler. It is
     * always assigned together with cashServiceClient, and cashManager is only built after both
     * are set. So whenever cashManager is non-null this field is non-null, and the && test never
     * reaches a null listener.
     */
    private ContentServerListener serviceStateListener;
    private CNMD050 cashServiceClient;


    /**
     * The handler passes this instance to putContext before calling the service. The callback
     * method then reads the context back with getContext(this) and drops it with
     * removeContext(this) before sending anything.
     */
    private OnCashDispenseListenerImpl dispenseListener = new OnCashDispenseListenerImpl();
    private OnActiveLogListenerImpl activeLogListener = new OnActiveLogListenerImpl();
    private OnCashRecoverListenerImpl cashRecoverListener = new OnCashRecoverListenerImpl();
    private OnCashGettedLinstenerImpl cashGettedListener = new OnCashGettedLinstenerImpl();

    /**
     * These three are AIDL stubs like the three above; each one pairs with exactly one handler
     * that registers it and hands it to the service.
     */
    private OnAlarmListernerImpl alarmListener = new OnAlarmListernerImpl();
    private OnCashSNRListenerImpl cashSnrListener = new OnCashSNRListenerImpl();
    private OnDevStatusListenerImpl devStatusListener = new OnDevStatusListenerImpl();
    /**
     * A plain Java listener, not an AIDL stub, shared by open, CDMInit and CDMOpenConnect. Each of
     * these stores its own context under this same instance before onStatus, onInitStatus or
     * onOpenContentStatus is triggered.
     */
    private CashServiceStatusListenerImpl serviceStatusListener = new CashServiceStatusListenerImpl();


    public CashServiceEntry() {
        super("e654660b1280925ce2aceb25cdd3a75e", "cash", "0.1.0");
    }

    @Override
    public HermesPluginResult exec(String instanceId, String action, JSONArray args, JsCallbackContext jsContext) {
        // Args are left out of the log only for LoadKey, so the KeyValue that loadKey reads is not
        // written to logcat. Every other action logs its full arguments.
        Log.i(TAG, "exec instanceId:" + instanceId + " args:" + (action.equals("LoadKey") ? "" : args) + " action:" + action);

        // Dispatch is by exact, case-sensitive string match. Each branch returns its handler's
        // result unchanged, and any unmatched action falls through to code 8 "Command not
        // support".
        HermesPluginResult result;
        if (action.equals("open")) {
            result = openService(args, jsContext);
        } else if (action.equals("CDMAddCash")) {
            result = addCash(args);
        } else if (action.equals("CDMClearCounters")) {
            result = clearCounters();
        } else if (action.equals("CDMCloseConnect")) {
            result = closeConnect();
        } else if (action.equals("CDMGetCassetteID")) {
            result = getCassetteId();
        } else if (action.equals("CDMDispense")) {
            result = dispense(args, jsContext);
        } else if (action.equals("CDMGetCassetteInfo")) {
            result = getCassetteInfo();
        } else if (action.equals("SIUGetDoorStatus")) {
            result = getDoorStatus(args);
        } else if (action.equals("SIUGetLight")) {
            result = getLight(args);
        } else if (action.equals("SIUGetStatus")) {
            result = getSiuStatus();
        } else if (action.equals("CDMGetSNRStatus")) {
            result = getSnrStatus();
        } else if (action.equals("CDMGetStatus")) {
            result = getStatus();
        } else if (action.equals("CDMInit")) {
            result = init(args, jsContext);
        } else if (action.equals("CDMLock")) {
            result = lock();
        } else if (action.equals("CDMOpenConnect")) {
            result = openConnect(args, jsContext);
        } else if (action.equals("ResetCassetteInf")) {
            result = resetCassetteInf();
        } else if (action.equals("SIUSetLight")) {
            result = setLight(args);
        } else if (action.equals("CAMStartMonitor")) {
            result = startMonitor(args);
        } else if (action.equals("CAMStopMonitor")) {
            result = stopMonitor(args);
        } else if (action.equals("CDMUnlock")) {
            result = unlock();
        } else if (action.equals("close")) {
            result = logout();
        } else if (action.equals("LoadKey")) {
            result = loadKey(args);
        } else if (action.equals("WriteLog")) {
            result = writeLog(args);
        } else if (action.equals("SetLogInfo")) {
            result = setLogInfo(args);
        } else if (action.equals("CDMGetActiveLog")) {
            result = getActiveLog(args, jsContext);
        } else if (action.equals("CDMCashRecover")) {
            result = cashRecover(args, jsContext);
        } else if (action.equals("CDMCashGettedStatus")) {
            result = cashGettedStatus(args, jsContext);
        } else if (action.equals("closeDeviceAlarm")) {
            result = closeDeviceAlarm(args, jsContext);
        } else if (action.equals("getATMDevInfo")) {
            result = getAtmDevInfo();
        } else if (action.equals("operationCDMSystem")) {
            result = operationCdmSystem(args);
        } else if (action.equals("CashGetSNR")) {
            result = getCashSnr(args, jsContext);
        } else if (action.equals("GetDevStatus")) {
            result = getDevStatus(args, jsContext);
        } else {
            result = new HermesPluginResult();
            result.setCode(8);
            result.setMessage("Command not support");
        }
        return result;
    }


    /**
     * Logs in to the service, or reuses an existing login when serverBound is already true.
     * args[0] must be the JS callback id. The login outcome reaches JavaScript through
     * serviceStatusListener.onStatus. The returned code is the CDM_Login value on the login path
     * and 0 on the already-bound path.
     */
    private HermesPluginResult openService(JSONArray args, JsCallbackContext jsContext) {
        HermesPluginResult result = new HermesPluginResult();

        // Bad or empty args return 2 before the context is touched, so no JS callback is
        // registered and none will fire.
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        Context context = jsContext.getActivity().getApplicationContext();

        String callBackId;
        try {
            callBackId = args.getString(0);
        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            e.printStackTrace();
            return result;
        }
        int status = 0;
        if (!serverBound) {
            Log.i(TAG, "args:" + args);
            cashServiceClient = CNMD050.getinstance(context);
            serviceStateListener = new ContentServerListener();
            // Readiness starts false on this path. Other handlers answer code 5 until serverReady
            // becomes true.
            serviceStateListener.serverReady = false;
            cashServiceClient.addListener(serviceStateListener);

            // The context is stored before CDM_Login receives serviceStatusListener, so any
            // onStatus call made for this login can find it.
            jsContext.setCallbackId(callBackId);
            putContext(serviceStatusListener, jsContext);
            status = cashServiceClient.CDM_Login(serviceStatusListener);
        } else {
            Log.i(TAG, "start isBindedServer is true");
            // serverBound is static and may have been set by another instance. A bound flag with
            // no client therefore means this instance has no client yet, so one is created here
            // with a listener already marked ready, without logging in again.
            if (cashServiceClient == null) {
                cashServiceClient = CNMD050.getinstance(context);
                serviceStateListener = new ContentServerListener();
                serviceStateListener.serverReady = true;
                cashServiceClient.addListener(serviceStateListener);
            }
            jsContext.setCallbackId(callBackId);
            putContext(serviceStatusListener, jsContext);
            // No login round-trip happens on this path. Calling onStatus(0) directly sends the
            // same success shape, [null, {"isBindCashService": true}], to the stored callback.
            serviceStatusListener.onStatus(0);
        }

        // Only -1 skips creating the manager. Any other status, including other failures, still
        // creates it and is returned as the result code; for example, 0 gives a manager and code
        // 0.
        if (-1 != status) {
            cashManager = new CashServiceManager(cashServiceClient);
        }
        result.setCode(status);
        return result;
    }

    /**
     * T is whatever clazz names. A null object gives null without touching Gson.
     */
    private <T> T parseJson(JSONObject jsonObject, Class<T> clazz){
        if(jsonObject == null)
            return null;
        Gson gson=new Gson();
        // The JSONObject is turned into text and parsed again, so Gson maps its keys onto clazz's
        // fields by name.
        return gson.fromJson(jsonObject.toString(), clazz);
    }

    /**
     * args[0] is read as an int amount and passed to addCash. The service return becomes the
     * result code, and an unreadable number gives 1 rather than 2.
     */
    private HermesPluginResult addCash(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        // The argument check runs before the readiness check. Empty or null args give 2 even when
        // the service is not ready, and the same order holds in every handler here that takes
        // arguments.
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        int code = 1;
        int money = 0;
        if (cashManager != null && serviceStateListener.serverReady) {
            try {
                money = args.getInt(0);
                Log.i(TAG, "arg1:" + money);
                code = cashManager.addCash(money);
            } catch (JSONException e) {
                e.printStackTrace();
                code = 1;
            }
            Log.i(TAG, "addCash:" + code);
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * Any value from the service call is not read, so readiness alone decides between 0 "Success"
     * and 5.
     */
    private HermesPluginResult clearCounters() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {
            cashManager.clearCounters();
            result.setCode(0);
            result.setMessage("Success");
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * The service's int is passed straight through as the result code, with no data or message on
     * that path.
     */
    private HermesPluginResult closeConnect() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {
            int code = cashManager.closeConnect();
            Log.d(TAG, "closeConnect code = " + code);
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * Nine pre-built CASSETTEID holders and a nine-int array go to getCassetteID. Only
     * nCassettes[0] is read back afterwards, as the cassette count.
     */
    private HermesPluginResult getCassetteId() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {
            CASSETTEID[] cassettes = new CASSETTEID[9];
            cassettes[0] = new CASSETTEID();
            cassettes[1] = new CASSETTEID();
            cassettes[2] = new CASSETTEID();
            cassettes[3] = new CASSETTEID();
            cassettes[4] = new CASSETTEID();
            cassettes[5] = new CASSETTEID();
            cassettes[6] = new CASSETTEID();
            cassettes[7] = new CASSETTEID();
            cassettes[8] = new CASSETTEID();

            int[] nCassettes = new int[9];
            int code = cashManager.getCassetteID(cassettes, nCassettes);
            Log.d(TAG, "getCassetteId code = " + code);

            // On -1 the JSON summary for the debug log is skipped. In every case the result code
            // is the service code itself.
            if (-1 != code) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pCassetteID", cassettes);
                    jsonObject.put("nCassettes", nCassettes[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "getCassetteId data = " + new Gson().toJson(jsonObject) + " int:" + nCassettes[0]);
            }
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * args are [callbackId, nTotalNumbers, lpCassetteNumbers]. The synchronous result is 0
     * whenever the service is ready and args[0] reads. The dispense outcome, including a bad
     * number argument, arrives through dispenseListener, and the service's own return value is
     * only logged.
     */
    private HermesPluginResult dispense(JSONArray args, JsCallbackContext jsContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        if (cashManager != null && serviceStateListener.serverReady) {
            String callbackId = null;
            try {
                Log.d(TAG, "dispense callbackIds = " + callbackId);
                callbackId = args.getString(0);
                Log.d(TAG, "dispense callbackId = " + callbackId);
            } catch (JSONException e) {
                if (callbackId != null) {
                    sendResultArray(jsContext, 2, "Bad param");
                }
                result.setCode(2);
                result.setMessage("Bad param");
                e.printStackTrace();
                return result;
            }
            jsContext.setCallbackId(callbackId);
            // The context is stored before the numbers are parsed. That way the catch below can
            // still answer the JS callback through dispenseListener.
            putContext(dispenseListener, jsContext);
            try {
                int nTotalNumbers = args.getInt(1);
                int lpCassetteNumbers = args.getInt(2);

                Log.d(TAG, "dispense arg0 = " + nTotalNumbers);

                int ret = cashManager.dispense(nTotalNumbers, lpCassetteNumbers, dispenseListener);
                Log.d(TAG, "dispense ret = " + ret);
            } catch (JSONException e) {
                try {
                    // Calling the listener directly sends [buildResultObject(-1, "dispense
                    // failed"), null], because -1 is not the success status 0.
                    dispenseListener.showResult(-1, null, null);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            // result gets from interface
            result.setCode(0);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * Builds data as [array of the nine CASSETTEINFO objects, nCassettes[0]]. Each holder gets its
     * own CASSETTEID before the service call, so none goes in with a null sCassetteID.
     */
    private HermesPluginResult getCassetteInfo() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {
            CASSETTEINFO p1 = new CASSETTEINFO();
            p1.sCassetteID = new CASSETTEID();
            CASSETTEINFO p2 = new CASSETTEINFO();
            p2.sCassetteID = new CASSETTEID();
            CASSETTEINFO p3 = new CASSETTEINFO();
            p3.sCassetteID = new CASSETTEID();
            CASSETTEINFO p4 = new CASSETTEINFO();
            p4.sCassetteID = new CASSETTEID();
            CASSETTEINFO p5 = new CASSETTEINFO();
            p5.sCassetteID = new CASSETTEID();
            CASSETTEINFO p6 = new CASSETTEINFO();
            p6.sCassetteID = new CASSETTEID();
            CASSETTEINFO p7 = new CASSETTEINFO();
            p7.sCassetteID = new CASSETTEID();
            CASSETTEINFO p8 = new CASSETTEINFO();
            p8.sCassetteID = new CASSETTEID();
            CASSETTEINFO p9 = new CASSETTEINFO();
            p9.sCassetteID = new CASSETTEID();
            CASSETTEINFO[] cassetteInfo = {p1, p2, p3, p4, p5, p6, p7, p8, p9};
            // resultCode starts at 1 and takes the service code only after the array is built
            // without a JSONException. The data is set on the result in both cases.
            int resultCode = 1;
            int[] nCassettes = new int[9];
            int code = cashManager.getCassetteInfo(cassetteInfo, nCassettes);

            JSONArray jsonArray = new JSONArray();
            try {
                JSONArray cassetteArray = new JSONArray();

                for (int i = 0; i < cassetteInfo.length; i ++) {
                    cassetteArray.put(i, cassetteInfo[i]);
                }
                jsonArray.put(0, cassetteArray);
                jsonArray.put(1, nCassettes[0]);
                resultCode = code;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            result.setData(jsonArray);


            Log.d(TAG, "getCassetteInfo data = " + new Gson().toJson(jsonArray) + " int:" + nCassettes[0]);

            Log.d(TAG, "getCassetteInfo code = " + resultCode);
            result.setCode(resultCode);


            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * args[0] is the door position as an int. The service's code becomes the result code, and a
     * non-int value gives 1.
     */
    private HermesPluginResult getDoorStatus(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        int code = 1;
        if (cashManager != null && serviceStateListener.serverReady) {
            try {
                int nPos = args.getInt(0);
                code = cashManager.getDoorStatus(nPos);
                Log.d(TAG, "getDoorStatus code = " + code);
            } catch (JSONException e) {
                e.printStackTrace();
                code = 1;
            }
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * args[0] must be an object with an int "Index", for example [{"Index":2}]. The service return
     * is the result code, and a non-object or missing key gives 1 without calling the service.
     */
    private HermesPluginResult getLight(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        int ret = 1;
        if (cashManager != null && serviceStateListener.serverReady) {
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                int index = jsonObject.getInt("Index");
                ret = cashManager.getLight(index);
                Log.d(TAG, "getLight ret = " + ret);

            } catch (JSONException e) {
                e.printStackTrace();
                ret = 1;
            }
            result.setCode(ret);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * No arguments are read. The service int is returned as the code with no message; getSnrStatus
     * and getStatus below follow the same shape.
     */
    private HermesPluginResult getSiuStatus() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {
            int code = cashManager.getSiuStatus();
            Log.d(TAG, "getsSiuStatus code = " + code);
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    private HermesPluginResult getSnrStatus() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {
            int code = cashManager.getSNRStatus();
            Log.d(TAG, "getSnrStatus code = " + code);
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    private HermesPluginResult getStatus() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {
            int code = cashManager.getStatus();
            Log.d(TAG, "getStatus code = " + code);
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * Runs cashManager.init on a new thread and returns 0 at once. The init code reaches
     * JavaScript through serviceStatusListener.onInitStatus as [buildResultObject(code, "status
     * result")]. args[0] is read before the readiness check, so an unreadable id gives 2 even when
     * the service is down.
     */
    private HermesPluginResult init(JSONArray args, JsCallbackContext jsContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        String callbackId = null;
        try {
            callbackId = args.getString(0);
            Log.d(TAG, "init callbackId = " + callbackId);
        } catch (JSONException e) {
            if (callbackId != null) {
                sendResultArray(jsContext, 2, "Bad param");
            }
            result.setCode(2);
            result.setMessage("Bad param");
            e.printStackTrace();
            return result;
        }
        Log.d(TAG, "init bindServerStatus = " + serviceStateListener.serverReady);
        if (cashManager != null && serviceStateListener.serverReady) {

            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    int code = cashManager.init();
                    Log.d(TAG, "init code = " + code);
                    serviceStatusListener.onInitStatus(code);
                }
            };
            // The context is stored before thread.start. If these steps were reversed, the thread
            // could call onInitStatus first, find no context and only log.
            jsContext.setCallbackId(callbackId);
            putContext(serviceStatusListener, jsContext);
            thread.start();

            // result gets from interface
            result.setCode(0);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    private HermesPluginResult lock() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {
            int code = cashManager.lock();
            Log.d(TAG, "lock code = " + code);
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * args are [callbackId, {"Dev": name, "nBaudrate": number}]. Unlike the other handlers, this
     * one can create the manager itself. With no manager it builds a client and a listener already
     * marked ready, so it works without a prior open and the readiness check below passes.
     */
    private HermesPluginResult openConnect(final JSONArray args, JsCallbackContext jsContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        String callbackId = null;
        try {
            callbackId = args.getString(0);
            Log.d(TAG, "openConnect callbackId = " + callbackId);
        } catch (JSONException e) {
            if (callbackId != null) {
                sendResultArray(jsContext, 2, "Bad param");
            }
            result.setCode(2);
            result.setMessage("Bad param");
            e.printStackTrace();
            return result;
        }


        if (cashManager == null) {
            cashServiceClient = CNMD050.getinstance(jsContext.getActivity().getApplicationContext());
            serviceStateListener = new ContentServerListener();
            serviceStateListener.serverReady = true;
            cashServiceClient.addListener(serviceStateListener);

            cashManager = new CashServiceManager(cashServiceClient);
        }

        // On the path that just built the manager, serverReady is true, so this branch goes on to
        // start the connection thread.
        Log.d(TAG, "openConnect bindServerStatus = " + serviceStateListener.serverReady);
        if (cashManager != null && serviceStateListener.serverReady) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    final int code;
                    try {
                        // args[1] is parsed inside the thread, so a missing or malformed object is
                        // not a synchronous error. The call still returns 0, and the thread
                        // reports code 1 through onOpenContentStatus.
                        JSONObject jsonObject = args.getJSONObject(1);
                        Long nBaudrate = jsonObject.getLong("nBaudrate");
                        String strDev = jsonObject.getString("Dev");
                        code = cashManager.openConnect(strDev, nBaudrate);
                        Log.d(TAG, "openConnect code = " + code);
                        serviceStatusListener.onOpenContentStatus(code);
                    } catch (JSONException e) {
                        serviceStatusListener.onOpenContentStatus(1);
                        e.printStackTrace();
                    }
                }
            };
            // As in init, the context must be stored before start so that onOpenContentStatus,
            // called from the thread, can find it.
            jsContext.setCallbackId(callbackId);
            putContext(serviceStatusListener, jsContext);
            thread.start();
            // result gets from interface
            result.setCode(0);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * Like clearCounters, any service return is not read, and the result is 0 "Success" whenever
     * the service is ready.
     */
    private HermesPluginResult resetCassetteInf() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {
            cashManager.resetCassetteInf();

            result.setCode(0);
            result.setMessage("Success");
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * Reads "Index" and "nFlag" from the object at args[0], for example [{"Index":1,"nFlag":0}].
     * Either key missing gives code 1 before any service call.
     */
    private HermesPluginResult setLight(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        int ret = 1;
        if (cashManager != null && serviceStateListener.serverReady) {
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                int index = jsonObject.getInt("Index");
                int nFlag = jsonObject.getInt("nFlag");
                ret = cashManager.setLight(index, nFlag);
                Log.d(TAG, "setLight ret = " + ret);
            } catch (JSONException e) {
                ret = 1;
                e.printStackTrace();
            }
            result.setCode(ret);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * args[0] is the int mode handed to startMonitor, and stopMonitor below reads the same
     * position the same way. A non-int value gives 1.
     */
    private HermesPluginResult startMonitor(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        int code = 1;
        if (cashManager != null && serviceStateListener.serverReady) {
            try {
                int mode = args.getInt(0);
                code = cashManager.startMonitor(mode);
                Log.d(TAG, "startmonitor ret = " + code);
            } catch (JSONException e) {
                e.printStackTrace();
                code = 1;
            }
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    private HermesPluginResult stopMonitor(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        int code = 1;
        if (cashManager != null && serviceStateListener.serverReady) {
            try {
                int mode = args.getInt(0);
                code = cashManager.stopMonitor(mode);
                Log.d(TAG, "stopMonitor code = " + code);
            } catch (JSONException e) {
                e.printStackTrace();
                code = 1;
            }
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    private HermesPluginResult unlock() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {
            int code = cashManager.unlock();
            Log.d(TAG, "unLock ret = " + code);
            result.setCode(code);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * Logs out only if a client was created, then clears the static bound flag so the next open
     * goes through CDM_Login again. It returns 0 "Success" whatever CDM_Logout does, and it runs
     * without any readiness check.
     */
    private HermesPluginResult logout() {
        HermesPluginResult result = new HermesPluginResult();

        if (cashServiceClient != null) {
            cashServiceClient.CDM_Logout();
        }
        serverBound = false;
        result.setCode(0);
        result.setMessage("Success");
        return result;
    }

    /**
     * The args[0] object holds "KeyID" (int) and "KeyValue" (string). Only the id is logged here,
     * matching exec, which omits args for this action. The service return becomes the code, and a
     * missing key gives 1.
     */
    private HermesPluginResult loadKey(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        if (cashManager != null && serviceStateListener.serverReady) {
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                int keyID = jsonObject.getInt("KeyID");
                String keyValue = jsonObject.getString("KeyValue");
                Log.d(TAG, "LoadKey keyID = " + keyID);
                int ret = cashManager.LoadKey(keyID, keyValue);
                Log.d(TAG, "LoadKey ret = " + ret);
                result.setCode(ret);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setCode(1);
            }
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * The args[0] object holds "ucLoglevel" (int) and "Format" (string), both passed unchanged to
     * the service's WriteLog. Its return is the result code, and a missing key gives 1.
     */
    private HermesPluginResult writeLog(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        if (cashManager != null && serviceStateListener.serverReady) {
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                int ucLoglevel = jsonObject.getInt("ucLoglevel");
                String Format = jsonObject.getString("Format");
                Log.d(TAG, "WriteLog ucLoglevel = " + ucLoglevel + " Format:" + Format);
                int ret = cashManager.WriteLog(ucLoglevel, Format);
                Log.d(TAG, "WriteLog ret = " + ret);
                result.setCode(ret);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setCode(1);
            }
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * All five keys of the args[0] object ("LogLevel", "pFileLocation", "pFileName", "iMaxSize",
     * "iKeepingDate") must be present before the service is called. After the call the code is set
     * to 0, since SetLogInfo's return is not read.
     */
    private HermesPluginResult setLogInfo(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        if (cashManager != null && serviceStateListener.serverReady) {
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                int LogLevel = jsonObject.getInt("LogLevel");
                String strLocation = jsonObject.getString("pFileLocation");
                String strFileName = jsonObject.getString("pFileName");
                int nMaxSize = jsonObject.getInt("iMaxSize");
                int nKeepingDate = jsonObject.getInt("iKeepingDate");
                cashManager.SetLogInfo(LogLevel, strLocation, strFileName, nMaxSize, nKeepingDate);
                result.setCode(0);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setCode(1);
            }
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * args are [callbackId, mode int, date string]. The context is stored under activeLogListener
     * before mode and date are read, and the log entries come back through that listener. A bad
     * mode or date gives a synchronous 1.
     */
    private HermesPluginResult getActiveLog(final JSONArray args, JsCallbackContext jsContext) {
        HermesPluginResult result = new HermesPluginResult();

        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }

        if (cashManager != null && serviceStateListener.serverReady) {
            String callbackId = null;

            try {
                callbackId = args.getString(0);
                Log.d(TAG, "getActiveLog callbackId = " + callbackId);

            } catch (JSONException e) {
                if (callbackId != null) {
                    sendResultArray(jsContext, 2, "Bad param");
                }
                result.setCode(2);
                result.setMessage("Bad param");
                e.printStackTrace();
                return result;
            }
            jsContext.setCallbackId(callbackId);
            putContext(activeLogListener, jsContext);
            // result gets from interface
            result.setCode(0);

            try {
                int MODE = args.getInt(1);
                String strDate = args.getString(2);
                cashManager.getActiveLog(MODE, strDate, activeLogListener);
                result.setCode(0);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setCode(1);
            }
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * Only args[0] is read. The context is stored under cashRecoverListener before cashRecover
     * starts. The synchronous 0 only means the request was made, and the recover status arrives
     * later as a one-element array.
     */
    private HermesPluginResult cashRecover(final JSONArray args, JsCallbackContext jsContext) {
        HermesPluginResult result = new HermesPluginResult();

        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }

        if (cashManager != null && serviceStateListener.serverReady) {
            String callbackId = null;
            try {
                callbackId = args.getString(0);
                Log.d(TAG, "recover callbackId = " + callbackId);
                jsContext.setCallbackId(callbackId);
                putContext(cashRecoverListener, jsContext);

                cashManager.cashRecover(cashRecoverListener);

            } catch (JSONException e) {
                if (callbackId != null) {
                    sendResultArray(jsContext, 2, "Bad param");
                }
                result.setCode(2);
                result.setMessage("Bad param");
                e.printStackTrace();
                return result;
            }
            // result gets from interface
            result.setCode(0);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * args are [callbackId, wait time int]. The wait time goes to the service together with
     * cashGettedListener, whose gettedStatus call carries the outcome.
     */
    private HermesPluginResult cashGettedStatus(final JSONArray args, JsCallbackContext jsContext) {
        HermesPluginResult result = new HermesPluginResult();

        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }

        if (cashManager != null && serviceStateListener.serverReady) {
            String callbackId = null;
            try {
                callbackId = args.getString(0);
                Log.d(TAG, "gettedStatus callbackId = " + callbackId);
                jsContext.setCallbackId(callbackId);
                putContext(cashGettedListener, jsContext);

                int waittime = args.getInt(1);
                cashManager.cashGettedStatus(cashGettedListener, waittime);
            } catch (JSONException e) {
                if (callbackId != null) {
                    sendResultArray(jsContext, 2, "Bad param");
                }
                result.setCode(2);
                result.setMessage("Bad param");
                e.printStackTrace();
                return result;
            }
            // result gets from interface
            result.setCode(0);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * args are [callbackId, operateRole, phoneNumber, verification string], all read as strings
     * and forwarded unchanged. alarmListener later delivers the result code and a timeOut value.
     */
    private HermesPluginResult closeDeviceAlarm(final JSONArray args, JsCallbackContext jsContext) {
        HermesPluginResult result = new HermesPluginResult();

        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }

        if (cashManager != null && serviceStateListener.serverReady) {
            String callbackId = null;
            try {
                callbackId = args.getString(0);
                jsContext.setCallbackId(callbackId);
                putContext(alarmListener, jsContext);
                String operateRole = args.getString(1);
                String phoneNumber = args.getString(2);
                String verfyStr = args.getString(3);
                Log.d(TAG, "closeAlarm callbackId = " + callbackId + " operateRole:" + operateRole + " phoneNum:" + phoneNumber + " validateMsg:" + verfyStr);
                cashManager.closeDeviceAlarm(operateRole, phoneNumber, verfyStr, alarmListener);
            } catch (JSONException e) {
                if (callbackId != null) {
                    sendResultArray(jsContext, 2, "Bad param");
                }
                result.setCode(2);
                result.setMessage("Bad param");
                e.printStackTrace();
                return result;
            }
            // result gets from interface
            result.setCode(0);
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * Copies into the data object only the "vendorInfo" and "version" entries present in the
     * service's Bundle, so a Bundle with neither gives code 0 and an empty object. A null Bundle
     * leaves the result as newly constructed, with no code set here.
     */
    private HermesPluginResult getAtmDevInfo() {
        HermesPluginResult result = new HermesPluginResult();
        if (cashManager != null && serviceStateListener.serverReady) {

            try {
                Bundle bundle = cashManager.getATMDevInfo();
                if (bundle != null) {
                    JSONObject jsonObject = new JSONObject();
                    if(bundle.containsKey("vendorInfo"))
                    jsonObject.put("vendorInfo", bundle.getString("vendorInfo"));
                    if(bundle.containsKey("version"))
                    jsonObject.put("version", bundle.getString("version"));
                    result.setCode(0);
                    result.setData(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result.setCode(1);
            }
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * args are [action, data] strings forwarded to the service. A non-empty returned string
     * becomes the data with code 0, and an empty one gives 1 with no data.
     */
    private HermesPluginResult operationCdmSystem(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }
        if (cashManager != null && serviceStateListener.serverReady) {
            try {
                String action = args.getString(0);
                String data = args.getString(1);
                String ret = cashManager.operationCDMSystem(action, data);
                if (!ret.isEmpty()) {
                    result.setCode(0);
                    result.setData(ret);
                } else {
                    result.setCode(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result.setCode(1);
            }
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * args are [callbackId, amount as a string, timeout int]. The synchronous code is 1 only if
     * getCashSNR returns -1, and 0 otherwise. The serial-number result comes later through
     * cashSnrListener.
     */
    private HermesPluginResult getCashSnr(final JSONArray args, JsCallbackContext jsContext) {
        HermesPluginResult result = new HermesPluginResult();

        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }

        if (cashManager != null && serviceStateListener.serverReady) {
            String callbackId = null;

            int ret = -1;
            try {
                callbackId = args.getString(0);
                // The context is registered once callbackId is read, before the service call.
                jsContext.setCallbackId(callbackId);
                putContext(cashSnrListener, jsContext);
                String nAmount = args.getString(1);
                int timeout = args.getInt(2);
                Log.d(TAG, "gettedStatus callbackId = " + callbackId + " nAmount:" + nAmount + " timeout:" + timeout + " cashSNRlistener:" + cashSnrListener);
                ret = cashManager.getCashSNR(nAmount, timeout, cashSnrListener);
            } catch (JSONException e) {
                if (callbackId != null) {
                    sendResultArray(jsContext, 2, "Bad param");
                }
                result.setCode(2);
                result.setMessage("Bad param");
                e.printStackTrace();
                return result;
            }
            if (-1 != ret) {

                result.setCode(0);
            } else {
                result.setCode(1);
            }
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }

    /**
     * Only the callback id is read. As in getCashSnr, -1 from the service gives 1 and any other
     * value gives 0; a return of 3 still gives 0. The status itself comes in the Bundle passed to
     * devStatusListener.
     */
    private HermesPluginResult getDevStatus(final JSONArray args, JsCallbackContext jsContext) {
        HermesPluginResult result = new HermesPluginResult();

        if (args == null || args.length() <= 0) {
            result.setCode(2);
            return result;
        }

        if (cashManager != null && serviceStateListener.serverReady) {
            String callbackId = null;
            int ret = -1;
            try {
                callbackId = args.getString(0);
                jsContext.setCallbackId(callbackId);
                putContext(devStatusListener, jsContext);
                // The request is sent after the context is registered. The status bundle
                // arrives through devStatusListener.
                ret = cashManager.getDevStatus(devStatusListener);

            } catch (JSONException e) {
                if (callbackId != null) {
                    sendResultArray(jsContext, 2, "Bad param");
                }
                result.setCode(2);
                result.setMessage("Bad param");
                e.printStackTrace();
                return result;
            }

            // result gets from interface
            if (-1 != ret) {

                result.setCode(0);
            } else {
                result.setCode(1);
            }
            return result;
        } else {
            result.setCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
    }


    /**
     * Carries results for login, connection opening and init back to JavaScript. openService hands
     * it to CDM_Login, while init and openConnect call it from their worker threads.
     */
    class CashServiceStatusListenerImpl implements OnCashServiceStatusListener {

        @Override
        public void onStatus(int state) {
            // Each callback here fetches its context and removes it before sending, so one stored
            // context answers one callback.
            JsCallbackContext jsContext = getContext(this);
            removeContext(this);
            if (jsContext != null) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject resultObject = null;
                    JSONObject data = null;
                    // State 0 sends [null, {"isBindCashService": true}] and sets the static
                    // serverBound. Any other state sends [buildResultObject(1, "login failed"),
                    // null], so the caller sees code 1 whatever non-zero state arrived.
                    if (state == 0) {
                        Log.i(TAG, "BindCashService success");
                        data = new JSONObject();
                        data.put("isBindCashService", true);
                        serverBound = true;
                    } else {
                        Log.e(TAG, "BindCashService failed");
                        resultObject = buildResultObject(1, "login failed");
                    }
                    jsonArray.put(resultObject);
                    jsonArray.put(data);
                    jsContext.sendResult(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "jsContext is null");
            }
        }

        @Override
        public void onOpenContentStatus(int state) {
            reportStatus(state);
        }

        @Override
        public void onInitStatus(int state) {
            reportStatus(state);
        }

        /**
         * Unlike the other callbacks, it always sends a result object, even for code 0. For
         * example, code 0 gives [buildResultObject(0, "status result")] with no data slot.
         */
        private void reportStatus(int code) {
            JsCallbackContext jsContext = getContext(this);
            removeContext(this);
            if (jsContext != null) {
                JSONArray values = new JSONArray();
                Log.e(TAG, "code:" + code);
                values.put(buildResultObject(code, "status result"));
                jsContext.sendResult(values);
            } else {
                Log.i(TAG, "jsContext is null");
            }
        }

    }

    /**
     * An AIDL stub, so the service can call it through Binder. dispense() also calls showResult
     * directly to report an unreadable number argument.
     */
    class OnCashDispenseListenerImpl extends OnCashDispenseListener.Stub {

        @Override
        public void showResult(int status, String CashSN,
                               com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO[] info) throws RemoteException {

            JsCallbackContext jsContext = getContext(this);
            removeContext(this);
            if (jsContext != null) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject resultObject = null;
                    JSONObject data = null;
                    // Status 0 sends [null, {"CashSN": ..., "cassetteinfo": [...]}]. Any other
                    // status sends the error object with that status and a null data slot.
                    if (status == 0) {
                        Log.i(TAG, "showResult success");
                        data = new JSONObject();
                        data.put("CashSN", CashSN);
                        JSONArray cassetteInfo = new JSONArray();
                        // A null or empty info array is replaced by one default CASSETTEINFO, so
                        // cassetteinfo on success always has at least one element.
                        if (info != null && info.length > 0) {
                            for (int i = 0; i < info.length; i++) {
                                cassetteInfo.put(i, info[i]);
                            }
                        } else {
                            cassetteInfo.put(0, new CASSETTEINFO());
                        }
                        data.put("cassetteinfo", cassetteInfo);
                    } else {
                        Log.e(TAG, "showResult failed");
                        resultObject = buildResultObject(status, "dispense failed");
                    }
                    jsonArray.put(resultObject);
                    jsonArray.put(data);
                    jsContext.sendResult(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.i(TAG, "jsContext is null");
            }
        }
    }

    class OnActiveLogListenerImpl extends OnActiveLogListener.Stub {

        @Override
        public void getActiveLog(int status, LogObject[] info) throws RemoteException {

            JsCallbackContext jsContext = getContext(this);
            removeContext(this);
            if (jsContext != null) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject resultObject = null;
                    JSONArray data = null;
                    // Status 0 sends [null, entries]. A null or empty info becomes a one-element
                    // array holding a default LogObject, so zero entries still yield [null,
                    // [LogObject]].
                    if (status == 0) {
                        data = new JSONArray();
                        Log.i(TAG, "getActiveLog success");
                        if (info != null && info.length > 0) {
                            for (int i = 0; i < info.length; i++) {
                                data.put(i, info[i]);
                            }
                        } else {
                            data.put(0, new LogObject());
                        }
                    } else {
                        Log.e(TAG, "getActiveLog failed");
                        resultObject = buildResultObject(status, "getActiveLog failed");
                    }
                    jsonArray.put(resultObject);
                    jsonArray.put(data);
                    jsContext.sendResult(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "jsContext is null");
            }
        }
    }

    class OnCashRecoverListenerImpl extends OnCashRecoverListener.Stub {

        @Override
        public void status(int iStatus) throws RemoteException {
            JsCallbackContext jsContext = getContext(this);
            removeContext(this);

            if (jsContext != null) {
                JSONArray jsonArray = new JSONArray();
                JSONObject resultObject = null;
                // Only one slot is sent: null for status 0, otherwise the error object carrying
                // iStatus.
                if (iStatus != 0) {
                    Log.e(TAG, "CashRecover failed");
                    resultObject = buildResultObject(iStatus, "CashRecover failed");
                }
                jsonArray.put(resultObject);
                jsContext.sendResult(jsonArray);
            } else {
                Log.i(TAG, "jsContext is null");
            }
        }
    }

    class OnAlarmListernerImpl extends OnAlarmListerner.Stub {

        @Override
        public void status(int iCode, int timeOut) throws RemoteException {
            JsCallbackContext jsContext = getContext(this);
            removeContext(this);

            if (jsContext != null) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject resultObject = null;
                    JSONObject data = null;
                    // Code 0 sends [null, {"timeOut": timeOut}]. Other codes send the error object
                    // with iCode and a null data slot.
                    if (iCode == 0) {
                        data = new JSONObject();
                        Log.i(TAG, "CashRecover success");
                        data.put("timeOut", timeOut);
                    } else {
                        Log.e(TAG, "CashRecover failed");
                        resultObject = buildResultObject(iCode, "CashRecover failed");
                    }
                    jsonArray.put(resultObject);
                    jsonArray.put(data);
                    jsContext.sendResult(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "jsContext is null");
            }
        }
    }

    class OnCashSNRListenerImpl extends OnCashSNRListener.Stub {

        @Override
        public void showResult(int iStatus, String CrownInfo) throws RemoteException {
            JsCallbackContext jsContext = getContext(this);
            removeContext(this);

            if (jsContext != null) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject resultObject = null;
                    JSONObject data = null;
                    Log.e(TAG, "CashSNR code:" + iStatus);
                    // The first slot is null for status 0, otherwise the error object with iStatus
                    // and "get cash SNR fail".
                    if (iStatus != 0) {
                        Log.e(TAG, "CashSNR failed");
                        resultObject = buildResultObject(iStatus, "get cash SNR fail");
                    } else {
                        data = new JSONObject();
                        data.put("CrownList", CrownInfo);
                        Log.i(TAG, "get cash SNR success");
                    }
                    jsonArray.put(resultObject);
                    // The second slot is the CrownInfo string as received, sent the same way on
                    // success and failure.
                    jsonArray.put(CrownInfo);
                    jsContext.sendResult(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "jsContext is null");
            }
        }
    }

    class OnDevStatusListenerImpl extends OnDevStatusListener.Stub {

        @Override
        public void showResult(Bundle statusInfo) throws RemoteException {
            JsCallbackContext jsContext = getContext(this);
            removeContext(this);
            if (jsContext != null) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject resultObject = null;
                    JSONObject data = null;
                    // Every Bundle key is copied with getString, which gives null for non-string
                    // values; putting null into an org.json object removes that key, so such
                    // entries are left out. A null or empty Bundle sends the error object with
                    // code -1 and no data.
                    if (statusInfo != null && !statusInfo.isEmpty()) {
                        data = new JSONObject();
                        Set<String> keys = statusInfo.keySet();
                        for (String key : keys) {
                            data.put(key, statusInfo.getString(key));
                        }
                    } else {
                        Log.e(TAG, "get Dev Status failed");
                        resultObject = buildResultObject(-1, "get Dev Status fail");
                    }
                    jsonArray.put(resultObject);
                    jsonArray.put(data);
                    jsContext.sendResult(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "jsContext is null");
            }
        }
    }

    class OnCashGettedLinstenerImpl extends OnCashGettedLinstener.Stub {

        /**
         * Shadows the outer TAG, so this class's log lines carry its own tag.
         */
        private static final String TAG = "OnCashIsGetedListenerImpl";

        @Override
        public void gettedStatus(int code) throws RemoteException {
            JsCallbackContext jsContext = getContext(this);
            removeContext(this);

            if (jsContext != null) {
                JSONArray jsonArray = new JSONArray();
                JSONObject resultObject = null;

                // A non-zero code sends one error object carrying that code and "cash is not get".
                // Code 0 sends a single empty slot.
                if (code != 0) {
                    Log.e(TAG, "CashGetted failed");
                    resultObject = buildResultObject(code, "cash is not get");
                } else {
                    Log.i(TAG, "cash is Getted");
                }
                jsonArray.put(resultObject);
                jsContext.sendResult(jsonArray);
            } else {
                Log.i(TAG, "jsContext is null");
            }
        }
    }
}
