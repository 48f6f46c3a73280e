/*
 * Walks the settings screen in one pass. It checks the shown version and that the version check
 * reports the app as up to date. It then flips the order-broadcast switch and logs out. Logout is
 * confirmed with the alert's positive button, and it must start login, clear the user's token and
 * finish settings.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;

import com.melnodex.utils.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void settingsCheckTheVersionSwitchTheBroadcastAndLogOut() {
        mall.signedIn("13800000001", 1001, "S1001");
        SettingActivity settings = launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));

        assertEquals("3.4.5", ((TextView) settings.findViewById(R.id.tv_version_info)).getText().toString());
        settings.findViewById(R.id.rl_check_version).performClick();
        // The toast appears only after the version check answers, so the test waits for any toast
        // before comparing its text.
        MallServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(settings.getString(R.string.check_upgrade_latest_info), ShadowToast.getTextOfLatestToast());

        // The starting value is read first, so the test holds whatever that value is and checks
        // that one click inverts it.
        boolean broadcast = MyApplication.getUserInfo().isOrderBroadcast();
        settings.findViewById(R.id.slide_switch_view).performClick();
        assertEquals(!broadcast, MyApplication.getUserInfo().isOrderBroadcast());

        settings.findViewById(R.id.rl_exit).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the logout work before the next intent and the token are checked.
        StartPath.idle();
        assertEquals(LoginActivity.class.getName(), nameOf(next(settings)));
        assertTrue(StringUtils.isEmpty(MyApplication.getUserInfo().getToken()));
        assertTrue(settings.isFinishing());
    }
}
