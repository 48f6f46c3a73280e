/*
 * Static helper a client app uses to hand payment transactions, printing, the cash box and
 * micro-app launches to the master package, and to read device, channel and ad-path data from its
 * content providers. A transaction goes one of two ways. It can be an activity started for result,
 * whose answer the caller parses with filterTransResult in onActivityResult. Or it can be a bound
 * service, whose process callback hands the result to an IOnTransEndListener on the calling
 * activity's UI thread. The service path keeps one transaction's state in static fields, so a
 * second call before the first ends overwrites them. callTrans sets them before binding,
 * onServiceConnected reads them, and unbindservice, reportTransFailure, the death recipient and
 * the disconnect callback clear them.
 */
package com.dorsaza;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorsaza.anypay.service.IOnTransEndListener;
import com.dorsaza.anypay.service.aidl.IOnTransProcessListener;
import com.dorsaza.anypay.service.aidl.PayHelperReCall;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 外部调用应用提供帮助类
 *
 */
public class AppHelper {

    /**
     * 调用主控向通道发起交易的Action
     */
    public static final String PAY_ACTION = "com.dorsaza.transcontroller.call";
    /**
     * 主控包名
     **/
    private static final String MASTER_PACKAGE = "com.dorsaza.tss.mastercontrol";
    /**
     * 调用主控向通道发起交易的Activity
     */
    private static final String PAY_ACTIVITY = "com.dorsaza.anypay.AnyPay";
    /**
     * 应用的appName，调用方自行传入标识
     */
    public static final String TRANS_APP_NAME = "appName";
    /**
     * 应用自定义交易标识
     */
    public static final String TRANS_BIZ_ID = "transId";
    /**
     * 调用方传给主控的交易数据
     */
    public static final String TRANS_DATA = "transData";
    /**
     * Extra name under which filterTransResult looks for the result JSON, and also the column read
     * from the first row of every content-provider query below.
     */
    private static final String RESULT_EXTRA_KEY = "result";
    /**
     * Manifest meta-data key that readAppIdFromMeta reads when the caller's transData has no
     * "appId".
     */
    private static final String APP_ID_META_KEY = "com.dorsaza.calltrans.APPID";
    /**
     * 交易结果码的key
     */
    public static final String RESULT_CODE = "resultCode";
    /**
     * 交易结果信息的key
     */
    public static final String RESULT_MSG = "resultMsg";

    /**
     * 调用主控打印的action
     */
    public static final String PRINT_ACTION = "com.dorsaza.transcontroller.print";

    /**
     * 钱箱的Action
     */
    public static final String CASHBOX_ACTION = "com.dorsaza.transcontroller.cashbox";

    /**
     * 打印文件路径的key
     */
    public static final String PRINT_FILE_PATH = "filePath";

    /**
     * Request codes passed to startActivityForResult by callPrint, callTrans (activity path),
     * callCashBox and callLight; compare against them in onActivityResult to tell the replies
     * apart.
     */
    public static final int PRINT_REQUEST_CODE = 1001;

    public static final int TRANS_REQUEST_CODE = 1000;

    public static final int CASHBOX_REQUEST_CODE = 1002;
    /**
     * 调用微应用的action
     */
    public static final String CALL_LIGHT_ACTION = "com.dorsaza.ulight.app.call";

