/*
 * Base broadcast receiver for LeanCloud push intents. It drops intents whose action the subclass
 * filter rejects. For the others it parses the JSON string in the "com.avos.avoscloud.Data" extra
 * into a NotifyBean and passes it to the subclass's handleMessage. Helpers let subclasses post a
 * system notification, or call a public method whose name comes from the payload's type number.
 */
package com.melnodex.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseLeancloudReceiver extends BroadcastReceiver {
	protected String appName;//应用的程序名
	protected int icon;//显示图标

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without extras or an action is ignored before any parsing.
		if (intent == null || intent.getExtras() == null || intent.getAction() == null) {
			return;
		}
		if (!filterAction(intent.getAction())) {
			return;
		}
		String data = intent.getExtras().getString("com.avos.avoscloud.Data");
		// A missing or empty payload is ignored, and handleMessage is not called.
		if (data != null && !data.equals("")) {
			NotifyBean mNotify = JSONObject.parseObject(data, NotifyBean.class);
			if (mNotify != null && !handleMessage(context, intent, mNotify)) {
				return;
			}

		}
	}

	protected void sendNotification(Context mContext, Intent intent, String msg) {

		// With request code 0 and FLAG_UPDATE_CURRENT, each call reuses the same PendingIntent and
		// replaces its extras with this intent's.
		PendingIntent pending = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		builder.setContentTitle(appName).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setContentInfo(msg)
				.setWhen(System.currentTimeMillis()).setTicker(msg).setContentIntent(pending).setSmallIcon(icon)
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon));
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each new notification replace the one shown before.
		manager.notify(1, builder.build());
	}

	protected void execNotifyAction(Context mContext, NotifyBean mNotify) {
		try {
			// For example, a payload with t = 3 calls a method named action_3 taking (Context,
			// NotifyBean). getMethod finds only public methods, including inherited ones.
			String methodname = "action_" + mNotify.data.t;
			Method invokeMethod = getClass().getMethod(methodname, new Class[]{Context.class, NotifyBean.class,});
			if (invokeMethod == null) {
				Log.e("----", "当前无回调方法");
				return;
			}
			invokeMethod.invoke(this, mContext, mNotify);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	//设置外部Action透传过滤器
	public abstract boolean filterAction(String actionStr);

	//解析处理消息推送
	public abstract boolean handleMessage(Context context, Intent intent, NotifyBean mNotify);


	/**
	 * Filled by fastjson, which matches JSON keys to these field names.
	 */
	public static class NotifyBean {
		public String action;
		public String alert;
		public String _channel;
		public DataBean data;
	}

	public static class DataBean {
		public String cid;//群组ID
		public int t;//消息类型，对应 action_ 回调方法
		public int tid;//提醒的请求ID

	}

}
