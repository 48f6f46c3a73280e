/*
 * Front end to the device printer. Each public method first requires the shared
 * DeviceServiceAction to exist and be logged in, and throws SdkException otherwise; every method
 * except initPrinter also requires an earlier successful initPrinter. Checked calls become Action
 * objects that are executed and, where a value is returned, unboxed from getRet as an integer
 * code. The printerInited flag is the only state: it becomes true on the first init returning 0
 * and is never cleared here, so a later failed init leaves it true. setPrnTextToBitmap alone
 * bypasses the actions and drives the Printer interface directly after rendering text to a bitmap.
 */
package com.dorsaza.upos.sdk.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.printer.CutPaperAction;
import com.dorsaza.upos.sdk.action.printer.FeedPaperAction;
import com.dorsaza.upos.sdk.action.printer.GetStatusAction;
import com.dorsaza.upos.sdk.action.printer.InitPrinterAction;
import com.dorsaza.upos.sdk.action.printer.SetBitmapAction;
import com.dorsaza.upos.sdk.action.printer.SetConfigAction;
import com.dorsaza.upos.sdk.action.printer.SetGrayAction;
import com.dorsaza.upos.sdk.action.printer.SetPrnScriptAction;
import com.dorsaza.upos.sdk.action.printer.SetPrnTextAction;
import com.dorsaza.upos.sdk.action.printer.SetPrnTplTextAction;
import com.dorsaza.upos.sdk.action.printer.SetReverseAction;
import com.dorsaza.upos.sdk.action.printer.StartPrintAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.printer.template.OnBitmapListener;
import com.dorsaza.upos.sdk.printer.template.TemplateFactory;
import com.dorsaza.upos.sdk.utils.printer.OnPrintTemplateListener;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.Printer;

import java.lang.ref.WeakReference;

/**
 * 打印组件类
 *
 */
public class PrinterManager implements SdkEntity {
    private static final String TAG = "PrinterManager";
    /**
     * Set only by initPrinter on code 0; every other method checks it.
     */
    private boolean printerInited = false;

    /**
     * Returns the init action's code unchanged. A nonzero code comes back without an exception and
     * does not touch the flag.
     */
    public int initPrinter() throws SdkException, CallServiceException {
        // Login check repeated in every method: a missing service object or any state other than
        // LOGINED throws, and the second log line is written only when the object exists.
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager initPrinter");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }
        Action action = new InitPrinterAction();
        action.execute(null);
        // The action's result is cast to Integer and unboxed as the return code.
        int retCode = ((Integer) action.getRet()).intValue();
        if (retCode == 0) {
            // Because the flag is set only on success, after a failed first init every other
            // method keeps throwing.
            this.printerInited = true;
        }
        return retCode;
    }

