/*
 * Turns PIN pad outcomes into delegate calls on NativeSwipeICCServiceDriver. One override reports
 * CANCEL with no data. One reports an error whose text comes from describePinError. One reads the
 * PIN block and KSN from a Bundle and reports either BYPASS or ENTERED. Only the driver's delegate
 * is touched, so the class keeps no state of its own beyond the driver reference.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PINResult;
import com.dorsaza.api.listener.m;

class PinListener extends m {
    final NativeSwipeICCServiceDriver driver;

    PinListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    @Override
    protected void a() {
        this.driver.delegate.onReturnPINResult(PINResult.CANCEL, null, null);
    }

    @Override
    protected void a(int errorCode) {
        // Only 65281 maps to TIMEOUT; every other code maps to UNKNOWN, including 35, whose table
        // text also means timeout.
        if (errorCode == 65281) {
            this.driver.delegate.onError(ErrorCode.TIMEOUT, "PIN输入失败, " + describePinError(errorCode));
        } else {
            this.driver.delegate.onError(ErrorCode.UNKNOWN, "PIN输入失败, " + describePinError(errorCode));
        }
    }

    @Override
    protected void a(Bundle bundle) {
        // A missing "PIN" entry is read as a bypass; the KSN is read first but only passed on when
        // a PIN is present.
        String pinKey = bundle.getString("PIN");
        String ksn = bundle.getString("pinKsn");
        if (pinKey == null) {
            // Both values are sent as null here, even if the bundle held a KSN.
            this.driver.delegate.onReturnPINResult(PINResult.BYPASS, null, null);
        } else {
            // The delegate takes the KSN before the PIN block, the reverse of the order they are
            // read.
            this.driver.delegate.onReturnPINResult(PINResult.ENTERED, ksn, pinKey);
        }
    }

    /**
     * The table has gaps, such as 28 to 31, 40, 53 and 55 to 61; any unlisted code is logged with
     * its number and returns the generic error text.
     */
    public String describePinError(int errorCode) {
        switch (errorCode) {
            case 27:
                return "用户取消";
            case 32:
                return "用户指定名称的pinpad不存在";
            case 33:
                return "PINPAD调用失败，无效实参";
            case 34:
                return "空间不足";
            case 35:
                return "超时";
            case 36:
                return "通讯错误";
            case 37:
                return "当前PINPAD版本不支持该功能";
            case 38:
                return "PINPAD忙";
            case 39:
                return "无指定密钥";
            case 41:
                return "敏感服务认证错误";
            case 42:
                return "输入PIN 时，用户取消";
            case 43:
                return "无PIN";
            case 44:
                return "DUKPT计数器溢出";
            case 45:
                return "不可重复打开Pinpad设备";
            case 46:
                return "pinpad模块当前状态错误或当前状态不支持该调用";
            case 47:
                return "超出密钥的用途";
            case 48:
                return "密钥的用途错";
            case 49:
                return "无效的密钥句柄";
            case 50:
                return "该操作指定的密钥区不存在";
            case 51:
                return "指定的密钥区已经存在";
            case 52:
                return "待下载的密钥用途与用途模式不匹配";
            case 54:
                return "无法使用目标密钥区之外的密钥或同时引用了不同密钥区的密钥";
            case 62:
                return "没有权限访问Pinpad";
            case 63:
                return "没有权限访问该密钥区";
            case 64:
                return "该密钥区不兼容";
            case 72:
                return "PIN输入调用太频繁";
            case 73:
                return "当前密钥区的dukpt机构尚未初始化";
            case 74:
                return "当前操作和指定密钥系统不兼容，或者某操作中两个相关密钥系统不兼容";
            case 75:
                return "当前待载入的密文密钥的格式太简单";
            case 76:
                return "当前待载入的密钥和设备中已有的其他密钥重复，禁止下载";
            case 77:
                return "当前待载入的密文密钥的打包内容错误";
            case 78:
                return "调用磁道加密操作太频繁";
            case 65281:
                return "PIN输入超时";
            case 65282:
                return "PIN输入通讯异常";
            case 65283:
                return "未知的PIN输入错误";
            default:
                Log.d("pinpad module", " -------------------unkown - error ----------------------- " + errorCode);
                return "错误";
        }
    }
}
