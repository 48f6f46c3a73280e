/*
 * Keeps one shared binding to the terminal's remote service and routes SDK calls through it. init
 * binds using the application context. While that bind is under way, calls from the scanner,
 * printer and cash-box wrappers wait in mPending, and they run in order once onServiceConnected or
 * a failed bind ends the wait. Each wrapper looks up its device on every call through device(),
 * which asks the service for a named sub-service binder and takes its local interface. When the
 * device cannot be found, the scanner, the printer's event listener and the cash box's init
 * callback get code -1; printing and opening do nothing.
 */
package cn.zenvavan.pos.sdk.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.AuthorizationManager;
import cn.zenvavan.pos.sdk.BizServiceInvoker;
import cn.zenvavan.pos.sdk.BlueBoxManager;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.Scanner;
import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's entry: binds the terminal's service (action SERVICE_ACTION in SERVICE_PACKAGE) and
 * hands out its services and devices. Devices asked for before the bind is done wait for it: their
 * calls run once the service is connected, or fail then if it is not there.
 */
public final class WeiposImpl implements Weipos {

    public static final String SERVICE_ACTION = "cn.zenvavan.service.WEIPOS_SERVICE";
    public static final String SERVICE_PACKAGE = "cn.zenvavan.service";
    private static final String TAG = "WeiposImpl";
    /**
     * Created eagerly and returned by as(); since all state lives on this one instance, every
     * caller shares the same binding.
     */
    private static final WeiposImpl INSTANCE = new WeiposImpl();

