/*
 * Starts an NFC card read for a JS caller and delivers the outcome through a listener created for
 * that read. readNfcData parses the callback id, the card configuration and the AID list, and
 * registers the JS context under a new NfcReadListener. It then validates the configuration and
 * either passes the listener to NfcReaderMannager.readData or reports a parameter error through
 * the listener at once. The listener takes its context out on its first onStatus call, so each
 * read answers JS at most once.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Log;

import com.dorsaza.upos.sdk.action.nfc.NfcReaderMannager;
import com.dorsaza.upos.sdk.action.nfc.OnReadDataListener;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin entry that answers only the "nfcReadData" action. The reader result reaches JS through
 * the read's own listener, not through the returned result.
 */
public class PosTongEntry extends HermesPluginEntry {

    private static final String TAG = "PosTongEntry";

    public PosTongEntry() {
        super("41ad41bc4389a4c44c67e13acc685d1a", "postong", "0.1.0");
    }

    @Override
    public HermesPluginResult exec(String sid, String action, JSONArray args, JsCallbackContext jsContext){
        // Any other action gets a null result.
        if(action.equals("nfcReadData"))
            return readNfcData(args, jsContext);

        return null;
    }

    // nfc read data command
    private HermesPluginResult readNfcData(JSONArray args, JsCallbackContext jsContext) {

        HermesPluginResult result = new HermesPluginResult();

        // get the listener parameters
        String callbackId = "";
        JSONObject cardConfig = null;
        String moduleNo = "";
        String amount = "";
        String aid = "";
        String versionNo = "";
        String AIDlist="";
        // Index 0 is the callback id, 1 the card configuration object and 2 the AID list string. A
        // missing or mistyped entry ends the call here with code 2, before any context is
        // registered.
        try {
            // parameters
            callbackId = args.getString(0);
            cardConfig = args.getJSONObject(1);
            AIDlist = args.getString(2);
            Log.d(TAG,"AIDlist length:"+AIDlist.length());

        } catch (JSONException e) {
            result.setCode(2);
            result.setMessage("Bad param");
            e.printStackTrace();
            return result;
        }

        // save the js context
        jsContext.setCallbackId(callbackId);
        // each read gets its own listener, which keys its own context
        NfcReadListener readListener = new NfcReadListener();
        // This is registered before validation because the parameter-error path below also reports
        // through this listener, and it needs the context to reach JS.
        putContext(readListener, jsContext);


        // Each key is optional and stays an empty string when absent. If reading one fails, only
        // versionNo is cleared, and keys already read keep their values.
        try {
            // get the card configuration
            if(cardConfig != null) {
                if(cardConfig.has("amount")) {
                    amount = cardConfig.getString("amount");
                }
                if(cardConfig.has("aid")) {
                    aid = cardConfig.getString("aid");
                }
                if(cardConfig.has("moduleNo")) {
                    moduleNo = cardConfig.getString("moduleNo");
                }
                if(cardConfig.has("versionNo")) {
                    versionNo = cardConfig.getString("versionNo");
                }
            }

        } catch (JSONException e) {
            versionNo = "";
            e.printStackTrace();
        }


        NfcReaderMannager nfcManager = new NfcReaderMannager();

        // start read
        if((aid == null || aid.isEmpty())&&(versionNo==null||moduleNo==null||amount==null||versionNo.isEmpty()||moduleNo.isEmpty()||amount.isEmpty()||amount.length()<12||versionNo.length()<8||moduleNo.length()<16)) {
            result.setCode(2);
            // The error goes to JS through the listener right away, and that call also removes the
            // context registered above.
            readListener.onStatus(2, "参数错误");
        } else
        {
            Log.d(TAG,"aid:"+aid+  "versionNo:"+versionNo+" moduleNo:"+moduleNo+" amount:"+amount);
            nfcManager.readData(readListener,amount,AIDlist,aid,moduleNo,versionNo);
            // Code 0 is set after readData returns; the card data itself reaches JS only through
            // onStatus.
            result.setCode(0);
        }


        return result;
    }

    class NfcReadListener implements OnReadDataListener {

        @Override
        public void onStatus(int retCode, String retMessage) {

            // Because the context is removed on first use, a second onStatus from the same
            // listener finds null and only logs.
            JsCallbackContext jsContext = getContext(this);
            removeContext(this);

            if(jsContext != null) {
                try {
                    JSONObject errObj = null;
                    JSONObject data = null;

                    if(retCode == 0) {
                        data = new JSONObject();
                        data.put("data", retMessage);
                    }
                    else {
                        Log.i(TAG, "ReadDataListener errorMsg:" + retMessage);
                        errObj = buildResultObject(1, retMessage);
                    }

                    // The array is always [error, data]. Success gives [null, {"data": message}],
                    // and any non-zero retCode gives [an error object built from code 1 and the
                    // message, null], so the reader's own code is not passed on.
                    JSONArray result = new JSONArray();
                    result.put(errObj);
                    result.put(data);

                    jsContext.sendResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "jsContext is null");
            }
        }
    }
}
