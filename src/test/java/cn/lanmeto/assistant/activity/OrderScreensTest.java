/*
 * Drives the order list, order detail and order progress screens against the fake mall server,
 * starting them as the home grid, a push or an order number in a uv does. Tests change the
 * server's order records before launching, pump the main looper with idleUntil until the screen or
 * the server state reaches a value, and then read what the fragments and popups show. numbers and
 * position read order numbers from the list fragments' adapters; order seeds extra orders by
 * deep-copying the first seed record; orderOf and text read the server state and the detail
 * screen.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static cn.lanmeto.assistant.activity.StartPath.texts;
import static cn.lanmeto.assistant.MallServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.alipush.MyMessageReceiver;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.NativeView;

/** The order list, order detail and order progress screens, started as the home grid and a push start them. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    /**
     * A new fake mall server for each test; tests change its orders list before the screens load
     * it.
     */
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Signs in the same assistant and shop before each test; the list's 我的 tab shows orders of
        // this assistant only.
        mall.signedIn("13800000001", 1001, "S1001");
        MyApplication.getShopInfo().setMallId(1);
    }

    @Test
    public void listFromTheHomeGridShowsMineAndTheShopsFiltersSearchesAndTotals() {
        // A paid 12.50 order of another assistant with a customer phone; the search below finds it
        // by that phone.
        order("MO202512170009", 2, "13800000002", "12.50").put("phone", "13912345678");
        OrderListActivity list = launch(NativeView.getIntentByUv(app, NativeView.UV_ORDER_LIST));
        // the grid opens the paid orders; 我的 holds the signed-in assistant's only
        idleUntil(() -> numbers(list.meFragment).size() == 1);
        assertEquals("[MO202512170001]", numbers(list.meFragment).toString());

        list.findViewById(R.id.tv_titlebar_filter_all).performClick();
        // The shop fragment is made on the first tap, so the wait checks that it and its view
        // exist before counting rows.
        idleUntil(() -> list.shopFragment != null && list.shopFragment.getView() != null && numbers(list.shopFragment).size() == 2);
        // Rows run newest first, and the copy was given the current time, so it comes before the
        // seed order.
        assertEquals("[MO202512170009, MO202512170001]", numbers(list.shopFragment).toString());
        assertTrue(list.meFragment.isHidden());
        assertFalse(list.shopFragment.isHidden());

        // a long press on the older order totals it and every newer one
        ListView rows = listView(list.shopFragment);
        // The listener is called directly with a null view; only the row position found by order
        // number matters to it.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position(rows, "MO202512170001"), 0);
        // The sum of the seed order's 56.00 and the copy's 12.50 is ¥68.50.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("¥68.50"));
        dialog().dismiss();

        ((EditText) list.shopFragment.getView().findViewById(R.id.et_search_input)).setText("13912345678");
        // The search returns only the order whose customer phone matches.
        list.shopFragment.getView().findViewById(R.id.tv_search_click).performClick();
        idleUntil(() -> numbers(list.shopFragment).size() == 1);
        assertEquals("[MO202512170009]", numbers(list.shopFragment).toString());

        list.findViewById(R.id.tv_titlebar_filter_me).performClick();
        StartPath.idle();
        assertFalse(list.meFragment.isHidden());
        assertTrue(list.shopFragment.isHidden());
        // Opens the status picker; the picker is found by its id across the shown windows.
        list.meFragment.getView().findViewById(R.id.rl_order_list_orderstatus).performClick();
        ListView statuses = (ListView) MallServerRule.inWindows(R.id.islv_dialog_list);
        // Row 1 of the picker is the status the label then shows, 待支付, and only the unpaid seed
        // order matches it.
        statuses.performItemClick(null, 1, 0);
        idleUntil(() -> numbers(list.meFragment).toString().equals("[MO202512170002]"));
        assertEquals("[MO202512170002]", numbers(list.meFragment).toString());
        assertEquals("待支付", ((TextView) list.meFragment.getView().findViewById(R.id.tv_order_list_orderstatus)).getText().toString());
    }

    @Test
    public void detailFromAPushCopiesTheNumberEditsTheRemarkAndStartsPaymentsAndANewOrder() {
        // A push whose uv carries the order number and mall; opening it makes the app start the
        // detail screen, which the test then launches.
        new MyMessageReceiver().onNotificationOpened(app, "订单提醒", "您有一笔待支付订单",
                "{\"uv\":\"uvasst://order_detail?orderNo=MO202512170002&mallId=1\"}");
        // The started intent is taken from the application, because the receiver does not start
        // from an activity.
        OrderDetailedActivity detail = launch(shadowOf(app).getNextStartedActivity());
        idleUntil(() -> text(detail, R.id.id_orderdetail_orderno).equals("MO202512170002"));
        assertEquals("待支付", text(detail, R.id.id_orderdetail_status));
        assertEquals("现金", text(detail, R.id.id_orderdetail_paytype));

        detail.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MO202512170002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.id_remark, 0);
        ((EditText) detail.findViewById(R.id.et_remark)).setText("顾客自提");
        toolbar.getMenu().performIdentifierAction(R.id.id_remark_submit, 0);
        // Waits first for the server to store the remark, then for the screen to show it, as the
        // screen updates after the server answers.
        idleUntil(() -> "顾客自提".equals(orderOf("MO202512170002").getString("remark")));
        idleUntil(() -> text(detail, R.id.tv_remark).equals("顾客自提"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_remark).getVisibility());

        detail.findViewById(R.id.btn_pos_pay).performClick();
        // next returns the started intents in order, so each click is checked before the next one.
        Intent pos = next(detail);
        assertEquals(ConfirmPayActivity.class.getName(), nameOf(pos));
        assertEquals("MO202512170002", pos.getStringExtra("orderno"));
        detail.findViewById(R.id.btn_copyorder_pay).performClick();
        assertEquals(CopyOrderPayActivity.class.getName(), nameOf(next(detail)));

        toolbar.getMenu().performIdentifierAction(R.id.btn_copyorder, 0);
        Intent again = next(detail);
        assertEquals(OrderInputFilterActivity.class.getName(), nameOf(again));
        assertNotNull(again.getSerializableExtra("copygood"));
        // Starting a new order from this one also finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aRefundFromTheDetailShowsInTheList() {
        // Sets the paid time to now before the list loads this order.
        orderOf("MO202512170001").put("payDoneTime", System.currentTimeMillis());
        OrderListActivity list = launch(NativeView.getIntentByUv(app, NativeView.UV_ORDER_LIST));
        idleUntil(() -> numbers(list.meFragment).size() == 1);
        ListView rows = listView(list.meFragment);
        rows.performItemClick(null, position(rows, "MO202512170001"), 0);
        // The row click starts the detail screen, which is launched from that intent so the list
        // stays open behind it.
        OrderDetailedActivity detail = launch(next(list));
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The refund item is added to the menu only after the order has loaded.
        idleUntil(() -> toolbar.getMenu().findItem(R.id.btn_refund) != null);

        toolbar.getMenu().performIdentifierAction(R.id.btn_refund, 0);
        idleUntil(() -> MallServerRule.inWindows(R.id.bt_ok) != null);
        MallServerRule.inWindows(R.id.bt_ok).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The detail screen changes to 已退款 once the server reports the refund, and the server
        // holds status 4.
        idleUntil(() -> text(detail, R.id.id_orderdetail_status).equals("已退款"));
        assertEquals(4, orderOf("MO202512170001").getIntValue("status"));
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());

        // the list refreshed: the order left the paid orders and shows under 已退款
        idleUntil(() -> numbers(list.meFragment).isEmpty());
        assertTrue(numbers(list.meFragment).isEmpty());
        list.meFragment.getView().findViewById(R.id.rl_order_list_orderstatus).performClick();
        ((ListView) MallServerRule.inWindows(R.id.islv_dialog_list)).performItemClick(null, 4, 0);
        idleUntil(() -> numbers(list.meFragment).size() == 1);
        rows = listView(list.meFragment);
        // The row is built fresh from the adapter so its texts can be read without a layout pass.
        View row = rows.getAdapter().getView(position(rows, "MO202512170001"), null, rows);
        assertTrue(texts(row), texts(row).contains("已退款"));
    }

    @Test
    public void progressFromTheDetailShowsTheTimeline() {
        OrderDetailedActivity detail = launch(NativeView.getIntentByUv(app, NativeView.UV_ORDER_DETAIL + "?orderNo=MO202512170001&mallId=1"));
        idleUntil(() -> text(detail, R.id.id_orderdetail_orderno).equals("MO202512170001"));
        detail.findViewById(R.id.tv_pay_progress).performClick();
        Intent intent = next(detail);
        assertEquals(OrderProgressActivity.class.getName(), nameOf(intent));

        OrderProgressActivity progress = launch(intent);
        String timeline = texts(progress.findViewById(R.id.progressView));
        // The timeline starts with the order number row, then 订单创建.
        assertTrue(timeline, timeline.startsWith("订单号：MO202512170001\n订单创建\n"));
        assertTrue(timeline, timeline.contains("待支付") && timeline.contains("提交支付申请") && timeline.contains("订单支付成功"));
        // An order that was never refunded has no refund step.
        assertFalse(timeline, timeline.contains("退款"));
    }

    @Test
    public void progressOfAnOrderAwaitingItsPaymentLeavesPaidGrey() {
        // fluentPut returns the order object, so both values are set on it: status 1 and no paid
        // time.
        mall.state().list("orders").getJSONObject(0).getJSONObject("order").fluentPut("status", 1).put("payDoneTime", 0);
        OrderDetailedActivity detail = launch(NativeView.getIntentByUv(app, NativeView.UV_ORDER_DETAIL + "?orderNo=MO202512170001&mallId=1"));
        idleUntil(() -> text(detail, R.id.id_orderdetail_orderno).equals("MO202512170001"));
        detail.findViewById(R.id.tv_pay_progress).performClick();
        OrderProgressActivity progress = launch(next(detail));
        // rows: the order number, 订单创建, 待支付, 提交支付申请, 订单支付成功
        ViewGroup timeline = progress.findViewById(R.id.progressView);
        // Child 3 is the submitted step, still enabled; child 4 is the paid step, disabled because
        // no payment has finished.
        assertTrue(timeline.getChildAt(3).findViewById(R.id.orderIconProgress).isEnabled());
        assertFalse(timeline.getChildAt(4).findViewById(R.id.orderIconProgress).isEnabled());
    }

    @Test
    public void detailOfAnOrderWithoutAGoodsListShowsTheOrder() {
        // Drops the goods list from the seed record; the detail must still load and show the
        // order's status.
        mall.state().list("orders").getJSONObject(0).remove("details");
        OrderDetailedActivity detail = launch(NativeView.getIntentByUv(app, NativeView.UV_ORDER_DETAIL + "?orderNo=MO202512170001&mallId=1"));
        idleUntil(() -> text(detail, R.id.id_orderdetail_orderno).equals("MO202512170001"));
        assertEquals("已支付", text(detail, R.id.id_orderdetail_status));
    }

    @Test
    public void remarkEditorOfAnOrderWithoutARemarkShowsThePresets() {
        // Sets the signed-in user's remark value before the detail screen reads it.
        MyApplication.getUserInfo().setReamrk("$clear");
        OrderDetailedActivity detail = launch(NativeView.getIntentByUv(app, NativeView.UV_ORDER_DETAIL + "?orderNo=MO202512170002&mallId=1"));
        idleUntil(() -> text(detail, R.id.id_orderdetail_orderno).equals("MO202512170002"));
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.id_remark, 0);
        StartPath.idle();
        // the remark row was hidden until now; the presets drop down as wide as the editor
        View preset = shownText("顾客已取货");
        assertNotNull(preset);
        // A width above zero means the preset popup was actually laid out.
        assertTrue(preset.getRootView().getWidth() > 0);
    }

    @Test
    public void refundOfAPosOrderPaidTodayWhoseGiftWasUsedAsksToRefundTomorrow() {
        JSONObject record = mall.state().list("orders").getJSONObject(0);
        // The seed order becomes a payType 3 order paid now, together with a used voucher (status
        // 1) of 5.
        record.getJSONObject("order").fluentPut("payType", 3).put("payDoneTime", System.currentTimeMillis());
        record.put("voucherVos", JSON.parseArray("[{\"par\":5,\"status\":1,\"type\":2,\"vname\":\"满减券\"}]"));
        OrderDetailedActivity detail = launch(NativeView.getIntentByUv(app, NativeView.UV_ORDER_DETAIL + "?orderNo=MO202512170001&mallId=1"));
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        idleUntil(() -> toolbar.getMenu().findItem(R.id.btn_refund) != null);
        toolbar.getMenu().performIdentifierAction(R.id.btn_refund, 0);
        // Waits for the refund popup to fill its label before reading the title and the label.
        idleUntil(() -> MallServerRule.inWindows(R.id.tv_label3) != null);
        // the used voucher is taken back first, so the card payment cannot be refunded today
        assertEquals("POS订单支付当日退款", ((TextView) MallServerRule.inWindows(R.id.tv_title)).getText().toString());
        assertEquals("请于次日再发起POS退款", ((TextView) MallServerRule.inWindows(R.id.tv_label3)).getText().toString());
    }

    /** A copy of the first seed order under another number, paid in shop 1001 by the assistant of this mobile, newest of all. */
    private JSONObject order(String orderNo, int status, String astMobile, String price) {
        // A JSON round trip makes a deep copy, so the changes below leave the first seed record as
        // it is.
        JSONObject record = JSON.parseObject(JSON.toJSONString(mall.state().list("orders").getJSONObject(0)));
        JSONObject order = record.getJSONObject("order");
        long now = System.currentTimeMillis();
        // Takes a new id from the server so the copy does not clash with the seed order.
        order.put("id", mall.state().nextId());
        order.put("orderNo", orderNo);
        order.put("status", status);
        order.put("originPrice", price);
        order.put("payPrice", Double.valueOf(price));
        // ctime and payDoneTime are both now, which puts the copy above all seed orders in a
        // newest-first list.
        order.put("ctime", String.valueOf(now));
        order.put("payDoneTime", now);
        // The assistant mobile sits on the outer record, not the order; this method returns that
        // outer record, so callers add fields such as phone at the same level.
        record.put("astMobile", astMobile);
        mall.state().list("orders").add(record);
        return record;
    }

    /**
     * Returns the live inner order object; changes to it change what the screens load next.
     */
    private JSONObject orderOf(String orderNo) {
        for (Object o : mall.state().list("orders")) {
            JSONObject order = ((JSONObject) o).getJSONObject("order");
            if (orderNo.equals(order.getString("orderNo"))) {
                return order;
            }
        }
        throw new AssertionError("no order " + orderNo);
    }

    private static String text(OrderDetailedActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The shown text view with this text in the newest popup, or null. */
    private View shownText(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only the newest popup window's content.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Several views can carry the same text; only the shown one counts, as hidden rows
            // also match.
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private static ListView listView(Fragment fragment) {
        // The list fragments wrap their ListView in a pull-to-refresh view; the rows are in its
        // inner view.
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.id_common_list)).getRefreshableView();
    }

    /** The order numbers the list shows, top down. */
    private static List<String> numbers(Fragment fragment) {
        List<String> out = new ArrayList<>();
        ListView rows = listView(fragment);
        // Yields an empty list while the adapter is not yet set, so callers can poll it in
        // idleUntil.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Rows that are not orders are skipped.
            if (item instanceof MallShopOrder) {
                out.add(((MallShopOrder) item).getOrder().getOrderNo());
            }
        }
        return out;
    }

    private static int position(ListView rows, String orderNo) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof MallShopOrder && orderNo.equals(((MallShopOrder) item).getOrder().getOrderNo())) {
                return i;
            }
        }
        // Fails the test when no row shows this order number.
        throw new AssertionError("no row " + orderNo);
    }
}
