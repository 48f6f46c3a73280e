/*
 * Exposes block read, block write and value operations on an M0 card to script calls. powerOn maps
 * the insert name to a slot and creates the M0CardManager and the operate-type map; each of the
 * three actions then builds a BlockEntity or operation arguments from the JSON args and calls the
 * manager. powerOn must succeed first, since the actions use the manager and the map it sets. Each
 * action reports only through its returned result: 0 success, 2 bad parameter, 4 SDK exception, 5
 * service call exception, 8 unsupported, and any other nonzero manager code passed through.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.card.m0.M0CardManager;
import com.dorsaza.upos.sdk.card.m1.OperateTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class M0Card extends BaseCard {
    private static final String logTag = M0Card.class.getSimpleName();
    private CardSlotTypeEnum cardSlotType;
    private M0CardManager m0CardManager;
    /**
     * Built by powerOn; maps script names to operations, for example "INCREMENT" to PLUS.
     */
    private HashMap<String, OperateTypeEnum> operateTypes;

    @Override
    public HermesPluginResult doCardAction(String action, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result;
        if (action.equals("readBlock")) {
            result = readBlock(args, callbackContext);
        } else if (action.equals("writeBlock")) {
            result = writeBlock(args, callbackContext);
        } else if (action.equals("operateBlock")) {
            result = operateBlock(args, callbackContext);
        } else {
            result = new HermesPluginResult();
            result.setCode(8);
            result.setMessage("Command not support");
        }

        return result;
    }

    @Override
    public int powerOn(String insert, byte[] keyIndex) {
        int retCode = 0;
        // Only maps the slot and creates objects; no card call is made here, so powerOn returns 0
        // for any known slot and 2 otherwise.
        cardSlotType = CardNameMapper.toSlotType(insert);
        if (cardSlotType == null) {
            retCode = 2;
        } else {
            m0CardManager = new M0CardManager();
            initOperateTypes();
        }

        return retCode;
    }

    private void initOperateTypes() {
        operateTypes = new HashMap<String, OperateTypeEnum>();
        operateTypes.put("INCREMENT", OperateTypeEnum.PLUS);
        operateTypes.put("DECREMENT", OperateTypeEnum.SUB);
        operateTypes.put("RESTORE", OperateTypeEnum.BACKUP);
    }

    private HermesPluginResult readBlock(JSONArray args, JsCallbackContext callbackContext) {
        int blockNo;
        HermesPluginResult result = new HermesPluginResult();
        try {
            // args[0] is the block number; it goes to the manager without a range check.
            blockNo = args.getInt(0);
        } catch (JSONException e) {
            Log.e(logTag, "readBlock failed: Bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        BlockEntity block = new BlockEntity();
        block.setBlkNo(blockNo);

        try {
            int retCode = m0CardManager.readBlock(block);
            // On 0 the block data is returned base64-encoded; a nonzero manager code becomes the
            // result code with the message "readBlock fail".
            if (retCode == 0) {
                result.setCode(0);
                result.setMessage("Success");
                result.setData(Base64.encodeToString(block.getBlkData(), Base64.DEFAULT));
            } else {
                Log.e(logTag, "readBlock failed: retCode=" + retCode);
                result.setCode(retCode);
                result.setMessage("readBlock fail");
            }
        } catch (SdkException e) {
            Log.e(logTag, "readBlock failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(logTag, "readBlock failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    private HermesPluginResult writeBlock(JSONArray args, JsCallbackContext callbackContext) {
        int blockNo;
        String data_base64;
        HermesPluginResult result = new HermesPluginResult();
        try {
            // args[0] is the block number and args[1] the base64 block data.
            blockNo = args.getInt(0);
            data_base64 = args.getString(1);
        } catch (JSONException e) {
            Log.e(logTag, "writeBlock failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // Malformed base64 throws IllegalArgumentException, which is reported as a bad param.
        byte[] data;
        try {
            data = Base64.decode(data_base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "writeBlock failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        BlockEntity block = new BlockEntity();
        block.setBlkNo(blockNo);
        // The decoded bytes go to the manager as given; their length is not checked here.
        block.setBlkData(data);

        try {
            // A nonzero manager code is passed through as the result code with the message
            // "writeBlock fail".
            int retCode = m0CardManager.writeBlock(block);
            if (retCode == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                Log.e(logTag, "writeBlock failed: retCode=" + retCode);
                result.setCode(retCode);
                result.setMessage("writeBlock fail");
            }
        } catch (SdkException e) {
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    private HermesPluginResult operateBlock(JSONArray args, JsCallbackContext callbackContext) {
        int blockNo;
        int value;

        String operateType;
        String data_base64;
        HermesPluginResult result = new HermesPluginResult();
        try {
            // Argument order: operation name, block number, value, base64 data; for example
            // ["INCREMENT", 4, 10, data].
            operateType = args.getString(0);
            blockNo = args.getInt(1);
            value = args.getInt(2);
            data_base64 = args.getString(3);
        } catch (JSONException e) {
            Log.e(logTag, "operateBlock failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // A null data string is rejected as a bad param before the name lookup.
        if (data_base64 == null) {
            Log.e(logTag, "operateBlock failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // Names other than INCREMENT, DECREMENT and RESTORE, including lower-case forms, give code
        // 2 with "unknown operate type".
        OperateTypeEnum op = operateTypes.get(operateType);
        if (op == null) {
            Log.e(logTag, "operateBlock failed: unknown operate type");
            result.setCode(2);
            result.setMessage("unknown operate type");
            return result;
        }

        try {
            // Decoded inside the try; IllegalArgumentException from malformed base64 is reported
            // as a bad param.
            byte[] data;
            try {
                data = Base64.decode(data_base64, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                Log.e(logTag, "operateBlock failed: bad param");
                result.setCode(2);
                result.setMessage("Bad param");
                return result;
            }
            // The operation, block number, value and decoded data go straight to the manager; a
            // nonzero code is returned as the result code with the message "operateBlock fail".
            int retCode = m0CardManager.operateBlock(op, blockNo, value, data);
            if (retCode == 0) {
                result.setCode(0);
                result.setMessage("Success");
            } else {
                Log.e(logTag, "operateBlock failed: retCode=" + retCode);
                result.setCode(retCode);
                result.setMessage("operateBlock fail");
            }
        } catch (SdkException e) {
            Log.e(logTag, "operateBlock failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(logTag, "operateBlock failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }
}
