/*
 * Each test builds a UMSWebView and calls HermesToNative.exec with a plugin name, an instance id,
 * an action and a JSON array of arguments. exec answers at once with a JSON object whose innerCode
 * the tests check. Calls whose first argument is a callback id later answer the page by loading a
 * javascript: URL that calls hermesNative.callbackFromNative with that id and an array holding an
 * error and then a result. The tests read that URL from the WebView shadow, idling the main looper
 * until it names their id. Some tests log out midway to see how a plugin fails without the
 * service.
 */
package com.dorsaza.upos.sdk.hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.atm.cashservice.system.CNMD050;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.webview.UMSWebView;
import com.dorsaza.upos.standin.AtmServiceStandIn;
import com.dorsaza.upos.standin.DeviceServiceStandIn;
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
    /**
     * A PIN-key selector, passed as it is to inputOnlinePin.
     */
    private static final String PIN_KEY = "{\"type\":\"pin\",\"index\":1}";
    /**
     * %d takes the master key index. The online PIN test fills it with -1 for a refused call and 1
     * for an accepted one.
     */
    private static final String PIN_OPTIONS = "{\"pan\":\"6222000012345678\",\"masterKeyIndex\":%d,"
            + "\"allowZeroLength\":false,\"allowCancelFromPinPad\":true,\"autoComplete\":true,"
            + "\"allowInjectKey\":false,\"pinMode\":\"ISO9564FMT1\"}";

    @Test
    public void pageCallsPluginsAndGetsResults() throws Exception {
        StandInLogin.install();
        final UMSWebView page = newPage();
        HermesToNative js = new HermesToNative(page.getPluginManager());

        JSONObject started = new JSONObject(js.exec("app", "", "start", "[\"cb1\",{\"businessId\":\"01000000\"}]"));
        assertEquals(0, started.getInt("innerCode"));
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("cb1"));
        // A null first slot means no error, and the result says the EMV kernel is ready.
        assertEquals("javascript:hermesNative.callbackFromNative(\"cb1\",[null,{\"isEmvInitialized\":true}]);",
                shadowOf(page).getLastLoadedUrl());

        // Byte fields travel as Base64 text. The test expects every field that is set to come back
        // unchanged from getAidParaList.
        String aid = "{\"AID\":\"oAAAAzMBAQE=\",\"AID_Length\":8,\"TrnCurrencyExp\":2,\"TAC_Online\":\"2EAPmAA=\"}";
        assertEquals(0, new JSONObject(js.exec("emv_ums", "", "setAidParaList", "[[" + aid + "]]")).getInt("innerCode"));
        JSONObject list = new JSONObject(js.exec("emv_ums", "", "getAidParaList", "[]"));
        JSONObject loaded = list.getJSONArray("data").getJSONObject(0);
        assertEquals("oAAAAzMBAQE=", loaded.getString("AID"));
        assertEquals(8, loaded.getInt("AID_Length"));
        assertEquals(2, loaded.getInt("TrnCurrencyExp"));
        assertEquals("2EAPmAA=", loaded.getString("TAC_Online"));

        // init returns an instance id in data. Later calls on that card pass it as exec's second
        // argument.
        JSONObject card = new JSONObject(js.exec("card", "", "init", "[\"MAGCARD\",\"SWIPE\"]"));
        assertEquals(0, card.getInt("innerCode"));
        String instanceId = card.getJSONObject("data").getString("instanceId");
        // The test expects innerCode 8, not 0, from readBlock on a magnetic card, and expects
        // release to still succeed after it.
        assertEquals(8, new JSONObject(js.exec("card", instanceId, "readBlock", "[0]")).getInt("innerCode"));
        assertEquals(0, new JSONObject(js.exec("card", instanceId, "release", new JSONArray().toString())).getInt("innerCode"));
        // An unknown plugin name is answered with a message, not an exception.
        assertTrue(new JSONObject(js.exec("nosuch", "", "x", "[]")).getString("message").contains("not found"));
    }

    @Test
    public void pageDispensesCashAndHearsTheOutcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app, new AtmServiceStandIn(new int[]{50, 100}, new int[]{10, 10}));
        // Clears the static CNMD050 instance, so the cash plugin cannot reuse one left by an
        // earlier test.
        CNMD050.m_nmd050 = null;
        final UMSWebView page = newPage();
        HermesToNative js = new HermesToNative(page.getPluginManager());

        // Open, connect and dispense each wait for their own callback, so the connection is in
        // place before the dispense is sent.
        js.exec("cash", "", "open", "[\"c1\"]");
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("c1"));
        js.exec("cash", "", "CDMOpenConnect", "[\"c2\",{\"Dev\":\"CDM\",\"nBaudrate\":9600}]");
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("c2"));
        // innerCode 0 here only says the request was taken. The outcome arrives in callback c3,
        // carrying cassette information.
        assertEquals(0, new JSONObject(js.exec("cash", "", "CDMDispense", "[\"c3\",350,0]")).getInt("innerCode"));
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("c3"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"c3\",[null,{\"cassetteinfo\""));
    }

    @Test
    public void aRefusedCardReadLeavesTheReaderFree() throws Exception {
        StandInLogin.login();
        final UMSWebView page = newPage();
        HermesToNative js = new HermesToNative(page.getPluginManager());

        // A CPU card on the swipe slot is refused with 4. The second request must still get 0, so
        // the refusal leaves no read pending.
        assertEquals(4, new JSONObject(js.exec("cardreader", "", "acquireCardAsync",
                "[\"r1\",[{\"type\":\"CPUCARD\",\"slot\":\"SWIPE\"}]]")).getInt("innerCode"));
        assertEquals(0, new JSONObject(js.exec("cardreader", "", "acquireCardAsync",
                "[\"r2\",[{\"type\":\"MAGCARD\",\"slot\":\"SWIPE\"}]]")).getInt("innerCode"));
        // Stops the read started under r2.
        js.exec("cardreader", "", "stopAcquireCard", "[]");
    }

    @Test
    public void aRefusedOnlinePinLeavesThePinPadFree() throws Exception {
        StandInLogin.login();
        final UMSWebView page = newPage();
        HermesToNative js = new HermesToNative(page.getPluginManager());

        // The data returned by open is the pad's instance id.
        String pad = new JSONObject(js.exec("pinpad", "", "open", "[\"IPT\"]")).getString("data");
        // Master key index -1 is refused with 4, and the same pad then accepts index 1.
        assertEquals(4, new JSONObject(js.exec("pinpad", pad, "inputOnlinePin",
                "[\"p1\"," + PIN_KEY + "," + String.format(PIN_OPTIONS, -1) + "]")).getInt("innerCode"));
        assertEquals(0, new JSONObject(js.exec("pinpad", pad, "inputOnlinePin",
                "[\"p2\"," + PIN_KEY + "," + String.format(PIN_OPTIONS, 1) + "]")).getInt("innerCode"));
    }

    @Test
    public void aRefusedOfflinePinLeavesThePinPadFree() throws Exception {
        StandInLogin.login();
        final UMSWebView page = newPage();
        HermesToNative js = new HermesToNative(page.getPluginManager());

        String pad = new JSONObject(js.exec("pinpad", "", "open", "[\"IPT\"]")).getString("data");
        // Logging out after open makes the next PIN entry fail with 4. Logging back in makes the
        // same pad usable again.
        BaseSystemManager.getInstance().deviceServiceLogout();
        assertEquals(4, new JSONObject(js.exec("pinpad", pad, "inputOfflinePin", "[\"p1\",{\"inputMode\":\"PWD\"}]")).getInt("innerCode"));
        StandInLogin.login();
        assertEquals(0, new JSONObject(js.exec("pinpad", pad, "inputOfflinePin", "[\"p2\",{\"inputMode\":\"PWD\"}]")).getInt("innerCode"));
    }

    @Test
    public void aKsnReadWithoutTheServiceIsNoSuccess() throws Exception {
        StandInLogin.login();
        final UMSWebView page = newPage();
        HermesToNative js = new HermesToNative(page.getPluginManager());

        String pad = new JSONObject(js.exec("pinpad", "", "open", "[\"IPT\"]")).getString("data");
        assertEquals(0, new JSONObject(js.exec("pinpad", pad, "getKSN", "[]")).getInt("innerCode"));
        // The same KSN call that returned 0 while logged in must return 4 once the service is
        // gone.
        BaseSystemManager.getInstance().deviceServiceLogout();
        assertEquals(4, new JSONObject(js.exec("pinpad", pad, "getKSN", "[]")).getInt("innerCode"));
    }

    @Test
    public void aSerialReadHandsBackOnlyTheBytesRead() throws Exception {
        DeviceServiceStandIn service = StandInLogin.login();
        final UMSWebView page = newPage();
        HermesToNative js = new HermesToNative(page.getPluginManager());

        String port = new JSONObject(js.exec("serial-port", "", "open", "[\"COM2\",\"115200,8,N,1\"]")).getString("data");
        service.serialPort(2).line.answer("OK".getBytes());
        // Up to 8 bytes are asked for. The answer must decode to exactly the two queued bytes,
        // with no padding to 8.
        JSONObject read = new JSONObject(js.exec("serial-port", port, "read", "[8,100]"));
        assertEquals(0, read.getInt("innerCode"));
        assertEquals("OK", new String(Base64.decode(read.getString("data"), Base64.DEFAULT)));
    }

    @Test
    public void aSerialReadThatTimesOutIsNoSuccess() throws Exception {
        StandInLogin.login();
        HermesToNative js = new HermesToNative(newPage().getPluginManager());

        String port = new JSONObject(js.exec("serial-port", "", "open", "[\"COM2\",\"115200,8,N,1\"]")).getString("data");
        // Nothing is queued, so the read gets no data. The test expects innerCode 1 and the
        // message "read fail".
        JSONObject read = new JSONObject(js.exec("serial-port", port, "read", "[8,20]"));
        assertEquals(1, read.getInt("innerCode"));
        assertEquals("read fail", read.getString("message"));
    }

    @Test
    public void nfcReadsThatFailAreAnsweredToThePage() throws Exception {
        StandInLogin.login();
        final UMSWebView page = newPage();
        HermesToNative js = new HermesToNative(page.getPluginManager());

        // The failure comes back through the callback, as an error object with innerCode 1 in the
        // first slot, not through exec's return value.
        js.exec("postong", "", "nfcReadData", "[\"n1\",{\"aid\":\"A00000\"},\"61054F03A00000\"]");
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("n1"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"n1\",[{\"innerCode\":1"));

        // After logout, the failure must still reach the page, through callback n2.
        BaseSystemManager.getInstance().deviceServiceLogout();
        js.exec("postong", "", "nfcReadData", "[\"n2\",{\"aid\":\"A00000\"},\"61054F03A00000\"]");
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("n2"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"n2\",[{\"innerCode\":1"));
    }

    @Test
    public void tagsReadTogetherKeepTheirPlacesWhenTheFirstHasNoValue() throws Exception {
        StandInLogin.login();
        final UMSWebView page = newPage();
        HermesToNative js = new HermesToNative(page.getPluginManager());

        assertEquals(0, new JSONObject(js.exec("emv_ums", "", "setTlv", "[\"nxA=\",\"AQI=\"]")).getInt("innerCode"));
        String held = new JSONObject(js.exec("emv_ums", "", "getTlv", "[\"nxA=\",\"KERNEL\"]")).getString("data");
        assertTrue(held.length() > 0);
        // Two comma-separated tags, the first with no value. The answer keeps one slot per tag, so
        // it is an empty first slot, a comma, and then the value read above.
        JSONObject both = new JSONObject(js.exec("emv_ums", "", "getTlv", "[\"3wE=,nxA=\",\"KERNEL\"]"));
        assertEquals(0, both.getInt("innerCode"));
        assertEquals("," + held, both.getString("data"));
    }

    @Test
    public void aFeedWithoutOptionsIsAnsweredAsBadParam() throws Exception {
        StandInLogin.login();
        // innerCode 2 is the answer expected for a bad parameter.
        assertTrue(printerAnswer(newPage(), "p1", "[{\"operation\":\"feedPaper\"}]").contains("\"p1\",[{\"innerCode\":2"));
    }

    @Test
    public void aConfigWithoutOptionsPrintsWithTheDefaults() throws Exception {
        StandInLogin.login();
        // A config with no options succeeds and is answered with a null error slot.
        assertTrue(printerAnswer(newPage(), "p2", "[{\"operation\":\"config\"}]").contains("\"p2\",[null]"));
    }

    @Test
    public void anHtmlPrintWithoutHtmlIsAnsweredAsBadParam() throws Exception {
        StandInLogin.login();
        assertTrue(printerAnswer(newPage(), "p3", "[{\"operation\":\"print\",\"options\":{\"type\":\"html\"}}]").contains("\"p3\",[{\"innerCode\":2"));
    }

    @Test
    public void aPrintWithoutOptionsIsAnsweredAsBadParam() throws Exception {
        StandInLogin.login();
        assertTrue(printerAnswer(newPage(), "p4", "[{\"operation\":\"print\"}]").contains("\"p4\",[{\"innerCode\":2"));
    }

    private static UMSWebView newPage() {
        // A set-up Activity gives the web view a real context, and init is handed a supplier of
        // that Activity.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final UMSWebView page = new UMSWebView(activity);
        page.init(() -> activity);
        return page;
    }

    /** Opens a printer, runs the operations under the callback id and gives the page's answer. */
    private static String printerAnswer(UMSWebView page, String id, String operations) throws Exception {
        HermesToNative js = new HermesToNative(page.getPluginManager());
        // An empty name opens a printer. The data of the answer is the instance id that execute
        // needs.
        String printer = new JSONObject(js.exec("printer", "", "open", "[\"\"]")).getString("data");
        // The callback id goes first, followed by the operations array.
        js.exec("printer", printer, "execute", "[\"" + id + "\"," + operations + "]");
        StandInLogin.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains(id));
        return shadowOf(page).getLastLoadedUrl();
    }
}
