/*
 * Checks that the share entry activity, addressed by class name with a share_type extra as another
 * app would send it, is exported in the manifest and finishes itself once set up.
 */
package cn.lanmeto.assistant.apshare;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivityTest {

    @Test
    public void alipayReachesTheShareEntryWhichTakesTheRequestAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent fromAlipay = new Intent()
                .setClassName(app.getPackageName(), app.getPackageName() + ".apshare.ShareEntryActivity")
                .putExtra("share_type", 1);
        // Resolving through the package manager reads the manifest entry. Without exported, other
        // apps could not start this activity.
        ActivityInfo entry = app.getPackageManager().resolveActivity(fromAlipay, 0).activityInfo;
        assertTrue(entry.exported);

        ShareEntryActivity activity = Robolectric.buildActivity(ShareEntryActivity.class, fromAlipay).setup().get();
        // setup runs create through resume, and by then the activity has already called finish.
        assertTrue(activity.isFinishing());
    }
}
