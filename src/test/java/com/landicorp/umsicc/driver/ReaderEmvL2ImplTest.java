/*
 * Exercises the `ReaderEmvL2` facade over a Bluetooth link. A link listener, a parameter listener
 * and a trade listener each turn their callbacks into strings on one blocking queue. `next()`
 * takes those strings in order, waiting at most ten seconds for each. The first test opens the
 * link, loads an AID and a PUK parameter, runs a trade up to its online request and finishes it,
 * then shows a trade fails once the AID is deleted. The second test feeds errors and data to a
 * `DeviceCallback` directly, checking which errors drop the device and that data after an error is
 * dropped.
 */
package com.landicorp.umsicc.driver;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chinaums.umsicc.api.ReaderEmvL2;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.chinaums.umsicc.api.param.PukParam;
import com.landicorp.umsicc.driver.operation.EcashBalanceOperation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderEmvL2ImplTest {

    /**
     * One queue is shared by all listeners, so the order of events across link, parameter and
     * trade callbacks is kept. It is a blocking queue because callbacks may come from other
     * threads.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Test
    public void loadAidAndKeyThenReadTheCardAndFinishOnline() throws Exception {
        // The link listener must be set before the device is opened, or the "open" event has
        // nowhere to go.
        CommunicationManager.getInstance(RuntimeEnvironment.getApplication()).setCommunicationListener(new Link());
        ReaderEmvL2 emv = ReaderEmvL2Impl.getInstance(RuntimeEnvironment.getApplication());
        emv.setPbocParamSetListener(new Params());
        emv.setPbocTradeListener(new Trade());

        // Relies on getting back the instance created above even though the context is null here.
        CommunicationManager.getInstance(null).openBlueDevice("00:11:22:33:44:55");
        assertEquals("open", next());

        AidParam aid = new AidParam();
        aid.getAidParam().put("aidContent", "9F0608A0000003330101019F1B0400000000");
        aid.getAidParam().put("aidType", "0");
        emv.getReaderAidManager().addAidParam(aid);
        assertEquals("aid", next());
        PukParam puk = new PukParam();
        puk.getPukParam().put("PukContent", "9F0605A0000003339F220101DF0403010001");
        emv.getReaderPukManager().setPukParam(puk);
        assertEquals("puk", next());

        emv.getPbocTradeManager().startTrade(false, 1, (byte) 0, true, "1000", 0);
        // The online request data is matched by its prefix and one contained substring, not in
        // full, so other parts of it are free to vary.
        String online = next();
        assertTrue(online, online.startsWith("online:5A086212340000000001"));
        assertTrue(online, online.contains("95050000000000"));
        emv.getPbocTradeManager().finishTrade(true, null);
        // "finished:true" is 13 characters, so any data after the approval flag is ignored.
        assertEquals("finished:true", next().substring(0, 13));

        // without the application the card cannot be read
        emv.getReaderAidManager().delAidParam("A000000333010101");
        assertEquals("aid deleted", next());
        emv.getPbocTradeManager().startTrade(false, 1, (byte) 0, true, "1000", 0);
        // The failure comes back through the trade listener as code 3.
        assertEquals("error:3", next());
    }

    @Test
    public void aLostLinkDropsTheDeviceAndLateProgressIsIgnored() throws Exception {
        CommunicationManager link = CommunicationManager.getInstance(RuntimeEnvironment.getApplication());
        link.setCommunicationListener(new Link());
        link.openBlueDevice("00:11:22:33:44:55");
        assertEquals("open", next());
        // Built on the manager's own handler, so it works on the same link the test opened.
        DeviceCallback callback = new DeviceCallback(link.handler);

        // the device layer's unknown error (20) keeps the device, its lost connection (14) drops it
        CurrentOperation.set(new EcashBalanceOperation(link, new Trade(), 25000));
        callback.a(20, "unknown");
        assertEquals("error:14", next());
        assertNotNull(link.device);
        CurrentOperation.set(new EcashBalanceOperation(link, new Trade(), 25000));
        callback.a(14, "connection lost");
        assertEquals("error:14", next());
        assertNull(link.device);

        // progress that arrives after the error ended the operation
        callback.a(new byte[] {(byte) 0xCE, 0x01});
        // No operation is left after the error, and the late data does not restore one.
        assertNull(CurrentOperation.get());
    }

    private String next() throws InterruptedException {
        // Returns "timeout" instead of null so a missing event shows up as a readable assertion
        // failure.
        String e = events.poll(10, TimeUnit.SECONDS);
        return e == null ? "timeout" : e;
    }

    /**
     * Both open callbacks map to "open" and both close callbacks to "closed", so the tests do not
     * depend on whether the link is audio or Bluetooth.
     */
    private class Link implements CommunicationListener {
        public void onOpenAudioDeviceSucc() { events.add("open"); }
        public void onCloseAudioDeviceSucc() { events.add("closed"); }
        public void onOpenBlueDeviceSucc() { events.add("open"); }
        public void onDisconnectBlueDeviceSucc() { events.add("closed"); }
        public void onError(int code, String info) { events.add("error:" + code); }
    }

    private class Params implements PbocParamSetListener {
        public void onAddAidParamSucc() { events.add("aid"); }
        public void onClearAidParamSucc() { events.add("aid cleared"); }
        public void onDelAidParamSucc() { events.add("aid deleted"); }
        public void onSetPukParamSucc() { events.add("puk"); }
        public void onClearPukParamSucc() { events.add("puk cleared"); }
        public void onSetOnlineDolSucc() { events.add("online dol"); }
        public void onSetResponeDolSucc() { events.add("response dol"); }
        public void onError(int code, String info) { events.add("error:" + code); }
    }

    private class Trade implements PbocTradeListener {
        public void onRequestOnline(String data) { events.add("online:" + data); }
        public void onTradeFinished(boolean approved, String data) { events.add("finished:" + approved + ":" + data); }
        public void onGetEmvData(String tag, String value) { events.add("data:" + tag + "=" + value); }
        public void onEcashBalance(String balance) { events.add("balance:" + balance); }
        public void onEcashTradeSucc(String balance) { events.add("ecash:" + balance); }
        public void onPromptPullOutCardSucc() { events.add("pull out"); }
        public void onError(int code, String info) { events.add("error:" + code); }
    }
}
