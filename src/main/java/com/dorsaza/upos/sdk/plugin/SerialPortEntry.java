/*
 * Exposes serial ports to the JavaScript side as a plugin that manages SerialPort instances by id.
 * The constructor registers SerialPort as the default plugin class. "open" takes an instance from
 * getDefaultPlugin, opens the named COM port and returns the instance id as the result data.
 * "read", "write", "flush" and "close" then look the instance up again by that id, passed as
 * instID. Failed opens and every close remove the instance, so an id is usable only between a
 * successful open and its close. Results carry 0 for success, 2 for bad parameters, 7 for an
 * unknown id, or a code returned by the port.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.serialport.SerialPortEnum;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class SerialPortEntry extends HermesPluginEntry {

    private static final String TAG = "SerialPortEntry";

    public SerialPortEntry() {
        super("3c7e14178cab972ead2467b0392f600b", "serial-port", "0.1.0");
        registerPlugin("default", "com.dorsaza.upos.sdk.plugin.SerialPort");
    }

    @Override
    public HermesPluginResult exec(String instID, String action, JSONArray args,
            JsCallbackContext callbackContext) {
        HermesPluginResult pluginResult = null;
        // The "close" action is handled by closePort.
        if (action.equals("close")) {
            pluginResult = closePort(instID);
        } else if (action.equals("flush")) {
            pluginResult = flushPort(instID);
        } else if (action.equals("read")) {
            pluginResult = readPort(instID, args);
        } else if (action.equals("write")) {
            pluginResult = writePort(instID, args);
        } else if (action.equals("open")) {
            pluginResult = openPort(args, callbackContext);
        } else {
            pluginResult = new HermesPluginResult();
            pluginResult.setCode(8);
            pluginResult.setMessage("Command not support");
        }

        return pluginResult;
    }

    /**
     * The instance is removed after the result is built, whatever the outcome, so a failed close
     * also invalidates the id.
     */
    private HermesPluginResult closePort(String instID) {
        HermesPluginResult result = new HermesPluginResult();
        // Get SerialPort Instance
        SerialPort serialPort = (SerialPort) getPlugin(instID);
        int code = 1;
        String message = "Success";

        if (serialPort != null) {
            int closeRet = serialPort.close();
            if (closeRet == 0) {
                code = 0;
            } else {
                // A failed close reports the port's own return code
                code = closeRet;
                message = "close fail";
            }
        } else {
            Log.w(TAG, "close, but instance not found");
            code = 7;
            message = "Instance not found";
        }
        result.setMessage(message);
        result.setCode(code);
        removePlugin(instID);
        return result;
    }

    /**
     * The flush result is not checked, so any existing instance yields code 0.
     */
    private HermesPluginResult flushPort(String instID) {
        HermesPluginResult result = new HermesPluginResult();
        int code = 1;
        String message = "Success";

        // Get SerialPort Instance
        SerialPort serialPort = (SerialPort) getPlugin(instID);

        if (serialPort != null) {
            serialPort.flush();
            code = 0;
        } else {
            Log.w(TAG, "close, but instance not found");
            code = 7;
            message = "Instance not found";
        }

        result.setMessage(message);
        result.setCode(code);

        return result;
    }

    /**
     * Args are [byteCount, timeout], and both must be 0 or more. A buffer of byteCount bytes is
     * filled and only the first ret bytes are sent back as Base64; for example byteCount 16 with
     * ret 5 returns 5 encoded bytes. A byteCount of 0 always ends in "read fail". A JSON error
     * keeps code 1.
     */
    private HermesPluginResult readPort(String instID, JSONArray args) {
        Log.e("SerialPort", "read instanceId：" + instID);
        HermesPluginResult result = new HermesPluginResult();
        String message = "Success";
        int code = 1;

        // Get SerialPort Instance
        SerialPort serialPort = (SerialPort) getPlugin(instID);

        try {
            if (serialPort != null) {
                int dataLength = args.getInt(0);
                int timeout = args.getInt(1);
                if (dataLength < 0 || timeout < 0) {
                    code = 2;
                    message = "Bad param";
                } else {
                    byte[] data = new byte[dataLength];
                    int ret = serialPort.read(data, dataLength, timeout);
                    // On failure a negative return value of the port becomes the code; otherwise
                    // the code stays 1.
                    if (ret <= 0 || data == null || data.length <= 0) {
                        if (ret < 0) {
                            code = ret;
                        }
                        message = "read fail";
                    } else {
                        String data64 = Base64.encodeToString(data, 0, ret, Base64.DEFAULT);
                        result.setData(data64);
                        code = 0;
                    }
                    // Logs the whole buffer in hex, including the zero bytes beyond ret.
                    Log.e("SerialPort", "read data：" + ByteUtils.byteArray2HexString(data));
                }
            } else {
                Log.w(TAG, "close, but instance not found");
                code = 7;
                message = "Instance not found";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            message = "Json exception";
        }

        result.setMessage(message);
        result.setCode(code);

        return result;
    }

    /**
     * args[0] is the data as Base64. An empty string and text that Base64.decode rejects with
     * IllegalArgumentException both give code 2. A negative write result becomes the code, while a
     * result of 0 keeps code 1 with "write fail".
     */
    private HermesPluginResult writePort(String instID, JSONArray args) {
        Log.e("SerialPort", "write instanceId：" + instID);
        HermesPluginResult result = new HermesPluginResult();
        int code = 1;
        String message = "Success";
        // Get SerialPort Instance
        SerialPort serialPort = (SerialPort) getPlugin(instID);

        try {

            if (serialPort != null) {
                String data_base64 = args.getString(0);
                if (data_base64 == null || data_base64.isEmpty()) {
                    code = 2;
                    message = "Bad param";
                } else {
                    Log.e("SerialPort", "write data_base64：" + data_base64);
                    byte[] data = Base64.decode(data_base64, Base64.DEFAULT);
                    if (data == null) {
                        Log.e(TAG, "write failed: bad data param");
                        code = 2;
                        message = "Bad param";
                    } else {
                        int ret = serialPort.write(data, data.length);
                        if (ret <= 0) {
                            if (ret < 0) {
                                code = ret;
                            }
                            message = "write fail";
                        } else {
                            code = 0;
                        }
                    }
                }
            } else {
                Log.w(TAG, "close, but instance not found");
                code = 7;
                message = "Instance not found";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            code = 1;
            message = "Json exception";
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "write failed: bad data param");
            code = 2;
            message = "Bad param";
        }

        result.setMessage(message);
        result.setCode(code);

        return result;
    }

    /**
     * Args are [portName, paramString], and both must be non-empty. They are checked before any
     * instance is taken, so these early failures leave nothing to remove. Once an instance exists,
     * each failure path removes it by the decimal text of its id, the same key the other actions
     * receive as instID.
     */
    private HermesPluginResult openPort(JSONArray data, JsCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        String strPort, strParams;

        // Get Port Num and Params
        try {
            strPort = data.getString(0);
            strParams = data.getString(1);
        } catch (JSONException e) {
            Log.e(TAG, "open failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        if (strPort == null || strPort.isEmpty() || strParams == null || strParams.isEmpty()) {
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }
        // Get SerialPort Instance
        SerialPort serialPort = (SerialPort) getDefaultPlugin();
        if (serialPort == null) {
            Log.e(TAG, "create instance failed");
            result.setCode(6);
            result.setMessage("Create instance failed");
            return result;
        }
        int instanceId = serialPort.getInstanceId();
        Log.e(TAG, "open instanceId：" + instanceId);

        int code = 1;
        String message = "Success";
        try {
            if (serialPort != null) {
                // Port names are matched ignoring case and surrounding spaces, so " com2 " opens
                // COM2; an unknown name gives code 2.
                SerialPortEnum openPort = toSerialPortEnum(strPort);
                if (openPort == null) {
                    code = 2;
                    message = "Bad param";
                    removePlugin(Integer.toString(instanceId));
                } else {
                    int openRet = serialPort.open(openPort, strParams);
                    if (openRet == 0) {
                        // The instance id, as decimal text, is what the JavaScript side must pass
                        // back as instID for later actions.
                        result.setData(Integer.toString(instanceId));
                        code = 0;
                    } else {
                        // A non-zero open result is reported as the code itself.
                        code = openRet;
                        message = "open fail";
                        removePlugin(Integer.toString(instanceId));
                    }
                }
            } else {
                Log.w(TAG, "open, but instance not found");
                code = 7;
                message = "Instance not found";
            }

        } catch (SdkException e) {
            e.printStackTrace();
            message = "Sdk Exception";
            code = 4;
            removePlugin(Integer.toString(instanceId));
        } catch (CallServiceException e) {
            e.printStackTrace();
            message = "Call Service Exception";
            code = 5;
            removePlugin(Integer.toString(instanceId));
        }

        result.setMessage(message);
        result.setCode(code);
        return result;
    }

    /**
     * Convert String serial port; null if the name is not COM1 to COM4
     */
    private SerialPortEnum toSerialPortEnum(String strPort) {
        // Matching ignores case and surrounding whitespace: "com4 " gives COM4, while "COM5" or
        // "COM 1" fall through to null. A null name throws NullPointerException.
        if ("COM1".equals(strPort.toUpperCase().trim())) {
            return SerialPortEnum.COM1;
        } else if ("COM2".equals(strPort.toUpperCase().trim())) {
            return SerialPortEnum.COM2;
        } else if ("COM3".equals(strPort.toUpperCase().trim())) {
            return SerialPortEnum.COM3;
        } else if ("COM4".equals(strPort.toUpperCase().trim())) {
            return SerialPortEnum.COM4;
        } else {
            return null;
        }
    }
}
