/*
 * Drives the ME30 driver through the UMS swipe API against the simulated MESeriesDriver reader,
 * with every callback captured by a Recorder. Each test starts from connect(), then stages reader
 * input through MESeriesDriver's static methods, calls the driver, and blocks in await() until the
 * expected event name appears. Callback data is read back by event name, and the simulator is
 * reset again after each test.
 */
package com.newland.umsswipe.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PINResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionType;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;
import com.newland.me.MESeriesDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The ME30 driver as the mPOS SDK picks it (UmsSwipeDriverFactory, type 5) on the simulated reader:
 * connect, device info and authentication, a stripe and a chip card, PIN, print, disconnect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewlandMe30PosTest {

    /** What the driver answered, in order, as "name" plus the data it gave. */
    static class Recorder extends UMSSwipeDelegateAdaptor {
        /**
         * Holds event names in arrival order; result enums are joined into the name, e.g.
         * "card:MCR" or "error:UNKNOWN". JUnit builds a new test instance per test, so each test
         * starts with an empty list.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Keeps only the latest data for each event name.
         */
        final Hashtable<String, Object> last = new Hashtable<>();

        void add(String name, Object data) {
            events.add(name);
            // Hashtable rejects null values with a NullPointerException, so events without data
            // are only listed and data() returns null for them.
            if (data != null) {
                last.put(name, data);
            }
        }

        @Override
        public void onDeviceConnected() {
            add("connected", null);
        }

        @Override
        public void onNoDeviceDetected() {
            add("noDevice", null);
        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> info) {
            add("info", info);
        }

        @Override
        public void onReturnAuthenticateDeviceResult(String authData, String deviceId) {
            add("auth", authData + "/" + deviceId);
        }

        @Override
        public void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> data) {
            add("card:" + result, data);
        }

        @Override
        public void onReturnPINResult(PINResult result, String ksn, String block) {
            add("pin:" + result, ksn + "/" + block);
        }

        @Override
        public void onRequestOnlineProcess(Hashtable<String, String> data) {
            add("online", data);
        }

        @Override
        public void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data) {
            add("result:" + result, data);
        }

        @Override
        public void onReturnPrintInfoResult(PrintInfoResult result) {
            add("print:" + result, null);
        }

        @Override
        public void onError(ErrorCode code, String message) {
            add("error:" + code, message);
        }
    }

    /** A one-pixel black PNG. */
    private static final String PIXEL_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==";

    /**
     * The delegate gets the callbacks; the tests read them back from its events list and last map.
     */
    private final Recorder delegate = new Recorder();
    private UMSSwipeICC driver;

    @Before
    public void connect() {
        // The simulator's card, PIN and printout are static, so they are cleared before each test
        // and again in tearDown to keep one test's input from reaching the next.
        MESeriesDriver.reset();
        driver = UmsSwipeDriverFactory.newDriverInstance(UmsSwipeDriverFactory.NewLand2BlueTooth,
                RuntimeEnvironment.getApplication());
        driver.setUMSSwipeDelegate(delegate);
        driver.startBluetooth("ME30", "00:11:22:33:44:55");
        await("connected");
    }

    @After
    public void tearDown() {
        MESeriesDriver.reset();
    }

    /**
     * This polls every 10 ms and idles the main looper on each pass so callbacks posted there get
     * delivered. It fails after 15 s and lists the events seen. Because events is never cleared
     * within a test, an event recorded earlier also satisfies a later wait for the same name.
     */
    private void await(String event) {
        long end = System.currentTimeMillis() + 15000;
        while (!delegate.events.contains(event)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no " + event + " in " + delegate.events, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Hashtable<String, String> data(String event) {
        return (Hashtable<String, String>) delegate.last.get(event);
    }

    /**
     * These are the checkCard parameters the tests share; the orderId comes back in the approved
     * transaction result, and one test removes it to provoke an error.
     */
    private Hashtable<String, String> payParams() {
        Hashtable<String, String> p = new Hashtable<>();
        p.put("orderId", "201801010000123456");
        p.put("trackRandom", "1234567890AB");
        p.put("authRandom", "0123456789ABCDEF");
        p.put("amount", "1050");
        p.put("terminalTime", "20180101120000");
        p.put("identifier", "03");
        return p;
    }

    @Test
    public void connectedReaderGivesInfoAndAuthenticates() {
        assertTrue(driver.isDevicePresent());
        driver.getDeviceInfo();
        await("info");
        Hashtable<String, String> info = data("info");
        assertEquals("ME30", info.get("model"));
        assertEquals("Newland", info.get("manufacturer"));
        assertEquals("true", info.get("isSupportedPrinter"));
        // The expected id is the model followed by the last four octets of the address given to
        // startBluetooth in connect(): "ME30" + "22334455".
        assertEquals("ME3022334455", info.get("deviceId"));

        driver.authenticateDevice("0123456789ABCDEF");
        await("auth");
        // The auth data arrives as "authData/deviceId", so index 1 must equal the id from the
        // info.
        String[] auth = ((String) delegate.last.get("auth")).split("/");
        assertEquals(16, auth[0].length());
        assertEquals(info.get("deviceId"), auth[1]);
    }

    @Test
    public void swipedCardIsReadThenPinEntered() {
        // The card is staged before checkCard so the simulated reader has something to read when
        // the check starts.
        MESeriesDriver.presentCard(MESeriesDriver.Card.magnetic("6222021234567890123", "2812", "101", "ZHANG SAN"));
        driver.checkCard(PbocOption.MSC_PAY, TransactionType.GOODS, payParams());
        await("card:MCR");
        Hashtable<String, String> card = data("card:MCR");
        // The PAN keeps its first six and last four digits with exactly six asterisks between
        // them, even though nine digits of "6222021234567890123" are hidden.
        assertEquals("622202******0123", card.get("maskedPAN"));
        assertEquals("2812", card.get("expiryDate"));
        assertEquals("101", card.get("serviceCode"));
        assertEquals("ZHANG SAN", card.get("cardholderName"));
        assertFalse(card.get("encTrack2Ex").isEmpty());
        assertEquals(16, card.get("authData").length());

        // The PIN is staged before requestPIN, and the answer comes as "ksn/block", with each part
        // 16 characters long.
        MESeriesDriver.enterPin("123456");
        driver.requestPIN();
        await("pin:ENTERED");
        String[] pin = ((String) delegate.last.get("pin:ENTERED")).split("/");
        assertEquals(16, pin[0].length());
        assertEquals(16, pin[1].length());
    }

    @Test
    public void chipCardPaymentGoesOnlineAndIsApproved() {
        MESeriesDriver.presentCard(MESeriesDriver.Card.ic("6228480012345678901", "2905"));
        driver.checkCard(PbocOption.ONLINE_PAY, TransactionType.GOODS, payParams());
        await("card:ICC");
        // For a chip card, the PIN is entered only after the card is found, and that is what leads
        // the reader to raise the online request.
        MESeriesDriver.enterPin("888888");
        await("online");
        Hashtable<String, String> online = data("online");
        assertEquals("6228480012345678901", online.get("PAN"));
        assertFalse(online.get("icData").isEmpty());
        assertEquals(16, online.get("encPIN").length());

        Hashtable<String, String> host = new Hashtable<>();
        host.put("respCode", "00");
        host.put("authCode", "123456");
        // The host answer echoes the pbocKsn from the online request and uses response code "00";
        // approval is then reported as result:APPROVED.
        host.put("pbocKsn", online.get("pbocKsn"));
        host.put("icData", "");
        driver.sendOnlineProcessResult(host);
        await("result:APPROVED");
        Hashtable<String, String> result = data("result:APPROVED");
        assertEquals("201801010000123456", result.get("orderId"));
        assertTrue(result.get("mark").startsWith("AID:A000000333010101|TC:"));
    }

    @Test
    public void printsTheSlip() {
        driver.printInfo(1, "交易凭条\n金额：10.50\n");
        await("print:OK");
        // printed() gives the printed lines, which are joined here so the amount line can be found
        // wherever it falls.
        assertTrue(String.join("", MESeriesDriver.printed()).contains("金额：10.50"));
    }

    @Test
    public void checkCardWithoutOrderIdReportsAnError() {
        Hashtable<String, String> params = payParams();
        params.remove("orderId");
        driver.checkCard(PbocOption.ONLINE_PAY, TransactionType.GOODS, params);
        // A missing orderId is reported through onError with ErrorCode UNKNOWN, not as a card
        // result.
        await("error:UNKNOWN");
    }

    @Test
    public void imageAfterTextOnTheSameLinePrints() {
        driver.printInfo(1, "凭条*image c 8*2 data:base64," + PIXEL_PNG + "\n");
        await("print:OK");
        // The entry must match "[image 3 bytes]" exactly, because contains() here compares whole
        // list entries.
        assertTrue(MESeriesDriver.printed().contains("[image 3 bytes]"));
    }

    @Test
    public void oneRowImagePrintsItsRow() {
        driver.printInfo(1, "*image c 8*1 data:base64," + PIXEL_PNG + "\n金额：10.50\n");
        await("print:OK");
        // This directive differs from the one in the test before it only in its last number, and
        // the expected entry is "[image 2 bytes]" instead of 3.
        assertTrue(MESeriesDriver.printed().contains("[image 2 bytes]"));
    }

    @Test
    public void disconnectedReaderAnswersNoDevice() {
        driver.stopBluetooth();
        // The disconnect can take effect after stopBluetooth returns, so this waits up to 5 s for
        // isDevicePresent to turn false before asking for info.
        long end = System.currentTimeMillis() + 5000;
        while (driver.isDevicePresent() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertFalse(driver.isDevicePresent());
        driver.getDeviceInfo();
        await("noDevice");
    }
}
