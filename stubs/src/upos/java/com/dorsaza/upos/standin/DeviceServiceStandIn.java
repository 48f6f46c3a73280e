package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;
import com.dorsaza.upos.uapi.card.mifareultralight.M0CardHandler;
import com.dorsaza.upos.uapi.device.beeper.Beeper;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxListener;
import com.dorsaza.upos.uapi.device.facecamera.FaceCamera;
import com.dorsaza.upos.uapi.device.led.LEDDriver;
import com.dorsaza.upos.uapi.device.logrecorder.LogRecorder;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnGetFinancialCardNoListener;
import com.dorsaza.upos.uapi.engine.OnInstallAppListener;
import com.dorsaza.upos.uapi.engine.OnMixPayResultListener;
import com.dorsaza.upos.uapi.engine.OnUninstallAppListener;
import com.dorsaza.upos.uapi.externalEquipment.ExternalEquipment;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the terminal's device service (Intent "com.dorsaza.upos.uservice", package
 * com.dorsaza.upos.uapi): login, the system functions and the drivers of a terminal with a
 * printer (also shared between apps), scanner, card readers, PIN pad, EMV kernel, beeper, lights,
 * cash drawer, modem, serial ports, network, log recorder, face camera and customer signature screen,
 * and mixed-channel pay over its card readers and scanner. It and its
 * drivers answer no local interface, so the SDK reaches them through the Proxy classes, as across
 * processes.
 */
public class DeviceServiceStandIn extends DeviceServiceEngine.Stub {
    public final String serialNumber;
    public String loggedInApp;
    public final StandInPrinter printer = new StandInPrinter();
    public final StandInScanner scanner = new StandInScanner();
    public final StandInCards cards = new StandInCards();
    public final StandInPinPad pinPad = new StandInPinPad();
    public final StandInEmv emv = new StandInEmv(cards);
    public final StandInComms.Modem modem = new StandInComms.Modem();
    public final StandInComms.Network network = new StandInComms.Network();
    public final StandInMultiAppPrinter multiAppPrinter = new StandInMultiAppPrinter(printer);
    public final StandInPeripherals.Recorder logRecorder = new StandInPeripherals.Recorder();
    public final StandInPeripherals.Camera faceCamera = new StandInPeripherals.Camera();
    public final StandInPeripherals.SignatureScreen signatureScreen = new StandInPeripherals.SignatureScreen();
    private final StandInMixPay mixPay = new StandInMixPay(cards, scanner);
    private final Map<Integer, StandInComms.SerialPort> serialPorts = new HashMap<>();
    public final List<Integer> beeps = new ArrayList<>();
    public final Map<Integer, Boolean> lights = new HashMap<>();
    public int cashBoxOpened;
    public String systemClock;
    public int imeStatus;
    public int language;
    public boolean chargeDisplay;
    public final List<String> installed = new ArrayList<>();
    private String[] whiteList = new String[0];
    private final Map<Integer, Integer> calls = new TreeMap<>();
    /** The engine's methods by transaction code, for the log. */
    private static final Map<Integer, String> METHODS = new HashMap<>();

