package com.dorsaza.upos.sdk.hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.webview.UMSWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A page in UMSWebView logs in through the "app" plugin, gets the answer in its callback, loads an
 * AID list into the EMV kernel through "emv_ums" and reads it back, then opens a magnetic card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HermesBridgeTest {

    @Test
    public void pageCallsPluginsAndGetsResults() throws Exception {
        StandInLogin.install();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final UMSWebView page = new UMSWebView(activity);
        page.init(() -> activity);
        HermesToNative js = new HermesToNative(page.getPluginManager());

        JSONObject started = new JSONObject(js.exec("app", "", "start", "[\"cb1\",{\"businessId\":\"01000000\"}]"));
        assertEquals(0, started.getInt("innerCode"));
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("cb1"));
        assertEquals("javascript:hermesNative.callbackFromNative(\"cb1\",[null,{\"isEmvInitialized\":true}]);",
                shadowOf(page).getLastLoadedUrl());

        String aid = "{\"AID\":\"oAAAAzMBAQE=\",\"AID_Length\":8,\"TrnCurrencyExp\":2,\"TAC_Online\":\"2EAPmAA=\"}";
        assertEquals(0, new JSONObject(js.exec("emv_ums", "", "setAidParaList", "[[" + aid + "]]")).getInt("innerCode"));
        JSONObject list = new JSONObject(js.exec("emv_ums", "", "getAidParaList", "[]"));
        JSONObject loaded = list.getJSONArray("data").getJSONObject(0);
        assertEquals("oAAAAzMBAQE=", loaded.getString("AID"));
        assertEquals(8, loaded.getInt("AID_Length"));
        assertEquals(2, loaded.getInt("TrnCurrencyExp"));
        assertEquals("2EAPmAA=", loaded.getString("TAC_Online"));

        JSONObject card = new JSONObject(js.exec("card", "", "init", "[\"MAGCARD\",\"SWIPE\"]"));
        assertEquals(0, card.getInt("innerCode"));
        String instanceId = card.getJSONObject("data").getString("instanceId");
        assertEquals(8, new JSONObject(js.exec("card", instanceId, "readBlock", "[0]")).getInt("innerCode"));
        assertEquals(0, new JSONObject(js.exec("card", instanceId, "release", new JSONArray().toString())).getInt("innerCode"));
        assertTrue(new JSONObject(js.exec("nosuch", "", "x", "[]")).getString("message").contains("not found"));
    }
}
