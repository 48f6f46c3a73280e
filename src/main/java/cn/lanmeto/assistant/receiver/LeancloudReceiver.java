/*
 * Turns chat push broadcasts into system notifications. filterAction accepts only one action
 * string. handleMessage posts the message's alert only while the chat client reports zero
 * conversations, and it returns true in every case. The tap target comes from initIntent. If the
 * app is running, it opens the conversation history screen directly. Otherwise it opens the splash
 * screen and puts the history class name under the "to" extra.
 */
package cn.lanmeto.assistant.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.SplashActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.customservicer.HistoryConvsActivity;
import cn.lanmeto.assistant.utils.AppInfoUtils;

import com.melnodex.chat.BaseLeancloudReceiver;

public class LeancloudReceiver extends BaseLeancloudReceiver {

    public LeancloudReceiver() {
        // icon and appName are inherited fields. The icon is fixed here, while appName is read in
        // handleMessage because it needs a Context.
        icon = R.drawable.icon_launcher;
    }

    @Override
    public boolean filterAction(String action) {
        if (action.equals("com.shopping.leancloud.message.action")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Context context, Intent intent, NotifyBean notifyBean) {
        appName = context.getResources().getString(R.string.app_name);
        if (MyApplication.getChatClient().getChatConversationSize() == 0) {
            Intent notifyIntent = initIntent(context);
            sendNotification(context, notifyIntent, notifyBean.alert);
        }
        return true;
    }

    /**
     * 创建通知点击后跳转的Intent
     */
    private Intent initIntent(Context context) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (AppInfoUtils.isAppRunning(context)) {
            //应用正在执行，则直接选中当前页面
            intent.setClass(context, HistoryConvsActivity.class);
        } else {
            intent.setClass(context, SplashActivity.class);
            bundle.putString("to", HistoryConvsActivity.class.getName());
        }
        intent.putExtras(bundle);
        // NEW_TASK is needed to start an activity from a receiver's non-activity context.
        // CLEAR_TOP removes activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

}
