/*
 * Bridges script calls to a connection manager that sends byte payloads and reports the reply
 * through a listener. exec routes "init" to handleInit, which configures the shared manager from
 * one JSON object, and "send" to handleSend, which decodes a Base64 payload and hands it off. When
 * the third send argument is a non-empty string, buildMessage first builds a 101-byte
 * authentication packet from a pin-pad-derived key, stored preferences and fresh random digits,
 * and the packet goes out with the payload. Each send stores its script context under a new
 * DataTransCallback. That callback looks the context up once, removes it and answers the script
 * asynchronously.
 */
package com.dorsaza.upos.sdk.plugin.packet.ums;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.chinaums.connectapi.ConnectManager;
import com.chinaums.connectapi.OnDataTransListener;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.sdk.utils.common.CryptoUtils;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;

import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationEntry extends HermesPluginEntry {
    /**
     * Obtained once per plugin object from the manager's static accessor; init and every send act
     * on this same instance.
     */
    private ConnectManager connectManager = ConnectManager.getConnectManager();
    private final static String TAG = "CommunicationEntry";

    public CommunicationEntry() {
        // Identifier, plugin name and version are passed to the plugin base as fixed values.
        super("b0eb3ff29488f9f1368c492f604b35a4", "communication_ums", "0.1.0");
    }

    @Override
    public HermesPluginResult exec(String service, String action, JSONArray args, JsCallbackContext context) {
        HermesPluginResult result;
        if (action.equals("init")) {
            result = handleInit(args, context);
        } else if (action.equals("send")) {
            result = handleSend(args, context);
        } else {
            result = new HermesPluginResult();
            result.setCode(8);
            result.setMessage("Command not support");
        }
        return result;
    }

    /**
     * Expects args[0] to be an object holding ip, port, tpdu, messageHeader, sn, type, merchantNo
     * and timeout. Any missing key, or a port or timeout that is not a number, returns code 2
     * before the manager is touched.
     */
    private HermesPluginResult handleInit(JSONArray args, JsCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();
        JSONObject param;
        try {
            param = args.getJSONObject(0);
        } catch (JSONException e) {
            Log.e(TAG , "init failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        String ip;
        int port;
        String tpdu;
        String header;
        String sn;
        String type;
        String merchantNo;
        int timeOut;
        try {
            ip = param.getString("ip");
            port = param.getInt("port");
            tpdu = param.getString("tpdu");
            header = param.getString("messageHeader");
            sn = param.getString("sn");
            type = param.getString("type");
            merchantNo = param.getString("merchantNo");
            timeOut = param.getInt("timeout");
        } catch (JSONException e) {
            Log.e(TAG , "init failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // Settings go to the manager together with the calling activity's application context;
        // code 0 here only means this call returned without throwing.
        connectManager.init(ip, port, tpdu, header, sn, type, timeOut, context.getActivity().getApplicationContext());
        result.setCode(0);
        result.setMessage("Success");
        return result;
    }

    /**
     * args[0] is the callback id, args[1] the Base64 payload and the optional args[2] a request
     * marker; a non-empty marker selects the authenticated send. The returned code only says
     * whether the send was dispatched, and the transfer outcome arrives later through the
     * callback.
     */
    private HermesPluginResult handleSend(JSONArray args, JsCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();
        String strData;
        String callbackId = null;
        byte[] data;
        String request;
        int code = 0;

        try {
            callbackId = args.getString(0);
            strData = args.getString(1);
            if (args.length() > 2 && !args.isNull(2)) {
                request = args.getString(2);
            } else {
                request = null;
            }
            // Invalid Base64 throws IllegalArgumentException, which is caught below together with
            // the JSON errors.
            data = Base64.decode(strData, Base64.DEFAULT);
        } catch (JSONException | IllegalArgumentException e) {
            Log.e(TAG , "send failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            // If the callback id was read before the failure, the script is also told through its
            // callback, so both the synchronous and the asynchronous path see code 2.
            if (callbackId != null)
                sendResultWithCallbackId(context, callbackId, 2, "Bad param");
            return result;
        }
        DataTransCallback callback = new DataTransCallback();
        // The context must be stored under the callback before sending so onResult can find it.
        // Each failure branch below removes it again, and those branches report only through the
        // returned result.
        context.setCallbackId(callbackId);
        putContext(callback, context);
        String resultMsg = "Success";
        if (request != null && !request.isEmpty()) {
            // Authenticated path: the packet and the payload are passed as two separate arrays. A
            // null packet or an empty payload gives code 1 with no send.
            byte[] message = buildMessage(context);
            if (message != null && data != null && data.length > 0) {
                connectManager.send(message, data, callback);
            } else {
                resultMsg = "生成认证报文失败";
                code = 1;
                removeContext(callback);
            }
        } else if (data != null && data.length > 0 ){
            Log.e(TAG, "send data:" + ByteUtils.ascii2Str(data));
            // Plain path logs the payload as ASCII text and sends it unchanged.
            connectManager.send(data, callback);
        } else {
            Log.e(TAG, "send failed: bad param");
            resultMsg = "Bad param";
            code = 2;
            removeContext(callback);
        }

        result.setCode(code);
        result.setMessage(resultMsg);
        return result;
    }

    /**
     * Produces 16 ASCII digit bytes from a SecureRandom, e.g. digits 4, 0, 7 become 0x34, 0x30,
     * 0x37. Digits encode as one byte each, so the copy fills the 16-byte array exactly.
     */
    private byte[] randomDigits() {
        StringBuilder builder = new StringBuilder();

        SecureRandom random = new SecureRandom();
        int digitsNum = 16;
        for (int i = 0; i < digitsNum; i++) {
            builder.append(random.nextInt(10));
        }

        byte[] digitsBytes = new byte[16];
        Log.d(TAG, "random str:" +builder.toString());
        System.arraycopy(builder.toString().getBytes(), 0, digitsBytes, 0, digitsBytes.length);
        return digitsBytes;
    }

    /**
     * Returns null when the pin pad is absent, when its key call throws RemoteException (only
     * printed) or when it returns null. Otherwise it returns the bytes 0 and 99 followed by a
     * 99-byte body.
     */
    private byte[] buildMessage(JsCallbackContext context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getActivity());
        byte[] random = randomDigits();
        Log.d(TAG, "random:" +random);

        byte[] key = null;
        try {
            // The master key index comes from the default preferences and falls back to 7 when
            // none is stored.
            int tmsIndex = sharedPreferences.getInt("master_key_index", 7);
            Log.d(TAG, "tmskey index:" + tmsIndex);
            PinPad pinPad = DeviceServiceAction.getInstance().getEngine().getPinPad();
            if (pinPad != null) {
                // The key is obtained by passing all 16 random bytes to the pin pad's TMS-key DES
                // operation at that index.
                key = pinPad.desByTmsKey(tmsIndex, random, random.length, 0, 0);
                if (key == null) {
                    return null;
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (key == null) {
            return null;
        }

        String terminalType = sharedPreferences.getString("terminaltype", "");
        Log.d(TAG, "terminalType:" + terminalType);
        byte[] terminalTypeArr = terminalType.getBytes();
        // The terminal type is right-padded with spaces to 24 bytes before encryption; a value
        // longer than 24 bytes makes the copy throw.
        byte[] paddingTerminalType = new byte[24];
        Arrays.fill(paddingTerminalType, (byte) 32);
        System.arraycopy(terminalTypeArr, 0, paddingTerminalType, 0, terminalTypeArr.length);
        // The encrypted block becomes a hex string, and only its first 24 characters are copied
        // into the packet.
        String epd = ByteUtils.byteArray2HexString(CryptoUtils.encrypt(key, paddingTerminalType));

        Log.d(TAG, "epd:" + epd);
        byte[] pinKeyBufPadding = new byte[24];
        System.arraycopy(epd.getBytes(), 0, pinKeyBufPadding, 0, pinKeyBufPadding.length);

        // Body layout: terminal type from offset 0, sn from 20, encrypted hex from 58 to 81,
        // random digits from 82 to 97 and the LRC at 98. Bytes not written stay spaces.
        byte[] authPacket = new byte[99];
        Arrays.fill(authPacket, (byte) 32);

        System.arraycopy(terminalTypeArr, 0, authPacket, 0, terminalTypeArr.length);

        String sn = sharedPreferences.getString("sn", "");
        Log.d(TAG, "sn:" + sn);
        byte[] snbyte = sn.getBytes();
        System.arraycopy(snbyte, 0, authPacket, 20, snbyte.length);
        System.arraycopy(pinKeyBufPadding, 0, authPacket, 58, pinKeyBufPadding.length);
        System.arraycopy(random, 0, authPacket, 82, random.length);

        byte lrc = computeLrc(random);
        Log.d(TAG, "lrc:" +lrc);
        authPacket[authPacket.length - 1] = lrc;

        // The leading bytes 0 and 99, read as a big-endian two-byte count, equal the body length.
        return ByteUtils.merage(new byte[]{0,99}, authPacket);
    }

    /**
     * XORs every input byte. For 16 ASCII digits the 0x3 high nibbles cancel, so the result lies
     * in 0x00 to 0x0F; e.g. digits 1 and 2 alone give 0x31 ^ 0x32 = 0x03.
     */
    private byte computeLrc(byte[] random) {
        if (random == null || random.length <= 0) {
            return (Byte) null;
        }

        byte lrc = (byte) (random[0] ^ random[1]);
        for (int i = 2; i < random.length; i++) {
            lrc ^= random[i];
        }

        return lrc;
    }

    /**
     * One-shot listener: onResult fetches and removes its context, then replies error-first,
     * [null, Base64 data] on code 0 and [result object] otherwise.
     */
    class DataTransCallback implements OnDataTransListener {
        @Override
        public void onResult(int code, String message, byte[] data) {
            JsCallbackContext context = getContext(this);
            removeContext(this);
            JSONArray res = new JSONArray();
            if (code == 0) {
                res.put(null);
                res.put(Base64.encodeToString(data, Base64.DEFAULT));
            } else {
                Log.e(TAG, "data trans failed: retCode=" + code + ", retMsg=" + message);
                res.put(buildResultObject(code, message));
            }
            context.sendResult(res);
        }
    }
}
