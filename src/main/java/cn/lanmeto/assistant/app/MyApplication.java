/*
 * Process-wide application object. In attachBaseContext it sets up preferences, records itself as
 * the static instance and creates the user, app, shop and patch info objects. onCreate then clears
 * stored files, starts LeanCloud and the other SDKs, and warns with a toast if a root binary is
 * found. Static getters expose those objects through the instance, so they work only after
 * attachBaseContext has run. It also tracks open activities for clearApp and exitApp, and holds
 * one pending push bundle that popPushBundle turns into an activity launch.
 */
package cn.lanmeto.assistant.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.logic.OrderBroadcastManger;
import cn.lanmeto.assistant.tts.TTSBroadcastManager;
import cn.lanmeto.assistant.utils.InitSDKUtils;
import cn.lanmeto.assistant.utils.SPUtil;

import com.melnodex.utils.ShowMessage;
import com.iflytek.cloud.SpeechUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 管家 Application
 */
public class MyApplication extends MultiDexApplication {

    /**
     * Activities register themselves through addAct and rmAct; clearApp and exitApp finish
     * whatever is listed.
     */
    private ArrayList<Activity> activities = new ArrayList<>();
    private UserInfo userInfo;
    private AppInfo appInfo;
    private ShopInfo shopInfo;
    private PatchInfo patchInfo;
    private static MyApplication instance;
    public MyChatClient chatClient;
    public String pushUv;
    private Bundle pushBundle;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Preferences are set up before the info objects are created, so anything they build can
        // already read and write through SPUtil.
        SPUtil.init(this, "assistant_data_sp_file");
        // Must come before AppInfo.getInstance, which reaches this field through
        // MyApplication.getAppInfo(); without it that call would hit a null instance.
        instance = this;
        userInfo = UserInfo.getInstance();
        appInfo = AppInfo.getInstance(this);
        shopInfo = ShopInfo.getInstance();
        patchInfo = PatchInfo.getInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clearStorageFile();
        initLeanCloud();
        initSDK();

        /**
         * 检测是否具有超级权限
         */
        if (isRooted()) {
            ShowMessage.ShowToast(this, "温馨提示:当前设备已获取超级权限, 请注意保护账户安全!");
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public void initSDK() {
        InitSDKUtils.initAllSDK(this);

    }

    public void clearStorageFile() {
        InitSDKUtils.clearStorageFile(this);
    }

    private void initTC() {
    }

    private void initMSC() {
        // 设置应用appid
        SpeechUtility.createUtility(this, "appid="
                + "YOUR_MSC_APPID");


        OrderBroadcastManger.getInstance(MyApplication.this).initOrderBroadManager(getApplicationContext());
        TTSBroadcastManager.getInstance(MyApplication.this).initTTSBroadcastManager(getApplicationContext());
    }

    public static Context getContext() {
        // Valid only once attachBaseContext has set the instance; before that it fails on a null
        // reference.
        return getInstance().getApplicationContext();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void addAct(Activity activity) {
        activities.add(activity);
    }

    /**
     * ArrayList.remove(Object) drops only the first matching entry, so an activity added twice
     * stays listed once.
     */
    public void rmAct(Activity activity) {
        activities.remove(activity);
    }

    // 清除程序到起始页
    public void clearApp() {
        // Every listed activity is finished before the broadcast managers are cleaned up and user
        // and shop data cleared. The list is emptied last.
        for (int i = 0; i < activities.size(); i++) {
            BaseActivity activity = (BaseActivity) activities.get(i);
            if (activity != null) {
                activity.finish();
            }
        }

        OrderBroadcastManger.getInstance(MyApplication.this).cleanup();
        TTSBroadcastManager.getInstance(MyApplication.this).cleanup();
        clearAllInfo();

        activities.clear();
    }

    // 退出程序
    public void exitApp() {

        // Only the order broadcast manager is cleaned up here. System.exit then ends the process,
        // with no user or shop data cleared.
        for (int i = 0; i < activities.size(); i++) {
            BaseActivity activity = (BaseActivity) activities.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        OrderBroadcastManger.getInstance(MyApplication.this).cleanup();
        System.exit(0);
    }

    //清除用户登录信息和店铺信息
    public void clearAllInfo(){
        getUserInfo().clearUser(getContext());
        getShopInfo().clearShop();
    }

    public static AppInfo getAppInfo() {
        return getInstance().appInfo;
    }

    public static UserInfo getUserInfo() {
        return getInstance().userInfo;
    }

    public static ShopInfo getShopInfo() {
        return getInstance().shopInfo;
    }

    public static PatchInfo getPatchInfo() {
        return getInstance().patchInfo;
    }

    private void initLeanCloud() {
        InitSDKUtils.initLeanCloud(this);
    }

    public static MyChatClient getChatClient() {
        return getInstance().chatClient;
    }

    public void addPushBundle(Bundle bundle) {
        this.pushBundle = null;
        // Only one pending bundle is kept; a new one replaces any that has not yet been popped.
        this.pushBundle = bundle;
    }

    public void popPushBundle(Context context) {
        if (pushBundle == null) return;
        // The bundle's "to" value must be a full activity class name. Without it the method
        // returns and leaves the bundle pending.
        String activityName = pushBundle.getString("to");
        if (activityName == null) return;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(context, activityName);
        intent.putExtras(pushBundle);
        // The launch uses the application's own startActivity; the passed context only resolves
        // the class name. The bundle is then cleared so it launches once.
        startActivity(intent);
        pushBundle = null;
    }

    //检测APP是否被具有超级权限
    public static boolean isRooted() {

        String[] paths = {"/system/xbin/", "/system/bin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        try {
            for (int i = 0; i < paths.length; i++) {
                // Each candidate directory is checked for an "su" binary in order.
                String path = paths[i] + "su";
                String output = "";
                // Only the first path that exists is examined; its listing alone decides the
                // result and later paths are not checked.
                if (new File(path).exists()) {
                    output = exec(new String[]{"ls", "-l", path});
                    Log.d("cyb", "isRooted=" + output);
                    if (TextUtils.isEmpty(output))
                        return false;

                    // 所有者和所属组都为root
                    if (output.indexOf("root") != output.lastIndexOf("root"))
                        return true;

                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the command and joins its output lines with no separator; any failure leaves the result
     * as "" or as the text read so far.
     */
    private static String exec(String[] args) {
        String result = "";
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream inIs = null;
        try {
            process = processBuilder.start();

            inIs = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inIs));
            String s;
            while ((s = br.readLine()) != null) {
                result += s;
            }
            inIs.close();

            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
