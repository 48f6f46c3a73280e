/*
 * Sells one order and then queries two order numbers through the cashier3 SDK manager, running as
 * a WPos3 application. Every callback appends its data to one shared list in call order, so the
 * indexes read later depend on that order. The main looper is idled after each batch of calls so
 * the queued callbacks run before the list is read.
 */
package cn.lanmeto.assistant.pos.cashier3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.wangpos.by.cashier3.CashierHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.lanmeto.assistant.bean.Cashier3OrderInfo;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.pos.PosDevices;

@RunWith(RobolectricTestRunner.class)
@Config(application = PosDevices.WPos3.class)
public class Cashier3SdkManagerTest {
    private final List<Object> results = new ArrayList<>();

    @Test
    public void cashierSellsTheOrderAndAnswersItsQuery() {
        assertTrue(PosDeviceType.isWPos3());
        // Reset before any call so state left by an earlier test in the same process cannot answer
        // the queries below.
        CashierHelper.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cashier3SdkManager.consume(activity, "MO202512170002", 0.29, "http://127.0.0.1:18931/api/wpos/v3/notify",
                "拾光咖啡", "王小明", "cn.lanmeto.assistant.activity.DeskActivity", (ok, data) -> results.add(data));
        shadowOf(Looper.getMainLooper()).idle();
        Cashier3OrderInfo sold = (Cashier3OrderInfo) results.get(0);
        // The amount goes in as 0.29 and comes back as "29", so the sale is recorded in hundredths
        // of the amount passed.
        assertEquals("29", sold.getTotalFee());

        Cashier3SdkManager.query(activity, "MO202512170002", "cn.lanmeto.assistant.activity.DeskActivity", (ok, data) -> results.add(data));
        // This order number was never sold, so its callback carries the device's error text
        // instead of an order info, which results.get(2) checks.
        Cashier3SdkManager.query(activity, "MO404", "cn.lanmeto.assistant.activity.DeskActivity", (ok, data) -> results.add(data));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the first query, the one made for the order sold above.
        Cashier3OrderInfo queried = (Cashier3OrderInfo) results.get(1);
        assertEquals(sold.getCashierTradeNo(), queried.getCashierTradeNo());
        assertEquals("SUCCESS", queried.getTradeStatus());
        assertEquals("POS机提示:【2001】订单不存在", results.get(2));
    }
}
