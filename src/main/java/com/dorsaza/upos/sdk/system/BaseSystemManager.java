/*
 * Exposes device system operations through one shared instance. Login, bind, logout and unbind
 * send commands to DeviceServiceAction. The other calls, such as serial number, device info,
 * beeper, LED, clock, IME, install, language, white list and statistics, each run one action
 * synchronously and cast its getRet value to the return type. Most of them require the LOGINED
 * state, while a few only require that the DeviceServiceAction instance exists. Uninstall instead
 * binds its own Android service, and uninstallApp, the connection callback and the wrapper pass
 * packageName, bound and the listener wrapper between them.
 */
package com.dorsaza.upos.sdk.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.AuthDeviceAction;
import com.dorsaza.upos.sdk.action.base.BeepAction;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.base.GetDeviceDetailAction;
import com.dorsaza.upos.sdk.action.base.GetDeviceInfoAction;
import com.dorsaza.upos.sdk.action.base.GetFinancialCardNoAction;
import com.dorsaza.upos.sdk.action.base.GetSerialNumberAction;
import com.dorsaza.upos.sdk.action.base.GetUAPIStatisticAction;
import com.dorsaza.upos.sdk.action.base.GetWhiteListAction;
import com.dorsaza.upos.sdk.action.base.InstallAppAction;
import com.dorsaza.upos.sdk.action.base.InstallAppExAction;
import com.dorsaza.upos.sdk.action.base.ResetSystemSecretAction;
import com.dorsaza.upos.sdk.action.base.SetChargeDisplayModeAction;
import com.dorsaza.upos.sdk.action.base.SetIMEStatusAction;
import com.dorsaza.upos.sdk.action.base.SetLanguageAction;
import com.dorsaza.upos.sdk.action.base.SetLedAction;
import com.dorsaza.upos.sdk.action.base.SetSystemClockAction;
import com.dorsaza.upos.sdk.action.base.SetWhiteListAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.utils.common.StringUtils;
import com.dorsaza.upos.uapi.engine.DeathRecipientListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnUninstallAppListener;

import java.util.Map;

import org.json.JSONObject;

public class BaseSystemManager implements SdkEntity {
    private static final String TAG = "BaseSystemManager";

    /**
     * Created lazily by getInstance; every caller shares this object and its uninstall fields.
     */
    private static BaseSystemManager instance;

    /**
     * Package to uninstall. It is set by uninstallApp and read later on a worker thread once the
     * service connects, so each call overwrites the value that a pending connection will use.
     */
    private String packageName = "";
    /**
     * Result of the last bindService call; the wrapper unbinds only when it is true.
     */
    private boolean bound = false;
    /**
     * Wrapper for the current uninstall, created anew by each uninstallApp call and used by the
     * connection thread and by the failure paths alike.
     */
    private OnUninstallAppListenerWrapper uninstallListenerWrapper;
    /**
     * A single connection object serves every uninstall bind; the wrapper passes this same
     * instance to unbindService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            // asInterface returns null for a null binder, and that case leads to the failure
            // report below.
            final DeviceServiceEngine engine = DeviceServiceEngine.Stub.asInterface(binder);
            // The remote uninstall call is made on a new thread rather than on the main thread,
            // where onServiceConnected is delivered.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    try {
                        if (engine != null) {
                            engine.uninstallApp(packageName, uninstallListenerWrapper);
                            success = true;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // If the engine was null or the remote call threw, the wrapper is given -100,
                    // and it also unbinds the connection.
                    if (!success) {
                        try {
                            uninstallListenerWrapper.onUninstallAppResult(-100);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Binder stub handed to the remote engine; it forwards the result code to the caller's
     * listener and then releases the outer manager's service binding.
     */
    public class OnUninstallAppListenerWrapper extends OnUninstallAppListener.Stub {

        private static final String TAG = "OnUninstallAppListenerWrapper";

        private OnUninstallAppListener listener;
        /**
         * The context that did the bind, kept so the same context can unbind after the result.
         */
        private Context context;

