// Stand-in for the Newland ME-series reader driver: a simulated Bluetooth reader (card, PIN pad, printer, EMV kernel).
package com.newland.me;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppResult;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One simulated ME30 reader. The "outside world" of the reader is static: a test (or a harness)
 * presents a card with {@link #presentCard}, keys in a PIN with {@link #enterPin} and reads what
 * was printed with {@link #printed}. The reader does the work itself: it encrypts the second track
 * and the PIN block (ISO format 0) under its keys with a KSN that counts up, signs the host's
 * authentication random, builds the IC card's field 55 and runs the EMV steps (online request,
 * second issuance, reversal data).
 */
public class MESeriesDriver implements DeviceDriver {

    /** A bank card the reader can be shown. */
    public static final class Card {

        public enum Kind { MAGNETIC, IC, CONTACTLESS }

        final Kind kind;
        final String pan;
        final String expiry;
        final String serviceCode;
        final String holderName;

        public Card(Kind kind, String pan, String expiry, String serviceCode, String holderName) {
            this.kind = kind;
            this.pan = pan;
            this.expiry = expiry;
            this.serviceCode = serviceCode;
            this.holderName = holderName;
        }

        /** A stripe card: number, expiry YYMM, service code. */
        public static Card magnetic(String pan, String expiry, String serviceCode, String holderName) {
            return new Card(Kind.MAGNETIC, pan, expiry, serviceCode, holderName);
        }

        /** A chip card inserted in the slot. */
        public static Card ic(String pan, String expiry) {
            return new Card(Kind.IC, pan, expiry, "220", "");
        }

        String track2() {
            return pan + "=" + expiry + serviceCode + "0000000000";
        }
    }

    private static final Charset GBK = Charset.forName("GBK");

    private static final Object WORLD = new Object();

    private static Card card;

    private static String pin;

    private static boolean pinCancelled;

    private static boolean paper = true;

    private static boolean readerOn = true;

    private static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

    /** Puts a card in front of the reader (swiped, inserted or tapped); null takes it away. */
    public static void presentCard(Card c) {
        synchronized (WORLD) {
            card = c;
            WORLD.notifyAll();
        }
    }

    /** Keys a PIN on the pad; "" is confirm without a PIN. */
    public static void enterPin(String p) {
        synchronized (WORLD) {
            pin = p;
            pinCancelled = false;
            WORLD.notifyAll();
        }
    }

    /** Presses cancel on the pad. */
    public static void cancelPin() {
        synchronized (WORLD) {
            pin = null;
            pinCancelled = true;
            WORLD.notifyAll();
        }
    }

    public static void setPaper(boolean hasPaper) {
        paper = hasPaper;
    }

    /** A reader that is switched off cannot be connected. */
    public static void setReaderOn(boolean on) {
        readerOn = on;
    }

    /** Everything printed so far, one entry per print command. */
    public static List<String> printed() {
        return new ArrayList<String>(printed);
    }

    /**
     * Decrypts card data the reader encrypted under its data key (second track, field 55; hex of
     * whole blocks) to hex in clear, padding kept: the acquirer's host holds the reader's keys.
     */
    public static String decryptCardData(String hex) {
        return ISOUtils.hexString(SimDevice.tripleDes(Cipher.DECRYPT_MODE, SimDevice.DATA_KEY, ISOUtils.hex2byte(hex)));
    }

    /** Takes the card away, clears the pad and the printout, turns the reader on with paper. */
    public static void reset() {
        synchronized (WORLD) {
            card = null;
            pin = null;
            pinCancelled = false;
            paper = true;
            readerOn = true;
            printed.clear();
        }
    }

    @Override
    public Device connect(Context context, BlueToothV100ConnParams params, DeviceEventListener<DeviceEvent> closeListener) {
        if (!readerOn || !BluetoothAdapter.checkBluetoothAddress(params.getAddress())) {
            throw new DeviceRTException(-1, "connect failed: " + params.getAddress());
        }
        return new SimDevice(params.getAddress(), closeListener);
    }

    /** Waits until the world gives what check asks for, or the time is up. */
    private static <T> T await(Check<T> check, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (WORLD) {
            T v;
            while ((v = check.get()) == null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                WORLD.wait(left);
            }
            return v;
        }
    }

    private interface Check<T> {
        T get();
    }

    static final class SimDevice implements Device, CardReader, Swiper, PinInput, SecurityModule, Printer, LCD,
            DeviceManager, EmvModule, QPBOCModule, ICCardModule {

        private static final byte[] DATA_KEY = ISOUtils.hex2byte("0123456789ABCDEFFEDCBA9876543210");
        private static final byte[] PIN_KEY = ISOUtils.hex2byte("1122334455667788AABBCCDDEEFF0011");
        private static final byte[] AUTH_KEY = ISOUtils.hex2byte("F0E1D2C3B4A5968778695A4B3C2D1E0F");

        private final String csn;
        private final DeviceEventListener<DeviceEvent> closeListener;
        private volatile boolean alive = true;
        private volatile boolean cancelled;
        private int ksnCounter;
        private final Map<Integer, byte[]> params = new HashMap<Integer, byte[]>();
        private final Set<String> aids = new LinkedHashSet<String>();
        private final Set<String> rids = new LinkedHashSet<String>();
        private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
        private byte[] lastReversal;
        private String lastSwipedPan;
        private String screen = "";
        private Date clock = new Date();

        SimDevice(String address, DeviceEventListener<DeviceEvent> closeListener) {
            this.csn = "ME30" + address.replace(":", "").substring(4);
            this.closeListener = closeListener;
            aids.add("A000000333010101");
            aids.add("A000000333010102");
            rids.add("A000000333");
        }

        /** The reader's screen, as last drawn. */
        String screen() {
            return screen;
        }

        void linkLost() {
            alive = false;
            closeListener.onEvent(new ConnectionCloseEvent(), null);
        }

        private synchronized byte[] nextKsn(int kind) {
            ksnCounter++;
            byte[] ksn = new byte[10];
            byte[] id = csn.getBytes(GBK);
            System.arraycopy(id, 0, ksn, 0, Math.min(6, id.length));
            ksn[6] = (byte) kind;
            ksn[7] = (byte) (ksnCounter >> 16);
            ksn[8] = (byte) (ksnCounter >> 8);
            ksn[9] = (byte) ksnCounter;
            return ksn;
        }

        private static byte[] encrypt(byte[] key, byte[] data) {
            int n = (data.length + 7) / 8 * 8;
            byte[] padded = new byte[Math.max(8, n)];
            java.util.Arrays.fill(padded, (byte) 0xFF);
            System.arraycopy(data, 0, padded, 0, data.length);
            return tripleDes(Cipher.ENCRYPT_MODE, key, padded);
        }

        /** Two-key triple DES (ECB) of whole blocks, either way. */
        static byte[] tripleDes(int mode, byte[] key, byte[] blocks) {
            try {
                byte[] k = new byte[24];
                System.arraycopy(key, 0, k, 0, 16);
                System.arraycopy(key, 0, k, 16, 8);
                Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
                c.init(mode, new SecretKeySpec(k, "DESede"));
                return c.doFinal(blocks);
            } catch (Exception e) {
                throw new DeviceRTException(-2, "crypto: " + e);
            }
        }

        private static String hash(String pan) {
            try {
                return ISOUtils.hexString(MessageDigest.getInstance("SHA-1").digest(pan.getBytes(GBK)));
            } catch (Exception e) {
                throw new DeviceRTException(-2, "hash: " + e);
            }
        }

        private byte[] encTrack2(Card c) {
            return encrypt(DATA_KEY, ISOUtils.hex2byte(c.track2().replace('=', 'D') + (c.track2().length() % 2 == 0 ? "" : "F")));
        }

        // ---- Device

        @Override
        public boolean isAlive() {
            return alive;
        }

        @Override
        public void destroy() {
            alive = false;
        }

        @Override
        public void cancelCurrentExecute() {
            cancelled = true;
            synchronized (WORLD) {
                WORLD.notifyAll();
            }
        }

        @Override
        public Object getStandardModule(ModuleType type) {
            return alive ? this : null;
        }

        @Override
        public BatteryEntity getBatteryEntity() {
            return new BatteryEntity(0, 0);
        }

        @Override
        public String getBatteryLevel() {
            return "80";
        }

        @Override
        public synchronized TLVPackage getDeviceParams(int tag) {
            TLVPackage p = ISOUtils.newTlvPackage();
            if (params.containsKey(tag)) {
                p.append(tag, params.get(tag));
            }
            return p;
        }

        @Override
        public synchronized void setDeviceParams(TLVPackage p) {
            params.putAll(p.getValues());
        }

        // ---- CardReader

        @Override
        public void openCardReader(final ModuleType[] readers, final int timeout, final TimeUnit unit, String tip,
                final DeviceEventListener<OpenCardReaderEvent> listener) {
            screen = tip;
            cancelled = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OpenCardReaderEvent event;
                    try {
                        Card c = await(new Check<Card>() {
                            @Override
                            public Card get() {
                                return cancelled ? new Card(null, null, null, null, null) : accepted(card, readers);
                            }
                        }, unit.toMillis(timeout));
                        if (c == null) {
                            event = new OpenCardReaderEvent(null, false, new ProcessTimeoutException("no card"));
                        } else if (c.kind == null) {
                            event = new OpenCardReaderEvent(null, true, null);
                        } else {
                            event = new OpenCardReaderEvent(new ModuleType[] {readerOf(c)}, false, null);
                        }
                    } catch (InterruptedException e) {
                        event = new OpenCardReaderEvent(null, false, e);
                    }
                    listener.onEvent(event, null);
                }
            }).start();
        }

        private static ModuleType readerOf(Card c) {
            return c.kind == Card.Kind.MAGNETIC ? ModuleType.COMMON_SWIPER
                    : c.kind == Card.Kind.IC ? ModuleType.COMMON_ICCARD : ModuleType.COMMON_NCCARD;
        }

        private static Card accepted(Card c, ModuleType[] readers) {
            if (c == null) {
                return null;
            }
            for (ModuleType t : readers) {
                if (t == readerOf(c)) {
                    return c;
                }
            }
            return null;
        }

        @Override
        public void closeCardReader() {
            screen = "";
        }

        @Override
        public void cancelCardRead() {
            cancelCurrentExecute();
        }

        // ---- Swiper

        @Override
        public ReadUmsSwiperResult readSwiperTrack(SwiperReadModel[] tracks, TrackSecurityPaddingType padding, int keyIndex,
                byte[] random, byte[] flow, String model, byte[] extra) {
            Card c;
            synchronized (WORLD) {
                c = card;
                if (c != null && c.kind == Card.Kind.MAGNETIC) {
                    card = null;
                }
            }
            if (c == null || c.kind != Card.Kind.MAGNETIC) {
                return new ReadUmsSwiperResult(SwipRespCode.FAILED, null, null, null, null, null);
            }
            lastSwipedPan = c.pan;
            String masked = c.pan.substring(0, 6) + "******" + c.pan.substring(c.pan.length() - 4);
            byte[] name = c.holderName.getBytes(GBK);
            byte[] addition = new byte[2 + name.length + 16];
            addition[0] = (byte) (name.length >> 8);
            addition[1] = (byte) name.length;
            System.arraycopy(name, 0, addition, 2, name.length);
            return new ReadUmsSwiperResult(SwipRespCode.SUCCESS, new Account(masked, hash(c.pan)), encTrack2(c),
                    (c.expiry + c.serviceCode).getBytes(GBK), ISOUtils.hexString(nextKsn(1)), addition);
        }

        // ---- PinInput

        @Override
        public void startStandardPinInput(WorkingKey key, PinManageType manageType, final AccountInputType accountType,
                final String account, byte[] pinLengths, boolean needEnter, String tip, final Integer timeout,
                final TimeUnit unit, final DeviceEventListener<PinInputFinishedEvent> listener) {
            screen = tip;
            cancelled = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PinInputFinishedEvent event;
                    try {
                        String p = await(new Check<String>() {
                            @Override
                            public String get() {
                                return cancelled || pinCancelled ? "\u0000" : pin;
                            }
                        }, unit.toMillis(timeout));
                        synchronized (WORLD) {
                            pin = null;
                            pinCancelled = false;
                        }
                        if (p == null) {
                            event = new PinInputFinishedEvent(null, null, false, new ProcessTimeoutException("no PIN"));
                        } else if (p.equals("\u0000")) {
                            event = new PinInputFinishedEvent(null, null, true, null);
                        } else {
                            String pan = accountType == AccountInputType.USE_ACCT_HASH ? panOfHash(account) : account;
                            event = new PinInputFinishedEvent(pinBlock(p, pan), nextKsn(3), false, null);
                        }
                    } catch (InterruptedException e) {
                        event = new PinInputFinishedEvent(null, null, false, e);
                    }
                    screen = "";
                    listener.onEvent(event, null);
                }
            }).start();
        }

        private String panOfHash(String h) {
            return lastSwipedPan != null && hash(lastSwipedPan).equals(h) ? lastSwipedPan : "";
        }

        /** ISO 9564 format 0 under the PIN key; no PIN gives the all-zero block. */
        private static byte[] pinBlock(String p, String pan) {
            if (p.isEmpty()) {
                return new byte[8];
            }
            StringBuilder b = new StringBuilder("0").append(p.length()).append(p);
            while (b.length() < 16) {
                b.append('F');
            }
            String digits = pan.length() > 1 ? pan.substring(0, pan.length() - 1) : "";
            digits = "000000000000" + digits;
            byte[] pinField = ISOUtils.hex2byte(b.toString());
            byte[] panField = ISOUtils.hex2byte("0000" + digits.substring(digits.length() - 12));
            for (int i = 0; i < 8; i++) {
                pinField[i] ^= panField[i];
            }
            return encrypt(PIN_KEY, pinField);
        }

        @Override
        public void cancelPinInput() {
            cancelCurrentExecute();
        }

        // ---- SecurityModule

        @Override
        public GetDeviceInfo getDeviceInfo() {
            return new GetDeviceInfo(csn, "SN" + csn, "1.0.0", "ME30-HW-2", "3.0.2", 0x4F,
                    ISOUtils.hex2byte("0001"), ISOUtils.hex2byte("0030"),
                    ISOUtils.hexString(nextKsn(1)), ISOUtils.hexString(nextKsn(2)), ISOUtils.hexString(nextKsn(3)));
        }

        @Override
        public AuthorizeDeviceResponse authorizeDevice(byte[] random) {
            return new AuthorizeDeviceResponse(encrypt(AUTH_KEY, random), csn.getBytes(GBK));
        }

        // ---- Printer

        @Override
        public void init() {
        }

        @Override
        public PrinterStatus getStatus() {
            return paper ? PrinterStatus.NORMAL : PrinterStatus.OUTOF_PAPER;
        }

        @Override
        public PrinterResult print(String text, Integer timeout, TimeUnit unit) {
            if (!paper) {
                return PrinterResult.OUTOF_PAPER;
            }
            printed.add(text);
            return PrinterResult.NORMAL;
        }

        @Override
        public PrinterResult printBytes(byte[] data, Integer timeout, TimeUnit unit) {
            if (!paper) {
                return PrinterResult.OUTOF_PAPER;
            }
            printed.add("[image " + data.length + " bytes]");
            return PrinterResult.NORMAL;
        }

        // ---- LCD

        @Override
        public void clearScreen() {
            screen = "";
        }

        @Override
        public void drawWithinTime(String text, int seconds) {
            screen = text;
        }

        // ---- DeviceManager

        @Override
        public void setDeviceDate(Date date) {
            clock = date;
        }

        @Override
        public void reset() {
            cancelCurrentExecute();
            screen = "";
        }

        @Override
        public synchronized UpdateAppResult UpdateAppOrFirmware(UpdateAppState state, byte[] data) {
            if (state == UpdateAppState.START) {
                firmware.reset();
            }
            if (data != null) {
                firmware.write(data, 0, data.length);
            }
            return new UpdateAppResult(state != UpdateAppState.END || firmware.size() > 0
                    ? UpdateAppRespCode.SUCCESS : UpdateAppRespCode.FAILED);
        }

        // ---- EmvModule

        @Override
        public EmvTransController getEmvTransController(EmvControllerListener listener) {
            return new Emv(this, listener);
        }

        @Override
        public synchronized byte[] getLastTransactionInfo(InfoType type) {
            return type == InfoType.LastReverselInfo ? lastReversal : null;
        }

        synchronized void setLastReversal(byte[] tlv) {
            lastReversal = tlv;
        }

        @Override
        public boolean hasAid() {
            return !aids.isEmpty();
        }

        @Override
        public boolean hasRid() {
            return !rids.isEmpty();
        }

        @Override
        public void addAID(byte[] aid) {
            aids.add(ISOUtils.hexString(aid));
        }

        @Override
        public void deleteAID(byte[] aid) {
            aids.remove(ISOUtils.hexString(aid));
        }

        @Override
        public void clearAllAID() {
            aids.clear();
        }

        @Override
        public void addCAPublicKey(byte[] rid, CAPublicKey key) {
            rids.add(ISOUtils.hexString(rid));
        }

        @Override
        public void delRid(byte[] rid) {
            rids.remove(ISOUtils.hexString(rid));
        }

        @Override
        public void clearAllCAPublicKey(byte[] rid) {
            if (rid == null) {
                rids.clear();
            } else {
                rids.remove(ISOUtils.hexString(rid));
            }
        }

        /** The chip's view of a transaction: card data, cryptogram and field 55. */
        EmvTransInfo transInfo(Card c, BigDecimal amount, int processingCode) {
            EmvTransInfo t = new EmvTransInfo();
            String now = new SimpleDateFormat("yyMMddHHmmss").format(clock);
            long fen = amount.movePointRight(2).longValue();
            String amt = String.format("%012d", fen);
            t.cardNo = c.pan;
            t.cardSequenceNumber = "1";
            t.cardExpirationDate = c.expiry + "31";
            t.amountAuthorisedNumeric = amt;
            t.transactionDate = now.substring(0, 6);
            t.transaction_time = now.substring(6);
            t.currencyCodeA = "0156";
            t.currencyCodeB = "0156";
            t.pbocCardFunds = "000000100000";
            t.aid_terminal = ISOUtils.hex2byte("A000000333010101");
            t.dedicatedFileName = t.aid_terminal;
            t.app_lab = "PBOC DEBIT".getBytes(GBK);
            t.unpredictableNumber = encrypt(DATA_KEY, now.getBytes(GBK));
            t.unpredictableNumber = java.util.Arrays.copyOf(t.unpredictableNumber, 4);
            t.appTransactionCounter = new byte[] {0, (byte) ksnCounter};
            t.applicationInterchangeProfile = ISOUtils.hex2byte("7C00");
            t.terminalVerificationResults = ISOUtils.hex2byte("0000000000");
            t.TSI = ISOUtils.hex2byte("E800");
            t.cvmRslt = ISOUtils.hex2byte("420300");
            t.terminal_capabilities = ISOUtils.hex2byte("E0E1C8");
            t.issuerApplicationData = ISOUtils.hex2byte("07010103A00000010A0100000000");
            t.appCryptogram = java.util.Arrays.copyOf(encrypt(DATA_KEY, (c.pan + amt + now).getBytes(GBK)), 8);
            t.cdcvm = new byte[] {(byte) 0x80, 0};
            t.cloadlimit = ISOUtils.hex2byte("000000100000");
            t.singlelimit = ISOUtils.hex2byte("000000050000");
            t.track_2_eqv_data = encTrack2(c);
            TLVPackage f55 = ISOUtils.newTlvPackage();
            f55.append(0x9F26, t.appCryptogram);
            f55.append(0x9F27, new byte[] {(byte) 0x80});
            f55.append(0x9F10, t.issuerApplicationData);
            f55.append(0x9F37, t.unpredictableNumber);
            f55.append(0x9F36, t.appTransactionCounter);
            f55.append(0x95, t.terminalVerificationResults);
            f55.append(0x9A, ISOUtils.hex2byte(t.transactionDate));
            f55.append(0x9C, new byte[] {(byte) processingCode});
            f55.append(0x9F02, ISOUtils.hex2byte(amt));
            f55.append(0x5F2A, ISOUtils.hex2byte("0156"));
            f55.append(0x82, t.applicationInterchangeProfile);
            f55.append(0x9F1A, ISOUtils.hex2byte("0156"));
            f55.append(0x9F33, t.terminal_capabilities);
            byte[] ic55 = f55.pack();
            byte[] encIc55 = encrypt(DATA_KEY, ic55);
            t.encript_ic55_data = encIc55;
            byte[] ksn = new byte[20];
            System.arraycopy(nextKsn(2), 0, ksn, 0, 10);
            System.arraycopy(nextKsn(1), 0, ksn, 10, 10);
            t.ksn = ksn;
            return t;
        }

        /**
         * What the card gives after the host's answer, as "1 byte length + data" parts: its TC
         * (approved) or AAC (declined) data, encrypted, then the script result.
         */
        byte[] secondIssuanceData(EmvTransInfo t, boolean approved) {
            byte cid = (byte) (approved ? 0x40 : 0x00);
            TLVPackage tc = ISOUtils.newTlvPackage();
            byte[] input = java.util.Arrays.copyOf(t.appCryptogram, 9);
            input[8] = cid;
            tc.append(0x9F26, java.util.Arrays.copyOf(encrypt(DATA_KEY, input), 8));
            tc.append(0x9F27, new byte[] {cid});
            tc.append(0x9F10, t.issuerApplicationData);
            tc.append(0x9F37, t.unpredictableNumber);
            tc.append(0x9F36, t.appTransactionCounter);
            tc.append(0x95, t.terminalVerificationResults);
            tc.append(0x9A, ISOUtils.hex2byte(t.transactionDate));
            tc.append(0x9F02, ISOUtils.hex2byte(t.amountAuthorisedNumeric));
            byte[] tcData = encrypt(DATA_KEY, tc.pack());
            ByteArrayOutputStream parts = new ByteArrayOutputStream();
            parts.write(tcData.length);
            parts.write(tcData, 0, tcData.length);
            // The simulated card runs no issuer script, so its script result is empty.
            parts.write(0);
            return parts.toByteArray();
        }

        // ---- QPBOCModule

        @Override
        public EmvTransInfo startQPBOCByUMS1(int innerProcessingCode, BigDecimal amount, byte[] flow, Integer timeout,
                TimeUnit unit, String orderId, String identifier, boolean online) {
            Card c = card;
            if (c == null || c.kind != Card.Kind.CONTACTLESS) {
                throw new ProcessTimeoutException("no contactless card");
            }
            EmvTransInfo t = transInfo(c, amount, innerProcessingCode);
            // An online transaction asks for the cardholder's PIN (15); offline ones are accepted by the card.
            t.executeRslt = online ? 15 : 0;
            return t;
        }

        // ---- ICCardModule

        @Override
        public byte[] powerOn(ICCardSlot slot, int cardType) {
            Card c = card;
            if (c == null || c.kind != Card.Kind.IC) {
                throw new DeviceRTException(-3, "no card in " + slot);
            }
            return ISOUtils.hex2byte("3B6800000073C84013009000");
        }

        @Override
        public void powerOff(ICCardSlot slot, ICCardType cardType) {
        }

        @Override
        public byte[] call(ICCardSlot slot, ICCardType cardType, byte[] apdu, Integer timeout, TimeUnit unit) {
            Card c = card;
            if (c == null || c.kind != Card.Kind.IC) {
                throw new DeviceRTException(-3, "no card in " + slot);
            }
            // The card knows SELECT (00 A4); any other instruction is not supported (6D00).
            return apdu.length > 1 && apdu[0] == 0 && apdu[1] == (byte) 0xA4 ? ISOUtils.hex2byte("9000") : ISOUtils.hex2byte("6D00");
        }
    }

    /** One contact EMV transaction on the inserted chip card. */
    static final class Emv implements EmvTransController {

        private final SimDevice device;
        private final EmvControllerListener listener;
        private EmvTransInfo info;
        private volatile boolean open;

        Emv(SimDevice device, EmvControllerListener listener) {
            this.device = device;
            this.listener = listener;
        }

        @Override
        public void startEmvUMS(final int processingCode, int innerCode, final BigDecimal amount, String orderId,
                String identifier, final boolean forceOnline, byte[] flow) {
            final Card c = card;
            if (c == null || c.kind != Card.Kind.IC) {
                throw new DeviceRTException(-3, "no chip card");
            }
            open = true;
            final Emv self = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        info = device.transInfo(c, amount, processingCode);
                        if (forceOnline) {
                            // Until the host answers, this transaction is what a reversal would undo.
                            TLVPackage rev = ISOUtils.newTlvPackage();
                            rev.append(0xDF78, info.getEncript_ic55_data());
                            rev.append(0xDF79, java.util.Arrays.copyOf(info.getKsn(), 10));
                            device.setLastReversal(rev.pack());
                            listener.onRequestOnline(self, info);
                        } else {
                            info.executeRslt = 0;
                            open = false;
                            listener.onEmvFinished(true, info, false);
                        }
                    } catch (Exception e) {
                        listener.onError(self, e);
                    }
                }
            }).start();
        }

        @Override
        public void secondIssuance(final SecondIssuanceRequest request) {
            if (!open) {
                throw new DeviceRTException(-4, "no EMV transaction waiting for the host");
            }
            open = false;
            final Emv self = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean approved = "00".equals(request.getAuthorisationResponseCode());
                        // The card accepts the host's approval (TC) or declines (AAC).
                        info.executeRslt = approved ? 0 : 2;
                        info.encript_ic55_data = device.secondIssuanceData(info, approved);
                        listener.onEmvFinished(approved, info, approved);
                    } catch (Exception e) {
                        listener.onError(self, e);
                    }
                }
            }).start();
        }

        @Override
        public void finishEmv() {
            open = false;
        }

        @Override
        public void cancelEmv() {
            open = false;
        }
    }
}
