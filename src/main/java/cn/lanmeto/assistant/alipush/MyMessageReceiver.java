/*
 * Receives push callbacks from the push SDK. onNotification looks for a JSON string under the
 * "data" key of the extras and reads its "uv" field. That field chooses a voice announcement,
 * played either by the TTS manager or by a sound manager, according to AppInfo's TTS flag.
 * onNotificationOpened and onNotificationClickedWithNoAction search the raw extras string for an
 * order number and open the order detail screen. onNotificationOpened can also open the express
 * order list. The remaining callbacks only log.
 */
package cn.lanmeto.assistant.alipush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.lanmeto.assistant.activity.ExpressDeliveryOrderListActivity;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.localvoice.LocalOrderBroadcastManager;
import cn.lanmeto.assistant.logic.OrderBroadcastManger;
import cn.lanmeto.assistant.tts.TTSBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.melnodex.utils.StringUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 自定义消息接收器,监听接听阿里推送.
 */
public class MyMessageReceiver extends MessageReceiver {
    public static final String REC_TAG = "MyMessageReceiver";

    private ReentrantLock lock = new ReentrantLock();

    /**
     * 推送通知的回调方法
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // 处理推送通知
        if (extraMap != null) {
            // Every extra is logged, but only the entry whose key is exactly "data" drives an
            // announcement.
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                Log.i(REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());

                if ("data".equals(entry.getKey())) {
                    String data = entry.getValue();

                    // The value must be JSON text; only its "uv" field is used to pick the branch
                    // below.
                    JSONObject jsonObject = JSONObject.parseObject(data);

                    String uv = jsonObject.getString("uv");

                    Log.e("ttsmage", summary);
                    if (!StringUtils.isEmpty(uv) && uv.contains("uvasst://order_detail")) {
                        //语音播报
                        if(MyApplication.getAppInfo().isbTTSBroadcast()){
                            TTSBroadcastManager.getInstance(context).playSound(summary);

                        }else {
                            OrderBroadcastManger.getInstance(context).playSound(summary);

                        }

                    } else if (!StringUtils.isEmpty(uv) && uv.contains("uvasst://wuliu_list")) {
                        if(MyApplication.getAppInfo().isbTTSBroadcast()){
                            TTSBroadcastManager.getInstance(context).playSound("uvasst://order_detail");

                        }else {
                            LocalOrderBroadcastManager.getInstance(context).playSound("uvasst://order_detail");
                        }
                    }
                }
            }
        } else {
            Log.i(REC_TAG, "@收到通知 && 自定义消息为空");
        }

        Log.i(REC_TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    private void write(String string) {
        try {
            Log.e("testLog", "执行写入操作开始" + Thread.currentThread());
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                //获取外部存储路径
                File sdcardDir = Environment.getExternalStorageDirectory();

                File pushDir = new File(sdcardDir + "/pushTest/");
                if (!pushDir.exists()) {
                    pushDir.mkdirs();
                }

                // 指定路径的文件 pushTest/push.txt
                File f = new File(sdcardDir.getCanonicalPath() + "/pushTest/push.txt");
                if (!f.exists()) {
                    f.createNewFile();
                }

                RandomAccessFile randomFile = new RandomAccessFile(f, "rw");
                long fileLength = f.length();
                //将写文件指针移到文件尾。
                randomFile.seek(fileLength);
                randomFile.write(string.getBytes());
                randomFile.close();
                Log.e("testLog", "执行写入操作开始结束" + Thread.currentThread());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("testLog", "写入文件错误");
        }
    }


    /**
     * 推送通知的回调方法
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     * @param openType
     * @param openActivity
     * @param openUrl
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ："
                + "  : " + title
                + " : " + summary
                + "  " + extraMap
                + " : " + openType
                + " : " + openActivity
                + " : " + openUrl);
    }

    /**
     * 推送消息的回调方法
     *
     * @param context
     * @param cPushMessage
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    /**
     * 从通知栏打开通知的扩展处理
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Here the extras arrive as one string, and every check below is a plain substring test on
        // it.
        Log.i(REC_TAG, "onNotificationOpened ："
                + "  : " + title
                + " : " + summary
                + " : " + extraMap);

        if (!StringUtils.isEmpty(extraMap)) {
            // The order-detail branch needs both markers. A payload that has "order_detail" but no
            // "orderNo=" falls through to the express list check.
            if (extraMap.contains("order_detail") &&
                    extraMap.contains("orderNo=")) {
                try {
                    // Only the text after the first "orderNo=" is used. If "orderNo=" ends the
                    // string, split drops the empty tail, index 1 throws, and the catch below
                    // means no screen opens.
                    String afterOrderNo = extraMap.split("orderNo=")[1];
                    // The order number runs to the first character that is not a letter or a
                    // digit, so "orderNo=12345678901234567890&t=1" gives "12345678901234567890".
                    String orderno = afterOrderNo.split("[^0-9A-Za-z]")[0];

                    Bundle bundle = new Bundle();
                    bundle.putString("orderno", orderno);
                    Intent intent = new Intent(context, OrderDetailedActivity.class);
                    // The context here belongs to a receiver rather than an activity, and Android
                    // requires FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extraMap.contains("wuliu_list")) {
                //快递代发订单列表
                context.startActivity(new Intent(context, ExpressDeliveryOrderListActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * 通知删除回调方法
     *
     * @param context
     * @param messageId
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
    }

    //处理消息
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ："
                + "  : " + title
                + " : " + summary
                + " : " + extraMap);

        if (!StringUtils.isEmpty(extraMap)) {
            // Any payload containing "orderNo=" opens order detail here. The same order-number and
            // missing-value rules as onNotificationOpened apply.
            if (extraMap.contains("orderNo=")) {
                // Failures in parsing or starting the activity are caught and printed, so a
                // malformed payload opens nothing.
                try {
                    String afterOrderNo = extraMap.split("orderNo=")[1];
                    String orderno = afterOrderNo.split("[^0-9A-Za-z]")[0];

                    Bundle bundle = new Bundle();
                    bundle.putString("orderno", orderno);
                    Intent intent = new Intent(context, OrderDetailedActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
