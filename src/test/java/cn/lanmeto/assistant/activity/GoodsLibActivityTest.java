/*
 * Exercises the goods library screen: its on-sale and off-sale tabs, paging, search, bulk
 * take-down and bulk delete, putting goods back by swipe, editing through the edit screen, and
 * full-screen pictures. Each test starts from GoodsFlow.openGoodsLib and acts through the toolbar
 * menu, row views and the bottom bar. Results are checked both in the visible list fragment and in
 * the goods the fake server records by id. The seeded goods the tests rely on are 3003 抹茶蛋糕, 3002
 * 美式咖啡 and 3001 拿铁咖啡 on sale, listed in that order, and 3004 焦糖玛奇朵 off sale. fieldInput is shared
 * with GoodsInputActivityTest.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.GoodsFlow.confirm;
import static cn.lanmeto.assistant.activity.GoodsFlow.fragment;
import static cn.lanmeto.assistant.activity.GoodsFlow.names;
import static cn.lanmeto.assistant.activity.GoodsFlow.openGoodsLib;
import static cn.lanmeto.assistant.activity.GoodsFlow.row;
import static cn.lanmeto.assistant.activity.GoodsFlow.swipeMenu;
import static cn.lanmeto.assistant.activity.GoodsFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.ImageShowBean;

@RunWith(RobolectricTestRunner.class)
public class GoodsLibActivityTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    /**
     * Fires a toolbar menu action, then idles so that the bulk mode or dialog it opens is in place
     * before the next assertion.
     */
    private static void menu(GoodsLibActivity lib, int id) {
        Toolbar toolbar = lib.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        StartPath.idle();
    }

    /**
     * Returns -1 when the server no longer has the goods, so a deletion can be told apart from the
     * status values 1 (on sale) and 0 (off sale) seen in these tests.
     */
    private static int status(MallServerRule mall, long id) {
        JSONObject g = mall.state().find("goods", "id", id);
        return g == null ? -1 : g.getIntValue("status");
    }

    @Test
    public void listsTheShopsGoodsOnAndOffSaleSearchesAndPagesThrough() {
        // Adds 100 more on-sale goods of shop 1001, ids 5000 to 5099, with distinct ctime values,
        // so there are 103 on sale in all.
        for (int i = 0; i < 100; i++) {
            JSONObject g = new JSONObject();
            g.put("id", 5000 + i);
            g.put("sid", 1001);
            g.put("name", "茶包" + i);
            g.put("pNumber", "T" + i);
            g.put("price", 5);
            g.put("status", 1);
            g.put("ctime", 1600000000000L + i);
            mall.state().list("goods").add(g);
        }
        GoodsLibActivity lib = openGoodsLib(mall);
        // Only 100 of the 103 are loaded by the first request, which makes a second page
        // necessary.
        assertEquals(100, fragment(lib).getAllData().size());
        // The tab title counts the goods loaded so far, not the server's total: 100 here and 103
        // after the next page.
        assertEquals("在售(100)", text(lib, R.id.tv_tab_online));
        // The three seeded goods come before the 100 added tea bags.
        assertEquals("抹茶蛋糕,美式咖啡,拿铁咖啡", names(fragment(lib).getAllData().subList(0, 3)));
        // Row 2 is 拿铁咖啡; its price of 28 is shown with two decimals after the 售价:¥ prefix.
        TextView price = row(lib, 2).findViewById(R.id.tv_sale_price);
        assertEquals("售价:¥28.00", price.getText().toString());

        GoodsFlow.pullUpAtTheEnd(lib);   // the next page
        // The second page brings the remaining 3 goods: 100 + 3 = 103.
        MallServerRule.idleUntil(() -> fragment(lib).getAllData().size() == 103);
        assertEquals("在售(103)", text(lib, R.id.tv_tab_online));

        EditText search = fragment(lib).getView().findViewById(R.id.et_search_input);
        search.setText("咖啡");
        fragment(lib).getView().findViewById(R.id.tv_search_click).performClick();
        // The search replaces the loaded list and matches only the two coffees on sale; the
        // off-sale 焦糖玛奇朵 does not appear.
        MallServerRule.idleUntil(() -> fragment(lib).getAllData().size() == 2);
        assertEquals("美式咖啡,拿铁咖啡", names(fragment(lib).getAllData()));

        // Switching tabs shows the off-sale list, which holds only the one seeded off-sale goods.
        lib.findViewById(R.id.tv_tab_offline).performClick();
        MallServerRule.idleUntil(() -> fragment(lib).getAllData().size() == 1);
        assertEquals("焦糖玛奇朵", names(fragment(lib).getAllData()));
        assertEquals("已下架(1)", text(lib, R.id.tv_tab_offline));
    }

    @Test
    public void takesGoodsOffSaleInBulkPutsOneBackBySwipeAndDeletes() {
        GoodsLibActivity lib = openGoodsLib(mall);
        // Bulk take-down mode shows the bottom bar and a checkbox on each row.
        menu(lib, R.id.id_to_offline);
        assertEquals(View.VISIBLE, lib.findViewById(R.id.layout_bottom).getVisibility());
        row(lib, 1).findViewById(R.id.cb_checkbox).performClick();   // 美式咖啡
        row(lib, 2).findViewById(R.id.cb_checkbox).performClick();   // 拿铁咖啡
        // The bottom button counts the checked rows.
        assertEquals("批量下架(2)", text(lib, R.id.tv_bottom_btn));
        lib.findViewById(R.id.tv_bottom_btn).performClick();
        confirm();
        // After the confirmed take-down, the on-sale list reloads with only 抹茶蛋糕 left.
        MallServerRule.idleUntil(() -> fragment(lib).getAllData().size() == 1);
        // 3001 and 3002 were the two checked rows; 3003 was left unchecked and stays on sale.
        assertEquals(0, status(mall, 3001));
        assertEquals(0, status(mall, 3002));
        assertEquals(1, status(mall, 3003));
        // done: the screen leaves the bulk mode
        assertEquals(View.GONE, lib.findViewById(R.id.layout_bottom).getVisibility());
        // The remaining row hides its checkbox once the bulk mode ends.
        assertEquals(View.GONE, row(lib, 0).findViewById(R.id.cb_checkbox).getVisibility());

        lib.findViewById(R.id.tv_tab_offline).performClick();
        MallServerRule.idleUntil(() -> fragment(lib).getAllData().size() == 3);
        // The off-sale tab now lists the seeded 焦糖玛奇朵 followed by the two goods just taken down.
        assertEquals("焦糖玛奇朵,美式咖啡,拿铁咖啡", names(fragment(lib).getAllData()));
        // Row 2 of this list is 拿铁咖啡, id 3001; the swipe menu's 上架 item asks for the same
        // confirmation as the bulk action.
        swipeMenu(row(lib, 2), "上架");
        confirm();
        MallServerRule.idleUntil(() -> fragment(lib).getAllData().size() == 2);
        assertEquals(1, status(mall, 3001));

        menu(lib, R.id.id_delete);
        // With nothing checked, the delete button shows no count.
        assertEquals("批量删除", text(lib, R.id.tv_bottom_btn));
        // layout_mul_choose checks every row of the visible list, here the two remaining off-sale
        // goods.
        lib.findViewById(R.id.layout_mul_choose).performClick();  // all
        assertEquals("批量删除(2)", text(lib, R.id.tv_bottom_btn));
        lib.findViewById(R.id.tv_bottom_btn).performClick();
        confirm();
        // Once the list is empty, the screen reports it with a toast, which marks the end of the
        // reload.
        MallServerRule.idleUntil(() -> "暂时没有商品".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fragment(lib).getAllData().isEmpty());
        // Only off-sale goods were deleted: 3002 and 3004 are gone from the server, while 3003 on
        // sale is kept.
        assertEquals(-1, status(mall, 3002));
        assertEquals(-1, status(mall, 3004));
        assertEquals(1, status(mall, 3003));
    }

    @Test
    public void editsAGoodsAndTheListShowsTheChange() {
        GoodsLibActivity lib = openGoodsLib(mall);
        // Row 2 is 拿铁咖啡, id 3001.
        swipeMenu(row(lib, 2), "编辑");   // 拿铁咖啡
        ShadowActivity.IntentForResult started = shadowOf(lib).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        GoodsLibEditActivity edit = StartPath.launch(started.intent);
        // Like the input screen, the edit screen fills its form rows after launch.
        MallServerRule.idleUntil(() -> ((android.view.ViewGroup) edit.findViewById(R.id.inputinfo)).getChildCount() > 0);
        String form = StartPath.texts(edit.findViewById(R.id.inputinfo));
        // The form is prefilled from the goods, with the price formatted to two decimals.
        assertTrue(form, form.contains("拿铁咖啡") && form.contains("KF001") && form.contains("28.00") && form.contains("大杯"));
        assertEquals("32.00", ((TextView) edit.findViewById(R.id.et_origin_price)).getText().toString());

        EditText priceInput = fieldInput(edit, "售价");
        priceInput.setText("26.5");
        fieldInput(edit, "规格").setText("超大杯");
        edit.findViewById(R.id.submit).performClick();
        // The edit screen finishes only after the server has answered the update.
        MallServerRule.idleUntil(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject latte = mall.state().find("goods", "id", 3001);
        assertEquals(26.5, latte.getDoubleValue("price"), 0.001);
        assertEquals("[\"超大杯\"]", latte.getJSONArray("extValue").toJSONString());
        // The edit leaves the pictures and the recommend flag as they were, so only the price and
        // the 规格 value change.
        assertEquals("[\"latte.jpg\",\"latte-2.jpg\"]", latte.getJSONArray("path").toJSONString());
        assertEquals(1, latte.getIntValue("isRecommend"));

        // Hands the edit screen's OK back to the library with no data, the way the library would
        // receive it; the library then reloads.
        GoodsFlow.reply(lib, started.intent, Activity.RESULT_OK, null);
        // The wait covers both the reload and the row order: the edited goods is still third, now
        // priced 26.5.
        MallServerRule.idleUntil(() -> fragment(lib).getAllData().size() == 3
                && fragment(lib).getAllData().get(2).getPrice() == 26.5);
        assertEquals("售价:¥26.50", ((TextView) row(lib, 2).findViewById(R.id.tv_sale_price)).getText().toString());
    }

    @Test
    public void showsAGoodsPicturesFullScreen() {
        GoodsLibActivity lib = openGoodsLib(mall);
        // The row shows how many pictures the goods has: two for 拿铁咖啡.
        assertEquals("2", ((TextView) row(lib, 2).findViewById(R.id.tv_image_number)).getText().toString());
        row(lib, 2).findViewById(R.id.id_mechant_good_icon).performClick();
        Intent intent = StartPath.next(lib);
        ImageShowActivity show = StartPath.launch(intent);
        assertEquals("1/2", text(show, R.id.tv_title_title_bar));
        cn.lanmeto.assistant.view.ImageViewPager pager = show.findViewById(R.id.id_image_show_container);
        assertEquals(2, pager.getAdapter().getCount());
        // Each picture URL is the image host set in openGoodsLib followed by the stored file name,
        // such as latte-2.jpg.
        assertEquals("http://127.0.0.1:18931/files/latte-2.jpg",
                ((ImageShowBean) intent.getSerializableExtra("ImageShow_List")).images.get(1).getUrl());
        pager.setCurrentItem(1);
        assertEquals("2/2", text(show, R.id.tv_title_title_bar));
        // Paging through the pictures starts no other screen.
        assertNull(StartPath.next(show));
    }

    /** The input of the field row titled so. */
    static EditText fieldInput(Activity screen, String title) {
        // The field rows sit inside the first child of inputinfo; rows without a tv_kebian_name
        // title are skipped.
        android.view.ViewGroup info = screen.findViewById(R.id.inputinfo);
        android.view.ViewGroup pager = (android.view.ViewGroup) info.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = pager.getChildAt(i).findViewById(R.id.tv_kebian_name);
            // contentEquals compares the title with the label's CharSequence without converting
            // the label to a String, so a styled label still matches by its text alone.
            if (name != null && title.contentEquals(name.getText())) {
                return pager.getChildAt(i).findViewById(R.id.et_kebian_info);
            }
        }
        // A missing title fails the test at once instead of returning null to the caller.
        throw new AssertionError("no field " + title);
    }
}
