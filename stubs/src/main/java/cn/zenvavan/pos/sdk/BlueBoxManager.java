// Stands in for the WangPOS terminal SDK (weipos) API, whose service runs only on the terminal.
package cn.zenvavan.pos.sdk;

/** The Bluetooth cash box paired with the terminal. */
public interface BlueBoxManager {

    /** Connects to the box; result 0 and its address, or an error code and its text. */
    void setOnInitListener(InitConnectCallback callback);

    void open();

    interface InitConnectCallback {
        void onInitResult(int result, String wtaAddress);
    }
}
