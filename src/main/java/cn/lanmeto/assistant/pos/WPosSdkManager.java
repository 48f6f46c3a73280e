/*
 * Wraps the Weipos SDK for device info, camera scanning, the Bluetooth cash box and
 * lattice-printer receipts. getInstance returns one eagerly created instance and also runs the SDK
 * init, whose listener only logs. Results reach callers through PosCallBack. The scan, cash-box
 * and print results are moved onto the UI thread by casting the given Context to Activity, so
 * those methods need an Activity context.
 */
package cn.lanmeto.assistant.pos;

import android.app.Activity;
import android.content.Context;

import cn.lanmeto.assistant.bean.WPOSDeviceInfo;
import cn.lanmeto.assistant.utils.IPRTToolsUtil;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.zenvavan.pos.sdk.BlueBoxManager;
import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.Scanner;
import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.alibaba.fastjson.JSON;
import com.melnodex.utils.StringUtils;

public class WPosSdkManager {

    public static final String inputCharset = "UTF-8";


    private static final String TAG = "WPosSdkManager";

    private static WPosSdkManager instance = new WPosSdkManager();

    /**
     * Runs initSdk on every call, not just the first, before returning the shared instance.
     */
    public static WPosSdkManager getInstance(Context context) {
        initSdk(context);
        return instance;
    }

    private static void initSdk(Context context) {

        WeiposImpl.as().init(context, new Weipos.OnInitListener() {
            @Override
            public void onInitOk() {
                LogUtils.e("onInitOk");
            }

            @Override
            public void onError(String message) {
                LogUtils.e("onError:" + message);
            }

            @Override
            public void onDestroy() {
                LogUtils.e("onDestroy:");
            }
        });

    }

    /**
     * Tears the SDK down only when the current device type is E820; exceptions from destroy are
     * printed and swallowed.
     */
    public static void destroySdk() {

        if(!PosDeviceType.isE820()){
            return;

        }

        try {
            WeiposImpl.as().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取设备信息
     *
     * @param context
     * @param callBack
     */
    public void getDeviceInfo(Context context, final PosCallBack callBack) {
        // Parses the SDK's JSON device string into WPOSDeviceInfo. A parse exception is swallowed
        // and, like a null result, ends in the failure callback; all of this runs on the caller's
        // thread.
        String deviceInfo = WeiposImpl.as().getDeviceInfo();
        WPOSDeviceInfo wposDeviceInfo = null;
        try {
            wposDeviceInfo = JSON.parseObject(deviceInfo, WPOSDeviceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wposDeviceInfo == null) {
            callBack.posCallBack(false, "获取旺POS设备信息失败");
        } else {
            callBack.posCallBack(true, wposDeviceInfo);
        }

    }


    /**
     * 打开扫码摄像头
     */
    public void openScanner(final Context context, final PosCallBack callBack) {
        Scanner scanner = WeiposImpl.as().openScanner();
        if (scanner == null) {
            callBack.posCallBack(false, "SDK扫描对象为空");
        } else {
            // what == 0 counts as success and passes the scanned text; any other value passes the
            // result string as the error.
            scanner.scan(1, new Scanner.OnResultListener() {

                @Override
                public void onResult(final int what, final String result) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (what == 0) {
                                callBack.posCallBack(true, result);
                            } else {
                                callBack.posCallBack(false, result);
                            }
                        }
                    });
                }


            });
        }
    }


    /**
     * 收钱螺
     *
     * @param context
     * @param callBack
     */

    public void blueToothCash(final Context context, final PosCallBack callBack) {

        final BlueBoxManager manager = (BlueBoxManager) WeiposImpl.as().getService(BlueBoxManager.class);
        // Only registers the init/connect listener, and the result arrives when the SDK calls it.
        // Status 0 opens the box and reports success. Any other status reports the message,
        // concatenated into a string so a null message becomes "null".
        manager.setOnInitListener(new BlueBoxManager.InitConnectCallback() {
            //蓝牙初始化并连接的回调
            @Override
            public void onInitResult(final int status, final String message) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(status + message);
                        if (status == 0) {
                            manager.open();
                            callBack.posCallBack(true, "打开收钱箱成功");

                        } else {
                            callBack.posCallBack(false, "" + message);
                        }
                    }
                });

            }
        });
    }


    /**
     * 通用打印(可拓展自定义)
     * 默认打印
     *
     * @param context
     * @param content
     * @param back
     */
    public void printNormalContent(Context context, String content, PosCallBack back) {

        //连接WTab蓝牙打印机打印小票
        connectWTabBluetoothPrint(context, content, back);
    }


    /**
     * 连接WTab蓝牙打印机打印
     * 进行蓝牙连接并打印
     *
     * @param context
     */
    private void connectWTabBluetoothPrint(final Context context, final String content, final PosCallBack callBack) {
        // A printer is opened per call, and the listener is set before submitPrintNormal so events
        // from this job reach it.
        LatticePrinter printer = WeiposImpl.as().openLatticePrinter();

        //设置监听 处理打印结果。
        printer.setOnEventListener(new IPrint.OnEventListener() {

            @Override
            public void onEvent(final int what, final String info) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // IPRTToolsUtil turns the event code and info into error text; empty text
                        // means success, and the callback then gets null data.
                        String error = IPRTToolsUtil.getPrintErrorInfo(what,info);
                        if(!StringUtils.isEmpty(error)){
                            callBack.posCallBack(false,error);
                        }else{
                            callBack.posCallBack(true,null);
                        }
                    }
                });

            }
        });


        submitPrintNormal(context, content, printer);
    }


    /**
     * 格式化打印
     *
     * @param context
     * @param caseContent
     */
    private void submitPrintNormal(Context context, String caseContent, LatticePrinter printer) {
        //添加 打印内容
        printer.printText(caseContent, LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM,
                LatticePrinter.FontStyle.NORMAL);

        // The text added by printText is sent as a job here, and the outcome comes back through
        // the listener set in connectWTabBluetoothPrint.
        printer.submitPrint();

    }

}
