package cn.lanmeto.assistant.iprt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iprt.android_print_sdk.usb.USBPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.lanmeto.assistant.pos.PosDevices;
import cn.lanmeto.assistant.utils.PrintContentUtils;

@RunWith(RobolectricTestRunner.class)
public class IPRTManagerTest {
    /**
     * Callback outcomes in arrival order, each as ok joined to the message: index 0 from the
     * unplugged print, 1 and 2 from the plugged print and the cash box.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void usbPrinterPrintsTheSlipAndOpensTheCashBoxOnlyWhenPluggedIn() {
        // Reset first so printedPages and cashBoxOpenings reflect only this test's calls.
        USBPrinter.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String slip = PrintContentUtils.getDayPayPrintContent(activity, "现金收入：56.00元\n");
        IPRTManager.getInstance().printNormalContent(activity, slip, (ok, msg) -> results.add(ok + msg.toString()));
        // Runs the main-looper tasks queued so far before the first result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false没有连接USB设备", results.get(0));

        PosDevices.plugUsb("/dev/bus/usb/001/002");
        IPRTManager.getInstance().printNormalContent(activity, slip, (ok, msg) -> results.add(ok + msg.toString()));
        IPRTManager.getInstance().openCashBox(activity, (ok, msg) -> results.add(ok + msg.toString()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("true打印成功", results.get(1));
        assertEquals("true打开钱箱成功", results.get(2));
        assertEquals(Collections.singletonList(slip), USBPrinter.printedPages());
        assertEquals(1, USBPrinter.cashBoxOpenings());
    }
}
