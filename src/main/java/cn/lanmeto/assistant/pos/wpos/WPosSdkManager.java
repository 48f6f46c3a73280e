/*
 * Wraps the POS terminal SDK singleton WeiposImpl.as() to read device info, scan codes, open a
 * Bluetooth cash box, print text, and send payment and refund requests to the cashier service.
 * Results are reported through PosCallBack as a success flag plus a result object or message.
 * getInstance initialises the SDK before handing out the shared instance. Payment and refund go
 * from payOrder or refundOrder to a RequestInvoke that carries the parameter map as UTF-8 JSON,
 * and then to BizServiceInvoker.request. handleRequestResult handles the immediate code, while the
 * final answer arrives in OrderResponseListener. Listener results are moved to the UI thread by
 * casting the given Context to Activity.
 */
package cn.lanmeto.assistant.pos.wpos;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import cn.lanmeto.assistant.bean.WPOSDeviceInfo;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.utils.IPRTToolsUtil;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.zenvavan.pos.sdk.BizServiceInvoker;
import cn.zenvavan.pos.sdk.BlueBoxManager;
import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.Scanner;
import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;
import cn.zenvavan.service.bizInvoke.RequestInvoke;
import cn.zenvavan.service.bizInvoke.RequestResult;

import com.alibaba.fastjson.JSON;
import com.melnodex.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旺POS相关工具
 */
public class WPosSdkManager {

    private static final String TAG = "WPosSdkManager";

    private static final String CASH_PACKAGE = "cn.zenvavan.cashier";//pos端收银apk包名
    private static final String inputCharset = "UTF-8";
    private static WPosSdkManager instance = new WPosSdkManager();