    static {
        for (Field field : DeviceServiceEngine.Stub.class.getDeclaredFields()) {
            if (field.getName().startsWith("TRANSACTION_")) {
                field.setAccessible(true);
                try {
                    METHODS.put(field.getInt(null), field.getName().substring("TRANSACTION_".length()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public DeviceServiceStandIn(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Android's Binder lookup would return this object for its own descriptor, because a generated
     * Stub attaches itself in its constructor, and asInterface would then skip the Proxy.
     * Answering null for every descriptor sends each engine call through onTransact below, which
     * is how it gets counted and logged.
     */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        synchronized (calls) {
            calls.put(code, calls.containsKey(code) ? calls.get(code) + 1 : 1);
        }
        logRecorder.record(METHODS.containsKey(code) ? METHODS.get(code) : String.valueOf(code));
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public int login(Bundle loginBundle, String appId) {
        loggedInApp = appId;
        return 0;
    }

    @Override
    public void logout() {
        loggedInApp = null;
    }

    @Override
    public Bundle getDevInfo() {
        Bundle info = new Bundle();
        info.putString("sn", serialNumber);
        info.putString("vendor", "stand-in");
        info.putString("model", "standin-1");
        info.putString("os_ver", android.os.Build.VERSION.RELEASE);
        info.putString("service_ver", "1.0");
        info.putString("is_support_tusnkcv", "1");
        return info;
    }

    @Override
    public Bundle getDevDetail() {
        Bundle detail = getDevInfo();
        detail.putString("language", String.valueOf(language));
        return detail;
    }

    /** Answers the SHA-256 of the serial number and the key, in hex. */
    @Override
    public Bundle authDevice(String authKey) {
        Bundle auth = new Bundle();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((serialNumber + authKey).getBytes());
            auth.putString("AUTHDATA", StandInCards.hex(digest, digest.length));
        } catch (Exception e) {
            return null;
        }
        return auth;
    }

    @Override
    public void installApp(String appPath, String packageName, String appVersion) {
        installed.add(packageName);
    }

    @Override
    public void installAppEx(Bundle params, OnInstallAppListener listener) throws RemoteException {
        installed.add(params.getString("packageName"));
        listener.onInstallAppResult(0, null);
    }

    @Override
    public void uninstallApp(String packageName, OnUninstallAppListener listener) throws RemoteException {
        listener.onUninstallAppResult(installed.remove(packageName) ? 0 : -1);
    }

    @Override
    public void setSystemClock(String datetime) {
        systemClock = datetime;
    }

    @Override
    public void setIMEStatus(int status) {
        imeStatus = status;
    }

    @Override
    public int setLanguageType(int language, int option) {
        this.language = language;
        return 0;
    }

    @Override
    public void setChargeDisplayMode(boolean enable) {
        chargeDisplay = enable;
    }

    @Override
    public void resetSystemSecret() {
        pinPad.format();
    }

    /** Answers the card number of the card in the contactless reader or IC slot 1. */
    @Override
    public int getFinancialCardNo(OnGetFinancialCardNoListener listener, Bundle params) throws RemoteException {
        StandInCards.Card card = cards.reader(7).card() != null ? cards.reader(7).card() : cards.reader(1).card();
        Bundle result = new Bundle();
        if (card != null && card.pan != null) {
            result.putString("cardNo", card.pan);
        }
        listener.onGetCardNoResult(card != null && card.pan != null ? 0 : -1, result);
        return 0;
    }

    @Override
    public String[] getWhiteList() {
        return whiteList;
    }

    @Override
    public int setWhiteList(int listType, String[] whiteList) {
        this.whiteList = Arrays.copyOf(whiteList, whiteList.length);
        return 0;
    }

    /** Answers "transaction code=calls" for each call the service took. */
    @Override
    public String[] getUAPIStatistic() {
        synchronized (calls) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : calls.entrySet()) {
                out.add(e.getKey() + "=" + e.getValue());
            }
            return out.toArray(new String[0]);
        }
    }

    @Override
    public int openMixChannelPay(Bundle params, OnMixPayResultListener listener) throws RemoteException {
        return mixPay.open(params, listener);
    }

    @Override
    public Beeper getBeeper() {
        return new Beeper.Stub() {
            @Override
            public void beep(int mode) {
                beeps.add(mode);
            }
        };
    }

    @Override
    public LEDDriver getLEDDriver() {
        return new LEDDriver.Stub() {
            @Override
            public void setLed(int light, boolean on) {
                lights.put(light, on);
            }
        };
    }

    @Override
    public CashBoxDriver getCashBoxDriver() {
        return new CashBoxDriver.Stub() {
            @Override
            public void openCashBox(CashBoxListener listener) throws RemoteException {
                cashBoxOpened++;
                listener.onOpenResult(0);
            }
        };
    }

    @Override
    public Printer getPrinter() {
        return printer;
    }

    @Override
    public MultipleAppPrinter getMultipleAppPrinter() {
        return multiAppPrinter;
    }

    @Override
    public InnerScanner getInnerScanner() {
        return scanner;
    }

    @Override
    public PinPad getPinPad() {
        return pinPad;
    }

    @Override
    public EmvHandler getEmvHandler() {
        return emv;
    }

    @Override
    public MagCardReader getMagCardReader() {
        return cards.magReader;
    }

    @Override
    public IccCardReader getIccCardReader(int slot) {
        return cards.reader(slot);
    }

    @Override
    public CPUCardHandler getCPUCardHandler(IccCardReader reader) {
        return reader == null ? null : ((StandInCards.IccReader) reader.asBinder()).cpuHandler;
    }

    @Override
    public IndustryCardHandler getIndustryCardHandler(IccCardReader reader) {
        return reader == null ? null : ((StandInCards.IccReader) reader.asBinder()).industryHandler;
    }

    @Override
    public M1CardHandler getM1CardHandler(IccCardReader reader) {
        return reader == null ? null : ((StandInCards.IccReader) reader.asBinder()).m1Handler;
    }

    @Override
    public M0CardHandler getM0CardHandler(IccCardReader reader) {
        return reader == null ? null : ((StandInCards.IccReader) reader.asBinder()).m0Handler;
    }

    @Override
    public SerialPortDriver getSerialPortDriver(int port) {
        return serialPort(port);
    }

    /** The terminal's serial port with this number (COM1 is 1). */
    public synchronized StandInComms.SerialPort serialPort(int port) {
        if (!serialPorts.containsKey(port)) {
            serialPorts.put(port, new StandInComms.SerialPort());
        }
        return serialPorts.get(port);
    }

    @Override
    public NetWorkHandler getNetWorkHandler() {
        return network;
    }

    @Override
    public ModemDriver getModemDriver() {
        return modem;
    }

    @Override
    public LogRecorder getLogRecorder() {
        return logRecorder;
    }

    @Override
    public FaceCamera getFaceCamera() {
        return faceCamera;
    }

    @Override
    public ExternalEquipment getExternalEquipment() {
        return signatureScreen;
    }
}
