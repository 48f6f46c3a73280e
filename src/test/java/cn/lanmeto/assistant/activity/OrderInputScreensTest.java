/*
 * Each test starts at the desk with a signed-in assistant of shop 1001 in mall 1 and location
 * permission granted, and waits until the goods-library function reads as open. Goods are added
 * through the search box and the goods dialog by helpers, and every screen is reached by reading
 * the started intent with next() and launching it in turn. Orders, QR codes and payments are then
 * checked in the fake server's state, orders through order(). Scans are simulated with PayScan,
 * whose scanner result is fed back to the screen that asked for it.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.MallServerRule.idleUntil;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.OrderParams;
import cn.lanmeto.assistant.bean.ShopFunction;
import cn.lanmeto.assistant.utils.OrderConstants.PayType;

/**
 * Order input from the desk's order-input tab (local goods, the goods dialog, the total, the ways
 * to pay), promotions and order creation, the order QR code, and an order a customer shows as a
 * "zc_" code, scanned from the desk's scan tab and paid.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInputScreensTest {
    /** A WeChat pay code (18 digits from 10-15) and an Alipay one (25-30). */
    private static final String WECHAT_CODE = "134567890123456789";
    private static final String ALIPAY_CODE = "280012345678901234";

    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private DeskActivity desk;

    @Before
    public void openDesk() {
        mall.signedIn("13800000001", 1001, "S1001");
        MyApplication.getShopInfo().setMallId(1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        desk = launch(LoginActivity.start(app));
        // Idles until the goods-library function reads as open, so no test starts before the shop
        // functions are known.
        idleUntil(() -> ShopFunction.isOpen(ShopFunction.Function.GOODS_LIB_FUNCION));
    }

    /** Taps the order-input tab and waits until the local goods library is searchable. */
    private OrderInputFilterActivity openOrderInput() {
        desk.findViewById(R.id.ll_tab_order_input).performClick();
        OrderInputFilterActivity input = launch(next(desk));
        AutoCompleteTextView search = input.findViewById(R.id.et_search_input);
        idleUntil(() -> search.getAdapter() != null);
        return input;
    }

    /** Types the name, picks the only match, and in the dialog sets the price and taps "+" plus times. */
    private void addGoods(OrderInputFilterActivity input, String name, String price, int plus) {
        AutoCompleteTextView search = input.findViewById(R.id.et_search_input);
        search.setText(name);
        // Waits until the typed name matches exactly one goods item, so position 0 is the intended
        // one.
        idleUntil(() -> search.getAdapter().getCount() == 1);
        // The row view is built from the adapter and passed to the click listener directly, with a
        // null parent list, as a tap on the dropdown would.
        View row = search.getAdapter().getView(0, null, (ViewGroup) search.getParent());
        search.getOnItemClickListener().onItemClick(null, row, 0, 0);

        // In the dialog the price goes into the row titled 售价 before the "+" taps; with price 25
        // and plus 1 the count goes from 1 to 2.
        OrderInputSelectGoodsDialogActivity dialog = launch(next(input));
        ((TextView) field(dialog, "售价")).setText(price);
        for (int i = 0; i < plus; i++) {
            dialog.findViewById(R.id.iv_icon_shop_plus).performClick();
        }
        dialog.findViewById(R.id.tv_ok_btn).performClick();
        // Confirming must close the dialog, so a refused input fails here rather than in a later
        // assertion.
        assertTrue(dialog.isFinishing());
    }

    /** The input of the dialog row with this title. */
    private static View field(Activity dialog, String title) {
        ViewGroup rows = dialog.findViewById(R.id.ll_goods_input_info);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_kebian_name);
            if (name != null && title.equals(name.getText().toString())) {
                return rows.getChildAt(i).findViewById(R.id.et_kebian_info);
            }
        }
        // A missing row fails the test naming its title rather than with a null pointer.
        throw new AssertionError("no row " + title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject order(String orderNo) {
        // Records hold the order under "order"; get(0) throws if no record has this number.
        return mall.state().select("orders", o -> orderNo.equals(o.getJSONObject("order").getString("orderNo")))
                .get(0).getJSONObject("order");
    }

    @Test
    public void goodsCountPriceAndTotalGoToThePromotionsOfTheChosenWayToPay() {
        OrderInputFilterActivity input = openOrderInput();
        addGoods(input, "美式", "25", 1);

        ListView goods = input.findViewById(R.id.lv_goods_list);
        assertEquals(1, goods.getAdapter().getCount());
        // One item at 25 with one "+" gives 2 × 25, shown as 50.00; the total field is then
        // overwritten with 45.00.
        assertEquals("50.00", text(input, R.id.et_total_money));
        ((TextView) input.findViewById(R.id.et_total_money)).setText("45.00");
        input.findViewById(R.id.tv_cash_pay).performClick();

        // The promotions screen starts only after idling, so the test waits for a started activity
        // before reading it.
        idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        Intent proms = next(input);
        assertEquals(AstCheckPromsActivity1.class.getName(), nameOf(proms));
        assertEquals(PayType.CASE, proms.getSerializableExtra("intent_key_enum_pay_type"));
        OrderParams params = (OrderParams) proms.getSerializableExtra("payOrderParams");
        // The typed 45.00, not the computed 50.00, is passed on as the amount, with the count 2
        // and the goods id and unit price.
        assertEquals("45.00", params.amount);
        assertEquals("2", params.goodsNum);
        assertEquals("3002", params.goodsList.get(0).getGoodsId());
        assertEquals("25", params.goodsList.get(0).getPrice());
    }

    @Test
    public void aClearedCountInTheGoodsDialogCountsAsOne() {
        OrderInputFilterActivity input = openOrderInput();
        AutoCompleteTextView search = input.findViewById(R.id.et_search_input);
        search.setText("美式");
        idleUntil(() -> search.getAdapter().getCount() == 1);
        View row = search.getAdapter().getView(0, null, (ViewGroup) search.getParent());
        search.getOnItemClickListener().onItemClick(null, row, 0, 0);
        OrderInputSelectGoodsDialogActivity dialog = launch(next(input));
        ((TextView) field(dialog, "数量")).setText("");
        // Clearing the count field and confirming counts as one unit at the dialog's unchanged
        // price, giving a total of 22.00.
        dialog.findViewById(R.id.tv_ok_btn).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("22.00", text(input, R.id.et_total_money));
    }

    @Test
    public void anEmptyGoodsListIsRefused() {
        OrderInputFilterActivity input = openOrderInput();
        input.findViewById(R.id.tv_cash_pay).performClick();
        StartPath.idle();
        assertEquals("没有商品哦", ShadowToast.getTextOfLatestToast());
        // Cash pay with no goods gives a toast and starts no screen.
        assertNull(next(input));
    }

    @Test
    public void promotionsAndCustomerMobileCreateTheOrder() {
        OrderInputFilterActivity input = openOrderInput();
        addGoods(input, "美式", "60", 1);
        input.findViewById(R.id.tv_cash_pay).performClick();
        idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        AstCheckPromsActivity1 proms = launch(next(input));
        TextView submit = proms.findViewById(R.id.tv_submit);
        // Waits for the submit button to become visible before reading the promotion list.
        idleUntil(() -> submit.getVisibility() == View.VISIBLE);
        ListView tickets = proms.findViewById(R.id.ticketListView);
        assertEquals(1, tickets.getAdapter().getCount());
        assertTrue(StartPath.texts(proms.findViewById(R.id.ticketLayout)).contains("满100送咖啡券"));

        assertTrue(text(proms, R.id.tv_selected_label).contains("共选中 1 个活动"));
        // The label goes from one chosen promotion to none after the check-all toggle.
        proms.findViewById(R.id.layout_check_all).performClick();   // unticks every promotion
        assertTrue(text(proms, R.id.tv_selected_label).contains("共选中 0 个活动"));
        submit.performClick();
        // Submitting without the customer mobile is refused with a toast; the order count is taken
        // next so the later check sees exactly one new order.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        int before = mall.state().list("orders").size();
        ((TextView) proms.findViewById(R.id.et_input_mobile)).setText("13912345678");
        submit.performClick();
        idleUntil(() -> shadowOf(proms).peekNextStartedActivity() != null);

        Intent pay = next(proms);
        assertEquals(ConfirmPayActivity.class.getName(), nameOf(pay));
        assertEquals(before + 1, mall.state().list("orders").size());
        // The new record sits at index before; its origin price is 60 × 2 = 120.00, and the
        // customer mobile is stored as godId.
        JSONObject record = mall.state().list("orders").getJSONObject(before);
        assertEquals(pay.getStringExtra("orderno"), record.getJSONObject("order").getString("orderNo"));
        assertEquals("120.00", record.getJSONObject("order").getString("originPrice"));
        assertEquals("13912345678", record.getJSONObject("order").getString("godId"));
        assertEquals(2, record.getJSONArray("details").getJSONObject(0).getIntValue("buyNum"));
        assertEquals("401", record.getString("promIds")); // the coupons the customer does not take
    }

    @Test
    public void orderQrCodeShowsTheAmountAndCountsDownFifteenMinutes() {
        OrderInputFilterActivity input = openOrderInput();
        addGoods(input, "美式", "22", 0);
        input.findViewById(R.id.tv_gen_order_qrcode).performClick();
        idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);

        OrderQrCodeActivity qr = launch(next(input));
        // 14 minutes and 50 to 59 seconds left means the countdown began at fifteen minutes and is
        // under ten seconds in.
        idleUntil(() -> text(qr, R.id.tv_time).length() > 0);
        assertEquals("22.00", text(qr, R.id.tv_order_money));
        assertTrue(text(qr, R.id.tv_time), text(qr, R.id.tv_time).matches("14分5\\d秒后失效"));
        JSONObject code = mall.state().list("orderQrCodes").getJSONObject(0);
        assertEquals("22.00", code.getString("amount"));
        // The server-side code expires 900000 ms, fifteen minutes, after it was created.
        assertEquals(15 * 60 * 1000L, code.getLongValue("expireTime") - code.getLongValue("ctime"));
    }

    /** Taps the scan tab and shows the scanner the customer's "zc_" code. */
    private OrderConfirmActivity scanOrderCode(String code) {
        desk.findViewById(R.id.ll_tab_saoma_check).performClick();
        // The scan tab starts the scanner for result; next(desk) then discards that same start, so
        // the later next(desk) returns the confirm screen.
        ShadowActivity.IntentForResult scan = shadowOf(desk).getNextStartedActivityForResult();
        next(desk);
        QRCodeScanActivity scanner = PayScan.scan(scan.intent, BarcodeFormat.QR_CODE, code);
        // The scanner's result code and intent, set by PayScan.scan from the zc_ code, are
        // delivered back to the desk as if the scanner had finished.
        shadowOf(desk).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        OrderConfirmActivity confirm = launch(next(desk));
        // Waits until the price is filled and no dialog is showing before the screen is handed
        // back.
        idleUntil(() -> text(confirm, R.id.order_price).length() > 0 && StartPath.dialog() == null);
        return confirm;
    }

    /** Taps pay and shows the pay-code scanner the customer's code. */
    private void payWithCode(OrderConfirmActivity confirm, String code) {
        confirm.findViewById(R.id.btn_submit).performClick();
        // Idles so the pay tap has started the pay-code scanner before it is read.
        StartPath.idle();
        ShadowActivity.IntentForResult scan = shadowOf(confirm).getNextStartedActivityForResult();
        next(confirm);
        QRCodeScanActivity scanner = PayScan.scan(scan.intent, BarcodeFormat.QR_CODE, code);
        shadowOf(confirm).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        StartPath.idle();
    }

    @Test
    public void scannedOrderIsConfirmedAndPaidWithThePayCode() {
        OrderConfirmActivity confirm = scanOrderCode("zc_ZC9002");
        // In the fake server, zc_ZC9002 resolves to an order of 32.00 from the shop 拾光咖啡.
        assertEquals("32.00", text(confirm, R.id.order_price));
        assertEquals("拾光咖啡", text(confirm, R.id.shop_name));
        assertEquals("付款码支付", text(confirm, R.id.pay_type));

        payWithCode(confirm, WECHAT_CODE);
        idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals(DiCodePaySuccessActivity.class.getName(), nameOf(next(confirm)));
        assertEquals(2, order("MO202512170002").getIntValue("status"));
        assertEquals(9, order("MO202512170002").getIntValue("payType"));
    }

    @Test
    public void anOrderForOneWalletTakesOnlyThatWalletsCode() {
        // A second zc code for the same order is added with payType "9", which makes the confirm
        // screen show 微信滴码支付 instead of 付款码支付.
        mall.state().list("zcCodes").add(JSON.parseObject(
                "{\"sign\":\"ZCWX\",\"mallId\":1,\"orderNo\":\"MO202512170002\",\"payType\":\"9\"}"));
        OrderConfirmActivity confirm = scanOrderCode("zc_ZCWX");
        assertEquals("微信滴码支付", text(confirm, R.id.pay_type));

        payWithCode(confirm, ALIPAY_CODE);
        // The Alipay code is refused locally with a toast, and the order's status stays 0.
        assertEquals("请扫描微信付款码收款!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order("MO202512170002").getIntValue("status"));
    }
}
