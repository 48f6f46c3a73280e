// Stands in for the WangPOS terminal SDK (weipos) API, whose service runs only on the terminal.
package cn.zenvavan.pos.sdk;

/** A printer of the terminal. */
public interface IPrint {

    void setOnEventListener(OnEventListener listener);

    /** Prints what was given since the last submit; the outcome comes as an event (0 done). */
    void submitPrint();

    interface OnEventListener {
        void onEvent(int what, String info);
    }
}
