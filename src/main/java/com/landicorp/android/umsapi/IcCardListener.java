/*
 * Connects the IC card reader events to NativeSwipeICCServiceDriver through three overrides that
 * all work on the driver's shared state. One aborts the IC reader and, only while IC search is
 * enabled, cancels the driver's timeout task and starts a CardInsertTask. One cancels that timeout
 * task and turns an error code into a delegate error with a readable reason. One forwards response
 * bytes to the delegate as a hex string.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.mpos.HexUtil;
import com.dorsaza.api.listener.g;

import java.util.Objects;

class IcCardListener extends g {
    final NativeSwipeICCServiceDriver driver;

    IcCardListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    /**
     * Unlisted codes, for example 139, fall through to the generic unknown text; CardInsertTask
     * also uses this table for power-up failures.
     */
    String describeError(int errorCode) {
        switch (errorCode) {
            case 138:
                return "与外置读卡器通信错误";
            case 143:
                return "其他错误（系统错误等）";
            case 194:
                return "卡类型错误";
            case 226:
                return "读卡片回送数据错";
            case 227:
                return "未上电";
            case 230:
                return "需要再调用getResponse";
            case 231:
                return "SW1!=0X90或者SW2!=0X00";
            case 251:
                return "缺卡";
            default:
                return "未知错误";
        }
    }

    @Override
    protected void a() {
        this.driver.abortCardReaderisIC();
        // When IC search is disabled, only the reader abort above happens and no insert task is
        // started.
        if (this.driver.icSearchEnabled) {
            Log.d("icListener", "------------------------icListener.onError------------------------" + System.currentTimeMillis());
            this.driver.timeoutScheduler.cancel(this.driver.timeoutTask);
            // requireNonNull throws NullPointerException here if the driver has no service
            // connector, before any task exists.
            new CardInsertTask(this, Objects.requireNonNull(this.driver.serviceConnector)).execute();
        }
    }

    @Override
    protected void a(int errorCode, int state) {
        this.driver.timeoutScheduler.cancel(this.driver.timeoutTask);
        // The state picks the message prefix; for any state other than 1 or 2 the error code is
        // ignored and not described.
        if (1 == state) {
            this.driver.delegate.onError(ErrorCode.COMM_ERROR, "卡片数据交互失败, " + describeError(errorCode));
        } else if (2 == state) {
            this.driver.delegate.onError(ErrorCode.COMM_ERROR, "寻卡失败, " + describeError(errorCode));
        } else {
            this.driver.delegate.onError(ErrorCode.UNKNOWN, "寻卡失败，未知错误");
        }
    }

    @Override
    protected void a(int length, byte[] data) {
        // The reported length is taken from data.length; the length argument is not used.
        this.driver.delegate.onReturnApduResult(true, HexUtil.toHexString(data), data.length);
    }
}
