/*
 * Sends pushes through PushChannel to this device's id after consent and checks how the app
 * handles them. A payment is spoken by the cloud synthesizer, or by the platform TextToSpeech once
 * that has initialised, with the cloud taking over when it reports an error. A logistics push is
 * spoken by a separate local TextToSpeech instance. The helper push idles the main looper, so the
 * receiver has run before any assertion. cloudSpoken reads a list that accumulates across pushes,
 * so tests compare against a size taken beforehand.
 */
package cn.lanmeto.assistant.alipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.activity.ExpressDeliveryOrderListActivity;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.localvoice.LocalOrderBroadcastManager;
import cn.lanmeto.assistant.utils.Utils;
import standin.push.PushChannel;

import com.melnodex.utils.StringUtils;

/** Pushes of payments and logistics orders: spoken, and a tap opens their screen. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest {
    /**
     * The uv values are what a tap follows: order_detail with an orderNo parameter leads to the
     * order screen with that number as extra orderno, and wuliu_list leads to the logistics list.
     */
    private static final String PAYMENT = "{\"uv\":\"uvasst://order_detail?orderNo=MO202512170001\"}";
    private static final String WULIU = "{\"uv\":\"uvasst://wuliu_list\"}";

    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app starts after the user agreed to the privacy terms: push and speech are set up. */
    @Before
    public void startAfterConsent() {
        Utils.updateBAgreePrivacy(1);
        MyApplication.getInstance().initSDK();
        // Waiting for the device id ensures the pushes sent in each test have an address to go to.
        MallServerRule.idleUntil(() -> !StringUtils.isEmpty(MyApplication.getAppInfo().getAliDeviceId()));
    }

    /** The logistics voice keeps its player between pushes; each test starts without one. */
    @After
    public void releaseTheLocalVoice() {
        LocalOrderBroadcastManager.getInstance(app).cleanup();
    }

    @Test
    public void aPaymentIsSpokenByTheCloudSpeechWhenTheBroadcastIsOn() {
        MyApplication.getUserInfo().setOrderBroadcast(true);
        // The spoken list is not cleared here, so each check is relative to its size before the
        // push.
        int before = cloudSpoken().size();
        push("收款通知", "收到:12.50元", PAYMENT);
        List<String> spoken = cloudSpoken();
        assertEquals(before + 1, spoken.size());
        // The amount 12.50 from the summary reappears inside the sentence the cloud speaks.
        assertEquals("优贸到账12.50元", spoken.get(spoken.size() - 1));

        MyApplication.getUserInfo().setOrderBroadcast(false);
        // With the broadcast switch off, a second payment adds nothing, so the size stays at
        // before + 1.
        push("收款通知", "收到:8.00元", PAYMENT);
        assertEquals(before + 1, cloudSpoken().size());
    }

    @Test
    public void androidSpeechSpeaksAPaymentAndTheCloudTakesOverWhenItFails() {
        MyApplication.getUserInfo().setOrderBroadcast(true);
        // Chinese must be reported as available before the app's TextToSpeech is initialised by
        // hand.
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Firing onInit with SUCCESS sets isbTTSBroadcast. The next payment is then spoken by the
        // platform voice, with its own wording.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(MyApplication.getAppInfo().isbTTSBroadcast());

        int before = cloudSpoken().size();
        push("收款通知", "收到:12.50元", PAYMENT);
        assertEquals("悦购收款12.50元", shadowOf(tts).getLastSpokenText());

        // An error for the utterance makes the cloud speak the same amount. That happens
        // asynchronously, so the test polls until the list grows.
        shadowOf(tts).getUtteranceProgressListener().onError("悦购收款12.50元");
        MallServerRule.idleUntil(() -> cloudSpoken().size() > before);
        assertEquals("优贸到账12.50元", cloudSpoken().get(before));
    }

    @Test
    public void aLogisticsOrderIsSpoken() {
        MyApplication.getUserInfo().setOrderBroadcast(true);
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
        // The app's own instance is recorded first. The logistics push must create a new one, so
        // the last instance changes.
        TextToSpeech appTts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        push("物流订单", "您有新的物流订单", WULIU);
        TextToSpeech local = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(local != appTts);
        // The local voice's init is fired by hand, and its text is awaited because speaking
        // follows init.
        shadowOf(local).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        MallServerRule.idleUntil(() -> shadowOf(local).getLastSpokenText() != null);
        assertEquals("您有一笔新的物流订单", shadowOf(local).getLastSpokenText());
    }

    @Test
    public void tappingAPushOpensTheOrderOrTheLogisticsList() throws Exception {
        push("收款通知", "收到:12.50元", PAYMENT);
        tap("收到:12.50元");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("MO202512170001", detail.getStringExtra("orderno"));
        // The order screen is started from a notification rather than an activity, so the intent
        // carries NEW_TASK.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        push("物流订单", "您有新的物流订单", WULIU);
        tap("您有新的物流订单");
        assertEquals(ExpressDeliveryOrderListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void push(String title, String summary, String data) {
        // pushNotification returns whether the channel accepted the push. The JSON travels as the
        // single extra named data.
        assertTrue(PushChannel.pushNotification(MyApplication.getAppInfo().getAliDeviceId(), title, summary,
                Collections.singletonMap("data", data), PushChannel.OPEN_APPLICATION));
        // Idling delivers the push to the receiver and lets it post the notification and start
        // speaking.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the notification the push with this summary shows. */
    private void tap(String summary) throws PendingIntent.CanceledException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are matched by their text, which is the push summary. Sending the content
        // intent is what a tap does, and the idle lets the started activity be recorded.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (summary.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                n.contentIntent.send();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no posted notification carries that text.
        throw new AssertionError("no notification " + summary);
    }

    private static List<String> cloudSpoken() {
        // Texts the cloud SpeechSynthesizer has been asked to speak, in order, across all pushes
        // so far.
        return com.iflytek.cloud.SpeechSynthesizer.getSpokenTexts();
    }
}
