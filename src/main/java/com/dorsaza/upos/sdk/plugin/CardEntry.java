/*
 * Creates, drives and releases card-type instances for script callers. init maps memory-card names
 * onto the industry type, has the base entry create an instance of the registered class, powers it
 * on and returns the instance id with the power-on bytes. Every other command is routed by
 * instance id: release closes and unregisters the instance, anything else goes to its
 * doCardAction. init must therefore come first, and later calls carry the id it returned.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardEntry extends HermesPluginEntry
{
    private static String LOG_TAG = "CardEntry";

    public CardEntry()
    {
        super("0597ef467501323d4e21226ccb7f2a17", "card", "0.1.0");

        // Links each type name init may receive to the class name of its implementation.
        registerPlugin(CardNameMapper.magCardType, "com.dorsaza.upos.sdk.plugin.MagCard");
        registerPlugin(CardNameMapper.cpuCardType, "com.dorsaza.upos.sdk.plugin.CpuCard");
        registerPlugin(CardNameMapper.m1CardType, "com.dorsaza.upos.sdk.plugin.M1Card");
        registerPlugin(CardNameMapper.industryCardType, "com.dorsaza.upos.sdk.plugin.IndustryCard");
        registerPlugin(CardNameMapper.m0CardType, "com.dorsaza.upos.sdk.plugin.M0Card");
    }

    /**
     * Only init and release are handled here; every other command name is forwarded to the
     * instance named by instanceId.
     */
    @Override
    public HermesPluginResult exec(String instanceId, String command, JSONArray args, JsCallbackContext callbackContext)
    {
        HermesPluginResult res;

        if (command.equals("init"))
        {
            res = init(args, callbackContext);
        }
        else if (command.equals("release"))
        {
            res = release(instanceId, args, callbackContext);
        }
        else
        {
            res = doCardAction(instanceId, command, args, callbackContext);
        }
        return res;
    }

    /**
     * Expects [subTypeName, initParam, optional slot]. A missing or null third element leaves the
     * CardNameMapper slot unchanged, while a non-numeric one, like a missing name or param, gives
     * code 2. The slot is written before any instance is created.
     */
    private HermesPluginResult init(JSONArray args, JsCallbackContext callbackContext)
    {
        HermesPluginResult res = new HermesPluginResult();
        String subTypeName;
        String initParam;
        try {
            subTypeName = args.getString(0);
            initParam = args.getString(1);
            if (!args.isNull(2)) {
                CardNameMapper.setCurrentSlot(args.getInt(2));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "init failed: bad param");
            res.setCode(2);
            res.setMessage("Bad param");
            return res;
        }

        Log.e(LOG_TAG, "init cardType:" + subTypeName);
        // The six memory-card names are all served by the industry card type; the original name is
        // not passed on, though initParam is.
        if ("AT24CXX".equals(subTypeName)
                || "AT88SC102".equals(subTypeName)
                || "AT88SC1604".equals(subTypeName)
                || "AT88SC1608".equals(subTypeName)
                || "SLE44X2".equals(subTypeName)
                || "SLE44X8".equals(subTypeName)
                ){
            subTypeName = CardNameMapper.industryCardType;
        }
        Log.e(LOG_TAG, "init end cardType:" + subTypeName);
        BaseCard baseCardInstance = (BaseCard)createPlugin(subTypeName);
        // A null from createPlugin maps to code 6 with nothing powered on.
        if (null == baseCardInstance)
        {
            Log.e(LOG_TAG, "init failed: create instance failed");
            res.setCode(6);
            res.setMessage("Create instance failed");
            return res;
        }

        try
        {
            Integer curInstanceId = baseCardInstance.getId();
            Log.e(LOG_TAG, "init instanceId:" + curInstanceId);
            // powerOn writes its reply into this zero-filled 512-byte buffer, so the scan below
            // can find where the reply ends.
            byte[] retData = new byte[512];
            Arrays.fill(retData, (byte)0);
            int ret = baseCardInstance.powerOn(initParam, retData);

            // powerOn results map to codes: 0 success with data, 4 and 5 passed through, anything
            // else 1.
            if (ret == 0)
            {
                res.setCode(0);
                res.setMessage("Success");
                JSONObject data = new JSONObject();
                data.put("instanceId", curInstanceId.toString());
                if (retData.length > 0)
                {
                    // power-on data ends at the last non-zero byte, since retData is zero-filled first
                    int len = 0;
                    // An all-zero buffer leaves len at 0, so powerData then encodes no bytes.
                    for (int i = retData.length - 1; i >= 0; i--)
                    {
                        Log.e(LOG_TAG, "init atr[i]:" + retData[i]);
                        if (retData[i] != 0) {
                            len = i + 1;
                            break;
                        }
                    }
                    Log.e(LOG_TAG, "init length:" + len);
                    // Example: retData 3B 68 00 11 followed by zeros gives len 4, so powerData
                    // carries 3B 68 00 11.
                    byte[] retDataToSend = ByteUtils.subBytes(retData, 0, len);
                    Log.w(LOG_TAG, "init after ret:" + ByteUtils.byteArray2HexString(retDataToSend));
                    // Base64.DEFAULT wraps long output and ends it with a newline, so the receiver
                    // has to accept line breaks.
                    data.put("powerData", Base64.encodeToString(retDataToSend, Base64.DEFAULT));
                }
                res.setData(data);
            }
            else if (ret == 4)
            {
                res.setCode(4);
                res.setMessage("Sdk Exception");
            }
            else if (ret == 5)
            {
                res.setCode(5);
                res.setMessage("Call Service Exception");
            }
            else
            {
                res.setCode(1);
                res.setMessage("Fail");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Maps close codes like init does, with 2 also passed through; removePlugin runs whatever
     * close returned, so afterwards the id is gone and calls on it get code 7.
     */
    private HermesPluginResult release(String instanceId, JSONArray args, JsCallbackContext callbackContext)
    {
        HermesPluginResult res = new HermesPluginResult();
        BaseCard curBaseCardInstance = (BaseCard)getPlugin(instanceId);

        if (null == curBaseCardInstance)
        {
            Log.w(LOG_TAG, "release: instance not found");
            res.setCode(7);
            res.setMessage("Instance not found");
            return res;
        }

        int ret = curBaseCardInstance.close();
        if (ret == 0)
        {
            res.setCode(0);
            res.setMessage("Success");
        }
        else if (ret == 2)
        {
            res.setCode(2);
            res.setMessage("Bad param");
        }
        else if (ret == 4) {
            res.setCode(4);
            res.setMessage("Sdk Exception");
        }
        else if (ret == 5) {
            res.setCode(5);
            res.setMessage("Call Service Exception");
        }
        else
        {
            res.setCode(1);
            res.setMessage("Fail");
        }
        removePlugin(instanceId);

        return res;
    }

    /**
     * Returns exactly what the instance returns, which is null for a type that keeps BaseCard's
     * default doCardAction.
     */
    private HermesPluginResult doCardAction(String instanceId, String command, JSONArray args, JsCallbackContext callbackContext)
    {
        HermesPluginResult res = new HermesPluginResult();
        BaseCard curBaseCardInstance = (BaseCard)getPlugin(instanceId);

        if (null == curBaseCardInstance)
        {
            Log.e(LOG_TAG, "doCardAction: instance not found");
            res.setCode(7);
            res.setMessage("Instance not found");
            return res;
        }

        res = curBaseCardInstance.doCardAction(command, args, callbackContext);

        return res;
    }
}
