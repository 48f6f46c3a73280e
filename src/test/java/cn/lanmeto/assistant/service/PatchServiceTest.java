/*
 * Checks the hot patch path. The app's SDK init starts PatchService, the service fetches the patch
 * record seeded on the test mall server and downloads the file, and PatchInfo.initPatch then
 * applies that file through RocooFix. The second half checks that a file changed after download is
 * not applied again. The record is seeded before init, so the service finds it on its first check.
 */
package cn.lanmeto.assistant.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dodola.rocoofix.RocooFix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.PatchInfo;
import cn.lanmeto.assistant.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class PatchServiceTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void theStartChecksAndDownloadsAPatchThatTheNextStartAppliesWhileItsMd5Matches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The record's name is the file name the download is saved under, and that name is checked
        // below.
        mall.state().list("hotPatches").add(new JSONObject().fluentPut("appVersion", "3.4.5")
                .fluentPut("patchVersion", "2").fluentPut("open", 1).fluentPut("mobile", "")
                .fluentPut("name", "patch-2.apk").fluentPut("content", "patched classes"));
        Utils.updateBAgreePrivacy(1);
        MyApplication.getInstance().initSDK();
        Intent start = shadowOf(app).getNextStartedService();
        // Privacy is marked agreed before initSDK, and the test expects the patch service to be
        // the next service started.
        assertEquals(PatchService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(PatchService.class, start).create().startCommand(0, 1);
        PatchInfo patch = MyApplication.getPatchInfo();
        // The patch name is set once the download has finished, and a dialog is showing by then.
        MallServerRule.idleUntil(() -> "patch-2.apk".equals(patch.getPatchName()));
        assertEquals("2", patch.getPatchVersion());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The next start applies the patch file while it has the MD5 the server announced.
        String file = app.getDir("patch", 0).getAbsolutePath() + "/patch-2.apk";
        // The size is recorded first, so the check counts only what this initPatch call adds.
        int applied = RocooFix.getAppliedPatches().size();
        patch.initPatch();
        assertEquals(applied + 1, RocooFix.getAppliedPatches().size());
        assertEquals(file, RocooFix.getAppliedPatches().get(applied));

        // Appending text changes the file's MD5 so it no longer matches; the second initPatch adds
        // nothing and the count stays at applied + 1.
        try (FileWriter w = new FileWriter(new File(file), true)) {
            w.write("tampered");
        }
        patch.initPatch();
        assertEquals(applied + 1, RocooFix.getAppliedPatches().size());
    }
}
