/*
 * Groups the app's start-up work for its bundled SDKs into static calls, most of them gated by
 * Utils.checkBAgreePrivacy. initAllSDK runs initTC, initMSC, initAliPush and checkPatch in that
 * order, and only when privacy has been agreed to. initAllSDKNoCheck runs the same sequence
 * without the check. initLeanCloud and clearStorageFile each run their own check. No state is kept
 * here; the chat client that initLeanCloud builds is stored on the application singleton.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.content.Intent;

import cn.lanmeto.assistant.alipush.AliPushUtils;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.MyChatClient;
import cn.lanmeto.assistant.logic.OrderBroadcastManger;
import cn.lanmeto.assistant.service.PatchService;
import cn.lanmeto.assistant.tts.TTSBroadcastManager;

import com.melnodex.utils.AppUtils;
import com.iflytek.cloud.SpeechUtility;

/**
 * 初始化SDK，建议在项目启动时初始化SDK
 *
 */
public class InitSDKUtils {
    /**
     * 初始化MSC
     *
     * @param context
     */
    public static void initMSC(Context context) {
        // 设置你申请的应用appid
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APPID");
        // Both broadcast managers are set up only here, so they exist only after initMSC has run,
        // and always after the speech utility is created.
        // The managers are singletons: they keep the application context, not a screen's.
        OrderBroadcastManger.getInstance(context.getApplicationContext()).initOrderBroadManager(context.getApplicationContext());
        TTSBroadcastManager.getInstance(context.getApplicationContext()).initTTSBroadcastManager(context.getApplicationContext());
    }


    /**
     * 初始化阿里推送
     */
    public static void initAliPush() {
        AliPushUtils.initPush();
    }

    /**调用方法检查是否同意隐私协议一次*/
    public static void initLeanCloud(Context context){
        boolean ret = Utils.checkBAgreePrivacy();
        if(ret == true){
            // The key and id come from manifest meta-data under LC_APP_KEY and LC_APP_ID, and the
            // client is assigned to the application's chatClient field, so calling this again
            // replaces the earlier client.
            String appKey = MallMethodUtils.getMetaValue(context, "LC_APP_KEY");
            String appId = MallMethodUtils.getMetaValue(context, "LC_APP_ID");
            MyApplication.getInstance().chatClient = new MyChatClient(MyApplication.getInstance(), appId, appKey);
        }
    }

    /**调用方法检查是否同意隐私协议一次*/
    public static void initAllSDK(Context context){
        // When the check returns false nothing is set up and nothing is reported, so callers
        // cannot tell whether any SDK was started.
        boolean ret = Utils.checkBAgreePrivacy();
        if(ret == true){
            initTC(context);
            initMSC(context);
            initAliPush();
            checkPatch(context);
        }
    }

    /**执行init不用检查
     * */
    public static void initAllSDKNoCheck(Context context) {
        // Keeps the same order as initAllSDK, so the speech utility and broadcast managers are
        // ready before the push and patch steps run.
        initTC(context);
        initMSC(context);
        initAliPush();
        checkPatch(context);
    }

    /**
     * 检查、下载热修复补丁（PatchService），补丁在下次启动时由 PatchInfo 应用
     */
    public static void checkPatch(Context context) {
        try {
            // The service is started with whatever context is passed, and the call returns at
            // once; the check and download run inside PatchService.
            context.startService(new Intent(context, PatchService.class));
        } catch (IllegalStateException e) {
            // 应用在后台（如被推送唤起）时系统不允许启动服务，下次在前台启动时再检查
            e.printStackTrace();
        }
    }

    public static void initTC(Context context) {
    }

    /**
     * 清理过期文件
     *
     * @param context
     */
    public static void clearStorageFile(Context context) {
        // Expired files are removed only after privacy has been agreed to; otherwise the call does
        // nothing.
        boolean ret = Utils.checkBAgreePrivacy();
        if(ret == true){
            AppUtils.clearExpiredFile(context, false);//清理过期文件
            AppUtils.clearExpiredCacheFile(context);//清理过期缓存文件
        }

    }
}
