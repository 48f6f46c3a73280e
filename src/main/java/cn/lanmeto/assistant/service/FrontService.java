/*
 * Keeps the app running as a foreground service with an ongoing notification. On API 16 and above,
 * each onStartCommand calls frontService, which builds the notification and calls startForeground.
 * On Android 8.0 and above it first registers a high-importance channel. Below that it uses a
 * builder without a channel and adds an empty content intent. START_STICKY asks the system to
 * recreate the service after it is killed. Binding returns a MyBinder whose only method logs.
 */
package cn.lanmeto.assistant.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import cn.lanmeto.assistant.R;

/**
 * 新电商前台服务
 */
public class FrontService extends Service{

    private  static  final String TAG = FrontService.class.getSimpleName();




    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG,"onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG,"onStartCommand");
        // Below API 16 no notification is posted, and the service runs as an ordinary started
        // service.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            frontService();
        }
        return START_STICKY;
    }

    private void frontService() {
        if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){//Android8.0版本
            // From Android 8.0 a notification must name a registered channel. Creating a channel
            // whose id already exists does not reset its settings, so repeated start commands are
            // harmless here.
            NotificationChannel notificationChannel =
                new NotificationChannel(CHANNEL_ID,CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
            //开启指示灯，如果设备有的话
            notificationChannel.enableLights(true);
            //设置指示灯颜色
            notificationChannel.setLightColor(Color.RED);
            //设置锁屏是否显示通知
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new Notification.Builder(this,CHANNEL_ID);
            notification = notificationBuilder
                .setSmallIcon(R.drawable.share_icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .build();
            // Both branches use id 1, so each start command replaces the same notification instead
            // of adding another.
            startForeground(1,notification);
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){//4.1以上版本
            // The empty Intent gives the notification a content intent with no target component.
            PendingIntent pendingIntent =
                PendingIntent.getActivity(FrontService.this,1,new Intent(),0);
            notification = new Notification.Builder(getApplicationContext())
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.share_icon)
                .setContentIntent(pendingIntent).build();
            startForeground(1,notification);
        }
    }

    /**
     * The binder is created with the service and handed to every bound client.
     */
    private MyBinder mBinder = new MyBinder();
    Notification notification;
    Notification.Builder notificationBuilder;
    private  final String CHANNEL_ID = "ASSISTANT_FRONT_SERVICE";
    private  final String CHANNEL_NAME = "前台服务";
    private  final String contentTitle = "新电商";
    private  final String contentText = "新电商正在运行";

    class MyBinder extends Binder {
        public void toDo(){
            Log.i(TAG,"toDo");
        }
    }

}
