// Stands in for the WangPOS terminal SDK (weipos) API, whose service runs only on the terminal.
package cn.zenvavan.pos.sdk;

import android.content.Context;

/** The SDK's entry: binds the terminal's service and hands out its devices and services. */
public interface Weipos {

    /** Binds the service; the listener hears when it is ready or why not. */
    void init(Context context, OnInitListener listener);

    void destroy();

    /** The terminal as JSON (sn, model, version); null while the service is not bound. */
    String getDeviceInfo();

    Scanner openScanner();

    LatticePrinter openLatticePrinter();

    /** A service of the terminal by its SDK interface, e.g. BizServiceInvoker.class. */
    Object getService(Class<?> type);

    interface OnInitListener {
        void onInitOk();

        void onError(String message);

        void onDestroy();
    }
}
