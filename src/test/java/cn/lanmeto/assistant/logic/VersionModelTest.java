/*
 * Checks the update dialog that DeskActivity brings up when the mall server reports version 3.5.0
 * of tassistant. The App subclass replaces exitApp with a flag, so a forced upgrade can be seen to
 * end the app without ending the test process. For a forced upgrade the cancel button is gone, and
 * OK opens the download page as an ACTION_VIEW intent and calls exitApp. For a prompted upgrade,
 * cancel closes the dialog, starts nothing and does not exit.
 */
package cn.lanmeto.assistant.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.DeskActivity;
import cn.lanmeto.assistant.activity.LoginActivity;
import cn.lanmeto.assistant.app.MyApplication;

import com.melnodex.widget.UpdateVersionDialogAst;

/** The update check the desk runs when it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VersionModelTest.App.class)
public class VersionModelTest {
    /** The app, with the process exit (System.exit) only recorded. */
    public static class App extends MyApplication {
        /**
         * Set only by exitApp; false until the app asks to exit.
         */
        boolean exited;

        @Override
        public void exitApp() {
            exited = true;
        }
    }

    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void aForcedUpgradeOffersOnlyTheDownloadWhichOpensTheUpdatePageAndExits() {
        // Changes the appVersions record named tassistant before the desk starts its check;
        // fluentPut returns the record so isForceUpgrade is set on it too.
        mall.state().find("appVersions", "name", "tassistant").fluentPut("newestVersion", "3.5.0")
                .put("isForceUpgrade", "1");
        DeskActivity desk = desk();
        App app = (App) RuntimeEnvironment.getApplication();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel_btn).getVisibility());

        dialog.findViewById(R.id.tv_ok_btn).performClick();
        Intent page = shadowOf(desk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:18931/h5/download", page.getDataString());
        assertTrue(app.exited);
    }

    @Test
    public void aPromptedUpgradeCanBePutOff() {
        // Only newestVersion changes here; isForceUpgrade is left as the server already holds it.
        mall.state().find("appVersions", "name", "tassistant").put("newestVersion", "3.5.0");
        DeskActivity desk = desk();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel_btn).performClick();

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(desk).getNextStartedActivity());
        assertFalse(((App) RuntimeEnvironment.getApplication()).exited);
    }

    /** The desk of a signed-in user, once the update dialog its check brings up shows. */
    private DeskActivity desk() {
        // Signs in user 13800000001 for shop 1001 with code S1001, so the desk opens signed in.
        mall.signedIn("13800000001", 1001, "S1001");
        // The desk is built from the intent LoginActivity.start returns for the application.
        DeskActivity desk = Robolectric.buildActivity(DeskActivity.class, LoginActivity.start(RuntimeEnvironment.getApplication())).setup().get();
        // Waits until the latest dialog is the update dialog, so callers' getLatestDialog returns
        // it rather than an earlier dialog.
        MallServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialogAst);
        return desk;
    }
}
