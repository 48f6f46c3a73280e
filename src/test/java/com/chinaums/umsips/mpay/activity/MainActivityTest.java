/*
 * Exercises MainActivity's buttons against a PayGatewayServer on a free port. setUp registers an
 * app with its id, key, merchant and terminal on the server, copies the same values into
 * ConstantUtil's static fields, and points its four URLs at that server. Each test clicks a button
 * and then uses idleUntil to pump the main looper until the worker thread's answer shows in a
 * toast or a field. It then checks the screen and the server's order record. The server is stopped
 * after every test, and ConstantUtil is rewritten in setUp.
 */
package com.chinaums.umsips.mpay.activity;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lanmeto.assistant.R;
import standin.umsips.PayGatewayServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    private PayGatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port; baseUrl then gives the address to build the
        // URLs from.
        gateway = PayGatewayServer.start(0);
        gateway.registerApp("app-1", "key-1", "898000000000001", "00000001");
        // These static fields must hold what was just registered on the server, and they are set
        // before any activity is built.
        ConstantUtil.APPID = "app-1";
        ConstantUtil.APPKEY = "key-1";
        ConstantUtil.MERCHID = "898000000000001";
        ConstantUtil.TERMID = "00000001";
        // All four endpoints share the /v2/poslink/transaction/ path on this server.
        String base = gateway.baseUrl() + "/v2/poslink/transaction/";
        ConstantUtil.URL_ACTIVEMERCH = base + "activeterminal";
        ConstantUtil.URL_PAY = base + "pay";
        ConstantUtil.URL_VOIDPAYMENT = base + "voidpayment";
        ConstantUtil.URL_APPLYQRCODE = base + "qrcode";
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void activatePayVoidAndApplyForAQrCode() {
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText orderId = a.findViewById(R.id.umsips_et_original_order_id);

        // Activation runs first, and its toast must carry rspCode=00 before paying.
        a.findViewById(R.id.umsips_bt_activated_machine).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("rspCode=00"));

        // business scans customer: a WeChat pay code of 1 fen
        ((EditText) a.findViewById(R.id.umsips_et_pay_code)).setText("134567890123456789");
        a.findViewById(R.id.umsips_bt_pay).performClick();
        // The original order id field is filled only once the pay answer is back, so its text both
        // ends the wait and is the key of the order on the server.
        idleUntil(() -> orderId.getText().length() > 0);
        String paid = orderId.getText().toString();
        assertEquals("PAID", gateway.order(paid).get("state"));
        assertEquals(1L, gateway.order(paid).get("amount"));
        assertEquals("微信", gateway.order(paid).get("wallet"));

        // Counts the toasts before voiding, so the wait below can tell when the void's own toast
        // has appeared.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.umsips_bt_pay_void).performClick();
        // the answer is shown too, so that it does not reach the next test's looper
        idleUntil(() -> "VOIDED".equals(gateway.order(paid).get("state"))
                && ShadowToast.shownToastCount() > toasts);
        assertEquals("VOIDED", gateway.order(paid).get("state"));

        // customer scans business: the gateway makes an order waiting for the scan
        a.findViewById(R.id.umsips_bt_c2b_apply_qrcode).performClick();
        // The QR request puts a new order id in the same field, so the wait ends when it differs
        // from the paid one.
        idleUntil(() -> !orderId.getText().toString().equals(paid));
        assertEquals("QR_WAITING", gateway.order(orderId.getText().toString()).get("state"));
    }

    @Test
    public void aPayWithoutACodeIsRefusedWithoutStoppingTheApp() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText merchantOrderId = a.findViewById(R.id.umsips_et_merchant_order_id);
        // Paying with an empty pay code still fills the merchant order id, which ends the wait;
        // the toast carries rspCode=M2, and no original order id is set.
        a.findViewById(R.id.umsips_bt_pay).performClick();
        idleUntil(() -> merchantOrderId.getText().length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("rspCode=M2"));
        assertEquals("", ((EditText) a.findViewById(R.id.umsips_et_original_order_id)).getText().toString());
    }

    /** Runs the main looper until the worker thread's answer has been shown, at most 10 s. */
    private static void idleUntil(java.util.function.BooleanSupplier done) {
        // Gives the condition 10000 ms; if it is still false then, the method returns quietly and
        // the caller's assertions report the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, then sleeps 10 ms so the worker thread can
            // post its answer.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