    /**
     * The application context from init, so holding it keeps no activity alive; it is null before
     * the first init.
     */
    private Context mContext;
    private OnInitListener mListener;
    private IWeiposService mService;
    /**
     * True from a bindService call that returned true until onServiceConnected or destroy. While
     * it is true, whenBound queues calls instead of running them.
     */
    private boolean mBinding;
    /**
     * Calls waiting for the bind to end; runPending runs them in the order they arrived.
     */
    private final List<Runnable> mPending = new ArrayList<>();

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Cleared before the listener and the pending calls run, so any call they make runs at
            // once instead of being queued again.
            mBinding = false;
            mService = IWeiposService.Stub.asInterface(binder);
            // asInterface returns null for a null binder, and that case is reported as the service
            // being missing.
            if (mService == null) {
                sendInitErr(isZh(mContext) ? "未找到旺POS服务！" : "WeiPos service not found!");
            } else if (mListener != null) {
                mListener.onInitOk();
            }
            // Pending calls run after the init report, on the main thread where connection
            // callbacks arrive. If no service came back, each of them fails inside device().
            runPending();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service is dropped and mBinding stays false. Later device calls therefore
            // fail at once, and the next init binds anew.
            mService = null;
        }
    };

    private WeiposImpl() {
    }

    public static Weipos as() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, OnInitListener listener) {
        // A null context throws here, before any state changes.
        mContext = context.getApplicationContext();
        // The newest listener replaces any earlier one, even during a bind already under way, and
        // only it hears the result.
        mListener = listener;
        if (isInit()) {
            // A live service is reported at once without binding again. The listener is called
            // directly here, so it must not be null.
            listener.onInitOk();
            return;
        }
        if (mBinding) {
            // A second init during a bind only swaps the listener.
            return;
        }
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // Setting the package makes the intent target that one app's service. bindService returns
        // false when the system finds nothing to bind.
        mBinding = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!mBinding) {
            sendInitErr(isZh(mContext) ? "绑定旺POS服务失败！" : "Failed to bind the WeiPos service!");
            // A failed bind also runs the queue, so each waiting call finds no service and reports
            // its device as unavailable where it has a callback.
            runPending();
        }
    }

    @Override
    public void destroy() {
        // unbindService is called only while a bind is live or under way.
        if (mContext != null && (mService != null || mBinding)) {
            mContext.unbindService(mConnection);
        }
        mService = null;
        mBinding = false;
        // The listener hears onDestroy even when nothing was bound.
        if (mListener != null) {
            mListener.onDestroy();
        }
    }

    @Override
    public String getDeviceInfo() {
        if (!checkWeiposService()) {
            // Returns null both when the service is not connected and when the remote call fails.
            return null;
        }
        try {
            return mService.getDeviceInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Scanner openScanner() {
        // Each open returns a new wrapper holding no device; the device is looked up again on
        // every call.
        return new ScannerImp();
    }

    @Override
    public LatticePrinter openLatticePrinter() {
        return new LatticePrinterImp();
    }

    @Override
    public Object getService(Class<?> type) {
        // Types are compared by identity, so a subclass or any other class gets null.
        if (type == BizServiceInvoker.class) {
            return new BizServiceInvokerImp();
        }
        if (type == AuthorizationManager.class) {
            try {
                // If this constructor throws DeviceStatusException, the caller gets null.
                return new AuthorizationManagerImp();
            } catch (DeviceStatusException e) {
                e.printStackTrace();
                return null;
            }
        }
        if (type == BlueBoxManager.class) {
            return new BlueBoxManagerImp();
        }
        return null;
    }

    boolean isInit() {
        // A dead remote process counts as not initialised even before onServiceDisconnected
        // arrives.
        return mService != null && mService.asBinder().isBinderAlive();
    }

    /** True when the service is there to be called; else says so in the log. */
    boolean checkWeiposService() {
        if (isInit()) {
            return true;
        }
        Log.w(TAG, "WeiPos service is not connected");
        return false;
    }

    IWeiposService getWeiposService() {
        return mService;
    }

    String getPkgName() {
        return mContext.getPackageName();
    }

    Context getContext() {
        return mContext;
    }

    static boolean isZh(Context context) {
        // Without a context, the JVM's default locale decides the message language.
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        // Only the language is compared, so any Chinese region gets the Chinese texts.
        return "zh".equals(locale.getLanguage());
    }

    void sendInitErr(String message) {
        Log.e(TAG, message);
        if (mListener != null) {
            mListener.onError(message);
        }
    }

    void logCanNotFoundSubService(String name) {
        Log.e(TAG, "can not found sub service: " + name);
    }

    /** Runs the call once the bind is over (at once when it is). */
    void whenBound(Runnable call) {
        // After a finished or failed bind, calls run at once on the caller's thread.
        if (mBinding) {
            mPending.add(call);
        } else {
            call.run();
        }
    }

    private void runPending() {
        // The list is copied and cleared before the loop, so anything added to mPending while the
        // calls run cannot disturb the iteration.
        List<Runnable> calls = new ArrayList<>(mPending);
        mPending.clear();
        for (Runnable call : calls) {
            call.run();
        }
    }

    /** A device of the terminal: its sub-service's binder carries the SDK interface; null when there is none. */
    <T> T device(String serviceName, Class<T> type) {
        if (!checkWeiposService()) {
            return null;
        }
        try {
            IBinder binder = mService.getService(serviceName);
            // queryLocalInterface returns an object only for a binder that lives in this process;
            // otherwise local is null.
            Object local = binder == null ? null : binder.queryLocalInterface(type.getName());
            // isInstance is false for null, so a missing binder, a missing interface or a wrong
            // type all fall through to the log line and null.
            if (type.isInstance(local)) {
                return type.cast(local);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The log names the interface class, not the service name that was asked for.
        logCanNotFoundSubService(type.getName());
        return null;
    }

    private final class ScannerImp implements Scanner {
        @Override
        public void scan(final int type, final OnResultListener listener) {
            whenBound(new Runnable() {
                @Override
                public void run() {
                    Scanner scanner = device("service_scanner", Scanner.class);
                    if (scanner == null) {
                        // The failure text is always in Chinese here, whatever the locale, unlike
                        // the init messages.
                        listener.onResult(-1, "扫描服务不可用");
                    } else {
                        scanner.scan(type, listener);
                    }
                }
            });
        }
    }

    private final class LatticePrinterImp implements LatticePrinter {
        @Override
        public void setOnEventListener(final OnEventListener listener) {
            whenBound(new Runnable() {
                @Override
                public void run() {
                    LatticePrinter printer = device("service_printer", LatticePrinter.class);
                    if (printer != null) {
                        printer.setOnEventListener(listener);
                    } else if (listener != null) {
                        listener.onEvent(-1, "打印服务不可用");
                    }
                }
            });
        }

        @Override
        public void printText(final String text, final FontFamily family, final FontSize size, final FontStyle style) {
            whenBound(new Runnable() {
                @Override
                public void run() {
                    LatticePrinter printer = device("service_printer", LatticePrinter.class);
                    if (printer != null) {
                        // Without a printer this text is dropped with no callback; only the log
                        // from device() records it.
                        printer.printText(text, family, size, style);
                    }
                }
            });
        }

        @Override
        public void submitPrint() {
            whenBound(new Runnable() {
                @Override
                public void run() {
                    LatticePrinter printer = device("service_printer", LatticePrinter.class);
                    if (printer != null) {
                        printer.submitPrint();
                    }
                }
            });
        }
    }

    private final class BlueBoxManagerImp implements BlueBoxManager {
        @Override
        public void setOnInitListener(final InitConnectCallback callback) {
            whenBound(new Runnable() {
                @Override
                public void run() {
                    BlueBoxManager box = device("service_bluebox", BlueBoxManager.class);
                    if (box == null) {
                        // callback is called without a null check, so it must not be null.
                        callback.onInitResult(-1, "钱箱服务不可用");
                    } else {
                        box.setOnInitListener(callback);
                    }
                }
            });
        }

        @Override
        public void open() {
            whenBound(new Runnable() {
                @Override
                public void run() {
                    BlueBoxManager box = device("service_bluebox", BlueBoxManager.class);
                    if (box != null) {
                        box.open();
                    }
                }
            });
        }
    }
}
