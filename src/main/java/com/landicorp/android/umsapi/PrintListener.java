/*
 * Maps a printer status word to a PrintInfoResult on NativeSwipeICCServiceDriver's delegate. Zero
 * gives OK and 240 gives NO_PAPER with no extra text; every other value gives FAIL and also shows
 * a message built from describePrintError. For example, status 238 reports FAIL and displays
 * "打印失败, 卡纸".
 */
package com.landicorp.android.umsapi;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.dorsaza.api.listener.o;

class PrintListener extends o {
    final NativeSwipeICCServiceDriver driver;

    PrintListener(NativeSwipeICCServiceDriver driver, Context context) {
        super(context);
        this.driver = driver;
    }

    @Override
    protected void a(int statusWord) {
        if (statusWord == 0) {
            this.driver.delegate.onReturnPrintInfoResult(PrintInfoResult.OK);
        } else if (statusWord == 240) {
            this.driver.delegate.onReturnPrintInfoResult(PrintInfoResult.NO_PAPER);
        } else if (statusWord == 243) {
            this.driver.delegate.onReturnPrintInfoResult(PrintInfoResult.FAIL);
            this.driver.delegate.onDisplayText("打印失败, " + describePrintError(statusWord));
        } else {
            this.driver.delegate.onReturnPrintInfoResult(PrintInfoResult.FAIL);
            this.driver.delegate.onDisplayText("打印失败, " + describePrintError(statusWord));
        }
    }

    /**
     * Also covers codes that never reach it from the status handler, such as 240, which is handled
     * before the failure branches; any unlisted code returns the generic unknown text.
     */
    String describePrintError(int errorCode) {
        switch (errorCode) {
            case 224:
                return "打印头抬起*(自助热敏打印机特有返回值)";
            case 225:
                return "低压保护";
            case 227:
                return "低温保护或AD出错*(自助热敏打印机特有返回值)";
            case 230:
                return "打印机电源处于打开状态";
            case 238:
                return "卡纸";
            case 240:
                return "缺纸，不能打印";
            case 242:
                return "硬件错误";
            case 243:
                return "打印头过热";
            case 244:
                return "纸张将要用尽，还允许打印*(单步进针打特有返回值)";
            case 245:
                return "缓冲模式下所操作的位置超出范围";
            case 246:
                return "没有找到黑标";
            case 247:
                return "打印机处于忙状态";
            case 248:
                return "黑标探测器检测到黑色信号";
            case 251:
                return "打印机芯故障(过快或者过慢)";
            case 252:
                return "自动定位没有找到对齐位置,纸张回到原来位置";
            default:
                return "未知错误";
        }
    }
}