        public OnUninstallAppListenerWrapper(Context context, OnUninstallAppListener listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onUninstallAppResult(int retCode) throws RemoteException {
            Log.d(TAG, "retCode:" + retCode);
            // The caller's listener runs first, so an exception thrown from it skips the unbind
            // below.
            listener.onUninstallAppResult(retCode);
            // Reads the outer bound flag; after a refused bind it is false, so no unbind is
            // attempted for a connection that was never made.
            if (bound) {
                this.context.unbindService(serviceConnection);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BaseSystemManager getInstance() {
        if (instance == null) {
            instance = new BaseSystemManager();
        }
        return instance;
    }

    private BaseSystemManager() {
    }

    /**
     * 描述：登录服务
     *
     * @param context
     * @param appContext
     * @param supportSdk
     * @param listener
     * @throws SdkException
     */
    public void deviceServiceLogin(Context context, Bundle appContext, String supportSdk, OnServiceStatusListener listener) throws SdkException {
        // supportSdk must be eight characters long and pass StringUtils.isDecStr; appContext is
        // not checked here.
        if (listener == null || context == null || supportSdk == null || supportSdk.length() != 8 || !StringUtils.isDecStr(supportSdk)) {
            // 如果传入的参数不合法，则需要抛出异常。
            Log.e(TAG, "listener & context can not be null:" + listener + ", " + context + ", " + supportSdk);
            throw new SdkException();
        }
        // The listener is wrapped so that its onStatus runs on the main looper, whatever thread
        // reports the status.
        DeviceServiceAction.initService(context, appContext, supportSdk, new ServiceStatusMainThreadListener(listener));
        // The method returns nothing itself; the listener passed in is the only way it gives the
        // caller an outcome.
        DeviceServiceAction.getInstance().execute("login");
    }

    /**
     * 描述：注销服务
     *
     * @throws SdkException
     */
    public void deviceServiceLogout() throws SdkException {
        // Logout is refused unless the state is LOGINED, whereas unBindDeviceService sends the
        // same "logout" command after only an existence check.
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in device logout");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        DeviceServiceAction.getInstance().execute("logout");
    }

    public void bindDeviceService(Context context, Bundle appContext, String supportSdk, OnServiceStatusListener listener) throws SdkException {
        // Same argument rules as deviceServiceLogin.
        if (listener == null || context == null || supportSdk == null || supportSdk.length() != 8 || !StringUtils.isDecStr(supportSdk)) {
            // 如果传入的参数不合法，则需要抛出异常。
            Log.e(TAG, "listener & context can not be null:" + listener + ", " + context + ", " + supportSdk);
            throw new SdkException();
        }
        // Differs from deviceServiceLogin only in the false flag given to
        // initServiceWithLoginFlag; the next line still sends "login".
        DeviceServiceAction.initServiceWithLoginFlag(context, appContext, supportSdk, new ServiceStatusMainThreadListener(listener), false);
        DeviceServiceAction.getInstance().execute("login");
    }

    public void unBindDeviceService() throws SdkException {
        // Only existence is checked, so this runs in any login state, unlike deviceServiceLogout.
        if (DeviceServiceAction.getInstance() == null) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in device logout");
            throw new SdkException();
        }
        DeviceServiceAction.getInstance().execute("logout");
    }

    /**
     * 设备序列号
     *
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public String readSN() throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in readSN");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        Action action = new GetSerialNumberAction();
        action.execute(null);
        // The cast does not reject null, so a null result is returned as null.
        return (String) action.getRet();

    }

    /**
     * 描述：获取设备信息
     * 方法：getDeviceInfo
     *
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public Map<ModuleEnum, String> getDeviceInfo() throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in getDeviceInfo");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }

        Action action = new GetDeviceInfoAction();
        action.execute(null);
        // Unchecked cast: the key and value types of the map are not verified at runtime, so a
        // wrong type shows up only when the caller reads an entry.
        return (Map<ModuleEnum, String>) action.getRet();
    }

    /**
     * 描述：蜂鸣器
     *
     * @param beeper
     * @throws SdkException
     * @throws CallServiceException
     */
    public void beep(BeeperModeEnum beeper) throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in beep");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        // beeper is not null-checked here and goes straight to BeepAction.
        Action action = new BeepAction(beeper);
        action.execute(null);
    }

    /**
     * 控制LED灯触发
     *
     * @param mode
     * @param enabled
     * @throws SdkException
     * @throws CallServiceException
     */
    public void setLed(LightModeEnum mode, boolean enabled) throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in setLed");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        // mode and enabled are passed to SetLedAction without checks.
        Action action = new SetLedAction(mode, enabled);
        action.execute(null);
    }

    // ----------------------系统模块----------------------//

