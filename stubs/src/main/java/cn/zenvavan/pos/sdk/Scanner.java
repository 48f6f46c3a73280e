// Stands in for the WangPOS terminal SDK (weipos) API, whose service runs only on the terminal.
package cn.zenvavan.pos.sdk;

/** The terminal's code scanner. */
public interface Scanner {

    /** Scans one code; what 0 and the code, or an error code and its text. */
    void scan(int type, OnResultListener listener);

    interface OnResultListener {
        void onResult(int what, String result);
    }
}
