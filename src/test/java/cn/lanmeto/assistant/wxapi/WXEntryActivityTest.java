/*
 * Tests WXEntryActivity under Robolectric by replaying what WeChat would send it. fromWeChat packs
 * an SDK response into a bundle and sends it through MMessageActV2, the SDK's own channel. It then
 * finds the started intent for WXEntryActivity, builds the activity from it and drains the main
 * looper so posted work runs. The pay test checks that a MiniProgramPayTool callback gets the
 * result, and the login test checks that a WXManager observer gets it. The register test first
 * puts a WeChat package into the package manager with installWeChat, then checks that the app
 * answers WeChat's refresh broadcast.
 */
package cn.lanmeto.assistant.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.lanmeto.assistant.logic.PayChannelModel;
import cn.lanmeto.assistant.pay.wchatpay.MiniProgramPayTool;
import cn.lanmeto.assistant.wxapi.Authority.WXManager;
import cn.lanmeto.assistant.wxapi.observer.WXObserver;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theMiniProgramPayResultReachesThePayer() {
        List<Object> results = new ArrayList<>();
        // The tool is not kept in a local. The assertions below still expect the entry activity to
        // reach this lambda exactly once with the parsed result.
        new MiniProgramPayTool(app, "pages/payfee/payfee", 0, (result, msg, tradeNo) -> results.add(result));
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // extMsg is the JSON the mini program hands back. With this payload the payer is expected
        // to get RESULT.SUCESS.
        resp.extMsg = "{\"type\":\"ufee\",\"parameter\":\"200\"}";

        WXEntryActivity entry = fromWeChat(app, resp);
        assertEquals(1, results.size());
        assertEquals(PayChannelModel.RESULT.SUCESS, results.get(0));
        // The entry activity is expected to finish itself once it has passed the result on.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theLoginAnswerGoesBackToTheWeChatManager() {
        List<Integer> states = new ArrayList<>();
        // Records every status the manager passes on, in order, so the assertion can check both
        // the count and the value.
        WXObserver observer = new WXObserver() {
            @Override
            public void handleStateChange(int status) {
                states.add(status);
            }
        };
        // WXManager is a process-wide singleton, so the observer is added just around the one
        // response and removed afterwards. Without the removal, later tests would keep feeding
        // this list.
        WXManager.getInstance().addWXObserver(observer);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat(app, resp);
        WXManager.getInstance().removeWXObserver(observer);
        // Exactly one notification is expected, with status -17, for a login the user cancelled.
        assertEquals("[-17]", states.toString());
    }

    @Test
    public void theAppRegistersWhenWeChatAsks() throws Exception {
        // The package must be in place before the broadcast, or the SDK's check on WeChat's
        // package has nothing to accept.
        installWeChat(app);

        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Broadcast receivers run on the main looper, so it is drained before the sent broadcasts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        String registered = null;
        // Scans every broadcast the app sent. If several register intents were sent, the last
        // one's content is kept.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
                registered = sent.getStringExtra("_mmessage_content");
            }
        }
        // The register content must carry the app id that the app registers with.
        assertEquals("weixin://registerapp?appid=wx-local-app", registered);
    }

    /** WeChat on the phone: its package signed as the SDK checks, of an SDK level that opens mini programs. */
    public static void installWeChat(Application app) throws Exception {
        // Reads the SDK's private expected signature by reflection, so the installed package
        // carries exactly the signature the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // The metadata advertises the SDK's own level, Build.SDK_INT, so a check of WeChat's
        // supported level passes.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat hands the answer to the app's entry activity, as its SDK sends it. */
    public static WXEntryActivity fromWeChat(Application app, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle. The token key is then added next to
        // them, the way WeChat's messages carry it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=wx-local-app";
        args.bundle = bundle;
        // send must report that it started an activity; otherwise there is no intent to build the
        // entry activity from.
        assertTrue(MMessageActV2.send(app, args));
        Intent toEntry = shadowOf(app).getNextStartedActivity();
        // Skips any other started activities until the one for WXEntryActivity comes up. The loop
        // also stops if the queue runs out (null).
        while (toEntry != null && !WXEntryActivity.class.getName().equals(toEntry.getComponent().getClassName())) {
            toEntry = shadowOf(app).getNextStartedActivity();
        }
        // setup() takes the activity through create, start and resume, so the entry activity
        // handles the intent. The idle afterwards runs anything it posted.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, toEntry).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }
}
