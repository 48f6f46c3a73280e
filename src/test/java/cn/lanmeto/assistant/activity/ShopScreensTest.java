/*
 * Robolectric tests drive the shop, withdrawal, personal-info, message and announcement screens
 * against a mall server held by the `MallServerRule`, and check both what the screens show and
 * what the server's JSON state records. Each test starts signed in, opens its screen through a
 * grid-cell uv, a static `start` method or the desk, and then uses `StartPath` to launch the next
 * started intent and idle the looper. Edits are checked in two places: in the server state, and on
 * the screen that loads its data again once the edit screen finishes. Image flows write real JPEG
 * files with ImageIO, pass them through the pick and crop results, and compare the dimensions of
 * the stored upload.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.LogFileUpload;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnodex.utils.PictureCrop;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.mall.MallServer;

/** Shop info and edits, withdrawal account and withdrawal, personal info, nickname, messages, announcements. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {
    /**
     * The rule owns the server for each test; `state()` exposes its records and stored files, and
     * `idleUntil` runs the main looper until a condition holds.
     */
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Every test runs as this account on shop 1001, so `shop()` and the balance lookups below
        // key on 1001.
        mall.signedIn("13800000001", 1001, "S1001");
    }

    /** Opens the screen of a desk/user-centre grid cell the way a tap on it does. */
    private <T extends Activity> T openUv(String uv) {
        // The screen is started on the application context, so the intent is read from the
        // application's shadow rather than from an activity.
        NativeView.startActivityByUv(app, uv);
        // `launch` builds and shows the activity for the intent that was just started, so each
        // call consumes that start.
        return launch(shadowOf(app).getNextStartedActivity());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONObject shop() {
        // The record is looked up again on every call, so each assertion sees the server's latest
        // copy rather than a snapshot.
        return mall.state().find("shops", "id", 1001);
    }

    @Test
    public void shopInfoShowsTheShopAndEditsItsPhoneAndDescription() {
        ShopInfoActivity info = openUv(NativeView.UV_SHOP_INFO);
        // The fields fill in only after the shop request answers, so reading them before this wait
        // would see empty text.
        MallServerRule.idleUntil(() -> text(info, R.id.tv_shopinfo_phone).length() > 0);
        assertEquals("02150000001", text(info, R.id.tv_shopinfo_phone));
        assertEquals("L1", text(info, R.id.tv_shopinfo_floor));

        // Each item click starts one edit screen, and `next(info)` takes that start from the info
        // screen.
        info.findViewById(R.id.tv_shopinfo_phoneitem).performClick();
        ShopCSEditActivity phone = launch(next(info));
        ((EditText) phone.findViewById(R.id.et_shopedit_cs)).setText("02150009999");
        phone.findViewById(R.id.tv_shopedit_cs_submit).performClick();
        // Submitting posts the change and finishes the edit screen only after the server answers,
        // so waiting for `isFinishing` also waits for the save.
        MallServerRule.idleUntil(phone::isFinishing);
        assertEquals("02150009999", shop().getString("servicePhone"));
        // The edit screen posts the bus event; the info screen loads the shop again.
        MallServerRule.idleUntil(() -> text(info, R.id.tv_shopinfo_phone).equals("02150009999"));

        info.findViewById(R.id.tv_shopinfo_descitem).performClick();
        ShopDescEditActivity desc = launch(next(info));
        ((EditText) desc.findViewById(R.id.et_shopedit_desc)).setText("手冲咖啡");
        desc.findViewById(R.id.tv_shopedit_desc_submit).performClick();
        MallServerRule.idleUntil(desc::isFinishing);
        assertEquals("手冲咖啡", shop().getString("remarks"));
        // This checks that saving the description leaves the phone number edited earlier in the
        // test unchanged.
        assertEquals("02150009999", shop().getString("servicePhone"));
        MallServerRule.idleUntil(() -> text(info, R.id.tv_shopinfo_desc).equals("手冲咖啡"));
        assertEquals("手冲咖啡", text(info, R.id.tv_shopinfo_desc));
    }

    /** A JPEG of the given size, as the album or a crop app leaves it. */
    private static File jpeg(File file, int width, int height) throws IOException {
        // ImageIO does not create missing directories, so the parent is created first.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The image is two solid halves, so it is a decodable, non-trivial picture; with
                // width 400, columns 0 to 199 get the first colour and columns 200 to 399 the
                // second.
                image.setRGB(x, y, x < width / 2 ? 0x3366CC : 0xFFC107);
            }
        }
        // JPEG is lossy, so the tests compare image sizes rather than pixels, except the log
        // upload test, which compares the written file's bytes.
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The width and height of the JPEG the stand-in keeps under the image host path. */
    private String sizeOfUpload(String path) throws IOException {
        // Uploaded files are keyed by the path the server answered, so a missing key means the
        // upload never reached the server under that path.
        byte[] stored = mall.state().files.get(path);
        assertNotNull(path, stored);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(stored));
        // Returns the size as "WxH", for example "147x147", so it can be compared directly with a
        // string built the same way.
        return image.getWidth() + "x" + image.getHeight();
    }

    /** Taps "from the album" in the picker the screen shows; answers the album's pick; the crop it starts next. */
    private ShadowActivity.IntentForResult pickFromAlbum(Activity screen) throws IOException {
        // The popup has to be shown already; the screen's photo button or row opens it before this
        // is called.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_photepick_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The first activity started for a result must be the album pick, not the crop.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = jpeg(new File(app.getCacheDir(), "album.jpg"), 400, 300);
        // The album's answer is a file URI to a 400x300 JPEG in the cache directory; handling it
        // makes the screen start the crop as its next activity for a result.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void shopPhotoIsPickedCroppedAndUploaded() throws IOException {
        ShopInfoActivity info = openUv(NativeView.UV_SHOP_INFO);
        MallServerRule.idleUntil(() -> text(info, R.id.tv_shopinfo_phone).length() > 0);
        // The photo tap only works once the shop has loaded, which the wait on the previous line
        // ensures.
        info.findViewById(R.id.id_titlebar_lefticon).performClick();   // the title bar's photo button
        ShadowActivity.IntentForResult crop = pickFromAlbum(info);
        // Here the crop runs in the app's own `ImageCorpActivity`, so the test launches it and
        // lets it write the cropped file.
        ImageCorpActivity cropper = launch(crop.intent);
        cropper.findViewById(R.id.id_titlebar_leftview).performClick();   // 保存
        // The cropper reports the file it wrote as a string extra, which is read before the result
        // is handed back.
        File cropped = new File(shadowOf(cropper).getResultIntent().getStringExtra(PictureCrop.PHOTO_CROP_FILE));
        // The cropper's own result code and intent are replayed into the info screen, as the
        // framework would do when the crop returns.
        shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The upload and the save run asynchronously; the toast appears only after both answer.
        MallServerRule.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // the shop keeps the uploaded picture's path under the image host, which the screen shows
        BufferedImage image = ImageIO.read(cropped);
        // The cropped file's width and height, for example 300x300, must match the upload the
        // server stores under the shop's `crossPath`, which shows that the shop points at this
        // crop.
        assertEquals(image.getWidth() + "x" + image.getHeight(), sizeOfUpload(shop().getString("crossPath")));
        // The photo save must not disturb the service phone, which keeps its seeded value.
        assertEquals("02150000001", shop().getString("servicePhone"));
    }

    @Test
    public void aLogFileUploadSendsTheFileByteForByte() throws IOException {
        File photo = jpeg(new File(app.getCacheDir(), "log.jpg"), 40, 30);
        Map<String, Object> headers = new HashMap<>();
        // The token of the signed-in user goes into the `Authorization` header, which the server's
        // upload endpoint expects.
        headers.put("Authorization", MyApplication.getUserInfo().getToken());
        LogFileUpload.UploadResponse answer = new LogFileUpload(MallServer.ROOT + "api/fileupload/single",
                headers).uploadFile(photo.getPath(), null);
        // A code of 200 means the server accepted the upload; its message is a JSON body whose
        // `url` field is the key into the server's files.
        assertEquals(200, answer.code);
        // A byte-for-byte match shows the multipart body carries the file unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                mall.state().files.get(JSONObject.parseObject(answer.message).getString("url")));
    }

    @Test
    public void withdrawalAccountShowsTheBankAndOpensItsHistory() {
        AccountInfoActivity account = openUv(NativeView.UV_WITH_DRAW_MONEY);
        // The bank fields fill in only after the account request answers.
        MallServerRule.idleUntil(() -> text(account, R.id.tv_accountinfo_bankname).length() > 0);
        assertEquals("招商银行上海滨江支行", text(account, R.id.tv_accountinfo_bankname));
        assertEquals("6214 8301 0000 1001", text(account, R.id.tv_accountinfo_bankcard));

        // The title bar's left view opens the withdrawal-history web page, whose address travels
        // as the `url` extra.
        account.findViewById(R.id.id_titlebar_leftview).performClick();
        Intent history = next(account);
        assertEquals(H5URL.ACC_HISTORY, history.getStringExtra("url"));
    }

    /** The first weekday after today, at noon. */
    private static Calendar nextWeekday() {
        Calendar day = Calendar.getInstance();
        // The time is fixed at noon before any days are added, so the formatted date checked later
        // is the day itself.
        day.set(Calendar.HOUR_OF_DAY, 12);
        do {
            // The loop always advances at least one day; if today is Friday it steps through
            // Saturday and Sunday and stops on Monday.
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        return day;
    }

    private WithDrawalActivity openWithdrawal(long autoDate) {
        // A bare activity stands as the caller, so `next(summary)` picks up the start that
        // `WithDrawalActivity.start` makes.
        Activity summary = Robolectric.buildActivity(Activity.class).setup().get();
        WithDrawalActivity.start(summary, autoDate, 0);
        // Returns the launched withdrawal screen for the given automatic-withdrawal time in
        // milliseconds.
        return launch(next(summary));
    }

    @Test
    public void manualWithdrawalMovesTheBalance() {
        Calendar day = nextWeekday();
        // The automatic withdrawal is placed one week (604,800,000 ms) after the chosen weekday,
        // so that day is not the day before the automatic one and manual withdrawal stays open.
        WithDrawalActivity page = openWithdrawal(day.getTimeInMillis() + 7L * 24 * 3600 * 1000);
        // Submit becomes enabled only after the balance loads and the day is allowed.
        MallServerRule.idleUntil(() -> page.findViewById(R.id.btn_submit).isEnabled());
        // Before submitting, the page receives the date answer as the date dialog would send it,
        // so the request carries the chosen weekday instead of the default.
        assertTrue(page.findViewById(R.id.btn_submit).isEnabled());
        // The date dialog answers a picked weekday like this (tomorrow, the default, may be a weekend).
        page.onDateChanged(true, 0, 0, day.get(Calendar.DAY_OF_WEEK), 0, day.getTimeInMillis(), "picked");

        page.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming in the dialog sends the withdrawal; the page finishes once the server
        // answers.
        MallServerRule.idleUntil(page::isFinishing);

        JSONObject balance = mall.state().find("balances", "sid", 1001);
        // A zero balance shows that the whole balance moved into the withdrawal.
        assertEquals(0, balance.getBigDecimal("balance").signum());
        JSONArray withdrawals = balance.getJSONArray("withdrawals");
        assertEquals(1, withdrawals.size());
        // The withdrawal's `nextDate` is the picked weekday in yyyy-MM-dd form, which shows the
        // `onDateChanged` answer reached the request.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), withdrawals.getJSONObject(0).getString("nextDate"));
        // After the withdrawal the page opens the withdrawal-history web page.
        assertEquals(H5URL.WITHDRAWAL_HISTORY, next(page).getStringExtra("url"));
    }

    @Test
    public void noManualWithdrawalTheDayBeforeTheAutomaticOne() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // With the automatic withdrawal at noon tomorrow, today is the day before it, which is the
        // case the page blocks.
        tomorrow.set(Calendar.HOUR_OF_DAY, 12);
        WithDrawalActivity page = openWithdrawal(tomorrow.getTimeInMillis());

        // Without any server wait, the status text already names the automatic withdrawal, submit
        // stays disabled, and a dialog is shown.
        assertTrue(text(page, R.id.tv_shop_status).endsWith("自动提现"));
        assertFalse(page.findViewById(R.id.btn_submit).isEnabled());
        assertNotNull(dialog());
    }

    @Test
    public void personalInfoShowsTheAssistantAndTheNicknameEditRefusesAnEmptyOne() {
        // A bare activity acts as the user centre that starts the screen.
        Activity userCentre = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalInfoActivity.start(userCentre);
        PersonalInfoActivity info = launch(next(userCentre));
        MallServerRule.idleUntil(() -> text(info, R.id.tv_personal_name).length() > 0);
        assertEquals("王小明", text(info, R.id.tv_personal_name));
        assertEquals("小明", text(info, R.id.tv_personal_nickname));

        info.findViewById(R.id.rl_personal_nickname).performClick();
        NickNameEditActivity edit = launch(next(info));
        // The edit screen opens already filled with the current nickname.
        EditText name = edit.findViewById(R.id.et_personaledit_nickname);
        assertEquals("小明", name.getText().toString());
        name.setText("");
        edit.findViewById(R.id.tv_personaledit_nickname_submit).performClick();
        // An empty nickname is refused with a toast before any request, so the screen stays open
        // for the next try.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText("阿明");
        edit.findViewById(R.id.tv_personaledit_nickname_submit).performClick();
        // Once it is accepted, the nickname is saved for assistant 501, and the edit screen closes
        // after the server answers.
        MallServerRule.idleUntil(edit::isFinishing);
        assertEquals("阿明", mall.state().find("assistants", "id", 501).getString("nickName"));
        // The personal-info screen shows the new nickname only after it loads the assistant again.
        MallServerRule.idleUntil(() -> text(info, R.id.tv_personal_nickname).equals("阿明"));
        assertEquals("阿明", text(info, R.id.tv_personal_nickname));
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws IOException {
        Activity userCentre = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalInfoActivity.start(userCentre);
        PersonalInfoActivity info = launch(next(userCentre));
        MallServerRule.idleUntil(() -> text(info, R.id.tv_personal_name).length() > 0);
        // Tapping the photo row opens the same picker popup that `pickFromAlbum` works with.
        info.findViewById(R.id.rl_personal_photo).performClick();
        ShadowActivity.IntentForResult crop = pickFromAlbum(info);
        // the system crop writes its square to the file the picker names
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The picker names the output file in `EXTRA_OUTPUT`; the test writes the 147x147 square
        // there, as the system crop would.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()), 147, 147);
        // The crop answers with an empty intent, because the picture is read from the output file
        // and not from the result.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        JSONObject ast = mall.state().find("assistants", "id", 501);
        // after the save the screen loads the assistant again
        MallServerRule.idleUntil(() -> !ast.getString("img").isEmpty() && ast.getString("img").equals(MyApplication.getUserInfo().getPhotoUrl()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // the avatar is shown from the address the assistant view answers: the uploaded square
        String url = MyApplication.getUserInfo().getPhotoUrl();
        // The photo URL must lie under the server's files prefix; the rest of it is the key into
        // the stored files.
        assertTrue(url, url.startsWith("http://127.0.0.1:18931/files/"));
        // The stored upload is the 147x147 square written as the crop output, not the 400x300
        // album picture.
        assertEquals("147x147", sizeOfUpload(url.substring("http://127.0.0.1:18931/files/".length())));
    }

    @Test
    public void avatarPickedAsAContentUriWithoutAFilePathIsCroppedAndUploaded() throws IOException {
        Activity userCentre = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalInfoActivity.start(userCentre);
        PersonalInfoActivity info = launch(next(userCentre));
        MallServerRule.idleUntil(() -> text(info, R.id.tv_personal_name).length() > 0);
        info.findViewById(R.id.rl_personal_photo).performClick();
        // The picker's album option is tapped directly, because this test answers the pick with a
        // content URI instead of the file URI that `pickFromAlbum` uses.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_photepick_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // the album answers a content URI whose provider has no file path (_data) column
        Uri photo = FileProvider.getUriForFile(app, app.getPackageName() + ".fileProvider",
                jpeg(new File(app.getCacheDir(), "album.jpg"), 400, 300));
        // The content URI comes from the app's file provider, under the package name plus
        // ".fileProvider", for a JPEG in the cache directory.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is given the picked content URI unchanged as its data, so no file path has to
        // be resolved.
        assertEquals(photo, crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // As in the file-URI case, the test writes the square to the crop's output file.
        jpeg(new File(out.getPath()), 147, 147);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // Reaching the success toast shows the upload and save also work for a picture picked this
        // way.
        MallServerRule.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageTapMarksItReadAndOpensItsScreen() {
        Activity userCentre = Robolectric.buildActivity(Activity.class).setup().get();
        NewsListActivity.start(userCentre);
        NewsListActivity news = launch(next(userCentre));
        // The pull-to-refresh view wraps a plain `ListView`, and positions count its header views
        // first.
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.id_common_list)).getRefreshableView();
        // The wait needs at least two rows past the headers, so the first data row exists with
        // another after it.
        MallServerRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
        int first = list.getHeaderViewsCount();
        // Idling lets the list lay out its children before `getChildAt` is called.
        StartPath.idle();
        // The click goes to the first data row, with its position and id taken from the same
        // index.
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));

        // Tapping the message marks news item 1 read on the server, asynchronously.
        MallServerRule.idleUntil(() -> mall.state().find("news", "id", 1).getBooleanValue("read"));
        assertTrue(mall.state().find("news", "id", 1).getBooleanValue("read"));
        // This message opens the order list screen.
        assertEquals(OrderListActivity.class.getName(), nameOf(next(news)));
    }

    @Test
    public void pullingUpTheMessagesAddsTheNextPage() {
        Activity userCentre = Robolectric.buildActivity(Activity.class).setup().get();
        NewsListActivity.start(userCentre);
        NewsListActivity news = launch(next(userCentre));
        PullToRefreshListView view = news.findViewById(R.id.id_common_list);
        ListView list = view.getRefreshableView();
        MallServerRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The first page holds 10 messages, not counting header views.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());

        // `GoodsFlow.pullUpAtTheEnd` scrolls to the end and pulls up, which requests the next
        // page.
        GoodsFlow.pullUpAtTheEnd(view, list);
        MallServerRule.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() > 10);
        // The next page adds 3 messages, so 10 + 3 = 13 data rows.
        assertEquals(13, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void announcementsOpenFromTheHomeWheelAndListTheMallsBroadcasts() {
        // `LoginActivity.start` returns the desk intent for a signed-in user, and the desk is
        // launched from it.
        DeskActivity desk = launch(LoginActivity.start(app));
        View wheel = desk.findViewById(R.id.homeBroadcastView);
        // The home wheel shows its texts only after the broadcasts load; the click before that
        // would open nothing to check.
        MallServerRule.idleUntil(() -> !StartPath.texts(wheel).isEmpty());
        wheel.performClick();
        BroadCastListActivity list = launch(next(desk));
        // The list screen's texts are gathered from its whole window, and the wait ends once the
        // expected broadcast appears.
        MallServerRule.idleUntil(() -> StartPath.texts(list.getWindow().getDecorView()).contains("本周六商场店庆"));
        String shown = StartPath.texts(list.getWindow().getDecorView());
        assertTrue(shown.contains("抽奖公告"));
        assertTrue(shown.contains("请各店铺于月底前完成消防检查"));
    }
}
