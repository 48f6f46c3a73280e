/*
 * Decorates an OnEmvProcListener so that every EMV callback runs on the Android main thread and
 * can update UI directly. The constructor binds a Handler to the main looper. Each of the nine
 * overridden methods copies its arguments into final locals, posts a Runnable and returns
 * immediately. The Runnable then invokes the same method on the wrapped listener. The calling
 * thread never blocks, and callbacks arrive in the order they were posted.
 */
package com.dorsaza.upos.sdk.emv;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 主线程的EMV交易回调使用者可以直接更新UI
 * <p>
 * Upadate User Interface in Main Thread EMV Callback
 */
public class MainThreadEmvProcListener implements OnEmvProcListener {
    /**
     * Not checked for null here. A null listener only fails later, inside the posted Runnable on
     * the main thread, not at construction.
     */
    private OnEmvProcListener listener;
    private Handler handler;

    public MainThreadEmvProcListener(OnEmvProcListener listener) {
        this.listener = listener;
        // Looper.getMainLooper works from any thread, so the wrapper can be built off the main
        // thread and still deliver there.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onSelApp(final List<String> appList, final boolean isFirst) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSelApp(appList, isFirst);
            }
        });
    }

    @Override
    public void onConfirmCardNo(final String cardNo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConfirmCardNo(cardNo);
            }
        });
    }

    @Override
    public void onCardHolderInputPin(final boolean isOffline, final int tryTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Passes tryTime through unchanged. Per the interface, 0 means no failure count is
                // shown and other values are shown.
                listener.onCardHolderInputPin(isOffline, tryTime);
            }
        });
    }

    @Override
    public void onPinPress(final byte len) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // len arrives as given: 0xff means PIN entry was cancelled, 0x00 means a PIN
                // error, and other values are the PIN length.
                listener.onPinPress(len);
            }
        });
    }

    @Override
    public void onCertVerify(final String certType, final String certNo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCertVerify(certType, certNo);
            }
        });
    }

    @Override
    public void onOnlineProc(final EMVOnlineRequestEntity req) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The request object is shared by reference with the posting thread, not copied.
                listener.onOnlineProc(req);
            }
        });
    }

    @Override
    public void onFinish(final int retCode, final EmvProcessResultEntity resultInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // onFinish goes through the same queue as the other callbacks, so it runs after
                // any callbacks posted before it.
                listener.onFinish(retCode, resultInfo);
            }
        });
    }

    @Override
    public void onSetAIDParameter(final String dealString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetAIDParameter(dealString);
            }
        });
    }

    @Override
    public void onSetCAPubkey(final String rid, final int index, final EmvAlgorithmTypeEnum emvAlgorithmTypeEnum) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetCAPubkey(rid, index, emvAlgorithmTypeEnum);
            }
        });
    }

    @Override
    public void onTRiskManage(final String cardAppNameString, final String aidString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTRiskManage(cardAppNameString, aidString);
            }
        });
    }
}
