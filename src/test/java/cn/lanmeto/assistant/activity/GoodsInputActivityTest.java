/*
 * Drives the goods input screen under Robolectric against the fake mall server held by the rule,
 * then checks what that server recorded. Most tests open the library through
 * GoodsFlow.openGoodsLib, open the input form from its toolbar and fill field rows found by their
 * titles. One test sends a picture through the album pick and the crop screen; both are started
 * for a result and answered by hand with reply, so the input screen's picture grid grows before
 * the submit. Other tests cover the refusal of an incomplete form, the copy of the on-sale goods
 * into the local content provider table, and the shop photo cropper on its own.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.GoodsFlow.alert;
import static cn.lanmeto.assistant.activity.GoodsFlow.openGoodsLib;
import static cn.lanmeto.assistant.activity.GoodsFlow.press;
import static cn.lanmeto.assistant.activity.GoodsFlow.reply;
import static cn.lanmeto.assistant.activity.GoodsLibActivityTest.fieldInput;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.provider.uMallContentProvider;

import com.melnodex.utils.PictureCrop;

@RunWith(RobolectricTestRunner.class)
public class GoodsInputActivityTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test; assertions read the
     * server's goods and uploaded files back through state().
     */
    @Rule
    public MallServerRule mall = new MallServerRule();

    /**
     * Used for the cache directory of the test photo, for granting storage permissions, and for
     * the content resolver that localGoods queries.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The goods input screen, opened by the library's "添加" menu. */
    private static GoodsInputActivity openInput(GoodsLibActivity lib) {
        ((Toolbar) lib.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.id_add, 0);
        // The toolbar action starts the input screen for a result; the captured intent is then
        // launched by hand in place of the system.
        ShadowActivity.IntentForResult started = shadowOf(lib).getNextStartedActivityForResult();
        // Request code 1, the same code the edit screen is started with in GoodsLibActivityTest.
        assertEquals(1, started.requestCode);
        GoodsInputActivity input = StartPath.launch(started.intent);
        // The form rows under inputinfo are added after launch, so without this wait fieldInput
        // would find no row and throw.
        MallServerRule.idleUntil(() -> ((android.view.ViewGroup) input.findViewById(R.id.inputinfo)).getChildCount() > 0);
        return input;
    }

    /**
     * Each row is looked up by its title through fieldInput, which throws AssertionError if a
     * title is missing; an empty string is set as it is, which refusesGoodsWithAnEmptyField relies
     * on.
     */
    private static void fill(Activity screen, String name, String code, String price, String size) {
        fieldInput(screen, "名称").setText(name);
        fieldInput(screen, "编号").setText(code);
        fieldInput(screen, "售价").setText(price);
        fieldInput(screen, "规格").setText(size);
    }

    /** Submits and waits for the "added" dialog. */
    private static void submit(GoodsInputActivity input) {
        // The submit is asynchronous; the success dialog appears only after the server has
        // answered.
        input.findViewById(R.id.submit).performClick();
        // Only an alert whose message reads 商品库添加成功 ends the wait; any other dialog shown
        // meanwhile does not.
        MallServerRule.idleUntil(() -> alert() != null && "商品库添加成功".equals(
                ((TextView) alert().findViewById(android.R.id.message)).getText().toString()));
    }

    /**
     * Builds a real, decodable 400×300 JPEG so the crop screens have an image with a non-zero
     * length to work on: the left 200 columns take one colour and the rest another.
     */
    private File photo() throws IOException {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, x < 200 ? 0x3366CC : 0xCC6633);
            }
        }
        // The name is fixed, so a second call in the same test overwrites the first file.
        File file = new File(app.getCacheDir(), "photo.jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * A GridView creates its child views only when it is measured and laid out; without this,
     * getChildAt(0) on the picture grid would return null.
     */
    private static GridView layoutGrid(Activity screen) {
        GridView grid = screen.findViewById(R.id.imageGridview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 400);
        return grid;
    }

    @Test
    public void addsGoodsWithACroppedPictureThenContinuesAndThenOrders() throws IOException {
        GoodsLibActivity lib = openGoodsLib(mall);
        GoodsInputActivity input = openInput(lib);
        fill(input, "红茶", "CH001", "12.5", "中杯");
        ((TextView) input.findViewById(R.id.et_origin_price)).setText("15");
        input.findViewById(R.id.cb_goods_recommend).performClick();

        // a picture from the album, cropped
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage permissions granted just above let the picker go ahead; the grid's first
        // cell opens a chooser dialog, and its tv_select_one item starts the album pick.
        layoutGrid(input).getChildAt(0).findViewById(R.id.image_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_one).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(input).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with a file Uri to the test photo; the input screen reacts by starting
        // the crop screen for a result.
        reply(input, pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        ShadowActivity.IntentForResult crop = shadowOf(input).getNextStartedActivityForResult();
        // The crop is started with request code 9.
        assertEquals(9, crop.requestCode);
        CropImageActivity cropper = StartPath.launch(crop.intent);
        cropper.findViewById(R.id.id_titlebar_leftview).performClick();   // 保存
        assertTrue(cropper.isFinishing());
        // The crop screen returns the cropped file's path as the result intent's action, not as
        // data or an extra; the length check shows the file was actually written.
        String cropped = shadowOf(cropper).getResultIntent().getAction();
        assertTrue(cropped, new File(cropped).length() > 0);
        // Hands the crop screen's own result code and intent back, as the system would when it
        // finishes.
        reply(input, crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // One cell more than the empty form's single cell, so the cropped picture is now in the
        // grid.
        assertEquals(2, layoutGrid(input).getAdapter().getCount());

        submit(input);
        // The server's goods are found by their number, since the server assigns the id.
        JSONObject tea = mall.state().find("goods", "pNumber", "CH001");
        assertEquals("红茶", tea.getString("name"));
        assertEquals(12.5, tea.getDoubleValue("price"), 0.001);
        // The original price comes back as the string "15", while the sale price is read as the
        // number 12.5.
        assertEquals("15", tea.getString("originalPrice"));
        assertEquals(1, tea.getIntValue("isRecommend"));
        // The 规格 row is stored as parallel arrays: extTitle holds the row title and extValue the
        // entered text at the same index.
        assertEquals("[\"规格\"]", tea.getJSONArray("extTitle").toJSONString());
        assertEquals("[\"中杯\"]", tea.getJSONArray("extValue").toJSONString());
        assertEquals(1, tea.getJSONArray("path").size());
        // Comparing byte lengths ties the one uploaded file to the cropped file rather than to the
        // 400×300 source.
        assertEquals(new File(cropped).length(), mall.state().files.get(tea.getJSONArray("path").getString(0)).length);

        press(alert(), DialogInterface.BUTTON_POSITIVE);   // 继续录入: an empty form
        // The continue button resets the form: the name is empty again and the picture grid is
        // back to its single cell.
        assertEquals("", fieldInput(input, "名称").getText().toString());
        assertEquals(1, layoutGrid(input).getAdapter().getCount());

        fill(input, "绿茶", "CH002", "10", "小杯");
        submit(input);
        // The negative button starts the order filter screen with the goods just added and
        // finishes the input screen.
        press(alert(), DialogInterface.BUTTON_NEGATIVE);   // 下单
        Intent order = StartPath.next(input);
        assertEquals(OrderInputFilterActivity.class.getName(), StartPath.nameOf(order));
        // The goods reach the order screen as a serialized bean under this extra key.
        SyncGoodsBean bean = (SyncGoodsBean) order.getSerializableExtra("order_input_select_goods_dialog");
        assertEquals("绿茶", bean.getName());
        // The bean carries the id the server assigned to CH002, not a local value.
        assertEquals(mall.state().find("goods", "pNumber", "CH002").getLongValue("id"), bean.getId());
        assertTrue(input.isFinishing());
    }

    @Test
    public void refusesGoodsWithAnEmptyField() {
        GoodsLibActivity lib = openGoodsLib(mall);
        GoodsInputActivity input = openInput(lib);
        // The empty number makes the form incomplete.
        fill(input, "红茶", "", "12.5", "中杯");
        input.findViewById(R.id.submit).performClick();
        StartPath.idle();
        // The refusal happens before any request is sent: a toast, no dialog, and no goods named
        // 红茶 on the server.
        assertEquals("商品信息不全", ShadowToast.getTextOfLatestToast());
        assertNull(alert());
        assertNull(mall.state().find("goods", "name", "红茶"));
    }

    @Test
    public void copiesTheGoodsOnSaleIntoTheLocalTableAfterAnInput() {
        GoodsLibActivity lib = openGoodsLib(mall);
        GoodsInputActivity input = openInput(lib);
        fill(input, "红茶", "CH001", "12.5", "中杯");
        submit(input);

        // The local table is filled asynchronously after the input, so the wait is for the new row
        // to appear.
        MallServerRule.idleUntil(() -> localGoods().contains("红茶 CH001 12.5 规格 中杯"));
        List<String> rows = localGoods();
        // Four rows: the three goods on sale in the seeded data plus the one just added; the
        // off-sale 焦糖玛奇朵 is not copied.
        assertEquals(4, rows.size());
        assertTrue(rows.toString(), rows.contains("拿铁咖啡 KF001 28.0 规格 大杯"));
        assertTrue(rows.toString(), rows.contains("美式咖啡 KF002 22.0 规格 中杯"));
        assertTrue(rows.toString(), rows.contains("抹茶蛋糕 DG001 35.5 规格 6寸"));
    }

    private List<String> localGoods() {
        List<String> rows = new ArrayList<>();
        // Reads every row of the table behind Uri_code; try-with-resources closes the cursor even
        // when an assertion inside fails.
        try (Cursor c = app.getContentResolver().query(uMallContentProvider.DataBaseUtil.Uri_code, null, null, null, null)) {
            while (c.moveToNext()) {
                // Each row becomes "name number price extTitle extValue" joined by single spaces,
                // so the price column reads as text such as 12.5 or 28.0.
                rows.add(c.getString(c.getColumnIndex("name")) + " " + c.getString(c.getColumnIndex("pNumber")) + " "
                        + c.getString(c.getColumnIndex("price")) + " " + c.getString(c.getColumnIndex("extTitle")) + " "
                        + c.getString(c.getColumnIndex("extValue")));
            }
        }
        return rows;
    }

    @Test
    public void cropsTheShopPhoto() throws IOException {
        // Only sign-in data is needed here; the desk and the library are never opened.
        mall.signedIn("13800000001", 1001, "S1001");
        // what the shop info screen's picker starts after a pick
        Intent intent = ImageCorpActivity.getIntent(app).putExtra(PictureCrop.CROP_SOURCE_URL, photo().getAbsolutePath());
        // Starts the cropper with the intent the shop info screen's picker would use, with the
        // source photo's path as an extra.
        ImageCorpActivity corp = StartPath.launch(intent);
        corp.findViewById(R.id.id_titlebar_leftview).performClick();   // 保存
        assertTrue(corp.isFinishing());
        // This cropper reports success with the PHOTO_CROP_AGENT result code rather than
        // RESULT_OK.
        assertEquals(PictureCrop.PHOTO_CROP_AGENT, shadowOf(corp).getResultCode());
        // Unlike CropImageActivity, it returns the saved path in the PHOTO_CROP_FILE extra.
        File saved = new File(shadowOf(corp).getResultIntent().getStringExtra(PictureCrop.PHOTO_CROP_FILE));
        assertTrue(saved.getPath(), saved.length() > 0);
    }
}
