package cn.lanmeto.assistant.pos.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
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
        WeiposImpl.as().destroy();
    }

    @Test
    @Config(application = PosDevices.UPos.class)
    public void uPosHomeAsksTheMasterControlToUpdateAndSignsIn() {
        MasterControl master = new MasterControl("898310058120001", "10000001");
        PosDevices.install(MasterControl.UPDATE_ACTION, MasterControl.PACKAGE, master.updateService());
        PosDevices.install(MasterControl.TRANS_ACTION, MasterControl.PACKAGE, master.transService());

        Activity home = PosDevices.home(mall);
        MallServerRule.idleUntil(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("更新完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, master.updates());

        new PosConnectImpl(home).connectPosSignIn((ok, data) -> results.add(ok + ":" + data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true:签到成功", results.get(0));
        assertTrue(master.isSignedIn());
        assertEquals(1, master.batchNo());
    }

    @Test
    @Config(application = PosDevices.WTab.class)
    public void wTabOpensItsBluetoothCashBox() {
        WangPosTerminal terminal = new WangPosTerminal("WP0001");
        PosDevices.install(WangPosTerminal.ACTION, WangPosTerminal.PACKAGE, terminal);
        Activity home = PosDevices.home(mall);

        new PosConnectImpl(home).openBlueToothBox((ok, data) -> results.add(ok + ":" + data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true:打开收银钱箱成功", results.get(0));
        assertEquals(1, terminal.cashBoxOpenings());
    }
}
