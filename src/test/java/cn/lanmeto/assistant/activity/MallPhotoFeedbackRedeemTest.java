/*
 * Covers shop-side screens against MallServerRule's fake server with a signed-in assistant of shop
 * 1001 in mall 1: posting shop photos from the user centre, the photo viewer, the camera
 * permission path, and sending feedback and redeeming a goods code, both reached from settings.
 * Photos are real JPEG files written to the cache directory and handed to the picker results as
 * file Uris. Uploads, posts, feedback and redeemed orders are checked in the fake server's state
 * lists. The photo grid is measured and laid out by hand before each tap so its child views exist.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.installCamera;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class MallPhotoFeedbackRedeemTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        mall.signedIn("13800000001", 1001, "S1001");
        // Mall id 1 is set on the shop here; the redeem screen later shows it as "1".
        MyApplication.getShopInfo().setMallId(1);
    }

    /** From the user centre's "upload shop photos" entry; the shop has that function open. */
    private UploadMallDynamicActivity openPhotoPost() {
        // The shop-function string is set before the desk is launched.
        MyApplication.getShopInfo().setShopFunction("10001,10005");
        // With the rule's sign-in in place, the login intent ends at the desk, as the DeskActivity
        // assignment requires.
        DeskActivity desk = launch(LoginActivity.start(app));
        desk.findViewById(R.id.tv_desk_tab_usercenter).performClick();
        // Idles so the tab switch has finished before the upload entry inside it is tapped.
        StartPath.idle();
        desk.findViewById(R.id.tv_usercenter_uploadshopimage).performClick();
        return launch(next(desk));
    }

    private static GridView layoutGrid(Activity screen) {
        GridView grid = screen.findViewById(R.id.imageGridView);
        // A GridView creates its child views only during layout, so without this measure and
        // layout at 480 by 400 getChildAt would return null; it is redone on each call because the
        // item count changes.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 400);
        return grid;
    }

    private File photo() throws IOException {
        // Builds a 320 by 240 image, the top 120 rows one colour and the rest another, and writes
        // it as a real JPEG; each call rewrites the same atrium.jpg.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, y < 120 ? 0x4CAF50 : 0xFFC107);
            }
        }
        File file = new File(app.getCacheDir(), "atrium.jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void aPickedPhotoIsUploadedAndPostedWithItsDescription() throws IOException {
        UploadMallDynamicActivity post = openPhotoPost();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = layoutGrid(post);
        // With no photos the grid has one item, the upload slot, at position 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);   // the upload slot
        // The slot opens a popup; its picture entry starts a pick for result, answered here with
        // the new file's Uri.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_photepick_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertEquals(2, layoutGrid(post).getAdapter().getCount());   // the photo and the upload slot

        ((EditText) post.findViewById(R.id.et_desc)).setText("中庭新春布置");
        post.findViewById(R.id.id_titlebar_leftview).performClick();   // 上传
        MallServerRule.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The post is read back from the fake server: its describe is the typed text, it names one
        // uploaded path and carries shop id 1001 as sid.
        JSONObject posted = mall.state().list("mallDynamics").getJSONObject(0);
        assertEquals("中庭新春布置", posted.getString("describe"));
        assertEquals(1, posted.getJSONArray("paths").size());
        assertEquals(1001, posted.getIntValue("sid"));
        // After success the description is cleared and the grid drops back to the upload slot
        // alone.
        assertEquals("", ((TextView) post.findViewById(R.id.et_desc)).getText().toString());
        assertEquals(1, layoutGrid(post).getAdapter().getCount());
    }

    @Test
    public void aTappedPhotoOpensTheViewerAtThatPhoto() throws IOException {
        UploadMallDynamicActivity post = openPhotoPost();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File second = new File(app.getCacheDir(), "lobby.jpg");
        // The second file is a copy of atrium.jpg; photo() is then called again for the array,
        // rewriting atrium.jpg with the same pixels.
        java.nio.file.Files.copy(photo().toPath(), second.toPath());
        for (File file : new File[] {photo(), second}) {
            GridView grid = layoutGrid(post);
            // The upload slot is the last item: index 0 with no photos, then 1 after the first, so
            // count minus one taps it on both rounds.
            int slot = grid.getAdapter().getCount() - 1;
            grid.performItemClick(grid.getChildAt(slot), slot, 0);
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_photepick_picture).performClick();
            shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file)));
        }
        GridView grid = layoutGrid(post);
        // Position 1 is the second photo, so the viewer titles itself 2/2 and its pager starts at
        // zero-based item 1.
        grid.performItemClick(grid.getChildAt(1), 1, 0);   // the second photo
        ImageShowActivity show = launch(next(post));
        assertEquals("2/2", ((TextView) show.findViewById(R.id.tv_title_title_bar)).getText().toString());
        assertEquals(1, ((cn.lanmeto.assistant.view.ImageViewPager) show.findViewById(R.id.id_image_show_container)).getCurrentItem());
    }

    @Test
    public void theCameraOpensOnceItsPermissionIsGranted() {
        UploadMallDynamicActivity post = openPhotoPost();
        installCamera(app);
        new File(app.getCacheDir(), "DCIM").mkdirs();
        GridView grid = layoutGrid(post);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_photepick_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(post).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // This takes the permission request's own entry off the started-for-result queue, so the
        // read after the grant sees only what the grant started.
        assertEquals(asked.requestCode, shadowOf(post).getNextStartedActivityForResult().requestCode);   // asks, no camera yet

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is made in the shadow application and then reported through the screen's
        // result callback, after which it starts an image-capture activity.
        post.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(post).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aPostWithoutDescriptionOrPhotoIsRefusedBeforeUploading() {
        UploadMallDynamicActivity post = openPhotoPost();
        // With neither description nor photo the description check comes first; once text is
        // typed, the missing photo is reported.
        post.findViewById(R.id.id_titlebar_leftview).performClick();
        assertEquals("请输入照片描述", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.et_desc)).setText("中庭新春布置");
        post.findViewById(R.id.id_titlebar_leftview).performClick();
        assertEquals("暂无可上传照片", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the server: no file and no post are stored.
        assertTrue(mall.state().files.isEmpty());
        assertTrue(mall.state().list("mallDynamics").isEmpty());
    }

    private <T extends Activity> T openFromSettings(int item) {
        SettingActivity settings = launch(new Intent(app, SettingActivity.class));
        settings.findViewById(item).performClick();
        // Each settings row starts its screen, which is launched and returned as the type the
        // caller expects.
        return launch(next(settings));
    }

    @Test
    public void feedbackIsSentTrimmedWithTheDevice() {
        QuestionCreateActivity feedback = openFromSettings(R.id.rl_question_create);
        View submit = feedback.findViewById(R.id.tv_question_create_submit);
        ((EditText) feedback.findViewById(R.id.id_question_create_edit)).setText("   ");
        // Whitespace-only text is refused with a toast and the submit button stays enabled for
        // another try.
        submit.performClick();
        assertEquals("填写内容为空~", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());

        ((EditText) feedback.findViewById(R.id.id_question_create_edit)).setText("  希望能导出销售报表 ");
        submit.performClick();
        // The screen finishes after a successful send, so the wait ends there.
        MallServerRule.idleUntil(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = mall.state().list("feedbacks").getJSONObject(0);
        // The server gets the text with its outer spaces trimmed, the device model, and "Android:"
        // plus the release version; with only one feedback stored, the blank attempt was never
        // sent.
        assertEquals("希望能导出销售报表", sent.getString("content"));
        assertEquals(Build.MODEL, sent.getString("deviceName"));
        assertEquals("Android:" + Build.VERSION.RELEASE, sent.getString("appVersion"));
        assertEquals(1, mall.state().list("feedbacks").size());
    }

    @Test
    public void aGoodsCodeIsRedeemedByOrderNumberAfterConfirming() {
        CheckGoodsCodeActivity redeem = openFromSettings(R.id.rl_check_goods_code);
        // The mall and shop ids come from the sign-in state, 1 and 1001, without typing.
        assertEquals("1", ((TextView) redeem.findViewById(R.id.mallId_edit)).getText().toString());
        assertEquals("1001", ((TextView) redeem.findViewById(R.id.shopId_edit)).getText().toString());
        View submit = redeem.findViewById(R.id.tv_question_create_submit);
        submit.performClick();
        assertEquals("请填写订单号~", ShadowToast.getTextOfLatestToast());
        // An empty order number is refused before any confirm dialog opens.
        assertNull(dialog());

        EditText order = redeem.findViewById(R.id.order_edit);
        order.setText("MO202512170001");
        submit.performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 确认核销
        // The redeem request goes out only after the confirm dialog's positive button; the wait
        // ends on the success toast.
        MallServerRule.idleUntil(() -> "核销成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("核销成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(mall.state().list("orders").getJSONObject(0).getBooleanValue("exchanged"));
        assertEquals("", order.getText().toString());
        assertTrue(submit.isEnabled());
        // Only the order with this number is marked exchanged; the next order in the fake server
        // stays untouched, the field is cleared and the button is enabled again.
        assertFalse(mall.state().list("orders").getJSONObject(1).getBooleanValue("exchanged"));
    }
}
