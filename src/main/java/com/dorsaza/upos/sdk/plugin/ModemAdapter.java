/*
 * Bridges JavaScript modem actions to a ModemManager through the Hermes plugin interface. exec
 * routes each action name to one handler, and each handler returns a HermesPluginResult. Most
 * handlers also answer the JavaScript callback whose id is the first argument. The "config" action
 * parses a JSON object into a Bundle of init settings and a DialParamEntity of dial settings, and
 * "init" and "connect" refuse to run until those exist. "close" discards them. "connect" finishes
 * asynchronously: a ConnectListener is stored together with its callback context and answers when
 * the modem reports the dial outcome.
 */
package com.dorsaza.upos.sdk.plugin;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.modem.DialParamEntity;
import com.dorsaza.upos.sdk.modem.ModemManager;
import com.dorsaza.upos.sdk.modem.OnModemDialListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback arrays hold null in slot 0 on success, or a code object from buildCodeObject on
 * failure; data, if any, follows in slot 1.
 */
public class ModemAdapter extends HermesPluginEntry {
    private static final String TAG = "ModemAdapter";

    /**
     * Created once in the constructor and shared by every action, so init, connect, send and the
     * other handlers all act on the same modem session.
     */
    private ModemManager modemManager;
    /**
     * Init settings built by config and read by init; null until config runs and again after
     * close, which makes init refuse.
     */
    private Bundle bundle;
    /**
     * Dial settings built by config and passed to modemManager.connect; connect checks this for
     * null as its "configured" test.
     */
    private DialParamEntity dialParams;
    /**
     * Raw JSON from the last config call, kept only so getNetworkInfo can echo its initParams and
     * dialParams sections back.
     */
    private JSONObject config; // save recent config

    /**
     * One instance is created per connect call and used as the key under which that call's
     * callback context is stored, so each dial result reaches the caller that started it.
     */
    class ConnectListener implements OnModemDialListener {
        @Override
        public void onConnectResult(int retCode) {
            JsCallbackContext jsCallbackContext = getContext(this);
            // Removing the context right after fetching it makes the listener one-shot, so the
            // stored entry does not outlive the single connect result.
            removeContext(this);

            JSONArray jsonArray = new JSONArray();
            // Only 0 counts as a connected dial; any other code is logged and wrapped with
            // buildCodeObject for the JavaScript side.
            if (retCode == 0) {
                jsonArray.put(null);
            } else {
                Log.e(TAG, "connect failed: retCode=" + retCode);
                jsonArray.put(buildCodeObject(retCode));
            }
            jsCallbackContext.sendResult(jsonArray);
        }
    }

    /**
     * Registers the plugin's identifier string, name and version with the base entry and builds
     * the one ModemManager this adapter uses.
     */
    public ModemAdapter() {
        super(
                "8b06e4c0dd3f1dc8ce6f6c49aaadd501",
                "modem_adapter",
                "0.1.0"
        );

        modemManager = new ModemManager();
    }

    @Override
    public HermesPluginResult exec(String service, String action, JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result;
        if (action.equals("init")) {
            result = init(args, jsCallbackContext);
        } else if (action.equals("open")) {
            result = open(args, jsCallbackContext);
        } else if (action.equals("connect")) {
            result = connect(args, jsCallbackContext);
        } else if (action.equals("disconnect")) {
            result = disconnect(args, jsCallbackContext);
        } else if (action.equals("getNetworkInfo")) {
            result = getNetworkInfo(args, jsCallbackContext);
        } else if (action.equals("config")) {
            result = config(args, jsCallbackContext);
        } else if (action.equals("clearBuffer")) {
            result = clearBuffer(args, jsCallbackContext);
        } else if (action.equals("send")) {
            result = send(args, jsCallbackContext);
        } else if (action.equals("receive")) {
            result = receive(args, jsCallbackContext);
        } else if (action.equals("close")) {
            result = close(args, jsCallbackContext);
        } else {
            // An unknown action makes no callback, so the caller learns of it only from the
            // returned code 8.
            result = new HermesPluginResult();
            result.setCode(8); //  Operation not supported
            result.setMessage("Command not support");
        }
        return result;
    }

    /**
     * Takes the callback id from args[0] and initialises the modem with the Bundle from config.
     * The outcome is both returned and sent to that callback: 0 on success, 1 if config has not
     * run, 4 or 5 if the SDK or service call throws.
     */
    private HermesPluginResult init(JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String jsCallbackId;
        // get callback id
        try {
            jsCallbackId = args.getString(0);
        } catch (JSONException e) {
            // A missing id leaves nowhere to send a callback, so this failure is reported only
            // through the returned code 2.
            Log.e(TAG, "init failed: bad param");
            result.setCode(2); // invalid param
            result.setMessage("Bad param");
            return result;
        }

        if (bundle == null) {
            Log.e(TAG, "init failed: need config before init");
            result.setCode(1);
            result.setMessage("need config before init");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId, 1, "need config before init");
            return result;
        }

