/*
 * Turns named LEDs on or off for script calls. The constructor fills a map from upper-case colour
 * names to LightModeEnum values, exec sends "on" and "off" to setLight, and setLight looks up each
 * name in the JSON array at args[0] and switches that light through the BaseSystemManager
 * singleton. Any other action gets code 8.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.system.LightModeEnum;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Led extends HermesPluginEntry {
    private static final String logTag = Led.class.getSimpleName();
    private HashMap<String, LightModeEnum> lightModes;

    public Led() {
        // Registers the plugin with the base entry under its identifier, the name "led" and a
        // version string; the map is built right after so that exec can use it.
        super("6b2737ce9f519efcf3b368eb86a383d4", "led", "0.1.0");
        initLightModes();
    }

    @Override
    public HermesPluginResult exec(String uuid, String action, JSONArray args, JsCallbackContext callbackContext) {
        HermesPluginResult result;
        if (action.equals("on")) {
            result = setLight(args, callbackContext, true);
        } else if (action.equals("off")) {
            result = setLight(args, callbackContext, false);
        } else {
            result = new HermesPluginResult();
            result.setCode(8);
            result.setMessage("Command not support");
        }

        return result;
    }

    private void initLightModes() {
        // Keys are exact upper-case names; a lookup of "red" finds nothing and counts as an
        // unknown light.
        lightModes = new HashMap<String, LightModeEnum>();
        lightModes.put("RED", LightModeEnum.RED);
        lightModes.put("GREEN", LightModeEnum.GREEN);
        lightModes.put("YELLOW", LightModeEnum.YELLOW);
        lightModes.put("BLUE", LightModeEnum.BLUE);
    }

    private HermesPluginResult setLight(JSONArray args, JsCallbackContext callbackContext, boolean onOff) {
        HermesPluginResult result = new HermesPluginResult();
        // optJSONArray gives null when args[0] is missing or is not an array, which returns code
        // 2.
        JSONArray lights = args.optJSONArray(0);

        if (lights == null) {
            result.setCode(2);
            result.setMessage("Bad param");
            return result;
        }

        try {
            // Each entry overwrites the result, so it reflects only the last light: ["RED","PINK"]
            // switches red and returns code 1, while ["PINK","RED"] returns 0. An empty array
            // leaves the code unset.
            for (int i = 0, len = lights.length(); i < len; i++) {
                String light = lights.getString(i);
                LightModeEnum lightMode = lightModes.get(light);
                if (lightMode != null) {
                    BaseSystemManager.getInstance().setLed(lightMode, onOff);
                    result.setCode(0);
                    result.setMessage("Success");
                } else {
                    Log.e(logTag, "setLed failed: unknown light");
                    result.setCode(1);
                    result.setMessage("unknown light");
                }
            }
        } catch (JSONException e) {
            Log.e(logTag, "setLed failed: bad param");
            result.setCode(2);
            result.setMessage("Bad param");
        } catch (SdkException e) {
            Log.e(logTag,"setLed failed: sdk exception");
            result.setCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            Log.e(logTag, "setLed failed: call service exception");
            result.setCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }
}
