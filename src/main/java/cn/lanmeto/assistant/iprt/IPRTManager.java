/*
 * Drives a USB receipt printer through the iPRT SDK, as an eagerly created singleton. Each public
 * action first asks the SDK for the device list. MyHandler turns the SDK's result messages into a
 * PosCallBack call. On success, the action opens a fresh connection through initPrinter, sends its
 * data, closes the connection and then reports to the caller's callback. Every outcome, success or
 * failure, reaches the caller only through PosCallBack, with either a message string or the
 * UsbDevice as the object.
 */
package cn.lanmeto.assistant.iprt;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.utils.LogUtils;

import com.iprt.android_print_sdk.PrinterType;
import com.iprt.android_print_sdk.usb.USBPrinter;

/**
 * 利用iPRT SDK tool包的usb打印
 */
public class IPRTManager {

    private static final IPRTManager ourInstance = new IPRTManager();

    public static IPRTManager getInstance() {
        return ourInstance;
    }

    private IPRTManager() {

    }

    /**
     * 获取打印机设备号
     *
     * @param context
     */
    public void getPrintUsbDevice(Context context, PosCallBack callBack) {
        // The handler is built on the calling thread, so that thread needs a Looper; the SDK's
        // search results arrive as messages on it and are relayed to callBack.
        USBPrinter usbPrinter = new USBPrinter(MyApplication.getContext());
        usbPrinter.getDeviceList(new MyHandler(context, callBack));
    }

    /**
     * 开启钱箱
     */
    public void openCashBox(final Context context, final PosCallBack callBack) {
        getPrintUsbDevice(context, new PosCallBack() {
            @Override
            public void posCallBack(boolean status, Object obj) {
                if (status) {
                    // On success the object is the UsbDevice that came with the device-found
                    // message.
                    UsbDevice mDevice = (UsbDevice) obj;
                    USBPrinter usbPrinter = initPrinter(context, mDevice, callBack);
                    // A null printer means initPrinter has already reported the failure to
                    // callBack, so nothing more is sent here.
                    if (usbPrinter == null) {
                        return;
                    }
                    // The command bytes are written as raw data, and a negative return is the only
                    // failure signal checked.
                    int printResult = usbPrinter.printByteData(new byte[]{0x1b, 'p', 0, 50, 50});
                    usbPrinter.receive();
                    // The connection is closed before the result is reported, whatever printResult
                    // was.
                    closeConnection(usbPrinter);
                    if (printResult < 0) {
                        callBack.posCallBack(false, "usb打印机未获取到打开钱箱指令");
                    } else {
                        callBack.posCallBack(true, "打开钱箱成功");
                    }
                } else {
                    // Search failures pass the handler's message string through unchanged.
                    callBack.posCallBack(false, obj);
                    return;
                }
            }
        });
    }

    //打印文本
    public void printNormalContent(final Context context, final String content,
                                   final PosCallBack callBack) {
        getPrintUsbDevice(context, new PosCallBack() {
            @Override
            public void posCallBack(boolean status, Object obj) {
                if (status) {
                    UsbDevice mDevice = (UsbDevice) obj;
                    USBPrinter usbPrinter = initPrinter(context, mDevice, callBack);
                    if (usbPrinter == null) {
                        return;
                    }
                    // Print type, encoding and init are set before any text is sent; GBK lets
                    // Chinese content be encoded for the printer.
                    usbPrinter.setCurrentPrintType(PrinterType.M31);//设置当前打印类型为M31
                    usbPrinter.setEncoding("GBK");
                    usbPrinter.init();//初始化
                    usbPrinter.printText(content);//打印文本
                    usbPrinter.cutPaper();//切纸
                    closeConnection(usbPrinter);
                    // Success is reported without checking what printText or cutPaper returned.
                    callBack.posCallBack(true, "打印成功");
                } else {
                    callBack.posCallBack(false, obj);
                }
            }
        });
    }

    /**
     * 初始化USB
     *
     * @param context
     * @param mUsbDevice
     */
    private USBPrinter initPrinter(Context context, UsbDevice mUsbDevice, PosCallBack callBack) {
        // Permission is checked first, and without it no connection is attempted. Each failure is
        // reported through callBack and null is returned, so callers must stop on null without
        // reporting again.
        UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        boolean hasPermission = mUsbManager.hasPermission(mUsbDevice);
        if (!hasPermission) {
            callBack.posCallBack(false, "没有usb权限");
            return null;
        }
        // A second USBPrinter, separate from the one used for the device search, owns this
        // connection, and the caller must close it.
        USBPrinter usbPrinter = new USBPrinter(MyApplication.getContext());//实例化打印机
        boolean connected = usbPrinter.openConnection(mUsbDevice);//通过usb device建立连接
        if (!connected) {
            callBack.posCallBack(false, "当前usb打印机没有连接，请您检查设备");
            return null;
        }
        return usbPrinter;
    }

    private void closeConnection(USBPrinter usbPrinter) {
        if (usbPrinter != null) {
            usbPrinter.closeConnection();
        }
    }

    /**
     * Translates the SDK's search messages into PosCallBack calls. mHasFoundDevice remembers
     * whether code 100 has arrived, so that a later 101 does not also report failure.
     */
    private static class MyHandler extends Handler {

        private boolean mHasFoundDevice = false;
        private Context mContext;
        private PosCallBack mPosCallBack;

        private MyHandler(Context context, PosCallBack callBack) {
            this.mPosCallBack = callBack;
            this.mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.e("msg.what:" + msg.what);
            switch (msg.what) {
                // Code 100 carries the UsbDevice in msg.obj. Pending messages and callbacks on
                // this handler are cleared first, so nothing queued earlier fires after the
                // result.
                case 100:
                    //device found
                    mHasFoundDevice = true;
                    //Get device delay handle
                    removeCallbacksAndMessages(null);
                    UsbDevice usbDevice = (UsbDevice) msg.obj;
                    String deviceData = usbDevice.getDeviceName() + "\n" + "Vendor Id: "
                            + usbDevice.getVendorId() + " Product Id: " + usbDevice.getProductId();
                    mPosCallBack.posCallBack(true, usbDevice);
                    break;
                case 101:
                    //search finished
                    //Get device delay handle
                    removeCallbacksAndMessages(null);
                    // Search finished: failure is reported only when no device was found. For
                    // example, after a 100 and then a 101, only the success call is made.
                    if (!mHasFoundDevice) {
                        mPosCallBack.posCallBack(false, mContext.getString(R.string.usb_print_search_complete));
                    }
                    break;
                // Codes 102 and 103 always report failure with their own string resource; any
                // other code is only logged.
                case 102:
                    //no devices
                    //Get device delay handle
                    removeCallbacksAndMessages(null);
                    mPosCallBack.posCallBack(false, mContext.getString(R.string.usb_print_search_no_devices));
                    break;
                case 103:
                    //search error
                    //Get device delay handle
                    removeCallbacksAndMessages(null);
                    mPosCallBack.posCallBack(false, mContext.getString(R.string.usb_print_search_error));
                    break;
                default:
                    break;
            }
        }
    }
}
