/*
 * Drives each device job of the SDK through its public manager or action against a
 * DeviceServiceStandIn bound by StandInHost, then checks both what the SDK returns and the state
 * the service object recorded. Callbacks never assert for themselves: they append what they
 * receive to heard, and next() pumps the host until an entry arrives and takes the oldest one, so
 * each test reads results in the order they were reported. Most tests call login() first, which
 * must report status 0. The cash-service test installs its own ATM service instead.
 */
package com.dorsaza.upos.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.cashbox.OnCashBoxListenerImpl;
import com.dorsaza.upos.sdk.action.logrecorder.CloseRecordAction;
import com.dorsaza.upos.sdk.action.logrecorder.GetLogFilePathAction;
import com.dorsaza.upos.sdk.action.logrecorder.OpenRecordAction;
import com.dorsaza.upos.sdk.action.multipleAppPrinter.SetPrnScriptAction;
import com.dorsaza.upos.sdk.action.multipleAppPrinter.SetPrnTextAction;
import com.dorsaza.upos.sdk.atm.cashservice.CashServiceManager;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashDispenseListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashSNRListener;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;
import com.dorsaza.upos.sdk.atm.cashservice.system.CNMD050;
import com.dorsaza.upos.sdk.atm.cashservice.system.OnCashServiceStatusListener;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.card.m1.KeyTypeEnum;
import com.dorsaza.upos.sdk.card.m1.M1CardManager;
import com.dorsaza.upos.sdk.card.psam.PsamCardManager;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cashbox.CashBoxManange;
import com.dorsaza.upos.sdk.emv.EMVOnlineRequestEntity;
import com.dorsaza.upos.sdk.emv.EmvAidParaEntity;
import com.dorsaza.upos.sdk.emv.EmvAlgorithmTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvCapkEntity;
import com.dorsaza.upos.sdk.emv.EmvChannelTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvDataSourceEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.EmvOnlineResultEntity;
import com.dorsaza.upos.sdk.emv.EmvProcessResultEntity;
import com.dorsaza.upos.sdk.emv.EmvTermCfgEntity;
import com.dorsaza.upos.sdk.emv.EmvTransDataEntity;
import com.dorsaza.upos.sdk.emv.EmvTransFlowEnum;
import com.dorsaza.upos.sdk.emv.OnEmvProcListener;
import com.dorsaza.upos.sdk.externalEquipment.ExternalEquipmentManager;
import com.dorsaza.upos.sdk.facecamera.FaceCameraManager;
import com.dorsaza.upos.sdk.modem.DialParamEntity;
import com.dorsaza.upos.sdk.modem.ModemManager;
import com.dorsaza.upos.sdk.network.LanParamsEntity;
import com.dorsaza.upos.sdk.network.NetworkManager;
import com.dorsaza.upos.sdk.network.NetworkTypeEnum;
import com.dorsaza.upos.sdk.network.StateEnum;
import com.dorsaza.upos.sdk.pinpad.MainKeyEntity;
import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.sdk.pinpad.PinAlgorithmModeEnum;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.PinPadManager;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyTypeEnum;
import com.dorsaza.upos.sdk.printer.FeedCount;
import com.dorsaza.upos.sdk.printer.FontConfig;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.scanner.ScannerManager;
import com.dorsaza.upos.sdk.serialport.SerialPortEnum;
import com.dorsaza.upos.sdk.serialport.SerialPortManager;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.system.BeeperModeEnum;
import com.dorsaza.upos.sdk.system.LightModeEnum;
import com.dorsaza.upos.sdk.system.ModuleEnum;
import com.dorsaza.upos.sdk.system.OnServiceStatusListener;
import com.dorsaza.upos.standin.AtmServiceStandIn;
import com.dorsaza.upos.standin.DeviceServiceStandIn;
import com.dorsaza.upos.standin.StandInCards;
import com.dorsaza.upos.standin.StandInHost;
import com.dorsaza.upos.standin.StandInPrinter;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxListener;
import com.dorsaza.upos.uapi.device.printer.MulPrintStrEntity;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each job of the UPOS SDK through its manager, on the device service stand-in that the host
 * binds to the SDK's service intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceServiceJobsTest {
    /**
     * Answer-to-reset bytes given to every card inserted in this class; the PSAM test checks that
     * init copies exactly these four bytes into its buffer.
     */
    private static final byte[] ATR = {0x3B, 0x02, 0x14, 0x50};
    private Application app;
    /**
     * Tests read this object's public fields to see what reached the device side of each call.
     */
    private DeviceServiceStandIn service;
    /**
     * Callback results in arrival order; next() consumes from the front, so an entry left behind
     * shifts every later next() by one.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void installStandIn() {
        app = RuntimeEnvironment.getApplication();
        service = new DeviceServiceStandIn("SN0001");
        // Installing per test gives each test a fresh service with serial SN0001, which
        // systemFunctions reads back through the SDK.
        StandInHost.install(app, service);
    }

    /**
     * Records each status code so that login() and the bind test can wait for it through heard.
     */
    private OnServiceStatusListener statusHeard() {
        return new OnServiceStatusListener() {
            @Override
            public void onStatus(int retCode) {
                heard.add(retCode);
            }
        };
    }

    /**
     * Logs in as app 01000000 and pumps the host until the status arrives.
     */
    private void login() throws Exception {
        BaseSystemManager.getInstance().deviceServiceLogin(app, new Bundle(), "01000000", statusHeard());
        StandInHost.runUntil(() -> !heard.isEmpty());
        // remove(0) takes the status out, so heard is empty again when the test body starts.
        assertEquals(0, heard.remove(0));
    }

    /**
     * Results arrive asynchronously through the host, so reading heard directly could find it
     * empty; this waits for the first entry, then removes and returns it.
     */
    private Object next() throws InterruptedException {
        StandInHost.runUntil(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    /**
     * Limits the read to one slot and one card type; every caller inserts the card before this
     * call, so the first report is that card's CardInfoEntity.
     */
    private CardInfoEntity readCard(CardSlotTypeEnum slot, CardTypeEnum type) throws Exception {
        new CardSlotManager().readCard(EnumSet.of(slot), EnumSet.of(type), 30, (code, info) -> heard.add(info), null);
        return (CardInfoEntity) next();
    }

    @Test
    public void loginLogoutBindUnbind() throws Exception {
        login();
        assertEquals("01000000", service.loggedInApp);
        // Logout both clears the logged-in app on the service and drops the SDK's action
        // singleton.
        BaseSystemManager.getInstance().deviceServiceLogout();
        assertNull(service.loggedInApp);
        assertNull(DeviceServiceAction.getInstance());
        // Robolectric reports a disconnect after an unbind (Android does not): drop it.
        StandInHost.runUntil(() -> true);
        // Clearing removes that disconnect status, so the next() below reads the bind result.
        heard.clear();

        // Binding without a login still connects with status 0, but no app is logged in and the
        // white list starts empty.
        BaseSystemManager.getInstance().bindDeviceService(app, new Bundle(), "01000000", statusHeard());
        assertEquals(0, next());
        assertNull(service.loggedInApp);
        assertEquals(0, BaseSystemManager.getInstance().getWhiteList().length);
        BaseSystemManager.getInstance().unBindDeviceService();
        // Two connections were unbound in this test: one by the logout above and one by this
        // unbind.
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void unbindBeforeTheServiceConnectsStillUnbinds() throws Exception {
        // The host is never pumped, so the service has not connected when unbind runs; the unbind
        // must still release the connection and leave no action instance.
        BaseSystemManager.getInstance().deviceServiceLogin(app, new Bundle(), "01000000", statusHeard());
        BaseSystemManager.getInstance().unBindDeviceService();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNull(DeviceServiceAction.getInstance());
    }

    @Test
    public void systemFunctions() throws Exception {
        login();
        BaseSystemManager system = BaseSystemManager.getInstance();
        // readSN and the SN entry of getDeviceInfo both come from the serial the service was built
        // with.
        assertEquals("SN0001", system.readSN());
        assertEquals("SN0001", system.getDeviceInfo().get(ModuleEnum.SN));
        // The clock string reaches the service unchanged.
        system.setSystemClock("20240102030405");
        assertEquals("20240102030405", service.systemClock);
        // Only the length of the AUTHDATA value is checked: 64 characters for this input.
        assertEquals(64, system.authDevice("1234").get("AUTHDATA").length());
        // Setting the list returns 0, and getWhiteList then returns the same package names.
        assertEquals(0, system.setWhiteList(1, new String[]{"cn.lanmeto.assistant"}));
        assertArrayEquals(new String[]{"cn.lanmeto.assistant"}, system.getWhiteList());
    }

    @Test
    public void cashBoxLedAndBeep() throws Exception {
        login();
        // The AIDL stub is wrapped in OnCashBoxListenerImpl; its open result comes back through
        // heard, and the service counts one opening.
        new CashBoxManange().openCashBox(new OnCashBoxListenerImpl(new CashBoxListener.Stub() {
            @Override
            public void onOpenResult(int retCode) {
                heard.add(retCode);
            }
        }));
        assertEquals(0, next());
        assertEquals(1, service.cashBoxOpened);
        // LED and beeper calls reach the service as the enums' int codes: one light state and one
        // beep.
        BaseSystemManager.getInstance().setLed(LightModeEnum.GREEN, true);
        assertEquals(Collections.singletonMap(LightModeEnum.GREEN.toInt(), true), service.lights);
        BaseSystemManager.getInstance().beep(BeeperModeEnum.SUCCESS);
        assertEquals(Collections.singletonList(BeeperModeEnum.SUCCESS.toInt()), service.beeps);
    }

    @Test
    public void print() throws Exception {
        login();
        // Three items are queued in one job and printed on startPrint: the text as given, the
        // bitmap as a size marker, and the template JSON unchanged. printed.get(0) is that first
        // job, with its lines in queue order.
        PrinterManager printer = new PrinterManager();
        assertEquals(0, printer.initPrinter());
        assertEquals(0, printer.setPrnText("Receipt 0001  total 10.00", new FontConfig()));
        assertEquals(0, printer.setBitmap(Bitmap.createBitmap(48, 16, Bitmap.Config.ARGB_8888)));
        assertEquals(0, printer.setPrnTplText("{\"tpl\":\"sale\",\"amount\":\"10.00\"}"));
        printer.startPrint(retCode -> heard.add(retCode));
        assertEquals(0, next());
        assertEquals(Arrays.asList("Receipt 0001  total 10.00", "[image 48x16]", "{\"tpl\":\"sale\",\"amount\":\"10.00\"}"),
                service.printer.printed.get(0));
    }

    /** Prints text as a bitmap once its page (the screen's newest view) has loaded. */
    private void printAsBitmap(String text) throws Exception {
        login();
        PrinterManager printer = new PrinterManager();
        assertEquals(0, printer.initPrinter());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // setPrnTextToBitmap adds a WebView to the activity's window, and the decor view's last
        // child is taken as that page.
        printer.setPrnTextToBitmap(screen, text, retCode -> heard.add(retCode));
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        WebView page = (WebView) decor.getChildAt(decor.getChildCount() - 1);
        // Robolectric loads no page content, so onPageFinished is fired by hand to let the render
        // and print go on.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        // Runs up to 200 rounds of 50 ms of looper time, 10 s in all, with a 5 ms real sleep
        // between rounds, and stops as soon as a result is heard. The real sleep gives work that
        // does not run on the main looper time to progress. Nothing is asserted here; the callers
        // check heard.
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    @Test
    public void textPrintedAsABitmapReportsAPrintServiceThatDied() throws Exception {
        // For this test only, replaces the service from installStandIn with one whose printer
        // throws DeadObjectException from startPrint.
        StandInHost.install(app, new DeviceServiceStandIn("SN0001") {
            @Override
            public Printer getPrinter() {
                return new StandInPrinter() {
                    @Override
                    public int startPrint(OnPrintListener listener) throws RemoteException {
                        throw new DeadObjectException();
                    }
                };
            }
        });
        printAsBitmap("<p>Receipt 0001  total 10.00</p>");
        // The dead print service must surface as exactly one -1 result, not as an exception.
        assertEquals(Collections.singletonList(-1), heard);
    }

    /** On a low-density screen an empty page renders no rows. */
    @Test
    @Config(qualifiers = "ldpi")
    public void emptyTextPrintedAsABitmapReportsTheFailedRender() throws Exception {
        // The render of an empty page yields nothing, so -1 is reported and no print job reaches
        // the printer.
        printAsBitmap("");
        assertEquals(Collections.singletonList(-1), heard);
        assertTrue(service.printer.printed.isEmpty());
    }

    @Test
    public void printFeedsPaperAndPrintsScripts() throws Exception {
        login();
        PrinterManager printer = new PrinterManager();
        assertEquals(0, printer.initPrinter());
        // Feeding 3 puts three empty lines in the job ahead of the script, as the expected list
        // shows.
        FeedCount feed = new FeedCount();
        feed.setNum(3);
        printer.feedPaper(feed);
        assertEquals(0, printer.setPrnScript("*text c TOTAL 46.90", ""));
        printer.startPrint(retCode -> heard.add(retCode));
        assertEquals(0, next());
        assertEquals(Arrays.asList("", "", "", "*text c TOTAL 46.90"), service.printer.printed.get(0));
    }

    /** No manager prints on the multi-app printer: its actions are the SDK's way there. */
    @Test
    public void multiAppPrint() throws Exception {
        login();
        MulPrintStrEntity line = new MulPrintStrEntity();
        line.setText("Shop 12  order 0042");
        // The actions are run directly with a null argument, and each one sends its own job, so
        // printed holds two one-line jobs: the entity's text, then the script.
        new SetPrnTextAction(Collections.singletonList(line), retCode -> heard.add(retCode), null).execute(null);
        assertEquals(0, next());
        new SetPrnScriptAction("*text c TOTAL 46.90", retCode -> heard.add(retCode), null).execute(null);
        assertEquals(0, next());
        assertEquals(Arrays.asList(Collections.singletonList("Shop 12  order 0042"), Collections.singletonList("*text c TOTAL 46.90")),
                service.printer.printed);
    }

    /** No manager reaches the log recorder: its actions are the SDK's way there. */
    @Test
    public void logRecorderKeepsTheCallsWhileOpen() throws Exception {
        login();
        // The log file lists service calls by name, in order. It holds the first beep's getBeeper,
        // then a getLogRecorder made after that beep while the recorder was still open. The second
        // beep, made after closing, is absent.
        new OpenRecordAction().execute(null);
        BaseSystemManager.getInstance().beep(BeeperModeEnum.SUCCESS);
        new CloseRecordAction().execute(null);
        BaseSystemManager.getInstance().beep(BeeperModeEnum.FAIL);
        GetLogFilePathAction path = new GetLogFilePathAction();
        path.execute(null);
        // After execute, getRet holds the file path as a String.
        assertEquals(Arrays.asList("getBeeper", "getLogRecorder"), Files.readAllLines(Paths.get((String) path.getRet())));
    }

    @Test
    public void faceCameraReportsTheFaceShown() throws Exception {
        login();
        FaceCameraManager camera = new FaceCameraManager();
        assertEquals(0, camera.initCamera(new Bundle()));
        Bundle face = new Bundle();
        face.putString("faceId", "F0001");
        // The face is shown before detection starts, and startFaceDetect still reports it by its
        // faceId entry.
        service.faceCamera.show(face);
        assertEquals(0, camera.startFaceDetect(result -> heard.add(result.getString("faceId"))));
        assertEquals("F0001", next());
        assertEquals(0, camera.stopFaceDetect());
    }

    @Test
    public void signatureScreenHandsBackTheSignature() throws Exception {
        login();
        // The call returns 0 at once. The signature comes later, when the service's screen is
        // signed, and the callback passes its bytes through unchanged.
        assertEquals(0, new ExternalEquipmentManager().showExScreenSignature(new Bundle(), (retCode, signature) -> heard.add(signature)));
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A};
        service.signatureScreen.sign(signature);
        assertArrayEquals(signature, (byte[]) next());
    }

    @Test
    public void deviceScan() throws Exception {
        login();
        // The callback joins the result code and the scanned contents, so a clean scan reads as 0
        // followed by the code.
        new ScannerManager().startScan(30, (code, contents) -> heard.add(code + ":" + new String(contents)));
        service.scanner.show("6901234567892");
        assertEquals("0:6901234567892", next());
    }

    @Test
    public void cardRead() throws Exception {
        login();
        // Two slots and two types are allowed. The swipe answers first and is reported as a
        // magnetic card, with the second track in tk2.
        new CardSlotManager().readCard(EnumSet.of(CardSlotTypeEnum.SWIPE, CardSlotTypeEnum.ICC1),
                EnumSet.of(CardTypeEnum.MAG_CARD, CardTypeEnum.CPUCARD), 30, (code, info) -> heard.add(info), null);
        service.cards.swipe(null, "6222000012345678=2512", null);
        CardInfoEntity swiped = (CardInfoEntity) next();
        assertEquals("6222000012345678=2512", swiped.getTk2());
        assertEquals(CardTypeEnum.MAG_CARD, swiped.getActuralEnterType());

        // A card put at index 1 is found through ICC1, and checkIcCardExist then sees it still in
        // place.
        service.cards.insert(1, new StandInCards.Card(IccCardType.CPUCARD, ATR));
        CardInfoEntity inserted = readCard(CardSlotTypeEnum.ICC1, CardTypeEnum.CPUCARD);
        assertEquals(CardTypeEnum.CPUCARD, inserted.getActuralEnterType());
        assertTrue(new CardSlotManager().checkIcCardExist());
    }

    @Test
    public void psamAndM1() throws Exception {
        login();
        // The card at index 4 is the one PSAM1 finds: init copies its ATR into the 4-byte buffer.
        service.cards.insert(4, new StandInCards.Card(IccCardType.CPUCARD, ATR));
        PsamCardManager psam = new PsamCardManager();
        byte[] atr = new byte[4];
        assertTrue(psam.init(PsamSlotNoEnum.PSAM1, atr));
        assertArrayEquals(ATR, atr);
        // An APDU that asks for 8 bytes back (Le 8) returns SW1 0x90 and 8 data bytes.
        Apdu challenge = new Apdu();
        challenge.setIns((byte) 0x84);
        challenge.setLe(8);
        assertEquals(0, psam.exchange(challenge));
        assertEquals((byte) 0x90, challenge.getSwa());
        assertEquals(8, challenge.getDataOutLen());
        psam.quit();

        // An M1 card at index 7 is read through the RF slot, and its card number is the serial set
        // here.
        StandInCards.Card m1 = new StandInCards.Card(IccCardType.M1CARD, ATR);
        m1.serialNo = "A1B2C3D4";
        service.cards.insert(7, m1);
        assertEquals("A1B2C3D4", readCard(CardSlotTypeEnum.RF, CardTypeEnum.M1CARD).getCardNo());
        M1CardManager m1Manager = new M1CardManager();
        AuthEntity auth = new AuthEntity();
        auth.setKeyType(KeyTypeEnum.KEY_A);
        auth.setBlkNo(4);
        // Authentication uses the card's own key and serial. Block 5 is then written with 16 bytes
        // and read back into a 16-byte buffer, which readBlock fills in place.
        auth.setPwd(m1.m1Key);
        auth.setSerialNo(m1.serialNo);
        assertEquals(0, m1Manager.authority(auth));
        BlockEntity written = new BlockEntity();
        written.setBlkNo(5);
        written.setBlkData("0123456789ABCDEF".getBytes());
        assertEquals(0, m1Manager.writeBlock(written));
        BlockEntity read = new BlockEntity();
        read.setBlkNo(5);
        read.setBlkData(new byte[16]);
        assertEquals(0, m1Manager.readBlock(read));
        assertEquals("0123456789ABCDEF", new String(read.getBlkData()));
    }

    @Test
    public void emvTransaction() throws Exception {
        login();
        // A CPU card with this PAN is put at index 7, the slot reached by the FROM_PICC channel
        // below.
        StandInCards.Card card = new StandInCards.Card(IccCardType.CPUCARD, ATR);
        card.pan = "6222000012345678";
        service.cards.insert(7, card);
        final EmvManager emv = new EmvManager();
        EmvTermCfgEntity term = new EmvTermCfgEntity();
        // Country and currency codes are stored as given; the 9F1A lookup below returns the
        // country code bytes.
        term.setCountryCode(new byte[]{0x01, 0x56});
        term.setCurCode(new byte[]{0x01, 0x56});
        assertEquals(0, emv.initTermCfg(term));
        // The CAPK and AID lists are read back to show the kernel kept them: index 8 and AID
        // length 8.
        EmvCapkEntity capk = new EmvCapkEntity();
        capk.setRID(new byte[]{(byte) 0xA0, 0, 0, 0x03, 0x33});
        capk.setCA_PKIndex((byte) 0x08);
        capk.setCAPKExponent(new byte[]{0x03});
        capk.setLengthOfCAPKExponent(1);
        assertEquals(0, emv.setCAPKs(Collections.singletonList(capk)));
        assertEquals(0x08, emv.getCAPKs().get(0).getCA_PKIndex());
        EmvAidParaEntity aid = new EmvAidParaEntity();
        aid.setAID(new byte[]{(byte) 0xA0, 0, 0, 0x03, 0x33, 0x01, 0x01, 0x01});
        aid.setAID_Length(8);
        assertEquals(0, emv.setAidParams(Collections.singletonList(aid)));
        assertEquals(8, emv.getAidParams().get(0).getAID_Length());

        EmvTransDataEntity trans = new EmvTransDataEntity();
        trans.setChannelType(EmvChannelTypeEnum.FROM_PICC);
        trans.setProcType(EmvTransFlowEnum.FULL);
        trans.setTransAmt("1000");
        // EmvFlow answers the kernel's card-number and online steps. onFinish puts the result
        // entity in heard only when the code is 0; otherwise it puts the Integer code there, and
        // the cast below fails.
        emv.emvProcess(trans, new EmvFlow(emv));
        EmvProcessResultEntity result = (EmvProcessResultEntity) next();
        assertEquals("approved", result.getCommon());
        // getTlv returns tag, length and value. For tag 5A that is length 8 and the PAN packed two
        // digits per byte, 6222000012345678 giving 62 22 00 00 12 34 56 78. For 9F1A it is length
        // 2, then the country code set above.
        assertArrayEquals(new byte[]{0x5A, 8, 0x62, 0x22, 0, 0, 0x12, 0x34, 0x56, 0x78},
                emv.getTlv(new byte[]{0x5A}, EmvDataSourceEnum.FROMKERNEL));
        assertArrayEquals(new byte[]{(byte) 0x9F, 0x1A, 2, 0x01, 0x56},
                emv.getTlv(new byte[]{(byte) 0x9F, 0x1A}, EmvDataSourceEnum.FROMKERNEL));
    }

    /** Confirms the card number and approves online, as a payment app answers the kernel. */
    private class EmvFlow implements OnEmvProcListener {
        private final EmvManager emv;

        EmvFlow(EmvManager emv) {
            this.emv = emv;
        }

        @Override
        public void onConfirmCardNo(String cardNo) {
            try {
                // Confirms only the PAN put on the card, so any other card number is answered with
                // false.
                emv.onConfirmCardNoResponse("6222000012345678".equals(cardNo));
            } catch (Exception e) {
                // Listener methods declare no checked exceptions, so a failure to answer is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onOnlineProc(EMVOnlineRequestEntity req) {
            EmvOnlineResultEntity online = new EmvOnlineResultEntity();
            // Status 0 with reject code 00 is the online answer that leads to the approved result
            // checked in the test.
            online.setRejCode("00");
            try {
                emv.onSetOnlineProcResponse(0, online);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onFinish(int retCode, EmvProcessResultEntity resultInfo) {
            heard.add(retCode == 0 ? resultInfo : retCode);
        }

        /**
         * The remaining callbacks send nothing back to the kernel; this flow answers only card
         * confirmation and the online step.
         */
        @Override
        public void onSelApp(List<String> appList, boolean isFirst) {
        }

        @Override
        public void onCardHolderInputPin(boolean isOffline, int tryTime) {
        }

        @Override
        public void onPinPress(byte len) {
        }

        @Override
        public void onCertVerify(String certType, String certNo) {
        }

        @Override
        public void onTRiskManage(String appName, String aid) {
        }

        @Override
        public void onSetAIDParameter(String dealString) {
        }

        @Override
        public void onSetCAPubkey(String rid, int index, EmvAlgorithmTypeEnum emvAlgorithmTypeEnum) {
        }
    }

    @Test
    public void onlinePin() throws Exception {
        login();
        // Both keys are 16 ASCII bytes, used by des() as two-key 3DES keys.
        byte[] masterKey = "0123456789ABCDEF".getBytes();
        byte[] pinKey = "FEDCBA9876543210".getBytes();
        PinPadManager pinPad = new PinPadManager();
        assertEquals(0, pinPad.initPedModule(PinPadTypeEnum.INNER));
        MainKeyEntity main = new MainKeyEntity();
        main.setKeyIdx(1);
        main.setKeyData(masterKey);
        main.setKeyDataLen(16);
        assertEquals(0, pinPad.writeMKey(main, true));
        WorkKeyEntity work = new WorkKeyEntity();
        work.setmKeyIdx(1);
        work.setwKeyType(WorkKeyTypeEnum.PINKEY);
        // The work key is written in its form encrypted under the master key, and mKeyIdx 1 names
        // that master key.
        work.setKeyData(des(masterKey, pinKey, Cipher.ENCRYPT_MODE));
        work.setKeyDataLen(16);
        assertEquals(0, pinPad.writeWkey(work));

        // The digits are typed before getPin, so the entry completes from these queued keys.
        service.pinPad.type("123456");
        PinEntity pin = new PinEntity();
        pin.setPanData("6222000012345678".getBytes());
        pin.setPinMode(PinAlgorithmModeEnum.ISO9564FMT1);
        pinPad.getPin(work, pin, new OnInputPinListener() {
            @Override
            public void onInputKey(byte key) {
            }

            @Override
            public void onPinResult(int retCode, byte[] data) {
                heard.add(data);
            }
        });
        // The returned block is encrypted under the clear PIN key. Decrypting it gives the PIN
        // block: 0x34 XOR 0x20 gives 0x14, and each FF pad byte is XORed with a PAN byte, so
        // FF^01=FE, FF^23=DC, FF^45=BA and FF^67=98.
        byte[] block = des(pinKey, (byte[]) next(), Cipher.DECRYPT_MODE);
        // ISO 9564 format 0: 06 123456 FF... XOR 0000 200001234567
        assertArrayEquals(new byte[]{0x06, 0x12, 0x14, 0x56, (byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) 0x98}, block);
    }

    @Test
    public void modemDialsSendsAndReceives() throws Exception {
        login();
        ModemManager modem = new ModemManager();
        Bundle config = new Bundle();
        config.putInt("mode", 1);
        modem.initModem(config);
        DialParamEntity dial = new DialParamEntity();
        dial.setPhoneNumber1("95516");
        // With an outside line, the dialled string is the outside-line number, a comma, then the
        // phone number: 9,95516.
        dial.setNeedOutLine(true);
        dial.setOutLineNumber("9");
        modem.connect(dial, retCode -> heard.add(retCode));
        assertEquals(0, next());
        assertEquals("9,95516", service.modem.dialled);
        assertTrue(modem.isConnected());

        // send returns the number of bytes taken, and the service keeps them in line.sent.
        assertEquals(4, modem.send(new byte[]{0x00, 0x02, 0x08, 0x00}));
        assertArrayEquals(new byte[]{0x00, 0x02, 0x08, 0x00}, service.modem.line.sent.toByteArray());
        // The answer is queued before recv, which copies its 4 bytes into the 16-byte buffer and
        // returns 4.
        service.modem.line.answer(new byte[]{0x00, 0x02, 0x08, 0x10});
        byte[] buffer = new byte[16];
        assertEquals(4, modem.recv(buffer));
        assertEquals(0x10, buffer[3]);
        modem.disconnect();
        assertFalse(modem.isConnected());
    }

    @Test
    public void serialPortSendsAndReceives() throws Exception {
        login();
        SerialPortManager port = new SerialPortManager();
        // COM2 reaches service.serialPort(2), and the connect parameter string arrives there
        // unchanged.
        port.init(SerialPortEnum.COM2);
        assertEquals(0, port.connect("115200,8,N,1"));
        assertEquals("115200,8,N,1", service.serialPort(2).params);
        assertEquals(3, port.send("ACK".getBytes(), 3));
        assertEquals("ACK", service.serialPort(2).line.sent.toString());
        service.serialPort(2).line.answer("OK".getBytes());
        byte[] buffer = new byte[8];
        // recv, with room for 8 and a timeout of 100, returns the 2 queued bytes.
        assertEquals(2, port.recv(buffer, 8, 100));
        assertEquals("OK", new String(buffer, 0, 2));
        assertEquals(0, port.disconnect());
    }

    @Test
    public void networkIsSetUpOpenedPingedAndClosed() throws Exception {
        login();
        NetworkManager network = new NetworkManager();
        LanParamsEntity lan = new LanParamsEntity();
        // With static addressing, the config the service stores under key 1 carries the local IP
        // as lan_localip.
        lan.setDHCP(false);
        lan.setLocalip("192.168.1.20");
        lan.setGateway("192.168.1.1");
        lan.setMask("255.255.255.0");
        assertEquals(0, network.setLanConfig(lan));
        assertEquals("192.168.1.20", service.network.configs.get(1).getString("lan_localip"));
        // open and close return true at once, then report their result, 0, through the callback.
        assertTrue(network.open(NetworkTypeEnum.LAN, result -> heard.add("open " + result)));
        assertEquals("open 0", next());
        network.ping("127.0.0.1", 1, result -> heard.add("ping " + result));
        assertEquals("ping 0", next());
        assertTrue(network.close(NetworkTypeEnum.LAN, result -> heard.add("close " + result)));
        assertEquals("close 0", next());
        // After close, no network is left up.
        assertTrue(service.network.up.isEmpty());
    }

    @Test
    public void lanStateOfATerminalWithoutEthernetIsUnknown() throws Exception {
        // getState takes the app context and needs no login; on this Robolectric device, which has
        // no ethernet, the state is UNKNOWN.
        assertEquals(StateEnum.UNKNOWN, new NetworkManager().getState(app, NetworkTypeEnum.LAN).getState());
    }

    /**
     * Two-key 3DES in ECB mode with no padding: the first 16 key bytes become K1 K2 K1 in 24
     * bytes, so the key needs at least 16 bytes and the data a multiple of 8.
     */
    private static byte[] des(byte[] key, byte[] data, int mode) throws Exception {
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, 16);
        System.arraycopy(key, 0, k, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(data);
    }

    @Test
    public void atmCashService() throws Exception {
        // Two cassettes, holding 50 and 100 notes, ten of each.
        AtmServiceStandIn atm = new AtmServiceStandIn(new int[]{50, 100}, new int[]{10, 10});
        StandInHost.install(app, atm);
        // CNMD050 keeps a static instance. Clearing it makes getinstance build one for this test's
        // app and ATM service rather than reuse one left by an earlier test.
        CNMD050.m_nmd050 = null;
        CashServiceManager cash = new CashServiceManager(CNMD050.getinstance(app));
        assertEquals(0, cash.login(new OnCashServiceStatusListener() {
            @Override
            public void onStatus(int status) {
                heard.add(status);
            }

            @Override
            public void onInitStatus(int status) {
            }

            @Override
            public void onOpenContentStatus(int status) {
            }
        }));
        assertEquals(0, next());
        assertEquals(0, cash.openConnect("CDM", 1000));
        OnCashSNRListener serials = new OnCashSNRListener.Stub() {
            @Override
            public void showResult(int status, String crownInfo) {
                heard.add(status + ":" + crownInfo);
            }
        };
        // Before any dispense, the serial query reports status 1 with empty info.
        cash.getCashSNR("CDM", 0, serials);
        assertEquals("1:", next());
        // getCassetteInfo fills arrays of 9: count[0] becomes the number of cassettes, 2, and
        // cassettes[1] is the 100 cassette.
        CASSETTEINFO[] cassettes = new CASSETTEINFO[9];
        int[] count = new int[9];
        assertEquals(0, cash.getCassetteInfo(cassettes, count));
        assertEquals(2, count[0]);
        assertEquals(100, cassettes[1].nDenomination);
        // 350 is paid as three 100 notes and one 50, so the counts drop from 10 to 9 and from 10
        // to 7.
        assertEquals(0, cash.dispense(350, 0, new OnCashDispenseListener.Stub() {
            @Override
            public void showResult(int result, String errorMsg, CASSETTEINFO[] left) {
                heard.add(result + ":" + left[0].nCount + "," + left[1].nCount);
            }
        }));
        assertEquals("0:9,7", next());
        // The serial list now names those four notes: one from the first cassette and three from
        // the second.
        cash.getCashSNR("CDM", 0, serials);
        assertEquals("0:CST1000010,CST2000010,CST2000009,CST2000008", next());
    }
}
