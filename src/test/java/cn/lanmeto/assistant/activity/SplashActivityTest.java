/*
 * Robolectric tests of how the splash screen routes a user at start. A new user gets a privacy
 * dialog, and the test uses its agreement link and its OK button. A returning user goes straight
 * to the login, shop selection or desk screen, based on stored consent, token and shop id. Started
 * intents are read one at a time with StartPath.next, so the order of the next calls must follow
 * the order in which the activity started screens.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.idle;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void newUserReadsTheAgreementAgreesAndGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // dialog() gives the latest dialog only while it is showing, so this is null, and the next
        // line fails, if the splash skipped the consent dialog.
        Dialog privacy = dialog();
        TextView message = privacy.findViewById(R.id.dialog_msg);
        Spanned text = (Spanned) message.getText();
        // The link is found by where its text sits in the message, and getSpans over its first
        // character returns only the spans that cover that link.
        int link = text.toString().indexOf("《隐私协议》");
        for (ClickableSpan span : text.getSpans(link, link + 1, ClickableSpan.class)) {
            span.onClick(message);
        }
        // The link starts a page before any consent is given, and that intent is the first one
        // recorded, with the agreement address as its "url" extra.
        assertEquals(H5URL.PRIVACY_AGREEMENT, next(splash).getStringExtra("url"));

        privacy.findViewById(R.id.dialog_ok).performClick();
        // Draining the main looper lets the posted consent handling store the flag and start the
        // next screen before the asserts read them.
        idle();
        assertEquals(1, Utils.getBAgreePrivacy());
        // a first start on an MPOS device shows the guide before the login
        assertEquals(GuideActivity.class.getName(), nameOf(next(splash)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedStateRoutesWithoutAskingAgain() {
        // Storing the current version name as the last one makes the routing below expect login
        // rather than the guide shown on a first start.
        MyApplication.getAppInfo().setLastVersionName(MyApplication.getAppInfo().getVersionName());
        Utils.updateBAgreePrivacy(0);
        // Consent 0 with no dialog, which startSplash checks, still leads to login.
        assertEquals(LoginActivity.class.getName(), nameOf(next(startSplash())));

        Utils.updateBAgreePrivacy(1);
        // A token issued by the fake server with shop id -1 routes to shop selection, while a real
        // shop id (1001 below) routes to the desk.
        MyApplication.getUserInfo().setToken(mall.signIn("13800000002"));
        MyApplication.getShopInfo().setShopId(-1);
        assertEquals(SelectShopActivity.class.getName(), nameOf(next(startSplash())));

        MyApplication.getShopInfo().setShopId(1001);
        SplashActivity splash = startSplash();
        assertEquals(DeskActivity.class.getName(), nameOf(next(splash)));
        assertNull(next(splash)); // once: the resume check does not start it again
    }

    /**
     * Builds a fresh splash, drains the looper and fails if a dialog shows, so stored state alone
     * must decide the route.
     */
    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertNull(dialog());
        return splash;
    }
}
