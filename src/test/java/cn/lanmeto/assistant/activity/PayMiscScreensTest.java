/*
 * Robolectric tests for three areas: the payment-code web page, the utility-fee page with its pay
 * channels, and the POS log screens. Each test signs in first in the @Before hook, and the @After
 * hook puts the static POS type back to MPOS. That reset matters because one test switches the POS
 * type to UPOS, and the value would otherwise carry into later tests. Web pages are checked
 * through Robolectric's ShadowWebView, which records the URL last loaded and the JavaScript last
 * evaluated. fromPage feeds a call into a page's bridge so the test can read the app's answer from
 * that evaluated script.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshWebView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.logic.PayChannelModel;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.pos.PosDevices;
import cn.lanmeto.assistant.pos.logic.PosConnectImpl;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.wxapi.WXEntryActivityTest;
import standin.mastercontrol.MasterControl;

/** The payment-code page, the utility-fee page with its pay channels, and the POS logs. */
@RunWith(RobolectricTestRunner.class)
public class PayMiscScreensTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    /**
     * The application from RuntimeEnvironment, used to build the intents that open the screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Every test here runs as shop 1001 with code S1001, and the fee page's expected query
        // carries shopId=1001.
        mall.signedIn("13800000001", 1001, "S1001");
    }

    @After
    public void deviceBack() {
        // CurPosType is a static field, so without this reset the UPOS set in
        // posLogIsListedShownAndUploaded would leak into later tests.
        PosDeviceType.CurPosType = PosDeviceType.MPOS;
    }

    @Test
    public void paymentCodePageShowsTheShopsCodeAndSavesItToTheAlbum() {
        // the phone's storage, with its photo folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Saving the code to the album needs mounted external storage and a DCIM folder to write
        // into, so both are prepared before the desk opens.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        DeskActivity desk = launch(LoginActivity.start(app));
        // The tab is clicked only once it is shown, so the test idles until the desk has laid it
        // out.
        MallServerRule.idleUntil(() -> desk.findViewById(R.id.ll_tab_payment_code).isShown());
        desk.findViewById(R.id.ll_tab_payment_code).performClick();
        PaymentCodeWebViewActivity code = launch(next(desk));

        assertEquals("收款码", ((TextView) code.findViewById(R.id.tv_title_title_bar)).getText().toString());
        // The expected URL is the PAY_CODE_URL pattern filled with the signed-in user's token and
        // the number 1.
        assertEquals(String.format(H5URL.PAY_CODE_URL, MyApplication.getUserInfo().getToken(), 1),
                shadowOf(webView(code)).getLastLoadedUrl());
        // The title bar's function button saves the code image, and the latest toast is the proof
        // that the save succeeded.
        code.findViewById(R.id.titleBtnFunction).performClick();
        assertEquals("保存到相册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feePageGetsTheAnswersOfTheBanksCashierAndOfWeChat() throws Exception {
        // The fee page builds its URL from mallId, the shop id and extId, which is why the next
        // assertion expects mallId=1&shopId=1001&extId=EXT1001.
        MyApplication.getShopInfo().setMallId(1);
        MyApplication.getShopInfo().setExtId("EXT1001");
        PayFeeActivity fee = launch(NativeView.getIntentByUv(app, NativeView.UV_PAY_FEE));
        ShadowWebView page = shadowOf(webView(fee));
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().endsWith("/ufee/myPayment?mallId=1&shopId=1001&extId=EXT1001"));
        page.getWebViewClient().onPageFinished(webView(fee), page.getLastLoadedUrl()); // the page is in, with its bridge

        // the bank's cashier is left without paying
        fromPage(page, "ccbPay", "{\"pyOrderNo\":\"PY20251217001\"}");
        // When the bank cashier is left without paying, the app answers the page with an evaluated
        // script that holds code 304.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("\"code\":304"));

        // the customer pays in WeChat's mini program, and WeChat hands the answer back
        WXEntryActivityTest.installWeChat(app);
        fromPage(page, "nativePay", "{\"txnSeqId\":\"T20251217001\"}");
        WXLaunchMiniProgram.Resp paid = new WXLaunchMiniProgram.Resp();
        // The reply's extMsg carries type ufee and parameter 200, and the page is expected to
        // receive a payResult script with code 200.
        paid.extMsg = "{\"type\":\"ufee\",\"parameter\":\"200\"}";
        WXEntryActivityTest.fromWeChat(app, paid);
        // The answer is read only after fromWeChat, because it reaches the page once WeChat's
        // response has been handled.
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("payResult") && answer.contains("\"code\":200"));
    }

    @Test
    public void alipayPageLeftUnpaidIsReportedAsCancelled() throws Exception {
        PayFeeActivity fee = launch(NativeView.getIntentByUv(app, NativeView.UV_PAY_FEE));
        List<String> results = new ArrayList<>();
        // payType 0 sends an Alipay h5pay link as payInfo. The callback records each result as
        // "result msg" so the test can compare whole strings.
        new PayChannelModel(fee).call(new org.json.JSONObject("{\"payType\":0,\"payInfo\":\"https://mclient.alipay.com/h5pay?order=A1\"}"),
                (result, msg, tradeNo) -> results.add(result + " " + msg));
        // The result arrives asynchronously, so the test idles until the callback has fired.
        MallServerRule.idleUntil(() -> !results.isEmpty());
        // The page is never paid, so exactly one result comes back: CANCEL with its message.
        assertEquals("[CANCEL 支付失败, 您取消了订单支付操作]", results.toString());
    }

    @Test
    public void posLogIsListedShownAndUploaded() {
        PosDeviceType.CurPosType = PosDeviceType.UPOS;
        // Installs MasterControl's trans service under its action and package as the POS
        // transaction service used by the UPOS sign-in.
        PosDevices.install(MasterControl.TRANS_ACTION, MasterControl.PACKAGE, new MasterControl("898310058120001", "10000001").transService());
        SettingActivity settings = launch(new Intent(app, SettingActivity.class));
        // a U-POS sign-in through the master control logs its request and answer
        new PosConnectImpl(settings).connectPosSignIn((ok, data) -> { });
        // Runs the pending work so the sign-in has written its log file before the list is opened.
        StartPath.idle();
        settings.findViewById(R.id.ll_pos_log).performClick();
        PosLogListActivity list = launch(next(settings));
        RecyclerView files = list.findViewById(R.id.recycler_view);
        // The one sign-in produced exactly one log file.
        assertEquals(1, files.getAdapter().getItemCount());
        files.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent open = next(list);
        // Tapping the row opens PosLogActivity, and the intent carries the file in its fileName
        // extra.
        assertEquals(PosLogActivity.class.getName(), nameOf(open));
        PosLogActivity log = launch(open);
        assertTrue(((TextView) log.findViewById(R.id.tv_log_view)).getText().toString().contains("签到成功"));
        log.findViewById(R.id.upload_log_tv).performClick();
        // The upload is asynchronous, so the test idles until the success toast appears and only
        // then checks the button's new text.
        MallServerRule.idleUntil(() -> "日志上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("日志已上传", ((TextView) log.findViewById(R.id.upload_log_tv)).getText().toString());
        // The server state's posLogs list holds the uploaded log. Its name must equal the opened
        // fileName, and its content must hold the sign-in request line.
        JSONObject uploaded = mall.state().list("posLogs").getJSONObject(0);
        assertEquals(open.getStringExtra("fileName"), uploaded.getString("name"));
        assertTrue(uploaded.getString("content").contains("type: request tag: 签到"));
    }

    private static WebView webView(android.app.Activity activity) {
        // Both web screens wrap their WebView in a PullToRefreshWebView under R.id.webview. The
        // inner view is the one whose shadow records loads and scripts.
        return ((PullToRefreshWebView) activity.findViewById(R.id.webview)).getRefreshableView();
    }

    /** A call of the page's script to the app (its bridge's generalFunctionInAssistant). */
    private static void fromPage(ShadowWebView web, String type, String parameter) throws Exception {
        // The page bridge is registered as WVJBInterface. Its notice(String) method is found by
        // reflection by name and parameter type.
        Object bridge = web.getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        // parameter is spliced in raw, so it must already be JSON text. For example, type ccbPay
        // with {"pyOrderNo":…} yields
        // {"handlerName":"generalFunctionInAssistant","data":{"type":"ccbPay","parameter":{"pyOrderNo":…}}}.
        notice.invoke(bridge, "{\"handlerName\":\"generalFunctionInAssistant\",\"data\":{\"type\":\"" + type
                + "\",\"parameter\":" + parameter + "}}");
        // Idling lets the app's answer be evaluated into the page before the caller reads
        // getLastEvaluatedJavascript.
        StartPath.idle();
    }
}