    public static final int ULIGHT_REQUEST_CODE = 1003;
    /**
     * Set on every listener-based callTrans call, including to null, before bindservice reads it;
     * bindservice forwards it as an extra only when it is non-null.
     */
    private static String littleProcessPackName = null;
    /**
     * Activity of the current service transaction: its application context binds and unbinds the
     * service, and its UI thread runs the end listener; transProcessListener drops the result when
     * this is null.
     */
    private static Activity pendingActivity = null;
    private static String appName = null;
    private static String transId = null;
    private static JSONObject transData = null;
    private static String transResult = null;
    private static IOnTransEndListener endListener = null;
    /**
     * Proxy to the bound service; while non-null, callTrans reuses it instead of binding again.
     */
    private static PayHelperReCall payService;
    /**
     * Called by the service when a transaction ends. The call arrives on a binder thread, so it
     * posts to the activity's UI thread, passes the raw result string to endListener, then unbinds
     * and clears all transaction state.
     */
    private static IOnTransProcessListener transProcessListener = new IOnTransProcessListener.Stub() {
        @Override
        public void OnTransProcess(final String result) throws RemoteException {
            if (pendingActivity != null) {
                pendingActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Exceptions from the caller's listener are swallowed so that
                        // unbindservice below still runs and the next call starts from a clean
                        // state.
                        try {
                            if (endListener != null)
                                endListener.onEnd(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unbindservice();
                    }
                });
            }
        }
    };

    /**
     * 交易服务进程死亡时通知调用方并清理状态
     **/
    private static IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // 当所在的apk进程掉线后，移除死亡接口监听器
            if (payService == null)
                return;
            // Unlinking first keeps this recipient from staying registered on the dead binder.
            payService.asBinder().unlinkToDeath(deathRecipient, 0);
            // Must run before the fields below are nulled, because it reads appName, transId and
            // endListener to build the "-3" result; it also unbinds, so the assignments after it
            // repeat that clearing.
            reportTransFailure();
            pendingActivity = null;
            appName = null;
            transId = null;
            transData = null;
            transResult = null;
            endListener = null;
            payService = null;
        }
    };

    /**
     * Connection for the service path: once bound, it starts the stored transaction, and the
     * outcome comes back later through transProcessListener.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            payService = PayHelperReCall.Stub.asInterface(service);
            try {
                // 客户端绑定服务端进行回调
                payService.asBinder().linkToDeath(deathRecipient, 0);
                payService.registerListener(transProcessListener);
                transResult = payService.doTrans(appName, transId, transData == null ? null : transData.toString());
            } catch (RemoteException e) {
                e.printStackTrace();
                // Any remote failure during setup or doTrans reports resultCode "-3" to the
                // listener and unbinds.
                reportTransFailure();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (payService != null) {
                try {
                    payService.unregisterListener(transProcessListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            pendingActivity = null;
            payService = null;
            appName = null;
            transId = null;
            transData = null;
            transResult = null;
            endListener = null;

        }
    };

    /**
     * 使用主控对通道发起交易，返回结果在onActivityResult中
     *
     * @param activity
     */
    public static final void callTrans(final Activity activity,
            String appName, String transId,
            JSONObject transData) {
        // Activity path, whose reply comes to onActivityResult under TRANS_REQUEST_CODE. If
        // transData already has "appId" it is sent unchanged. Otherwise the id comes from manifest
        // meta-data: when that is empty, a toast is shown on the UI thread and nothing is
        // launched; when it is found, it is put into transData. Example: transData {"amount":1}
        // with meta-data id "A1" is sent as {"amount":1,"appId":"A1"}.
        Intent intent = null;
        // True here means an id was loaded from meta-data and must be added, not that transData
        // already had one.
        boolean hasAppId = false;
        String appId = "";
        if (!hasAppId(transData)) {
            appId = readAppIdFromMeta(activity);
            if (TextUtils.isEmpty(appId)) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, "appid缺失", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            hasAppId = true;
        }
        intent = new Intent();
        if (hasAppId) {
            if (transData == null) {
                // Only a null transData gets a fresh object; a non-null one is the caller's own
                // JSONObject and is changed in place.
                transData = new JSONObject();
            }
            try {
                transData.put("appId", appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // setComponent and setClassName name the same explicit activity; the action is set as
        // well.
        intent.setComponent(new ComponentName(MASTER_PACKAGE,
                PAY_ACTIVITY));
        intent.setAction(PAY_ACTION);
        intent.setClassName(MASTER_PACKAGE,
                PAY_ACTIVITY);
        intent.putExtra(TRANS_APP_NAME, appName);
        intent.putExtra(TRANS_BIZ_ID, transId);
        intent.putExtra(TRANS_DATA, transData == null ? null : transData.toString());

        activity.startActivityForResult(intent, AppHelper.TRANS_REQUEST_CODE);
    }

    public static final void callTrans(final Activity activity,
            String appName, String transId,
            JSONObject transData, IOnTransEndListener l) {
        // Same as the listener overload with no littleProcessPackName extra.
        callTrans(activity, appName, transId, transData, null, l);
    }

    /**
     * 主控向通道发起交易，结果通过监听器返回
     *
     * @param activity
     * @param appName
     * @param transId
     * @param transData
     * @param littleProcessPackName
     * @param l
     */
    public static final void callTrans(final Activity activity,
            String appName, String transId,
            JSONObject transData, String littleProcessPackName, IOnTransEndListener l) {
        JSONObject resultJson = null;
        // Invalid input never touches the static state: the listener is called at once on the
        // caller's thread with resultCode -1, an int here unlike the string "-3" of
        // reportTransFailure. Example: appName "shop" and an empty transId give
        // {"appName":"shop","resultCode":-1,"resultMsg":"参数错误"}.
        if (activity == null || TextUtils.isEmpty(appName) || TextUtils.isEmpty(transId)) {
            resultJson = new JSONObject();
            try {
                if (!TextUtils.isEmpty(appName))
                    resultJson.put(TRANS_APP_NAME, appName);
                if (!TextUtils.isEmpty(transId))
                    resultJson.put(TRANS_BIZ_ID, transId);
                resultJson.put(RESULT_CODE, -1);
                resultJson.put(RESULT_MSG, "参数错误");
                if (l != null)
                    l.onEnd(resultJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Stored before binding because onServiceConnected reads these fields later, on the main
        // thread, after bindService returns.
        pendingActivity = activity;
        AppHelper.appName = appName;
        AppHelper.transId = transId;
        AppHelper.transData = transData;
        AppHelper.littleProcessPackName = littleProcessPackName;
        AppHelper.endListener = l;

        if (payService != null) {//以前交易服务还活着，沿用以前的进程来交易
            try {
                // The transaction result still arrives through transProcessListener; this return
                // value is only stored in transResult.
                transResult = payService.doTrans(AppHelper.appName, AppHelper.transId, AppHelper.transData == null ? null : AppHelper.transData.toString());
            } catch (RemoteException e) {
                e.printStackTrace();
                reportTransFailure();
            }
        } else {
            // True only means the bind was accepted; the transaction starts in onServiceConnected.
            if (bindservice()) {
                Log.i("TRACE", "call service");
                //监听新进程交易完成后关闭
            } else {
                // 绑定服务失败时改用页面方式发起交易
                callTrans(activity, appName, transId, transData);
                pendingActivity = null;
                payService = null;
                AppHelper.appName = null;
                AppHelper.transId = null;
                AppHelper.transData = null;
                transResult = null;
                AppHelper.endListener = null;
                AppHelper.littleProcessPackName = null;
            }
        }
    }

    //判断交易参数转中是否有appid
    private static boolean hasAppId(JSONObject transData) {
        // Returns true only when transData is non-null and contains the "appId" key.
        if (transData == null) {
            return false;
        }
        if (transData.has("appId")) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the package lookup fails, when there is no meta-data, or when the key is
     * absent. Bundle.getString also yields null for a value the manifest stored as a number, and
     * callTrans then shows the "appid缺失" toast.
     */
    private static String readAppIdFromMeta(Activity activity) {
        String appId = null;
        ApplicationInfo app = null;
        try {
            app = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (app.metaData != null && app.metaData.containsKey(APP_ID_META_KEY)) {
                appId = app.metaData.getString(APP_ID_META_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * 读取文件内容 失败返回 ""
     *
     * @param filePath  路径
     * @param back_code 未使用
     */
    public static String readFile(String filePath, String back_code) {
        // A path that is missing or is a directory gives "" without reading.
        File file = new File(filePath);
        if (file.isFile()) {
            return readFileContent(file);
        } else {
            Log.i("TRACE", "call service file is null:");
            return "";
        }
    }


    /**
     * 读取文件内容字符串类型
     *
     * @param file
     */
    private static String readFileContent(File file) {
        String cacheValue = "";
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // The file length is cast to int and readFully reads exactly that many bytes, decoded
            // as UTF-8. Any failure before the decode leaves cacheValue as "", which is then
            // returned.
            int len = (int) file.length();
            Log.i("TRACE", "call service file length:" + len);
            byte[] b = new byte[len];
            raf.seek(0);
            raf.readFully(b);
            cacheValue = new String(b, "UTF-8");
            Log.i("TRACE", "call service file cacheValue:" + cacheValue);
            raf.close();
            return cacheValue;
        } catch (Exception e) {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e1) {
                }
            }
        }
        return cacheValue;
    }

    /**
     * Precondition: pendingActivity must already be set, as callTrans does. The implicit action is
     * limited to the master package, and the caller's package name is always sent.
     */
    public static boolean bindservice() {
        Intent intent = new Intent();
        intent.setAction("com.dorsaza.AnyPayReCall");
        intent.setPackage(MASTER_PACKAGE);
        intent.putExtra("callingPackName", pendingActivity.getPackageName());
        if (littleProcessPackName != null) {
            intent.putExtra("littleProcessPackName", littleProcessPackName);
        }
        // Binds through the application context, the same context unbindservice uses, so the
        // binding belongs to the application rather than to one activity. BIND_AUTO_CREATE starts
        // the service if needed; false means it could not be bound.
        boolean isbind = pendingActivity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!isbind) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears every transaction field except littleProcessPackName. Because pendingActivity is
     * nulled, a repeated call skips unbindService.
     */
    public static void unbindservice() {
        if (pendingActivity != null) {
            pendingActivity.getApplicationContext().unbindService(serviceConnection);
        }
        pendingActivity = null;
        appName = null;
        transId = null;
        transData = null;
        transResult = null;
        endListener = null;
        payService = null;
    }

    /**
     * Builds {appName, transId, resultCode "-3", resultMsg} from the current fields and calls the
     * listener on the current thread: the main thread from onServiceConnected or callTrans, a
     * binder thread from binderDied. It then unbinds and clears all state.
     */
    private static void reportTransFailure() {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(TRANS_APP_NAME, appName);
            resultJson.put(TRANS_BIZ_ID, transId);
            resultJson.put(RESULT_CODE, "-3");
            resultJson.put(RESULT_MSG, "交易异常，请查询交易明细");
            if (endListener != null)
                endListener.onEnd(resultJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unbindservice();
    }

    /**
     * 过滤出交易结果,返回键值对
     *
     * @param intent
     * @return
     */
    public static final Map<String, String> filterTransResult(Intent intent) {
        // Copies only appName, transId, resultCode, resultMsg and transData, skipping keys that
        // are absent or JSON null. getString turns numbers into strings, so
        // {"resultCode":0,"extra":1} gives {resultCode="0"}. A missing extra or unparseable JSON
        // gives an empty map.
        Map<String, String> result = new HashMap<String, String>();
        String dataString = intent
                .getStringExtra(RESULT_EXTRA_KEY);
        if (dataString == null || dataString.isEmpty()) {
            return result;
        }
        System.out.println(dataString);
        try {
            JSONObject json = new JSONObject(dataString);
            if (!json.isNull(TRANS_APP_NAME)) {
                result.put(TRANS_APP_NAME, json.getString(TRANS_APP_NAME));
            }
            if (!json.isNull(TRANS_BIZ_ID)) {
                result.put(TRANS_BIZ_ID, json.getString(TRANS_BIZ_ID));
            }
            if (!json.isNull(RESULT_CODE)) {
                result.put(RESULT_CODE, json.getString(RESULT_CODE));
            }
            if (!json.isNull(RESULT_MSG)) {
                result.put(RESULT_MSG, json.getString(RESULT_MSG));
            }
            if (!json.isNull(TRANS_DATA)) {
                result.put(TRANS_DATA, json.getString(TRANS_DATA));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Broadcasts a badge count for the caller's own package; the overloads below accept another
     * package name and fall back to the caller's when it is empty.
     */
    public static final void showMessage(Context context, int message_count) {
        Intent intent = new Intent("com.dorsaza.tss.send_iconmsg");
        intent.putExtra("count", message_count);
        intent.putExtra("packageName", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts a clear of the badge for the caller's own package.
     */
    public static final void clearMessage(Context context) {
        Intent intent = new Intent("com.dorsaza.tss.clear_iconmsg");
        intent.putExtra("packageName", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static final void showMessage(Context context, int message_count, String pkgName) {
        Intent intent = new Intent("com.dorsaza.tss.send_iconmsg");
        intent.putExtra("count", message_count);
        if (!TextUtils.isEmpty(pkgName)) {
            intent.putExtra("packageName", pkgName);
        } else {
            intent.putExtra("packageName", context.getPackageName());
        }
        context.sendBroadcast(intent);
    }

    public static final void clearMessage(Context context, String pkgName) {
        Intent intent = new Intent("com.dorsaza.tss.clear_iconmsg");
        if (!TextUtils.isEmpty(pkgName)) {
            intent.putExtra("packageName", pkgName);
        } else {
            intent.putExtra("packageName", context.getPackageName());
        }
        context.sendBroadcast(intent);
    }

    /**
     * 调用主控打印文件
     *
     * @param activity
     */
    public static final void callPrint(Activity activity, String filePath) {
        Intent intent = new Intent();
        // Explicit print activity in the master package, reached through the same pair of
        // setComponent and setClassName calls as callTrans; the reply comes under
        // PRINT_REQUEST_CODE.
        intent.setComponent(new ComponentName(MASTER_PACKAGE, "com.dorsaza.anypay.ExternalCallPrintActivity"));
        intent.setAction(PRINT_ACTION);
        intent.setClassName(MASTER_PACKAGE,
                "com.dorsaza.anypay.ExternalCallPrintActivity");
        intent.putExtra(PRINT_FILE_PATH, filePath);
        activity.startActivityForResult(intent, PRINT_REQUEST_CODE);
    }

    public static final void callCashBox(Activity activity) {
        // Action only, with no package or component, so resolution is left to the system; when no
        // activity handles it, startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction(CASHBOX_ACTION);
        activity.startActivityForResult(intent, CASHBOX_REQUEST_CODE);
    }

    /***
     * 获取设备信息
     * @param context
     * @return
     */
    public static final String getBaseSysInfo(Context context) {
        // Reads the "result" column of the first row, parses it as JSON and strips "Location"
        // before returning it. A null cursor gives null; an empty cursor makes getString throw,
        // which is caught and also gives null.
        Uri uri_info = Uri
                .parse("content://com.dorsaza.tss.mastercontrol.call/baseinfo");
        String result = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri_info, null, null,
                    null, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();

                    result = cursor.getString(cursor
                            .getColumnIndexOrThrow(RESULT_EXTRA_KEY));
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null && jsonObject.has("Location")) {
                        jsonObject.remove("Location");
                    }
                    result = jsonObject.toString();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            System.err.println("getBaseSysInfo exception:" + e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取支持的通道列表
     *
     * @return
     */
    public static final String getPayChannels(Context context) {
        // Returns the "result" column of the first row, or null when there is no cursor, no row,
        // or the query throws.
        String payChannels = null;
        try {
            Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.dorsaza.tss.mastercontrol.getpaylist"), null, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                payChannels = cursor.getString(cursor.getColumnIndex(RESULT_EXTRA_KEY));
                System.out.println("payChannels = " + payChannels);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payChannels;
    }

    /***
     * 获取广告机路径
     *
     * @param context
     * @return
     */
    public static final String getAdPath(Context context) {
        // Same pattern as getPayChannels, on the ad-path provider.
        String adPath = null;
        try {
            Cursor cursor = context.getContentResolver()
                    .query(Uri.parse("content://com.dorsaza.tss.mastercontrol.getadpath"), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                adPath = cursor.getString(cursor.getColumnIndex(RESULT_EXTRA_KEY));
                System.out.println("getAdPath = " + adPath);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adPath;
    }

    /***
     * 获取全屏广告机路径
     *
     * @param context
     * @return
     */
    public static final String getFullAdPath(Context context) {
        // Same pattern on the "/full" path of the ad-path provider.
        String adPath = null;
        try {
            Cursor cursor = context.getContentResolver()
                    .query(Uri.parse("content://com.dorsaza.tss.mastercontrol.getadpath/full"), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                adPath = cursor.getString(cursor.getColumnIndex(RESULT_EXTRA_KEY));
                System.out.println("getAdPath = " + adPath);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adPath;
    }

    /***
     * 获取半屏广告机路径
     *
     * @param context
     * @return
     */
    public static final String getBarAdPath(Context context) {
        // Same pattern on the "/bar" path of the ad-path provider.
        String adPath = null;
        try {
            Cursor cursor = context.getContentResolver()
                    .query(Uri.parse("content://com.dorsaza.tss.mastercontrol.getadpath/bar"), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                adPath = cursor.getString(cursor.getColumnIndex(RESULT_EXTRA_KEY));
                System.out.println("getAdPath = " + adPath);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adPath;
    }


    /**
     * 主控调用微应用
     *
     * @param activity
     * @param lightPackage 微应用包名
     * @param wxLightPath  微应用入口文件
     * @param transData    交易参数
     */
    public static final void callLight(Activity activity, String lightPackage, String wxLightPath, JSONObject transData) {
        // A null activity is ignored without effect. An empty package or entry path sets
        // RESULT_CANCELED on the calling activity itself and launches nothing.
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(lightPackage) || TextUtils.isEmpty(wxLightPath)) {
            activity.setResult(Activity.RESULT_CANCELED);
            return;
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            //version code >= 7
            intent.putExtra("packageName", lightPackage);
            intent.putExtra("entryFile", wxLightPath);
            intent.setClassName("com.dorsaza.pluto", "com.dorsaza.pluto.WXPageActivity");
        } else {
            //version code = 6
            intent.setData(Uri.parse("file:///Share/ULightApp/" + lightPackage + "/" + wxLightPath));
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("com.dorsaza.android.intent.category.PLUTO");
            intent.setPackage("com.dorsaza.pluto");
        }
        intent.putExtra(TRANS_DATA, transData == null ? null : transData.toString());
        activity.startActivityForResult(intent, ULIGHT_REQUEST_CODE);
    }

}
