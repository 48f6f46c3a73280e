/*
 * Drives the help screens against the fake mall server of MallServerRule: the POS help entry opens
 * an H5 screen whose JavaScript bridge answers the page, a page on another host gets no sign-in
 * data, and a page's file input receives a gallery pick. Each test signs in first and launches
 * screens through StartPath. Page messages are replayed by calling the bridge's Java interface as
 * the page's script would, and the app's replies are read back as the last script the WebView
 * shadow saw evaluated.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.H5URL;

import com.melnodex.widget.pulltorefresh.library.PullToRefreshWebView;

@RunWith(RobolectricTestRunner.class)
public class HelpGuideActivityTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void helpPageOpensAsH5ScreenWhoseBridgeAnswersThePage() throws Exception {
        mall.signedIn("13800000001", 1001, "S1001");
        HelpGuideActivity help = launch(new Intent(RuntimeEnvironment.getApplication(), HelpGuideActivity.class));
        // Tapping the POS entry starts a new screen; next() hands back its intent, whose "url"
        // extra must be the POS help address.
        help.findViewById(R.id.ll_help_guide_pos).performClick();
        Intent page = next(help);
        assertEquals(H5URL.HELP_POS_URL, page.getStringExtra("url"));

        SimpleWebViewActivity h5 = launch(page);
        assertEquals("POS帮助", ((TextView) h5.findViewById(R.id.id_titlebar_title)).getText().toString());
        WebView web = ((PullToRefreshWebView) h5.findViewById(R.id.webview)).getRefreshableView();
        ShadowWebView shadow = shadowOf(web);
        // By the end of launch the H5 screen has already loaded the address it was given in the
        // intent.
        assertEquals(H5URL.HELP_POS_URL, shadow.getLastLoadedUrl());
        // the page finishes loading (the shadow reports the client callbacks of loads from now on)
        shadow.performSuccessfulPageLoadClientCallbacks();
        // Loading the same address again is what makes the shadow deliver the finished-page
        // callbacks, after which the bridge script must have been evaluated; idle() runs whatever
        // those callbacks post.
        web.loadUrl(shadow.getLastLoadedUrl());
        StartPath.idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));

        // the page asks for the signed-in state, and the app answers its callback
        fromPage(shadow, "{\"handlerName\":\"getInfo\",\"callbackId\":\"cb_1\"}");
        String answer = shadow.getLastEvaluatedJavascript();
        // The reply evaluated back into the page must carry the page's callbackId as responseId,
        // the stored session token and the shop code S1001 set by signedIn.
        assertTrue(answer, answer.contains("\"responseId\":\"cb_1\"")
                && answer.contains(MyApplication.getUserInfo().getToken()) && answer.contains("S1001"));

        // the share button asks the page for its share content
        h5.findViewById(R.id.id_titlebar_lefticon).performClick();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"type\":\"share\""));

        // the page opens a linked page in a new H5 screen
        fromPage(shadow, "{\"handlerName\":\"generalFunctionInAssistant\",\"data\":{\"type\":\"h5LinkPage\","
                + "\"parameter\":{\"url\":\"" + H5URL.HELP_REFUND_URL + "\",\"title\":\"退款说明\"}}}");
        // An h5LinkPage request makes the app start another SimpleWebViewActivity with the url the
        // page gave, read here with next(h5).
        Intent link = next(h5);
        assertEquals(SimpleWebViewActivity.class.getName(), nameOf(link));
        assertEquals(H5URL.HELP_REFUND_URL, link.getStringExtra("url"));
    }

    @Test
    public void aLinkedPageOfAnotherHostIsNotToldTheSignedInState() throws Exception {
        mall.signedIn("13800000001", 1001, "S1001");
        // A page from an outside host is opened straight in the H5 screen, with no help entry in
        // between.
        SimpleWebViewActivity h5 = launch(new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("url", "https://news.example.org/today"));
        WebView web = ((PullToRefreshWebView) h5.findViewById(R.id.webview)).getRefreshableView();
        ShadowWebView shadow = shadowOf(web);
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(shadow.getLastLoadedUrl());
        StartPath.idle();

        fromPage(shadow, "{\"handlerName\":\"getInfo\",\"callbackId\":\"cb_1\"}");
        String answer = shadow.getLastEvaluatedJavascript();
        // The same getInfo request as in the first test must be answered without the token or the
        // shop code.
        assertFalse(answer, answer.contains(MyApplication.getUserInfo().getToken()) || answer.contains("S1001"));
    }

    @Test
    public void aFileInputOfThePageGetsThePickedPicture() {
        mall.signedIn("13800000001", 1001, "S1001");
        SimpleWebViewActivity h5 = launch(new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("url", H5URL.HELP_OTHER_URL));
        WebView web = ((PullToRefreshWebView) h5.findViewById(R.id.webview)).getRefreshableView();
        // A one-slot array lets the lambda store the callback's value, since a lambda can only
        // capture effectively final locals.
        final Uri[][] picked = new Uri[1][];
        // Calls the chrome client's file-chooser hook as the page's file input would, with
        // StartPath.ImageInput as the chooser parameters.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, new StartPath.ImageInput());

        // Picking the gallery starts an activity for result; feeding RESULT_OK with the photo's
        // Uri back must hand exactly that one Uri to the callback.
        StartPath.dialog().findViewById(R.id.pick_from_gallery).performClick();
        Intent chooser = shadowOf(h5).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(h5).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }

    /** A message as the page's bridge posts it to the app. */
    private static void fromPage(ShadowWebView web, String message) throws Exception {
        // The bridge object is looked up by the name it was registered under and reached by
        // reflection, so notice must be a public method taking one String.
        Object bridge = web.getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.invoke(bridge, message);
        // Idling lets whatever the message handling posts to the main looper run before the caller
        // reads the evaluated script.
        StartPath.idle();
    }
}