    /**
     * Checks login, then init, then a non-null listener, in that order, each throwing
     * SdkException. Nothing is returned; the outcome reaches the listener later.
     */
    public void startPrint(OnPrintResultListener listener) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager startPrint");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (!this.printerInited) {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        } else if (listener == null) {
            Log.e(TAG, "Printer listener is null");
            throw new SdkException();
        } else {
            // The listener is wrapped so that its onPrintResult runs on the main thread.
            Action action = new StartPrintAction(new MainThreadPrintListener(listener));
            action.execute(null);
        }
    }

    /**
     * Queries the status only after init and returns the status action's integer result.
     */
    public int getStatus() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager getStatus");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (this.printerInited) {
            Action action = new GetStatusAction();
            action.execute(null);
            return ((Integer) action.getRet()).intValue();
        } else {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        }
    }

    /**
     * Requires login, then init, then a non-null bitmap, and returns the integer result of
     * SetBitmapAction.
     */
    public int setBitmap(Bitmap bitmap) throws SdkException, CallServiceException {
        WeakReference<Bitmap> weak = new WeakReference<>(bitmap);
        bitmap = weak.get();
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager setBitmap");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (this.printerInited) {
            if (bitmap == null) {
                Log.e(TAG, "bitmap is null in setBitmap");
                throw new SdkException();
            }
            Action action = new SetBitmapAction(bitmap);
            action.execute(null);
            return ((Integer) action.getRet()).intValue();
        } else {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        }
    }

    /**
     * Text must be non-null, while a null font falls back to a new FontConfig, which is MIDDLE
     * size and not bold. Returns the text action's integer code.
     */
    public int setPrnText(String text, FontConfig font) throws CallServiceException, SdkException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager setPrnText");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (this.printerInited) {
            if (text == null) {
                Log.e(TAG, "text is null in setPrnText");
                throw new SdkException();
            }
            if (font == null) {
                font = new FontConfig();
            }
            Action action = new SetPrnTextAction(text, font);
            action.execute(null);
            return ((Integer) action.getRet()).intValue();
        } else {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        }
    }

    /**
     * Rejects a null count or a null unit. A num of 0 returns without running any action; any
     * other value, negatives included, goes to FeedPaperAction.
     */
    public void feedPaper(FeedCount count) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager feedPaper");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (!this.printerInited) {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        } else if (count == null || count.getUnit() == null) {
            Log.e(TAG, "count is null or unit is null in feedPaper");
            throw new SdkException();
        } else if (count.getNum() != 0) {
            Action action = new FeedPaperAction(count);
            action.execute(null);
        }
    }

    /**
     * Cuts the paper once the login and init checks pass; no result is returned.
     */
    public void cutPaper() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager cutPaper");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (this.printerInited) {
            Action action = new CutPaperAction();
            action.execute(null);
        } else {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        }
    }

    /**
     * A null level throws; any non-null GrayLevelEnum value is passed to SetGrayAction.
     */
    public void setGray(GrayLevelEnum level) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager setGray");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (!this.printerInited) {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        } else if (level == null) {
            Log.e(TAG, "level is error");
            throw new SdkException();
        } else {
            Action action = new SetGrayAction(level);
            action.execute(null);
        }
    }

    /**
     * The bundle must be non-null and hold at least one entry; its keys are passed on without
     * checks here.
     */
    public void setConfig(Bundle extra) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager setGray");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (!this.printerInited) {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        } else if (extra == null || extra.isEmpty()) {
            Log.e(TAG, "bundle is error");
            throw new SdkException();
        } else {
            Action action = new SetConfigAction(extra);
            action.execute(null);
        }
    }

    /**
     * Takes no argument and runs SetReverseAction once login and init pass; no result is returned.
     */
    public void setReverse() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager setReverse");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (this.printerInited) {
            Action action = new SetReverseAction();
            action.execute(null);
        } else {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        }
    }

    /**
     * Only the text is checked. A null script is passed to SetPrnScriptAction as it is, and the
     * action's integer code is returned.
     */
    public int setPrnScript(String text, String script) throws CallServiceException, SdkException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager setPrnScript");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (this.printerInited) {
            if (text == null) {
                Log.e(TAG, "text is null in setPrnScript");
                throw new SdkException();
            }
            Action action = new SetPrnScriptAction(text, script);
            action.execute(null);
            return ((Integer) action.getRet()).intValue();
        } else {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        }
    }

    /**
     * Sends template text through SetPrnTplTextAction. Null text throws, otherwise the action's
     * integer code is returned.
     */
    public int setPrnTplText(String text) throws CallServiceException, SdkException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager setPrnText");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (this.printerInited) {
            if (text == null) {
                Log.e(TAG, "text is null in setPrnText");
                throw new SdkException();
            }
            Action action = new SetPrnTplTextAction(text);
            action.execute(null);
            return ((Integer) action.getRet()).intValue();
        } else {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        }
    }

    /**
     * Returns once rendering has started. The outcome reaches listener.onPrint later: -1 for a
     * missing bitmap or a RemoteException, otherwise the printer's own return code.
     */
    public void setPrnTextToBitmap(Context context, String text, final OnPrintTemplateListener listener) throws CallServiceException, SdkException {
        if (DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in PrinterManager setPrnText");
            if (DeviceServiceAction.getInstance() != null) {
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        } else if (this.printerInited) {
            if (text == null) {
                Log.e(TAG, "text is null in setPrnText");
                throw new SdkException();
            }
            // Renders the text with the JS template created from the given context; the arguments
            // after the text are fixed values, and the bitmap arrives in onGetBitmap.
            TemplateFactory.createTemplate(TemplateFactory.TemplateClass.JS, context).getBitmap(text, null, 0, 15, new OnBitmapListener() {
                public void onGetBitmap(Bitmap bitmap) {
                    // A null bitmap means rendering failed; it is reported as -1.
                    if (bitmap == null) {
                        listener.onPrint(-1);
                        return;
                    }
                    // Fixed settings for this path: gray level 50 and reverse on, applied after a
                    // fresh initPrinter on the device printer.
                    Bundle bundle = new Bundle();
                    bundle.putInt("graylevel", 50);
                    bundle.putBoolean("reverse", true);
                    try {
                        // Calls the engine's Printer directly in the order initPrinter, setConfig,
                        // appendImage, startPrint, without going through the flag-guarded methods
                        // above.
                        Printer printer = DeviceServiceAction.getInstance().getEngine().getPrinter();
                        printer.initPrinter();
                        printer.setConfig(bundle);
                        printer.appendImage(bitmap);
                        // The stub forwards the printer's return code to the template listener
                        // unchanged.
                        printer.startPrint(new OnPrintListener.Stub() {
                            public void onPrintResult(int retCode) throws RemoteException {
                                listener.onPrint(retCode);
                            }
                        });
                    } catch (RemoteException e) {
                        // A remote failure at any of these steps is reported as -1, the same code
                        // as a failed render.
                        e.printStackTrace();
                        listener.onPrint(-1);
                    }
                }
            });
        } else {
            Log.e(TAG, "Printer is not inited");
            throw new SdkException();
        }
    }
}
