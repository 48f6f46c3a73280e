/*
 * Sells one order through the WPos SDK manager and then refunds it, running as a WTab application
 * with a WangPosTerminal installed as the service it binds to. WPosBundle builds the sign
 * parameters, and those are wrapped into the pay or refund parameters. Callback results go into
 * one list, so index 0 holds the paid order and index 1 holds the refund's ok flag. The cashier
 * trade number from the sale links the refund to it, and the terminal's own trade record is
 * checked after each step.
 */
package cn.lanmeto.assistant.pos.wpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.pos.PosDevices;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;
import standin.wangpos.WangPosTerminal;

@RunWith(RobolectricTestRunner.class)
@Config(application = PosDevices.WTab.class)
public class WPosSdkManagerTest {
    private final List<Object> results = new ArrayList<>();

    @After
    public void unbind() {
        // WeiposImpl's static instance would keep its binding into the next test unless it is
        // destroyed here.
        WeiposImpl.as().destroy();
    }

    @Test
    public void wangPosCashierSellsThenRefundsTheOrder() throws Exception {
        assertTrue(PosDeviceType.isWTab());
        WangPosTerminal terminal = new WangPosTerminal("WP0001");
        PosDevices.install(WangPosTerminal.ACTION, WangPosTerminal.PACKAGE, terminal);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WPosSdkManager manager = WPosSdkManager.getInstance(activity);
        // Idle so that whatever getInstance posted to the main looper runs before the first
        // payment.
        shadowOf(Looper.getMainLooper()).idle();

        HashMap<String, String> sign = WPosBundle.getPaySignParams(activity, WPosConstants.PayType.POS,
                "MO202512170002", "拿铁", "56.00", "cn.lanmeto.assistant.activity.DeskActivity", "http://127.0.0.1:18931/api/wpos/v3/notify");
        manager.payOrder(activity, WPosBundle.getPayParams(activity, "BP01", "SIGN", sign), (ok, data) -> results.add(data));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject paid = (JSONObject) results.get(0);
        // "56.00" goes in and total_fee comes back as "5600", the amount in hundredths.
        assertEquals("5600", paid.getString("total_fee"));
        assertEquals(terminal.trade("MO202512170002").getString("cashier_trade_no"), paid.getString("cashier_trade_no"));

        // The refund is signed with the cashier trade number the sale returned, and that number is
        // what ties it to the sale.
        HashMap<String, String> refundSign = WPosBundle.getRefundSignParams(activity, paid.getString("cashier_trade_no"));
        manager.refundOrder(activity, WPosBundle.getRefundParams(activity, "BP01", "SIGN", refundSign), (ok, data) -> results.add(ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, results.get(1));
        // The terminal's record for the order moves to REFUNDED only after the refund call.
        assertEquals("REFUNDED", terminal.trade("MO202512170002").getString("status"));
    }
}