        try {
            // The id is set before initModem so the success sendResult below is routed to this
            // request's callback.
            jsCallbackContext.setCallbackId(jsCallbackId);
            modemManager.initModem(bundle);

            result.setCode(0);
            result.setMessage("Success");

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(null);
            jsCallbackContext.sendResult(jsonArray);
        } catch (SdkException e) {
            Log.e(TAG, "init failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    4, "Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "init failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    5, "Call Service Exception");
        }

        return result;
    }

    /**
     * Stores args[0] as the current configuration; a missing or non-object first argument returns
     * code 2 and leaves the earlier configuration in place.
     */
    private HermesPluginResult config(JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        JSONObject obj;
        try {
            // get config info
            obj = args.getJSONObject(0);
        } catch (JSONException e) {
            Log.e(TAG, "set config failed: bad param");
            result.setCode(2); // invalid param
            result.setMessage("Bad param");
            return result;
        }

        config = obj;
        // Fresh objects replace the old ones on every call, so a key set by an earlier config but
        // absent from this one does not carry over into init or connect.
        bundle = new Bundle();
        dialParams = new DialParamEntity();

        parseDialConfig(obj, bundle, dialParams);

        result.setCode(0);
        result.setMessage("Success");

        return result;
    }

    //config.initParams
    private void parseDialConfig(JSONObject obj, Bundle bundle, DialParamEntity dialParams) {
        // Each key sits in its own try so that a missing or wrongly typed value only skips that
        // key and never aborts the rest; a config without initParams leaves the Bundle empty.
        JSONObject initParams = obj.optJSONObject("initParams");
        if (initParams != null) {
            try {
                initParams.getString("dialMode");
            } catch (JSONException e) {
            }

            try {
                // Maps the dial-mode name to a code: DUAL_TONE_MULTI_FREQUENCY to 0,
                // DIAL_PULSE_MODE_1 to 1, DIAL_PULSE_MODE_2 to 2; any other string puts nothing.
                String dialPlusMode = initParams.getString("dialPlusMode");
                if (dialPlusMode.equals("DUAL_TONE_MULTI_FREQUENCY")) {
                    bundle.putInt("dialplus_mode", 0);
                } else if (dialPlusMode.equals("DIAL_PULSE_MODE_1")) {
                    bundle.putInt("dialplus_mode", 1);
                } else if (dialPlusMode.equals("DIAL_PULSE_MODE_2")) {
                    bundle.putInt("dialplus_mode", 2);
                }
            } catch (JSONException e) {
            }

            try {
                int redialTimes = initParams.getInt("redialTimes");
                bundle.putInt("redial_times", redialTimes);
            } catch (JSONException e) {
            }

            try {
                int timeout = initParams.getInt("timeout");
                bundle.putInt("timeout", timeout);
            } catch (JSONException e) {
            }

            try {
                int asMode = initParams.getInt("asMode");
                bundle.putInt("asMode", asMode);
            } catch (JSONException e) {
            }

            try {
                // The stored flag is inverted relative to the JSON: checkDialTone true stores 0
                // and false stores 1.
                boolean checkDialTone = initParams.getBoolean("checkDialTone");
                if (checkDialTone) {
                    bundle.putInt("check_dialtone", 0);
                } else {
                    bundle.putInt("check_dialtone", 1);
                }
            } catch (JSONException e) {
            }

            try {
                int dt1 = initParams.getInt("dt1");
                bundle.putInt("dt1", dt1);
            } catch (JSONException e) {
            }

            try {
                int ht = initParams.getInt("ht");
                bundle.putInt("ht", ht);
            } catch (JSONException e) {
            }

            try {
                int wt = initParams.getInt("wt");
                bundle.putInt("wt", wt);
            } catch (JSONException e) {
            }

            try {
                String ssetup = initParams.getString("ssetup");
                bundle.putString("ssetup", ssetup);
            } catch (JSONException e) {
            }

            try {
                initParams.getString("parity");
            } catch (JSONException e) {
            }

            try {
                initParams.getInt("dataBits");
            } catch (JSONException e) {
            }

            try {
                initParams.getInt("protocol");
            } catch (JSONException e) {
            }

            try {
                initParams.getInt("sdlcAd");
            } catch (JSONException e) {
            }
        }

        //config.dialParams
        JSONObject dialParamsJson = obj.optJSONObject("dialParams");
        if (dialParamsJson != null) {
            try {
                // deal dialNumbers array
                JSONArray numbers = dialParamsJson.getJSONArray("dialNumbers");
                // At most three numbers are used, in order, and extras are ignored; for
                // ["111","222"] only phone numbers 1 and 2 are set.
                int length = numbers.length();
                if (length >= 1)
                    dialParams.setPhoneNumber1(numbers.getString(0));
                if (length >= 2)
                    dialParams.setPhoneNumber2(numbers.getString(1));
                if (length >= 3)
                    dialParams.setPhoneNumber3(numbers.getString(2));
            } catch (JSONException e) {
            }

            try {
                boolean isNeedOutLine = dialParamsJson.getBoolean("isNeedOutLine");
                dialParams.setNeedOutLine(isNeedOutLine);
            } catch (JSONException e) {
            }

            try {
                String outLineNumber = dialParamsJson.getString("outLineNumber");
                dialParams.setOutLineNumber(outLineNumber);
            } catch (JSONException e) {
            }

            try {
                int outDelayTime = dialParamsJson.getInt("outDelayTime");
                dialParams.setOutDelayTime(outDelayTime);
            } catch (JSONException e) {
            }

            try {
                // The JSON key connectTime feeds the connection timeout setter.
                int connTimeOut = dialParamsJson.getInt("connectTime");
                dialParams.setConnTimeOut(connTimeOut);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Performs no modem work; it always returns code 0 and makes no callback.
     */
    private HermesPluginResult open(JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        result.setCode(0);
        result.setMessage("Success");
        return result;
    }

    /**
     * Clears the configuration only, so a later init or connect fails with code 1 until config is
     * called again; the modem connection itself is not touched.
     */
    private HermesPluginResult close(JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        config = null;
        bundle = null;
        dialParams = null;

        result.setCode(0);
        result.setMessage("Success");

        return result;
    }

    /**
     * Starts an asynchronous dial with the configured dial parameters. On success, the immediate
     * return only means the dial was started; the callback gets its answer later from
     * ConnectListener. Setup failures answer the callback right away with code 1, 4 or 5.
     */
    private HermesPluginResult connect(JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String jsCallbackId;
        // get callback id
        try {
            jsCallbackId = args.getString(0);
        } catch (JSONException e) {
            Log.e(TAG, "connect failed: bad param");
            result.setCode(2); // invalid param
            result.setMessage("Bad param");
            return result;
        }

        if (dialParams == null) {
            Log.e(TAG, "connect failed: need config before connect");
            result.setCode(1);
            result.setMessage("need config before connect");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId, 1, "need config before connect");
            return result;
        }

        // The callback id is set and the context stored before modemManager.connect, so the
        // context is in place before the listener can be invoked.
        ConnectListener connectListener = new ConnectListener();
        try {
            jsCallbackContext.setCallbackId(jsCallbackId);
            putContext(connectListener, jsCallbackContext);
            modemManager.connect(dialParams, connectListener);

            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "connect failed: sdk exception");
            // If the dial never started, the stored context is dropped here, because the listener
            // that would remove it will not be invoked.
            removeContext(connectListener);
            result.setCode(4);
            result.setMessage("Sdk Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    4, "Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "connect failed: call service exception");
            removeContext(connectListener);
            result.setCode(5);
            result.setMessage("Call Service Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    5, "Call Service Exception");
        }

        return result;
    }

    /**
     * Unlike init and connect, this does not require config and calls the modem whatever state the
     * adapter holds.
     */
    private HermesPluginResult disconnect(JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String jsCallbackId;
        // get callback id
        try {
            jsCallbackId = args.getString(0);
        } catch (JSONException e) {
            Log.e(TAG, "disconnect failed: bad param");
            result.setCode(2); // invalid param
            result.setMessage("Bad param");
            return result;
        }

        try {
            jsCallbackContext.setCallbackId(jsCallbackId);
            modemManager.disconnect();

            result.setCode(0);
            result.setMessage("Success");

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(null);
            jsCallbackContext.sendResult(jsonArray);
        } catch (SdkException e) {
            Log.e(TAG, "disconnect failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    4, "Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "disconnect failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    5, "Call Service Exception");
        }

        return result;
    }

    /**
     * Replies with null and an info object. The object carries the stored initParams and
     * dialParams, if config has run, and a status of connected or disconnected taken from
     * modemManager.isConnected.
     */
    private HermesPluginResult getNetworkInfo(JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String jsCallbackId;
        // get callback id
        try {
            jsCallbackId = args.getString(0);
        } catch (JSONException e) {
            Log.e(TAG, "getNetworkInfo failed: bad param");
            result.setCode(2); // invalid param
            result.setMessage("Bad param");
            return result;
        }

        try {
            JSONObject info = new JSONObject();
            if (config != null) {
                // org.json's put with a null value removes the key, so a config lacking either
                // section simply omits it from info.
                info.put("initParams", config.optJSONObject("initParams"));
                info.put("dialParams", config.optJSONObject("dialParams"));
            }

            if (modemManager.isConnected())
                info.put("status", "connected");
            else
                info.put("status", "disconnected");

            result.setCode(0);
            result.setMessage("Success");

            // The callback id is set only after info is fully built, so any failure above goes out
            // through sendResultWithCallbackId instead.
            jsCallbackContext.setCallbackId(jsCallbackId);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(null);
            jsonArray.put(info);
            jsCallbackContext.sendResult(jsonArray);
        } catch (JSONException e) {
            Log.e(TAG, "getNetworkInfo failed: " + e.getMessage());
            result.setCode(1);
            result.setMessage("Fail");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    1, e.getMessage());
        } catch (SdkException e) {
            Log.e(TAG, "getNetworkInfo failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    4, "Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "getNetworkInfo failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    5, "Call Service Exception");
        }

        return result;
    }

    /**
     * Takes no callback id and sends nothing to JavaScript; the caller gets the outcome only from
     * the returned code.
     */
    private HermesPluginResult clearBuffer(JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        try {
            modemManager.clrBuffer();

            result.setCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            Log.e(TAG, "clearBuffer failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "clearBuffer failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Expects args[0] as the callback id and args[1] as Base64 text. The bytes are decoded,
     * written to the modem, and the modem's return code is reported both as the result code and in
     * the callback.
     */
    private HermesPluginResult send(JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String jsCallbackId;
        String data;
        // get callback id
        try {
            jsCallbackId = args.getString(0);
            data = args.getString(1);
        } catch (JSONException e) {
            Log.e(TAG, "send failed: bad param");
            result.setCode(2); // invalid param
            result.setMessage("Bad param");
            return result;
        }

        // Android's Base64.decode throws IllegalArgumentException on malformed input, and that is
        // turned into code 2 by the first catch below.
        try {
            // base64 string to byte array
            byte[] dataBuff = Base64.decode(data, Base64.DEFAULT);
            int retCode = modemManager.send(dataBuff);

            jsCallbackContext.setCallbackId(jsCallbackId);
            JSONArray jsonArray = new JSONArray();
            if (retCode == 0) {
                result.setCode(0);
                result.setMessage("Success");
                jsonArray.put(null);
            } else {
                Log.e(TAG, "send failed: retCode=" + retCode);
                // A non-zero modem code is passed through unchanged as the plugin result code, so
                // these codes share a range with the plugin's own 1, 2, 4 and 5.
                result.setCode(retCode);
                result.setMessage("send failed");
                jsonArray.put(buildCodeObject(retCode));
            }

            jsCallbackContext.sendResult(jsonArray);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "send failed: bad param");
            result.setCode(2); // invalid param
            result.setMessage("Bad param");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId, 2, "Bad param");
        } catch (SdkException e) {
            Log.e(TAG, "send failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    4, "Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "send failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    5, "Call Service Exception");
        }

        return result;
    }

    /**
     * Reads from the modem into a fixed buffer and replies with null and the data as Base64, or
     * with a code object when recv returns non-zero.
     */
    private HermesPluginResult receive(JSONArray args, JsCallbackContext jsCallbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String jsCallbackId;
        // get callback id
        try {
            jsCallbackId = args.getString(0);
        } catch (JSONException e) {
            Log.e(TAG, "receive failed: bad param");
            result.setCode(2); // invalid param
            result.setMessage("Bad param");
            return result;
        }

        try {
            // Caps one read at 1024 bytes.
            byte[] dataBuff = new byte[1024];

            int retCode = modemManager.recv(dataBuff);

            jsCallbackContext.setCallbackId(jsCallbackId);
            JSONArray jsonArray = new JSONArray();
            if (retCode == 0) {
                result.setCode(0);
                result.setMessage("Success");

                jsonArray.put(null);
                // The whole 1024-byte array is encoded, so the Base64 text always stands for 1024
                // bytes, including any bytes recv left at zero.
                jsonArray.put(Base64.encodeToString(dataBuff, Base64.DEFAULT));
            } else {
                Log.e(TAG, "receive failed: retCode=" + retCode);
                result.setCode(retCode);
                result.setMessage("receive failed");
                jsonArray.put(buildCodeObject(retCode));
            }

            jsCallbackContext.sendResult(jsonArray);
        } catch (SdkException e) {
            Log.e(TAG, "send failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    4, "Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "send failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
            sendResultWithCallbackId(jsCallbackContext, jsCallbackId,
                    5, "Call Service Exception");
        }

        return result;
    }
}
