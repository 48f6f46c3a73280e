/*
 * Runs the UPOS SDK managers once from login to logout against a DeviceServiceStandIn that is
 * installed into the Robolectric application, and prints each outcome instead of asserting it.
 * Each callback passed to the SDK appends to the heard list. next() runs StandInHost until that
 * list is non-empty and then takes the oldest entry. So each step starts a manager call, feeds the
 * terminal object the matching input, and reads one value back. Login comes first and logout last.
 * The EMV listener answers the card-number and online prompts from inside its own callbacks, and
 * its onFinish supplies the value read after emvProcess.
 */
package com.dorsaza.upos;

import android.app.Application;
import android.os.Bundle;

import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.emv.EMVOnlineRequestEntity;
import com.dorsaza.upos.sdk.emv.EmvAidParaEntity;
import com.dorsaza.upos.sdk.emv.EmvAlgorithmTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvChannelTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvDataSourceEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.EmvOnlineResultEntity;
import com.dorsaza.upos.sdk.emv.EmvProcessResultEntity;
import com.dorsaza.upos.sdk.emv.EmvTransDataEntity;
import com.dorsaza.upos.sdk.emv.EmvTransFlowEnum;
import com.dorsaza.upos.sdk.emv.OnEmvProcListener;
import com.dorsaza.upos.sdk.printer.FontConfig;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.scanner.ScannerManager;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.standin.DeviceServiceStandIn;
import com.dorsaza.upos.standin.StandInCards;
import com.dorsaza.upos.standin.StandInHost;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * The UPOS SDK's example (README, "UPOS SDK example"): the host binds the SDK's service intent to
 * the device service stand-in; then the SDK's managers log in, print a receipt, scan a code, read
 * a swiped card and run an EMV transaction on a contactless card, and what came back is printed.
 * Not part of `mvn test`; run with -Dtest=UposExample.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UposExample {
    /**
     * First in, first out: callbacks add at the end, and next() removes from index 0, so values
     * are read in the order they arrived.
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * Blocks through StandInHost.runUntil until some callback has added a value, then removes and
     * returns the oldest one.
     */
    private Object next() throws InterruptedException {
        StandInHost.runUntil(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The terminal's serial number is "STANDIN00000001"; install binds the SDK's service
        // intent to this object inside the application.
        DeviceServiceStandIn terminal = new DeviceServiceStandIn("STANDIN00000001");
        StandInHost.install(app, terminal);

        // Login must succeed before the other managers are used; its callback value is the first
        // entry read by next().
        BaseSystemManager.getInstance().deviceServiceLogin(app, new Bundle(), "01000000", heard::add);
        System.out.println("login: " + next() + ", serial number " + BaseSystemManager.getInstance().readSN());

        PrinterManager printer = new PrinterManager();
        printer.initPrinter();
        printer.setPrnText("Mall shop 12       2024-01-02 10:30", new FontConfig());
        printer.setPrnText("Coffee x2                     24.00", new FontConfig());
        printer.setPrnText("Total                         24.00", new FontConfig());
        // The callback value only reports the print outcome; the lines themselves are read from
        // the terminal's first recorded print job, printed.get(0).
        printer.startPrint(heard::add);
        System.out.println("print: " + next() + ", receipt:");
        for (String line : terminal.printer.printed.get(0)) {
            System.out.println("  | " + line);
        }

        // The scan is started before the terminal shows the code, so the scanner is listening when
        // it arrives; the callback joins the code and the content bytes into one string.
        new ScannerManager().startScan(30, (code, contents) -> heard.add(code + ", code " + new String(contents)));
        terminal.scanner.show("6901234567892");
        System.out.println("scan: " + next());

        // Reads only swiped magnetic cards within 30; the callback adds just the info object,
        // which is why next() is cast to CardInfoEntity below.
        new CardSlotManager().readCard(EnumSet.of(CardSlotTypeEnum.SWIPE), EnumSet.of(CardTypeEnum.MAG_CARD),
                30, (code, info) -> heard.add(info), null);
        // Only the track-2 value is given; the other two arguments are null.
        terminal.cards.swipe(null, "6222000012345678=25121010000012300000", null);
        CardInfoEntity card = (CardInfoEntity) next();
        System.out.println("card: " + card.getActuralEnterType() + ", track 2 " + card.getTk2());

        // A CPUCARD chip card with a four-byte value and a PAN, inserted at 7 so that the
        // contactless EMV run below can find it.
        StandInCards.Card chip = new StandInCards.Card(IccCardType.CPUCARD, new byte[]{0x3B, 0x02, 0x14, 0x50});
        chip.pan = "6222000012345678";
        terminal.cards.insert(7, chip);
        final EmvManager emv = new EmvManager();
        EmvAidParaEntity aid = new EmvAidParaEntity();
        // The eight-byte AID, with its length set to match the array, is the only AID loaded
        // before emvProcess.
        aid.setAID(new byte[]{(byte) 0xA0, 0, 0, 0x03, 0x33, 0x01, 0x01, 0x01});
        aid.setAID_Length(8);
        emv.setAidParams(Collections.singletonList(aid));
        EmvTransDataEntity trans = new EmvTransDataEntity();
        // Contactless channel with the full flow and the amount "2400" as a string.
        trans.setChannelType(EmvChannelTypeEnum.FROM_PICC);
        trans.setProcType(EmvTransFlowEnum.FULL);
        trans.setTransAmt("2400");
        emv.emvProcess(trans, new OnEmvProcListener() {
            @Override
            public void onConfirmCardNo(String cardNo) {
                System.out.println("emv: confirm card number " + cardNo);
                try {
                    // Answers the kernel's prompt from inside the callback; the checked exception
                    // is wrapped because this listener method cannot throw it.
                    emv.onConfirmCardNoResponse(true);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onOnlineProc(EMVOnlineRequestEntity req) {
                System.out.println("emv: online, the acquirer approves");
                EmvOnlineResultEntity online = new EmvOnlineResultEntity();
                // A reject code of "00" and a result of 0 are handed back as the online answer, so
                // the kernel can go on to finish.
                online.setRejCode("00");
                try {
                    emv.onSetOnlineProcResponse(0, online);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onFinish(int retCode, EmvProcessResultEntity resultInfo) {
                // The only listener method that adds to heard, so the next() after emvProcess
                // waits for this call; a null result is printed as null.
                heard.add(retCode + ", " + (resultInfo == null ? null : resultInfo.getCommon()));
            }

            // These callbacks are left empty, so the listener gives no answer to those prompts.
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
            public void onSetCAPubkey(String rid, int index, EmvAlgorithmTypeEnum type) {
            }
        });
        System.out.println("emv: finished " + next());
        StringBuilder tlv = new StringBuilder();
        // Asks the kernel for tags 5A and 9F02 and writes each returned byte as two uppercase hex
        // digits.
        for (byte b : emv.getTlv(new byte[]{0x5A, (byte) 0x9F, 0x02}, EmvDataSourceEnum.FROMKERNEL)) {
            tlv.append(String.format("%02X", b));
        }
        System.out.println("emv: tags 5A and 9F02 " + tlv);

        BaseSystemManager.getInstance().deviceServiceLogout();
        // Prints the terminal's loggedInApp as the service session seen after logout.
        System.out.println("logout: service session " + terminal.loggedInApp);
    }
}
