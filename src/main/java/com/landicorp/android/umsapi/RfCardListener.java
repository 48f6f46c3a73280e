/*
 * Connects the contactless reader events to NativeSwipeICCServiceDriver through three overrides.
 * The status override aborts the RF reader, sets the card type flag, optionally stores the status
 * and schedules the driver's timeout task with a delay of 300, and then reports QPASS with a table
 * holding the device id and auth data. The error override cancels that same timeout task and
 * reports a reason from describeError. The data override forwards response bytes as hex. The
 * timeout task and scheduler are shared with the IC listener.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.mpos.HexUtil;
import com.dorsaza.api.listener.q;

import java.util.Hashtable;

class RfCardListener extends q {
    final NativeSwipeICCServiceDriver driver;

    RfCardListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    // An RF card was detected.
    @Override
    protected void a(int statusWord) {
        Log.d("[NativeSwipeICCServiceDriver]", "------------------------rfListener.onCardIn------------------------");
        this.driver.abortCardReaderisRF();
        // Set on every call, whether or not timeout scheduling is enabled.
        this.driver.cardTypeFlag = "1";
        if (this.driver.rfTimeoutEnabled) {
            // lastRfStatus is only updated when RF timeouts are enabled, so otherwise it keeps
            // whatever value it held before.
            this.driver.lastRfStatus = statusWord;
            this.driver.timeoutScheduler.schedule(this.driver.timeoutTask, 300L);
        }
        Hashtable<String, String> options = new Hashtable<>();
        // Hashtable rejects null values, so put throws NullPointerException here or on the next
        // line if deviceId or lastAuthData is null, before anything is reported.
        options.put("deviceId", this.driver.deviceId);
        options.put("authData", this.driver.lastAuthData);
        // The log shows only whether auth data is set, as "null" or "***", never its value.
        Log.d("option", "deviceId   " + this.driver.deviceId + "----lastAuthData   "
                + (this.driver.lastAuthData == null ? "null" : "***"));
        // QPASS is reported whether or not the timeout task was scheduled.
        this.driver.delegate.onReturnCheckCardResult(CheckCardResult.QPASS, options);
    }

    @Override
    protected void a(int errorCode, int state) {
        Log.d("[NativeSwipeICCServiceDriver]", "------------------------rfListener.onError------------------------");
        // Cancelled before any message is built, so the task scheduled on card detection cannot
        // run after an error.
        this.driver.timeoutScheduler.cancel(this.driver.timeoutTask);
        // The state picks the message prefix; for any state other than 1 or 2 the error code is
        // ignored.
        if (1 == state) {
            this.driver.delegate.onError(ErrorCode.COMM_ERROR, "卡片数据交互失败, " + describeError(errorCode));
        } else if (2 == state) {
            this.driver.delegate.onError(ErrorCode.COMM_ERROR, "寻卡失败, " + describeError(errorCode));
        } else {
            this.driver.delegate.onError(ErrorCode.UNKNOWN, "寻卡失败，未知错误");
        }
    }

    @Override
    protected void a(int sendCounter, byte[] rcvData) {
        // The reported length is taken from rcvData.length; sendCounter is not used.
        this.driver.delegate.onReturnApduResult(true, HexUtil.toHexString(rcvData), rcvData.length);
    }

    /**
     * Codes come in two ranges, 1 to 25 and 139 and above, with gaps such as 11 to 16 and 21; any
     * unlisted code returns the generic unknown text.
     */
    String describeError(int errorCode) {
        switch (errorCode) {
            case 1:
                return "射频卡模块复位失败";
            case 2:
                return "操作范围内无卡或者卡片未响应";
            case 3:
                return "数据CRC校验错误";
            case 4:
                return "卡片认证失败";
            case 5:
                return "数据奇偶校验错误";
            case 6:
                return "卡片回送数据内容错误";
            case 7:
                return "防冲突过程中数据错误";
            case 8:
                return "卡片未认证";
            case 9:
                return "卡片回送数据位数错误";
            case 10:
                return "卡片回送数据字节数错误";
            case 17:
                return "卡片回送数据溢出";
            case 18:
                return "数据帧错误";
            case 19:
                return "设备发送非法命令";
            case 20:
                return "多张卡片冲突";
            case 22:
                return "射频卡模块接口错误";
            case 23:
                return "存放回送数据的接收缓冲区溢出";
            case 24:
                return "对Mifare卡进行数值块操作时，数值块值错误";
            case 25:
                return "错误的卡类型";
            case 139:
                return "参数错误";
            case 143:
                return "其他错误（系统错误等）";
            case 162:
                return "通信错误";
            case 163:
                return "卡片返回数据不符合规范要求";
            case 164:
                return "感应区内多卡存在";
            case 165:
                return "感应区内无卡";
            case 166:
                return "卡在仍在感应区";
            case 167:
                return "超时无响应";
            case 179:
                return "Pro卡或者TypeB卡未激活";
            case 231:
                return "与MifarePro或者TypeB进行数据交换时，卡片回送状态字节SW1!= 0x90，SW2!=0x00。";
            default:
                return "未知错误";
        }
    }
}
