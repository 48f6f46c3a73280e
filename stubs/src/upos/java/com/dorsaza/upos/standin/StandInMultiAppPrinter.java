package com.dorsaza.upos.standin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.printer.MulPrintStrEntity;
import com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the terminal's multi-app printer, the receipt printer as apps share it: each call
 * prints what it is sent as a receipt of its own on the terminal's printer.
 */
public class StandInMultiAppPrinter extends MultipleAppPrinter.Stub {
    private final StandInPrinter printer;

    public StandInMultiAppPrinter(StandInPrinter printer) {
        this.printer = printer;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // Always answers null, unlike Android's Binder, which returns the attached local interface
        // when the descriptor matches its own.
        return null;
    }

    @Override
    public int printStr(List<MulPrintStrEntity> list, OnPrintListener listener, Bundle params) throws RemoteException {
        List<String> lines = new ArrayList<>();
        for (MulPrintStrEntity line : list) {
            lines.add(line.getText());
        }
        return printer.print(lines, listener);
    }

    @Override
    public int printImage(Bitmap bitmap, OnPrintListener listener, Bundle params) throws RemoteException {
        if (bitmap == null) {
            return -1;
        }
        return printer.print(Collections.singletonList(StandInPrinter.line(bitmap)), listener);
    }

    @Override
    public int printScript(String script, OnPrintListener listener, Bundle params) throws RemoteException {
        return printer.print(Collections.singletonList(script), listener);
    }
}