    /**
     * 设置系统时间
     *
     * @param datetime
     * @throws SdkException
     * @throws CallServiceException
     */
    public void setSystemClock(String datetime) throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in setSystemClock");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        // Only the length of 14 and StringUtils.isDecStr are checked here, not whether the
        // characters form a real date and time.
        if (datetime == null || datetime.length() != 14 || !StringUtils.isDecStr(datetime)) {
            // 如果传入的参数不合法，则需要抛出异常。
            Log.e(TAG, "Error datetime in setSystemClock: " + datetime);
            throw new SdkException();
        }
        Action action = new SetSystemClockAction(datetime);
        action.execute(null);
    }

    /**
     * 设置/释放输入法拦截
     *
     * @param status
     * @throws SdkException
     * @throws CallServiceException
     */
    public void setIMEStatus(IMEStatus status) throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in setIMEStatus");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        // A null status is rejected before any service call.
        if (status == null) {
            Log.e(TAG, "Null status in setIMEStatus");
            throw new SdkException();
        }
        Action action = new SetIMEStatusAction(status);
        action.execute(null);
    }

    /**
     * 安装应用
     *
     * @param filePath
     * @param packageName
     * @param appName
     * @throws SdkException
     * @throws CallServiceException
     */
    public void installApp(String filePath, String packageName, String appName) throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in installApp");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        // packageName is not checked, so it may be null or empty here, while filePath and appName
        // may not.
        if (filePath == null || appName == null) {
            Log.e(TAG, "filePath is " + filePath + ", appName is " + appName);
            throw new SdkException();
        }
        Action action = new InstallAppAction(filePath, packageName, appName);
        action.execute(null);
    }

    /**
     * 安装程序，扩展接口，通过回调返回安装结果
     *
     * @param installParam
     * @param listener
     * @throws SdkException
     * @throws CallServiceException
     */
    public void installAppEx(Bundle installParam, OnInstallAppListenerImpl listener) throws SdkException, CallServiceException {
        // Only existence is checked, so installAppEx can run before login completes; installParam
        // and listener are passed on unchecked.
        if ((DeviceServiceAction.getInstance() == null)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in installApp");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        Action action = new InstallAppExAction(installParam, listener);
        action.execute(null);
    }

    /**
     * 设备认证
     *
     * @param random
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public Map<String, String> authDevice(String random) throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in getDeviceInfo");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        // A null or empty random is rejected; any non-empty string is passed on as it is.
        if (random == null || random.isEmpty()) {
            Log.e(TAG, "random is null");
            throw new SdkException();
        }
        Action action = new AuthDeviceAction(random);
        action.execute(null);
        return (Map<String, String>) action.getRet();
    }

    /**
     * 卸载程序
     *
     * @param context
     * @param packageName
     * @param listener
     * @throws SdkException
     * @throws CallServiceException
     */
    public void uninstallApp(Context context, String packageName, OnUninstallAppListener listener) throws SdkException, CallServiceException {
        try {
            // The listener is required and the package name must be non-empty; context is not
            // checked, so a null context throws NullPointerException at bindService.
            if (listener != null && packageName != null && !packageName.isEmpty()) {
                // These values go into shared fields because the connection callback reads them
                // later on its own thread; this method returns once the bind is requested, before
                // the uninstall happens.
                this.packageName = packageName;
                Log.e(TAG, "packageName :" + this.packageName);
                uninstallListenerWrapper = new OnUninstallAppListenerWrapper(context, listener);
                // This binds directly to the service in package com.dorsaza.upos.uapi rather than
                // going through DeviceServiceAction, so no login is needed.
                final Intent intent = new Intent("com.dorsaza.upos.uservice");
                intent.putExtra("device", 1);
                // setPackage makes the action intent explicit, as bindService requires.
                intent.setPackage("com.dorsaza.upos.uapi");
                bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                // When the bind is refused no connection callback arrives, so -100 is reported
                // here through the wrapper, which skips the unbind because bound is false.
                if (!bound) {
                    uninstallListenerWrapper.onUninstallAppResult(-100);
                }
            } else {
                Log.e(TAG, "packageName or listener is null");
                if (listener != null) {
                    // When a listener was given, it receives -107 before the exception is thrown,
                    // so both the listener and the caller see the rejection.
                    listener.onUninstallAppResult(-107);
                }
                throw new SdkException();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：设置系统语言
     *
     * @param langType
     * @param needRestart
     * @return
     */
    public int SetLanguage(LanguageTypeEnum langType, int needRestart) throws SdkException, CallServiceException {
        if ((DeviceServiceAction.getInstance() == null) || (DeviceServiceAction.getInstance() != null
                && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in printLine");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }

        Action action = new SetLanguageAction(langType, needRestart);
        action.execute(null);
        // The result is cast to Integer and unboxed, so a null result throws NullPointerException;
        // langType and needRestart are not checked.
        return (Integer) action.getRet();
    }

    /**
     * 描述：获取设备详细信息
     *
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public JSONObject getDeviceDetail() throws SdkException, CallServiceException {
        // Existence check only, so device detail can be read before login; the result is cast to
        // JSONObject without a check.
        if ((DeviceServiceAction.getInstance() == null)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in getDeviceInfo");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        Action action = new GetDeviceDetailAction();
        action.execute(null);
        return (JSONObject) action.getRet();
    }

    /**
     * 描述：重置系统安全模块
     *
     * @throws SdkException
     * @throws CallServiceException
     */
    public void resetSystemSecret() throws SdkException, CallServiceException {
        // Existence check only; the method takes no arguments and returns nothing, so the caller
        // sees failure only as an exception.
        if ((DeviceServiceAction.getInstance() == null)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in getDeviceInfo");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        Action action = new ResetSystemSecretAction();
        action.execute(null);
    }

    /**
     * 描述：设置关机充电模式，插上设备后是否启动设备
     *
     * @param enable 是否启动
     * @throws SdkException
     * @throws CallServiceException
     */
    public void setChargeDisplayMode(boolean enable) throws SdkException, CallServiceException {
        // Existence check only; enable goes to the action as given.
        if ((DeviceServiceAction.getInstance() == null)) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in getDeviceInfo");
            if (DeviceServiceAction.getInstance() != null)
                Log.e(TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            throw new SdkException();
        }
        Action action = new SetChargeDisplayModeAction(enable);
        action.execute(null);
    }

    /**
     * 获取银行卡号
     *
     * @param onGetCardNoListener
     * @param bundle
     */
    public int getFinancialCardNo(OnFinancialCardNoListener onGetCardNoListener, Bundle bundle) throws SdkException, CallServiceException {
        // Existence check only; the login state is not required here.
        if (DeviceServiceAction.getInstance() == null) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in getFinancialCardNo");
            throw new SdkException();
        }
        // Bad arguments return -2 instead of throwing, unlike most methods here, and an empty
        // bundle counts as bad.
        if (onGetCardNoListener == null || bundle == null || bundle.isEmpty()) {
            Log.e(TAG, "传入的参数有误");
            return -2;

        }
        Action action = new GetFinancialCardNoAction(onGetCardNoListener, bundle);
        action.execute(null);
        return ((Integer) action.getRet());
    }

    /**
     * 获取白名单所在包列表
     *
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public String[] getWhiteList() throws SdkException, CallServiceException {
        // Existence check only; the result is cast to String[], and a null result is returned as
        // null.
        if (DeviceServiceAction.getInstance() == null) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in getWhiteList");
            throw new SdkException();
        }
        Action action = new GetWhiteListAction();
        action.execute(null);
        return (String[]) action.getRet();
    }

    /**
     * 描述：设置白名单所在包列表
     *
     * @param whiteList 白名单列表
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public int setWhiteList(int type,String[] whiteList) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in setWhiteList");
            throw new SdkException();
        }
        // A null or empty list returns -2 without calling the service; type is passed on
        // unchecked.
        if (whiteList == null || whiteList == null || whiteList.length <= 0) {
            Log.e(TAG, "传入的参数有误");
            return -2;
        }
        Action action = new SetWhiteListAction(type,whiteList);
        action.execute(null);
        return (Integer) action.getRet();
    }

    /**
     * 获取被调用统计信息
     *
     * @return
     * @throws SdkException
     * @throws CallServiceException
     */
    public String[] getUAPIStatistic() throws SdkException, CallServiceException {
        // Existence check only; the result is cast to String[] without a check.
        if (DeviceServiceAction.getInstance() == null) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " in getUAPIStatistic");
            throw new SdkException();
        }
        Action action = new GetUAPIStatisticAction();
        action.execute(null);
        return (String[]) action.getRet();
    }

    /**
     * uService死亡通知
     *
     * @param listener
     * @throws SdkException
     */
    public void setDeathRecipientListener(DeathRecipientListener listener) throws SdkException {
        // Needs only an existing DeviceServiceAction, not login, plus a non-null listener, which
        // is then registered on the current instance.
        if(DeviceServiceAction.getInstance() == null || null == listener) {
            Log.e(TAG, "main action is " + DeviceServiceAction.getInstance() + " .listener can not be null");
            throw new SdkException();
        }
        DeviceServiceAction.getInstance().setDeathRecipientListener(listener);
    }
}
