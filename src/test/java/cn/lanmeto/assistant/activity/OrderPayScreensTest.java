/*
 * Drives the counter payment screens under Robolectric against the fake mall server held by the
 * MallServerRule, and checks both what each screen shows and how the server's order records
 * change. Each test signs in, launches a screen with the same extras the order screens put in, and
 * pumps the main looper through idleUntil until a view or a started intent appears. Scanner round
 * trips are done by hand: the test takes the for-result intent the pay screen started, runs it
 * through PayScan.scan with a code, and feeds the scanner's result back with receiveResult. The
 * helpers order, started and text read the server state, the intents each screen starts and the
 * screen's texts.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.MallServerRule.idleUntil;
import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static cn.lanmeto.assistant.activity.StartPath.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.GoodsParams;
import cn.lanmeto.assistant.bean.OrderParams;
import cn.lanmeto.assistant.utils.OrderConstants.PayType;

/**
 * Paying an order at the counter: cash, the customer's pay code (scanned or tapped), several
 * orders at once, WFT; and the scanner handing a code back to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayScreensTest {
    /** A WeChat pay code (18 digits from 10-15). */
    private static final String WECHAT_CODE = "134567890123456789";

    /**
     * A new fake mall server for each test; its orders list is the state these tests read and
     * change.
     */
    @Rule
    public MallServerRule mall = new MallServerRule();

    /**
     * The Robolectric application; the intents are built against it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Signs in the same assistant and shop before each test, so every screen starts from an
        // authenticated session.
        mall.signedIn("13800000001", 1001, "S1001");
        // The pay screens read the mall id from the shared shop info, and payIntent also passes
        // mall 1, so both agree.
        MyApplication.getShopInfo().setMallId(1);
    }

    @Test
    public void cashWithChangePaysTheOrderAndOpensItsDetail() {
        // With no payPrice set, the order's 32.00 price is used, which gives the change below:
        // 50.00 cash minus 32.00 leaves ¥18.00.
        ConfirmPayActivity pay = launch(payIntent(ConfirmPayActivity.class, "MO202512170002", PayType.CASE));
        TextView submit = pay.findViewById(R.id.btn_submit);
        // The submit button is shown only once the order has loaded, so the test waits for it
        // before reading its label.
        idleUntil(() -> submit.getVisibility() == View.VISIBLE);
        assertEquals("现金支付", submit.getText().toString());

        ((EditText) pay.findViewById(R.id.et_input_amount)).setText("50");
        // The change label is updated as the amount is typed, before anything is submitted.
        assertEquals("实收现金超过订单金额，需找零¥18.00", text(pay, R.id.tv_change_label));
        submit.performClick();
        // Submitting first asks for confirmation in a dialog that repeats the change; only its
        // positive button pays.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("找零"));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertNotNull(started(pay, OrderDetailedActivity.class));
        assertEquals("现金支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // After cash payment the server record holds status 2 and payType 2; the scanned-code
        // tests expect payType 9 instead.
        assertEquals(2, order("MO202512170002").getIntValue("status"));
        assertEquals(2, order("MO202512170002").getIntValue("payType"));
    }

    @Test
    public void anOrderWithItsPayPriceSetShowsThatPriceAndItsChange() {
        // order returns the live object inside the server state, so this put changes what the
        // screen loads: 50.00 minus the 30.00 pay price gives ¥20.00.
        order("MO202512170002").put("payPrice", 30.0);
        ConfirmPayActivity pay = launch(payIntent(ConfirmPayActivity.class, "MO202512170002", PayType.CASE));
        idleUntil(() -> pay.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertEquals("30.00", text(pay, R.id.tv_origin_price));

        ((EditText) pay.findViewById(R.id.et_input_amount)).setText("50");
        assertEquals("实收现金超过订单金额，需找零¥20.00", text(pay, R.id.tv_change_label));
    }

    @Test
    public void scannedPayCodePaysTheOrder() {
        ConfirmPayActivity pay = launch(payIntent(ConfirmPayActivity.class, "MO202512170002", PayType.DI_CODE_SCAN));
        idleUntil(() -> pay.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.btn_submit).performClick();

        // Submitting with a scan pay type starts the scanner for a result; the scanner itself is
        // never launched by the pay screen here.
        ShadowActivity.IntentForResult scan = shadowOf(pay).getNextStartedActivityForResult();
        QRCodeScanActivity scanner = PayScan.scan(scan.intent, BarcodeFormat.QR_CODE, WECHAT_CODE);
        assertEquals("扫码支付", text(scanner, R.id.tv_title_title_bar));
        // Hands the scanner's result code and intent back to the pay screen as if the scanner had
        // finished.
        shadowOf(pay).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        assertNotNull(started(pay, DiCodePaySuccessActivity.class));
        assertEquals(2, order("MO202512170002").getIntValue("status"));
        assertEquals(9, order("MO202512170002").getIntValue("payType"));
        // The scanned code goes to the server unchanged as the order's authCode.
        assertEquals(WECHAT_CODE, order("MO202512170002").getString("authCode"));
    }

    @Test
    public void tappedCodeOfAnUnknownChannelIsRefused() {
        ConfirmPayActivity pay = launch(payIntent(ConfirmPayActivity.class, "MO202512170002", PayType.NFC_PAY));
        idleUntil(() -> pay.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.btn_submit).performClick();

        ((EditText) dialog().findViewById(R.id.et_input)).setText("88-1234567890123456\n");
        StartPath.idle();
        assertEquals("二维码不合法", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the order unpaid at status 0, and the pay screen starts nothing.
        assertEquals(0, order("MO202512170002").getIntValue("status"));
        assertEquals(null, next(pay));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp") // a phone that shows the orders to merge below the promotions
    public void ordersOfOneCustomerArePaidTogetherWithTheMallsReduction() {
        // A second unpaid order of 30.00 in the same mall, added so the merge list has exactly one
        // row to offer.
        JSONObject other = JSON.parseObject("{\"order\":{\"id\":9012,\"orderNo\":\"MO202512170012\",\"status\":0,"
                + "\"orderType\":0,\"assistantId\":502,\"mallId\":1,\"shopId\":1002,\"totalBuyNum\":1,\"payPrice\":0,"
                + "\"originPrice\":\"30.00\",\"payType\":-1,\"ctime\":\"1765945000000\",\"godId\":\"G2\",\"allowances\":[]},"
                + "\"details\":[{\"id\":12,\"name\":\"诗集\",\"pNumber\":\"B101\",\"price\":30.0,\"buyNum\":1}],"
                + "\"shopName\":\"青禾书店\",\"anonymous\":0}");
        mall.state().list("orders").add(other);
        CopyOrderPayActivity pay = launch(payIntent(CopyOrderPayActivity.class, "MO202512170002", PayType.DI_CODE_COPY_ORDER));
        ListView copies = pay.findViewById(R.id.lv_copy_order);
        // Waits for the merge list to fill from the server.
        idleUntil(() -> copies.getAdapter().getCount() == 1);
        // Gives delayed main-looper work a second to run before the promotion tags are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(pay.findViewById(R.id.promTagOrderView)).contains("全场满50减10"));
        // Alone, the order costs 32.00, which is under the 50 threshold of the promotion.
        assertEquals("32.00", text(pay, R.id.tv_origin_price));

        copies.getChildAt(0).performClick();
        // Picking the other order brings the sum to 32.00 + 30.00 = 62.00, which passes 50, so 10
        // comes off: 52.00.
        assertEquals("52.00", text(pay, R.id.tv_origin_price));
        pay.findViewById(R.id.btn_submit).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(pay).getNextStartedActivityForResult();
        QRCodeScanActivity scanner = PayScan.scan(scan.intent, BarcodeFormat.QR_CODE, WECHAT_CODE);
        shadowOf(pay).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        assertNotNull(started(pay, DiCodePaySuccessActivity.class));
        // Only the merged payment record carries copyOrderNos, so exactly one record must match.
        List<JSONObject> paid = mall.state().select("orders", o -> o.getJSONArray("copyOrderNos") != null);
        assertEquals(1, paid.size());
        JSONObject merged = paid.get(0).getJSONObject("order");
        assertEquals(2, merged.getIntValue("status"));
        assertEquals(52.0, merged.getDoubleValue("payPrice"), 0.001);
        // The merged record lists the opened order first, then the picked one.
        assertEquals("[\"MO202512170002\",\"MO202512170012\"]", paid.get(0).getJSONArray("copyOrderNos").toJSONString());
    }

    @Test
    public void wftScanPayMakesTheOrderTakesTheCodeAndWaitsUntilPaid() {
        // the order OrderInputFilterActivity hands over: two lattes
        GoodsParams latte = new GoodsParams();
        // Two lattes at 28.00 give the 56.00 amount set below and shown on the screen.
        latte.setGoodsId("1");
        latte.setName("拿铁");
        latte.setpNumber("P001");
        latte.setPrice("28.00");
        latte.setBuyNum("2");
        OrderParams params = new OrderParams();
        params.goodsList = new ArrayList<>();
        params.goodsList.add(latte);
        params.mallId = "1";
        params.shopId = "1001";
        params.assistant = "13800000001";
        params.amount = "56.00";
        params.goodsNum = "2";
        params.positions = new String[]{"0.0", "0.0"};
        Intent intent = new Intent(app, ScanPayActivity.class);
        intent.putExtra("payOrderParams", params);
        ScanPayActivity pay = launch(intent);
        assertEquals("56.00", text(pay, R.id.orderDialogPayMoney));

        // The server appends new orders to the end of the list, so the count before the click is
        // the index the new order will have.
        int orders = mall.state().list("orders").size();
        pay.findViewById(R.id.tvWxPay).performClick();
        // The scanner is started only after the order has been created, so waiting for it also
        // waits for the order.
        idleUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        JSONObject made = mall.state().list("orders").getJSONObject(orders);
        assertEquals("56.00", made.getJSONObject("order").getString("originPrice"));
        // The order is created unpaid with status 0; the scan pays it afterwards.
        assertEquals(0, made.getJSONObject("order").getIntValue("status"));

        ShadowActivity.IntentForResult scan = shadowOf(pay).getNextStartedActivityForResult();
        QRCodeScanActivity scanner = PayScan.scan(scan.intent, BarcodeFormat.QR_CODE, WECHAT_CODE);
        shadowOf(pay).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        assertNotNull(started(pay, OrderDetailedActivity.class));
        assertTrue(pay.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // made is a live reference into the server state, so it shows the status the payment set
        // later.
        assertEquals(2, made.getJSONObject("order").getIntValue("status"));
        assertEquals(9, made.getJSONObject("order").getIntValue("payType"));
    }

    @Test
    public void scannedBarcodeGoesBackToTheGoodsInputPage() {
        // as GoodsInputUnitPager asks for the code of its second page
        Intent intent = new Intent(app, QRCodeScanActivity.class);
        // The scanner must echo this page number back so the goods input can tell which page the
        // code is for.
        intent.putExtra("pageNumber", 2);
        intent.putExtra("isFromOrderInputActivity", true);
        // A CODE_128 barcode on a scanner not opened by a pay screen yields the barcode title and
        // returns the code itself.
        QRCodeScanActivity scanner = PayScan.scan(intent, BarcodeFormat.CODE_128, "6923450657713");

        assertEquals("条形码", text(scanner, R.id.tv_title_title_bar));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("6923450657713", shadowOf(scanner).getResultIntent().getStringExtra("scanStr"));
        assertEquals(2, shadowOf(scanner).getResultIntent().getIntExtra("pageNumber", 0));
    }

    /** The intent the order screens build to pay an order of mall 1 this way. */
    private Intent payIntent(Class<?> screen, String orderNo, PayType type) {
        // The extra keys and the Serializable pay type are the ones the pay screens read; a
        // different key leaves the screen without its order or pay type.
        Intent intent = new Intent(app, screen);
        Bundle bundle = new Bundle();
        bundle.putInt("mallId", 1);
        bundle.putString("orderno", orderNo);
        bundle.putSerializable("intent_key_enum_pay_type", type);
        intent.putExtras(bundle);
        return intent;
    }

    /** Waits until the screen started one of this class; that intent (or null after 10 s). */
    private static Intent started(Activity from, Class<?> screen) {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Drains the started intents in order until one names this screen; intents it passes
            // over are used up, so a later next call will not see them.
            for (Intent i = next(from); i != null && found[0] == null; i = next(from)) {
                found[0] = screen.getName().equals(nameOf(i)) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns the inner order object, not the whole record, and it is the live object so callers
     * may change it.
     */
    private JSONObject order(String orderNo) {
        for (Object o : mall.state().list("orders")) {
            JSONObject order = ((JSONObject) o).getJSONObject("order");
            if (orderNo.equals(order.getString("orderNo"))) {
                return order;
            }
        }
        // Fails the test when the order number is not in the server state.
        throw new AssertionError("no order " + orderNo);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
