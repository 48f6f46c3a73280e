package com.dorsaza.upos.sdk.hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.atm.cashservice.system.CNMD050;
import com.dorsaza.upos.sdk.webview.UMSWebView;
import com.dorsaza.upos.standin.AtmServiceStandIn;
import com.dorsaza.upos.standin.StandInHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void pageDispensesCashAndHearsTheOutcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app, new AtmServiceStandIn(new int[]{50, 100}, new int[]{10, 10}));
        CNMD050.m_nmd050 = null;
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final UMSWebView page = new UMSWebView(activity);
        page.init(() -> activity);
        HermesToNative js = new HermesToNative(page.getPluginManager());

        js.exec("cash", "", "open", "[\"c1\"]");
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("c1"));
        js.exec("cash", "", "CDMOpenConnect", "[\"c2\",{\"Dev\":\"CDM\",\"nBaudrate\":9600}]");
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("c2"));
        assertEquals(0, new JSONObject(js.exec("cash", "", "CDMDispense", "[\"c3\",350,0]")).getInt("innerCode"));
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("c3"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"c3\",[null,{\"cassetteinfo\""));
    }

    @Test
    public void aRefusedCardReadLeavesTheReaderFree() throws Exception {
        StandInLogin.login();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final UMSWebView page = new UMSWebView(activity);
        page.init(() -> activity);
        HermesToNative js = new HermesToNative(page.getPluginManager());

        assertEquals(4, new JSONObject(js.exec("cardreader", "", "acquireCardAsync",
                "[\"r1\",[{\"type\":\"CPUCARD\",\"slot\":\"SWIPE\"}]]")).getInt("innerCode"));
        assertEquals(0, new JSONObject(js.exec("cardreader", "", "acquireCardAsync",
                "[\"r2\",[{\"type\":\"MAGCARD\",\"slot\":\"SWIPE\"}]]")).getInt("innerCode"));
        js.exec("cardreader", "", "stopAcquireCard", "[]");
    }
}
