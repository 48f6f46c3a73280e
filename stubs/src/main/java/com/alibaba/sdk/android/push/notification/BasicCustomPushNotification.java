// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): how a notification reminds.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    public static final int REMIND_TYPE_SILENT = 0;
    public static final int REMIND_TYPE_VIBRATE = 1;
    public static final int REMIND_TYPE_SOUND = 2;
    public static final int REMIND_TYPE_VIBRATE_AND_SOUND = 3;

    private int remindType = REMIND_TYPE_SOUND;
    private boolean serverOptionFirst = true;

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    /** Whether the remind type the server sends with a push wins over this one. */
    public boolean isServerOptionFirst() {
        return serverOptionFirst;
    }

    public void setServerOptionFirst(boolean serverOptionFirst) {
        this.serverOptionFirst = serverOptionFirst;
    }
}
