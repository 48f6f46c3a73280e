package com.dorsaza.upos.standin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.printer.FeedUnit;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.Printer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the terminal's receipt printer: it keeps the page being built (text lines, a
 * line per bitmap, blank lines fed) and moves it to the printed receipts on startPrint.
 */
public class StandInPrinter extends Printer.Stub {
    private final List<String> page = new ArrayList<>();
    public final List<List<String>> printed = new ArrayList<>();
    public final Bundle config = new Bundle();

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public synchronized int initPrinter() {
        page.clear();
        return 0;
    }

    @Override
    public void setConfig(Bundle config) {
        this.config.putAll(config);
    }

    @Override
    public int startPrint(OnPrintListener listener) throws RemoteException {
        List<String> lines;
        synchronized (this) {
            lines = new ArrayList<>(page);
            page.clear();
        }
        return print(lines, listener);
    }

    /** Prints the lines as one receipt and tells the listener; the multi-app printer prints here too. */
    int print(List<String> lines, OnPrintListener listener) throws RemoteException {
        synchronized (this) {
            printed.add(lines);
        }
        if (listener != null) {
            listener.onPrintResult(0);
        }
        return 0;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public synchronized int appendPrnStr(String text, int format, boolean isPrint) {
        page.add(text);
        return 0;
    }

    @Override
    public synchronized int appendImage(Bitmap bitmap) {
        if (bitmap == null) {
            return -1;
        }
        page.add(line(bitmap));
        return 0;
    }

    /** The line that stands for a printed bitmap. */
    static String line(Bitmap bitmap) {
        return "[image " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]";
    }

    @Override
    public synchronized void feedPaper(int value, int unit) {
        // the SDK sends the amount, then the unit (FeedUnit); a text line is 24 dots high
        int lines = unit == FeedUnit.POINT ? value / 24 : value;
        for (int i = 0; i < lines; i++) {
            page.add("");
        }
    }

    @Override
    public synchronized void cutPaper() {
        page.add("--------");
    }

    @Override
    public synchronized int appendScript(String script, String options) {
        // the SDK sends the script, then its options
        page.add(script);
        return 0;
    }

    @Override
    public synchronized int setPrnTplText(String text) {
        page.add(text);
        return 0;
    }
}
