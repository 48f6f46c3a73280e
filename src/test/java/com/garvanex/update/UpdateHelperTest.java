/*
 * Drives `UpdateHelper` against an `AppStoreUpdateService` that Robolectric's shadow application
 * binds for the store's action intent. Each helper call reports back through an `UpdateListener`.
 * The main looper is idled after the calls so that binding and callbacks run before the
 * assertions. The tests check the check, download and install sequence. They check that no service
 * connection stays bound. They also check that each answer goes to the request that caused it.
 */
package com.garvanex.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.appstore.AppStoreUpdateService;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    @Test
    public void theHelperBindsTheStoreAndReportsTheCheckTheDownloadAndTheInstall() {
        // Every helper call uses the same application, so bound connections from all of them show
        // up on one shadow.
        Application app = RuntimeEnvironment.getApplication();
        installStore(app);
        Recorder seen = new Recorder();

        // The store has "4.0.0" published for this package, so the first check reports an update
        // and passes the published entry as the `AppJson`.
        UpdateHelper.checkUpdate(app, app.getPackageName(), seen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppStoreUpdateService.RESULT_HAS_UPDATE, seen.result);
        assertEquals("4.0.0", seen.app.getVersionName());

        UpdateHelper.download(app, "key", app.getPackageName(), true, seen);
        shadowOf(Looper.getMainLooper()).idle();
        // One download call reports all four states in this order, then a final progress of 100.
        assertEquals(Arrays.asList(AppStoreUpdateService.STATE_DOWNLOADING, AppStoreUpdateService.STATE_DOWNLOADED,
                AppStoreUpdateService.STATE_INSTALLING, AppStoreUpdateService.STATE_INSTALLED), seen.states);
        assertEquals(100, (int) seen.progress.get(seen.progress.size() - 1));

        // After the install, the same check reports no update. The bound connections are also
        // counted here, so every call above must have released its binding.
        UpdateHelper.checkUpdate(app, app.getPackageName(), seen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppStoreUpdateService.RESULT_NO_UPDATE, seen.result);
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void aDownloadTheStoreCannotTakeReleasesTheBinding() {
        Application app = RuntimeEnvironment.getApplication();

        // No store is registered in this test, yet the helper must still leave no bound connection
        // after the looper runs.
        UpdateHelper.download(app, "key", app.getPackageName(), true, false, new Recorder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void aDownloadOrInstallAnswersForItselfNotForTheOneBefore() {
        Application app = RuntimeEnvironment.getApplication();
        installStore(app);
        // the store answers these with -1: it has no such app
        UpdateHelper.download(app, "key", "com.example.missing", false, false, new Recorder());
        UpdateHelper.miniDownload(app, "mini", "key", "com.example.missing", false, new Recorder());
        UpdateHelper.miniInstall(app, "mini", "key", "com.example.missing", new Recorder());
        shadowOf(Looper.getMainLooper()).idle();

        Recorder seen = new Recorder();
        // 0 is the return value the test expects for a request the helper has sent.
        assertEquals(0, UpdateHelper.download(app, "key", app.getPackageName(), false, false, seen));
        // The download and the mini download are both run by one idle, and each adds its own
        // downloading and downloaded pair.
        assertEquals(0, UpdateHelper.miniDownload(app, "mini", "key", app.getPackageName(), false, seen));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UpdateHelper.miniInstall(app, "mini", "key", app.getPackageName(), seen));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the three successful requests report states, in call order: two download pairs,
        // then installing and installed.
        assertEquals(Arrays.asList(AppStoreUpdateService.STATE_DOWNLOADING, AppStoreUpdateService.STATE_DOWNLOADED,
                AppStoreUpdateService.STATE_DOWNLOADING, AppStoreUpdateService.STATE_DOWNLOADED,
                AppStoreUpdateService.STATE_INSTALLING, AppStoreUpdateService.STATE_INSTALLED), seen.states);
    }

    /** Binds the store stand-in, which publishes version 4.0.0 of this app. */
    private static void installStore(Application app) {
        // Published with version code 400 and name "4.0.0".
        AppStoreUpdateService store = new AppStoreUpdateService(app);
        store.publish(app.getPackageName(), 400, "4.0.0");
        // The shadow only hands this store to a bind whose intent matches this action and package
        // exactly.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AppStoreUpdateService.ACTION).setPackage(AppStoreUpdateService.PACKAGE),
                new ComponentName(AppStoreUpdateService.PACKAGE, "UpdateService"), store);
    }

    /**
     * Records the last check result and its app, and every state and progress value in the order
     * they arrive.
     */
    private static class Recorder implements UpdateListener {
        /**
         * Starts at -1, the same value the store gives for an app it does not have.
         */
        int result = -1;
        AppJson app;
        final List<Integer> states = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onCheckUpdateResult(int result, AppJson appJson) {
            this.result = result;
            this.app = appJson;
        }

        @Override
        public void onStateChanged(int state) {
            states.add(state);
        }

        @Override
        public void onProgress(int p) {
            progress.add(p);
        }
    }
}
