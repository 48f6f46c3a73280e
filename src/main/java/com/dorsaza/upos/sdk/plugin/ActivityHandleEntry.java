/*
 * Serves JavaScript plugin calls that act on the hosting Activity and on a fixed resource
 * directory. exec sends each action name to one private handler, and every handler returns a
 * HermesPluginResult: code 0 on success, 1 on a JSON or read failure, 2 on null or out-of-range
 * input, and 8 for an unknown action. setResult and finish close the Activity. readParamFile and
 * removeParamFile build a param.json path under the resource directory and check it with
 * isInsideBase before using the file. setTransData forwards a JSON object to a service in another
 * package.
 */
package com.dorsaza.upos.sdk.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.utils.common.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class ActivityHandleEntry extends HermesPluginEntry {
    private static final String TAG = "ActivityHandleEntry";

    public ActivityHandleEntry() {
        super("4dc8194fc06c5d90a0e818346a86e332", "androidTools", "0.1.0");
    }

    @Override
    public HermesPluginResult exec(String service, String action, JSONArray args, JsCallbackContext callbackContext) {
        Log.d(TAG, "action:" + action + " args:" + args);
        HermesPluginResult ret = null;
        // Action names are compared exactly and case-sensitively; any other name falls through to
        // code 8 without reading args or touching the Activity.
        if (action.equals("setResult")) {
            ret = setResult(args, callbackContext);
        } else if (action.equals("finish")) {
            ret = finish(callbackContext);
        } else if (action.equals("readParamFile")) {
            ret = readParamFile(args);
        } else if (action.equals("removeParamFile")) {
            ret = removeParamFile(args);
        } else if (action.equals("setTransData")) {
            ret = setTransData(args, callbackContext);
        } else {
            ret = new HermesPluginResult();
            ret.setCode(8);
            ret.setMessage("Command not support");
        }
        return ret;
    }

    private HermesPluginResult setResult(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult pluginResult = new HermesPluginResult();
        Activity activity = callbackContext.getActivity();
        try {
            // Only the first element is used, and it must be a JSON object whose serialized text
            // becomes the result; a missing or non-object element throws JSONException, giving
            // code 1 without setting a result or finishing.
            String resultFinal = args.getJSONObject(0).toString();
            Log.d(TAG, "resultFinal:" + resultFinal);
            Intent intent = new Intent();
            intent.putExtra("result", resultFinal);
            // setResult has to run before finish so the caller receives the intent; the same text
            // is also stored on the Activity's own intent under a second key so it can be read
            // there after this call.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.getIntent().putExtra("anypaysdk_result", resultFinal);
            Log.d(TAG, "setResult end");
            pluginResult.setCode(0);
            pluginResult.setMessage("Success");
            // finish only requests closing, so this result object is still returned to the caller
            // of exec.
            callbackContext.getActivity().finish();
        } catch (JSONException e) {
            pluginResult.setCode(1);
            pluginResult.setMessage("Fail");
            e.printStackTrace();
        }
        return pluginResult;
    }

    private HermesPluginResult finish(JsCallbackContext callbackContext) {
        HermesPluginResult pluginresult = new HermesPluginResult();
        // No result is set here, so a caller waiting for a result gets one set earlier, or
        // RESULT_CANCELED if none was set.
        callbackContext.getActivity().finish();
        pluginresult.setCode(0);
        pluginresult.setMessage("Success");
        return pluginresult;
    }

    private HermesPluginResult readParamFile(JSONArray args) {
        HermesPluginResult pluginResult = new HermesPluginResult();
        // A null args array fails with code 2 before any path is built.
        if (args == null) {
            pluginResult.setCode(2);
            pluginResult.setMessage("Fail");
            return pluginResult;
        }
        try {
            // Examples: "shop" and "/shop/" both give the base plus "/shop/param.json", and an
            // empty name gives the base plus "/param.json"; a missing first element makes
            // getString throw, giving code 1.
            String fileName = args.getString(0);
            String filePath = "/Share/UmsTssMaster/resource";
            if (fileName.startsWith("/")) {
                filePath = filePath + fileName;
            } else {
                filePath = filePath + "/" + fileName;
            }
            if (filePath.endsWith("/")) {
                filePath += "param.json";
            } else {
                filePath += "/param.json";
            }
            // A name such as "../other" resolves outside the base here and fails with code 2
            // before the file is read.
            if (!isInsideBase("/Share/UmsTssMaster/resource", filePath)) {
                pluginResult.setCode(2);
                pluginResult.setMessage("Fail");
                return pluginResult;
            }
            // A null or empty read gives code 1; the file text is returned as a plain string
            // without being parsed as JSON.
            String param = FileUtils.readFile(filePath);
            if (param == null || param.isEmpty()) {
                pluginResult.setCode(1);
                pluginResult.setMessage("Fail");
                return pluginResult;
            }
            pluginResult.setData(param);
            pluginResult.setCode(0);
            pluginResult.setMessage("Success");
        } catch (JSONException e) {
            pluginResult.setCode(1);
            pluginResult.setMessage("Json exception");
            e.printStackTrace();
        }
        return pluginResult;
    }

    private HermesPluginResult removeParamFile(JSONArray args) {
        HermesPluginResult pluginResult = new HermesPluginResult();
        if (args == null) {
            pluginResult.setCode(2);
            pluginResult.setMessage("Fail");
            return pluginResult;
        }
        try {
            String fileName = args.getString(0);
            // Builds the same param.json path as readParamFile; the two copies must change
            // together so reads and deletes target the same file.
            String filePath = "/Share/UmsTssMaster/resource";
            if (fileName.startsWith("/")) {
                filePath = filePath + fileName;
            } else {
                filePath = filePath + "/" + fileName;
            }
            if (filePath.endsWith("/")) {
                filePath += "param.json";
            } else {
                filePath += "/param.json";
            }
            if (!isInsideBase("/Share/UmsTssMaster/resource", filePath)) {
                pluginResult.setCode(2);
                pluginResult.setMessage("Fail");
                return pluginResult;
            }
            // Nothing from deleteFile is checked, so code 0 says only that the path passed the
            // checks.
            FileUtils.deleteFile(filePath);
            pluginResult.setCode(0);
            pluginResult.setMessage("Success");
        } catch (JSONException e) {
            pluginResult.setCode(1);
            pluginResult.setMessage("Json exception");
            e.printStackTrace();
        }
        return pluginResult;
    }

    /**
     * Both paths go through getCanonicalPath, which removes . and .. parts and follows symbolic
     * links, and the target must start with the base plus a separator, so base/sub/param.json
     * passes while the base itself or a sibling like base + "X/param.json" fails; an IOException
     * counts as outside.
     */
    private static boolean isInsideBase(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private HermesPluginResult setTransData(JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult pluginResult = new HermesPluginResult();
        if (args == null) {
            pluginResult.setCode(2);
            pluginResult.setMessage("Fail");
            return pluginResult;
        }
        try {
            // getJSONObject throws when the first element or its transData member is missing or
            // not an object, giving code 1; an empty transData object {} reaches the check below
            // and gives code 2.
            JSONObject excObj = args.getJSONObject(0);
            JSONObject transDataObj = excObj.getJSONObject("transData");
            if (excObj == null || excObj.length() <= 0 || transDataObj == null || transDataObj.length() <= 0) {
                pluginResult.setCode(2);
                pluginResult.setMessage("Fail");
                return pluginResult;
            }
            Log.d(TAG, "setTransData transData \uff1a" + transDataObj);
            Activity activity = callbackContext.getActivity();
            // hand the transaction data over to the master control log service
            Intent intent = new Intent();
            // The service is named by explicit package and class, and transData travels as JSON
            // text in an extra of the same name; the outcome of startService is not read, so code
            // 0 means only that the request was sent.
            intent.setComponent(new ComponentName("com.dorsaza.tss.mastercontrol", "com.dorsaza.tss.mastercontrol.service.ExchangeLogService"));
            intent.putExtra("transData", transDataObj.toString());
            activity.startService(intent);
            pluginResult.setCode(0);
            pluginResult.setMessage("Success");
        } catch (JSONException e) {
            pluginResult.setCode(1);
            pluginResult.setMessage("Json exception");
            e.printStackTrace();
        }
        return pluginResult;
    }
}
