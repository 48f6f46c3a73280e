/*
 * Waits on the communication looper for the MSG_TIMEOUT message that CommunicationHandler
 * schedules after each successful send. On delivery it calls b() on the shared callback, which
 * DeviceCallback implements as the timeout report. resetCommunication removes this message when a
 * reply or error comes first.
 */
package com.landicorp.umsicc.driver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.robert.comm.api.h;

class TimeoutHandler extends Handler {
	
	public static final int MSG_TIMEOUT = 0;

    final CommunicationManager manager;
	
	private h callback;

	public TimeoutHandler(CommunicationManager manager, Looper looper, h callback) {
        super(looper);
        this.manager = manager;
        this.callback = callback;
    }
    
    @Override
	public void handleMessage(Message msg) {
		// 只处理超时消息
		if (msg.what != MSG_TIMEOUT) {
			// Any other message type is logged and ignored.
			Log.e("LandiCommunication", "Error what in TimeoutHandler : " + msg.what);
			return;
		}
		
		callback.b();
	}
}
