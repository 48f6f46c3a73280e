/*
 * Static helpers that query the running app and device: whether this app's activities or a named
 * service are running, stopping such a service, and permission checks. They also build the
 * user-agent and location strings from app info held by MyApplication.
 */
package cn.lanmeto.assistant.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.lanmeto.assistant.app.MyApplication;

import java.util.List;

public class AppInfoUtils {
    public final static String APP_USER_AGENT_NAME = "Android:assistant";

    /**
     * Looks through at most 100 running tasks and returns true when any task's top or base
     * activity belongs to this package. Any exception is logged and yields false.
     */
    public static boolean isAppRunning(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(packageInfo.packageName)
                        || info.baseActivity.getPackageName().equals(packageInfo.packageName)

                        ) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return false;
        }
        return false;
    }

    /**
     * 判断是否服务已启动
     */
    public static boolean isServiceWork(Context context, String strServiceClassName) {
        boolean isWork = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the first 40 running services are checked, matching the fully qualified class name
        // exactly.
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = activityManager.getRunningServices(40);
        if (runningServiceInfoList.size() <= 0)
            return false;

        for (int i = 0; i < runningServiceInfoList.size(); i++) {
            String strServiceName = runningServiceInfoList.get(i).service.getClassName().toString();
            if (strServiceName.equals(strServiceClassName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * 停止服务
     */
    public static void stopService(Context context, String strServiceClassName) {
        // The name must be a loadable class name; otherwise the lookup failure is printed and
        // nothing is stopped.
        if (isServiceWork(context, strServiceClassName)) {
            try {
                Intent serviceIntent = new Intent(context, Class.forName(strServiceClassName));
                context.stopService(serviceIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean checkAppPermission(Context context, String permName) {
        // Counts as granted if either the calling process or this app holds the permission.
        return (context.checkCallingOrSelfPermission(permName) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Produces, for example, "Android:assistant:<version>:(<model>; Android <release>)".
     */
    public static String getUserAgent() {
        return APP_USER_AGENT_NAME
                + ":" + MyApplication.getInstance().getAppInfo().getVersionName()
                + ":(" + Build.MODEL
                + "; Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Only positive coordinates are written, each with six decimals: 31.23 and 121.47 give
     * "31.230000,121.470000". A zero latitude leaves ",121.470000", and zero or negative values
     * are dropped.
     */
    public static String getUserLocation() {
        String strLoc = "";
        double lat = MyApplication.getAppInfo().getLat();
        double lng = MyApplication.getAppInfo().getLng();
        if (lat > 0) {
            strLoc += String.format("%.6f", lat);
        }
        if (lng > 0) {
            strLoc += "," + String.format("%.6f", lng);
        }
        return strLoc;
    }

    /**
     * Same prefix as getUserAgent, but tagged h5 instead of device details.
     */
    public static String getH5UserAgent() {
        return APP_USER_AGENT_NAME + ":" + MyApplication.getInstance().getAppInfo().getVersionName() + ":h5";
    }
}
