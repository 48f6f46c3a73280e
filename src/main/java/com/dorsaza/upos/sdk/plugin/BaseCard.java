/*
 * Default card behaviour for the instances CardEntry drives: powerOn and close do nothing and
 * return 0, and doCardAction returns null, so a subclass overrides what its card needs.
 */
package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.hermes.HermesPlugin;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import org.json.JSONArray;

public class BaseCard extends HermesPlugin
{
    public int powerOn(String initParam, byte[] retData)
    {
        return 0;
    }

    public HermesPluginResult doCardAction(String command, JSONArray args, JsCallbackContext callbackContext)
    {
        return null;
    }

    public int close()
    {
        return 0;
    }
}
