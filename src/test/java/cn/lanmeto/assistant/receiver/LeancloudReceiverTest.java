/*
 * Simulates a chat message that arrives while the app is closed, and follows the notification it
 * raises through the splash and desk screens to the chat history list. The setup marks privacy as
 * agreed, records the current version as the last one seen, and signs in a shop. It then starts
 * LeanCloud and the chat client before a peer speaks in a conversation created on IMServer. The
 * notification's content intent is replayed to start SplashActivity, which starts the desk, and
 * the desk in turn must start HistoryConvsActivity.
 */
package cn.lanmeto.assistant.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.im.v2.IMServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.activity.DeskActivity;
import cn.lanmeto.assistant.activity.SplashActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.customservicer.ChatPeer;
import cn.lanmeto.assistant.customservicer.HistoryConvsActivity;
import cn.lanmeto.assistant.utils.InitSDKUtils;
import cn.lanmeto.assistant.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class LeancloudReceiverTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageWhileTheAppIsClosedIsNotifiedAndOpensTheChatList() {
        // Reset the IM server so only this test's conversation exists; its members are the client
        // id set below and the peer that speaks.
        IMServer.reset();
        IMServer.createConversation("cs-conv-2", "在线客服", Arrays.asList("A501", "U9001"));
        Utils.updateBAgreePrivacy(1);
        MyApplication.getAppInfo().setLastVersionName(MyApplication.getAppInfo().getVersionName());
        MyApplication.getUserInfo().setToken(mall.signIn("13800000001"));
        MyApplication.getShopInfo().setShopId(1001);
        // signed in earlier: the chat client took the assistant's push channel
        InitSDKUtils.initLeanCloud(app);
        MyApplication.getChatClient().initClientInfo("A501", "小明");

        new ChatPeer("U9001", "cs-conv-2").say("在吗？想订两杯拿铁");
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification is raised, and its ticker is the message text.
        assertEquals(1, shown.size());
        assertEquals("在吗？想订两杯拿铁", shown.get(0).tickerText.toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        // The splash is started with exactly the saved intent, so whatever that intent carries
        // reaches the flow that follows.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent desk = shadowOf(splash).getNextStartedActivity();
        assertEquals(DeskActivity.class.getName(), desk.getComponent().getClassName());
        Robolectric.buildActivity(DeskActivity.class, desk).setup();
        String[] started = new String[1];
        // The desk can start several activities. Each pass drains every started intent and records
        // only HistoryConvsActivity, and idleUntil keeps polling until that activity has been
        // seen.
        MallServerRule.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && HistoryConvsActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next.getComponent().getClassName();
                }
            }
            return started[0] != null;
        });
        assertEquals(HistoryConvsActivity.class.getName(), started[0]);
    }
}
