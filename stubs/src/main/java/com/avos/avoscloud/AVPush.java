// Stand-in for LeanCloud's push (com.avos.avoscloud.AVPush): delivers to the channels subscribed
// in this process as a broadcast of the data's "action", the JSON under "com.avos.avoscloud.Data".
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AVPush {
    private final List<String> channels = new ArrayList<>();
    private Map<String, Object> data;
    private boolean toAndroid = true;

    public void setPushToAndroid(boolean value) {
        toAndroid = value;
    }

    /**
     * Ignored: this stub only delivers Android broadcasts inside this process.
     */
    public void setPushToIOS(boolean value) {
    }

    public void setChannels(Collection<String> channels) {
        this.channels.clear();
        if (channels != null) {
            this.channels.addAll(channels);
        }
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Sends nothing over the network; channels not subscribed in this process get nothing, and an
     * unset data map fails with code 107.
     */
    public void sendInBackground(final SendCallback callback) {
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                Context context = AVOSCloud.applicationContext;
                if (data == null) {
                    error = new AVException(107, "no data");
                } else if (toAndroid && context != null) {
                    Object action = data.get("action");
                    for (String channel : channels) {
                        if (!PushService.isSubscribed(channel)) {
                            continue;
                        }
                        JSONObject json = new JSONObject(data);
                        json.put("_channel", channel);
                        Intent intent = new Intent(action == null ? null : action.toString());
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("com.avos.avoscloud.Data", json.toJSONString());
                        context.sendBroadcast(intent);
                    }
                }
                if (callback != null) {
                    callback.done(error);
                }
            }
        });
    }
}