    /**
     * Each call runs initSdk again before returning the single shared instance. The init outcome
     * is only logged, so a failed init gives the caller no signal here.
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
            public void onError(String s) {
                LogUtils.e("onError:" + s);
            }

            @Override
            public void onDestroy() {
                LogUtils.e("onDestroy:");

            }
        });
    }

    public static void destroySdk() {
        // Acts only when PosDeviceType.isE820() is true. Any exception thrown by destroy is
        // printed and then swallowed.
        if (!PosDeviceType.isE820()) return;
        try {
            WeiposImpl.as().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备信息
     */
    public void getDeviceInfo(Context context, PosCallBack posCallBack) {
        String deviceInfo = WeiposImpl.as().getDeviceInfo();
        LogUtils.e(deviceInfo);
        WPOSDeviceInfo wposDeviceInfo = null;
        try {
            // Parses the SDK's device-info string as JSON into WPOSDeviceInfo. A parse exception
            // leaves the object null, which is then reported as a failure message.
            wposDeviceInfo = JSON.parseObject(deviceInfo, WPOSDeviceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wposDeviceInfo == null) {
            posCallBack.posCallBack(false, "获取旺POS设备信息失败");
        } else {
            posCallBack.posCallBack(true, wposDeviceInfo);
        }
    }

    /**
     * 开启扫描模块
     */
    public void openScanner(final Context context, final PosCallBack callBack) {
        Scanner scanner = WeiposImpl.as().openScanner();
        // A null scanner is reported at once. Otherwise the result comes later in the listener,
        // which reposts it to the UI thread.
        if (scanner == null) {
            callBack.posCallBack(false, "SDK扫描对象为空");
        } else {
            scanner.scan(1, new Scanner.OnResultListener() {
                @Override
                public void onResult(final int what, final String result) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A what of 0 counts as success and any other value as failure; in
                            // both cases result is passed on as the payload.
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
     * 调用蓝牙收钱钱箱
     */
    public void blueToothCash(final Context context, final PosCallBack callBack) {
        final BlueBoxManager manager = (BlueBoxManager) WeiposImpl.as().getService(BlueBoxManager.class);
        // Only registers an init listener. The cash box is opened and success reported inside that
        // callback, and only when result is 0.
        manager.setOnInitListener(new BlueBoxManager.InitConnectCallback() {
            @Override
            public void onInitResult(final int result, final String wtaAddress) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(result + wtaAddress);
                        if (result == 0) {
                            manager.open();
                            callBack.posCallBack(true, "打开收银钱箱成功");
                        } else {
                            // Concatenating with "" turns a null address into the text "null"
                            // instead of passing null.
                            callBack.posCallBack(false, wtaAddress + "");
                        }
                    }
                });
            }
        });
    }

    /**
     * 指定方式调用
     */
    public void printNormalContent(final Context context, final String body, final PosCallBack callBack) {
        connectWTabBluetoothPrint(context, body, callBack);
    }

    /**
     * 点阵打印机打印，结果在主线程回调
     */
    private void connectWTabBluetoothPrint(final Context context, String body, final PosCallBack callBack) {
        final LatticePrinter printer = WeiposImpl.as().openLatticePrinter();

        // The listener is attached before submitPrintNormal runs, so events raised by the
        // submission reach it. The callback fires once for every printer event, not once per
        // print.
        printer.setOnEventListener(new IPrint.OnEventListener() {

            @Override
            public void onEvent(final int what, final String info) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // IPRTToolsUtil converts the event code and info into error text. An empty
                        // text counts as success and sends a null payload.
                        String printErrorInfo = IPRTToolsUtil.getPrintErrorInfo(what, info);
                        if (!StringUtils.isEmpty(printErrorInfo)) {
                            callBack.posCallBack(false, printErrorInfo);
                        } else {
                            callBack.posCallBack(true, null);
                        }
                    }
                });
            }
        });

        submitPrintNormal(context, body, printer);
    }

    private void submitPrintNormal(Context context, String body, LatticePrinter printer) {

        // The body is printed in a fixed font family, size and style, and submitPrint follows
        // printText to send it.
        printer.printText(body, LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        printer.submitPrint();
    }

    /**
     * 支付
     */
    public void payOrder(Context context, Map<String, String> paramsWPos, PosCallBack callback) {
        // The partner id is read back from the map under BP_ID, so paramsWPos is expected to come
        // from WPosBundle.getPayParams. The whole map becomes the JSON body, including the id and
        // the signature.
        RequestInvoke payRequest = innerPayRequest(context, paramsWPos.get(WPosBundle.BP_ID), paramsWPos);
        orderInvoke(context, payRequest, callback);
    }

    /**
     * 退款
     */
    public void refundOrder(Context context, Map<String, String> paramsWPos, PosCallBack callback) {
        String bpId = paramsWPos.get(WPosBundle.BP_ID);
        // Logs every key and value before sending, including the signature.
        for (Map.Entry<String, String> entry : paramsWPos.entrySet()) {
            LogUtils.e(entry.getKey() + ":" + entry.getValue());
        }
        RequestInvoke refundRequest = innerRefundRequest(context, bpId, paramsWPos);
        orderInvoke(context, refundRequest, callback);
    }

    /**
     * 支付，退款
     */
    private void orderInvoke(Context context, RequestInvoke request, PosCallBack callback) {
        BizServiceInvoker bizService = getBizService();
        // When the service cannot be obtained, the error is reported and nothing is sent.
        if (bizService == null) {
            callback.posCallBack(false, "初始化收银服务调用失败");
            return;
        }
        // The response listener is set before request() so that the asynchronous reply, or a later
        // subscription result, reaches this call's callback.
        bizService.setOnResponseListener(new OrderResponseListener(context, callback));
        RequestResult requestResult = bizService.request(request);
        // Only the immediate result code is checked here. When the code is 0, the final outcome
        // arrives later through OrderResponseListener.
        handleRequestResult(context, request.bpId, bizService, requestResult, callback);
    }

    private BizServiceInvoker getBizService() {
        BizServiceInvoker bizService;
        try {
            // Any exception from getService is swallowed and becomes null, and orderInvoke reports
            // that null as an initialisation failure.
            bizService = (BizServiceInvoker) WeiposImpl.as().getService(BizServiceInvoker.class);
        } catch (Exception e) {
            bizService = null;
            e.printStackTrace();
        }
        return bizService;
    }

    /**
     * Fills in the fields that payment and refund share: the caller's package name, the cashier
     * sdCode, the partner id, launch type and sequence number.
     */
    private RequestInvoke innerCommonRequest(Context context, String bpId) {
        RequestInvoke request = new RequestInvoke();
        request.pkgName = context.getPackageName();
        request.sdCode = WPosConstants.Cashier_sdCode;
        request.bpId = bpId;
        request.launchType = WPosConstants.launchType;
        request.seqNo = WPosConstants.seqNo;
        return request;
    }

    /**
     * 支付
     */
    private RequestInvoke innerPayRequest(Context context, String bpId, Map<String, String> params) {
        RequestInvoke request = innerCommonRequest(context, bpId);

        try {
            // new JSONObject(map) turns each entry into a JSON string field, and the text is
            // stored as UTF-8 bytes in request.params. Java requires UTF-8 support, so the catch
            // is a formality.
            JSONObject jsonObject = new JSONObject(params);
            request.params = jsonObject.toString().getBytes(inputCharset);
            LogUtils.e(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 退款
     */
    private RequestInvoke innerRefundRequest(Context context, String bpId, Map<String, String> params) {
        // Builds the request the same way as innerPayRequest, except that the JSON is not logged.
        RequestInvoke request = innerCommonRequest(context, bpId);

        try {
            JSONObject jsonObject = new JSONObject(params);
            request.params = jsonObject.toString().getBytes(inputCharset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return request;
    }

    private void handleRequestResult(final Context context, final String bpId, final BizServiceInvoker bizService, RequestResult requestResult, PosCallBack callback) {
        if (requestResult == null) {
            callback.posCallBack(false, "请求结果对象为空！");
            return;
        }
        // Codes 1, 3 and -1 are reported as failures right away. Code 0 waits for the asynchronous
        // reply. Any code not listed here calls no callback at all.
        switch (requestResult.result) {
            case 0:
                //REQ_SUCCESS：请求远程服务成功，具体结果等待回调
                LogUtils.e("REQ_SUCCESS");
                break;
            case 3:
                //REQ_ERR_NO_BP：未知的合作伙伴
                LogUtils.e("REQ_ERR_NO_BP");
                callback.posCallBack(false, "未知的合作伙伴！");
                break;
            case 1:
                //REQ_ERR_INVAILD_PARAM：请求参数错误
                LogUtils.e("REQ_ERR_INVAILD_PARAM");
                callback.posCallBack(false, "请求参数错误！");
                break;
            case 2:
                //REQ_ERR_NO_SERVICE：未订阅该服务，订阅结果异步回调
                LogUtils.e("REQ_ERR_NO_SERVICE");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmpty(bpId)) {
                            bizService.subscribeService(WPosConstants.Cashier_sdCode, bpId);
                        }
                    }
                });
                break;
            case -1:
                //REQ_NONE：未知异常
                LogUtils.e("REQ_NONE");
                callback.posCallBack(false, "请求未知错误！");
                break;
        }
    }

    /**
     * 是否安装收银app
     */
    private boolean isInstall(Context context, String packageName) {
        // Scans every installed package, comparing names without regard to case, and returns true
        // at the first match.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the callback and context of one orderInvoke call. It is an inner class so it can call
     * the outer isInstall.
     */
    private class OrderResponseListener implements BizServiceInvoker.OnResponseListener {

        private PosCallBack mCallBack;
        private Context context;

        private OrderResponseListener(Context context, PosCallBack mCallback) {
            this.mCallBack = mCallback;
            this.context = context;
        }

        /**
         * @param sdCode 收银程序在SDK注册的sdCode编号
         * @param token  用户请求的token编号
         * @param data   这次请求返回的数据
         */
        @Override
        public void onResponse(String sdCode, String token, byte[] data) {
            // Decodes the reply bytes with the platform default charset and logs the raw text.
            Log.e(TAG, "sdCode:" + sdCode + ", token:" + token + ", data:" + new String(data));
            try {
                String result = new String(data);
                JSONObject resultObj = new JSONObject(result);
                // getString throws when a key is missing. That case, and malformed JSON, are logged
                // and reported as a failure. A numeric errCode of 0 is read as "0".
                String errCode = resultObj.getString("errCode");
                String errMsg = resultObj.getString("errMsg");
                // On success the whole parsed JSONObject goes to the caller, while a failure
                // passes on only the prefixed errMsg.
                if ("0".equals(errCode)) {
                    mCallBack.posCallBack(true, resultObj);
                } else {
                    mCallBack.posCallBack(false, "POS机提示：" + errMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mCallBack.posCallBack(false, "POS机返回数据解析失败");
            }
        }

        /**
         * 订阅服务完成的回调通知
         */
        @Override
        public void onFinishSubscribeService(boolean success, String msg) {
            // Even a successful subscription reports false, because the request that triggered it
            // was not sent again. The cashier package check runs first and gives its own message.
            if (!success) {
                mCallBack.posCallBack(false, "订阅收银服务失败：" + msg);
            } else {
                if (!isInstall(context, CASH_PACKAGE)) {
                    mCallBack.posCallBack(false, "未安装收银app");
                    return;
                }
                //初始化后需要重新调用支付或退款
                mCallBack.posCallBack(false, "初始化订阅收银服务成功，请重新调用收银");
            }
        }

    }
}
