// Stands in for the iPRT printer SDK's USB printer (no such printer is on this machine).
package com.iprt.android_print_sdk.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.iprt.android_print_sdk.PrinterType;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * A receipt printer on USB with a cash box on its drawer port. Devices come from the UsbManager
 * (what the host has plugged in); a connection needs the user's permission for the device. The
 * printer keeps what it printed: each page (the text sent since init or the last cut) when the
 * paper is cut, and how often the drawer command (ESC p) opened the cash box.
 */
public class USBPrinter {
    /** Handler messages of getDeviceList. */
    public static final int DEVICE_FOUND = 100, SEARCH_FINISHED = 101, NO_DEVICES = 102, SEARCH_ERROR = 103;

    private static final List<String> PAGES = new ArrayList<>();
    private static int cashBoxOpenings;

    private final Context context;
    private final ByteArrayOutputStream page = new ByteArrayOutputStream();
    private UsbDevice device;
    private PrinterType printType = PrinterType.M31;
    private String encoding = "GBK";

    public USBPrinter(Context context) {
        this.context = context;
    }

    /** Reports each USB device (what 100, obj the UsbDevice), then 101; 102 when none is plugged in, 103 without USB. */
    public void getDeviceList(Handler handler) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            handler.sendEmptyMessage(SEARCH_ERROR);
            return;
        }
        List<UsbDevice> devices = new ArrayList<>(manager.getDeviceList().values());
        if (devices.isEmpty()) {
            handler.sendEmptyMessage(NO_DEVICES);
            return;
        }
        for (UsbDevice d : devices) {
            handler.sendMessage(handler.obtainMessage(DEVICE_FOUND, d));
        }
        handler.sendEmptyMessage(SEARCH_FINISHED);
    }

    /** Connects to the device when it is plugged in and the app may use it. */
    public boolean openConnection(UsbDevice usbDevice) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null || usbDevice == null || !manager.hasPermission(usbDevice)
                || !manager.getDeviceList().containsValue(usbDevice)) {
            return false;
        }
        device = usbDevice;
        return true;
    }

    public void closeConnection() {
        device = null;
        page.reset();
    }

    public void setCurrentPrintType(PrinterType type) {
        printType = type;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /** ESC @: a fresh page. */
    public void init() {
        page.reset();
    }

    /** Sends raw bytes; -1 without a connection. ESC p (drawer kick) opens the cash box. */
    public int printByteData(byte[] data) {
        if (device == null || data == null) {
            return -1;
        }
        if (data.length >= 2 && data[0] == 0x1b && data[1] == 'p') {
            synchronized (USBPrinter.class) {
                cashBoxOpenings++;
            }
        } else {
            page.write(data, 0, data.length);
        }
        return data.length;
    }

    public void printText(String text) {
        try {
            printByteData(text.getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            printByteData(text.getBytes());
        }
    }

    /** Cuts the paper: the page is done. */
    public void cutPaper() {
        if (device == null) {
            return;
        }
        String text;
        try {
            text = page.toString(encoding);
        } catch (UnsupportedEncodingException e) {
            text = page.toString();
        }
        synchronized (USBPrinter.class) {
            PAGES.add(text);
        }
        page.reset();
    }

    /** The printer's status byte: 0 ready, 1 not connected. */
    public byte[] receive() {
        return new byte[]{(byte) (device == null ? 1 : 0)};
    }

    /** The pages printed and cut so far, oldest first. */
    public static synchronized List<String> printedPages() {
        return new ArrayList<>(PAGES);
    }

    public static synchronized int cashBoxOpenings() {
        return cashBoxOpenings;
    }

    /** A printer with fresh paper and a closed box. */
    public static synchronized void reset() {
        PAGES.clear();
        cashBoxOpenings = 0;
    }
}
