/*
 * Runs two device flows of the POS connection logic against the test mall server: a UPos home
 * screen that updates through the master control and then signs in, and a cash payment on a WTab
 * that ends by opening the cash box. Each test installs the services the device flow binds to
 * before any screen starts, then waits on toasts with idleUntil and checks the counters kept by
 * those services. The WeiposImpl binding is destroyed after every test so the next test starts
 * unbound.
 */
package cn.lanmeto.assistant.pos.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.ConfirmPayActivity;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.pos.PosDevices;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;
import standin.mastercontrol.MasterControl;
import standin.wangpos.WangPosTerminal;

@RunWith(RobolectricTestRunner.class)
public class PosConnectImplDeviceTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final List<Object> results = new ArrayList<>();

    @After
    public void unbind() {
        // WeiposImpl is reached through a static accessor, so its binding would carry into the
        // next test unless it is destroyed here.
        WeiposImpl.as().destroy();
    }

    @Test
    @Config(application = PosDevices.UPos.class)
    public void uPosHomeAsksTheMasterControlToUpdateAndSignsIn() {
        MasterControl master = new MasterControl("898310058120001", "10000001");
        // Both services are installed before home starts, because the update happens while the
        // home screen starts and the toast wait below depends on it.
        PosDevices.install(MasterControl.UPDATE_ACTION, MasterControl.PACKAGE, master.updateService());
        PosDevices.install(MasterControl.TRANS_ACTION, MasterControl.PACKAGE, master.transService());

        Activity home = PosDevices.home(mall);
        MallServerRule.idleUntil(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("更新完成", ShadowToast.getTextOfLatestToast());
        // Exactly one update: the home screen asked the master control once.
        assertEquals(1, master.updates());

        // The result is recorded as "ok:data", so a successful sign-in reads "true:签到成功".
        new PosConnectImpl(home).connectPosSignIn((ok, data) -> results.add(ok + ":" + data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true:签到成功", results.get(0));
        assertTrue(master.isSignedIn());
        assertEquals(1, master.batchNo());
    }

    @Test
    @Config(application = PosDevices.WTab.class)
    public void cashPaymentOnTheWTabOpensItsBluetoothCashBox() {
        WangPosTerminal terminal = new WangPosTerminal("WP0001");
        PosDevices.install(WangPosTerminal.ACTION, WangPosTerminal.PACKAGE, terminal);
        // Sign in before launching, so the confirm screen loads the order for that shop; the
        // submit button shows only after the load, which the wait below relies on.
        mall.signedIn("13800000001", 1001, "S1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPayActivity.class);
        intent.putExtra("mallId", 1);
        intent.putExtra("orderno", "MO202512170002");
        // PayType.CASE selects cash payment, the path that ends with the cash box prompt.
        intent.putExtra("intent_key_enum_pay_type", OrderConstants.PayType.CASE);
        Activity pay = PosDevices.launch(intent);
        View submit = pay.findViewById(R.id.btn_submit);
        MallServerRule.idleUntil(() -> submit.getVisibility() == View.VISIBLE);

        ((EditText) pay.findViewById(R.id.et_input_amount)).setText("50");
        // Submitting brings up a confirmation dialog, and its positive button sends the cash
        // payment.
        submit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MallServerRule.idleUntil(() -> "现金支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the cash payment succeeds, the latest dialog is the cash box question; confirming
        // it should open the box exactly once on the terminal.
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否打开收银钱箱", ((TextView) box.findViewById(android.R.id.message)).getText().toString());
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("打开收银钱箱成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, terminal.cashBoxOpenings());
    }
}
