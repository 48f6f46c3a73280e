/*
 * Runs a master-package update for the caller by binding to its update service and calling update
 * with a listener stub. Each state the service reports is forwarded to the caller's UpdateListener
 * together with a Chinese message. mState keeps the last state so that a disconnect after
 * UPDATE_END is not reported as an error. The connection is unbound on UPDATE_END, on a refused or
 * failed call, and on a disconnect before the end.
 */
package com.dorsaza;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * 主控更新接口帮助类
 */
public class MasterInterfaceHelper {

	private Context mContext ;
	public static final int UPDATE_ERROR = -1;  //更新错误
	public static final int CONNECT_ERROR = -2; //服务连接失败
	public static final int UNSUPPORT_ERROR = -3; //暂不支持此接口
	public static final int UPDATE_START = 3; //开始更新
	public static final int UPDATE_END = 4;
	public static final int CONN_DISCONN = -4; //连接断开
	
	/**
	 * Last state passed to notifyState; onServiceDisconnected compares it with UPDATE_END.
	 */
	private int mState = -1;
	
	public void update(Context context, UpdateListener listener ) {
		mContext = context;
		mUpdateListener = listener ;
		Log.d("UpdateHelper", "update");
		Intent serviceIntent = new Intent("com.dorsaza.tss.mastercontrol.do_update");
		serviceIntent.setPackage("com.dorsaza.tss.mastercontrol");
		// A failed bind is reported at once with CONNECT_ERROR and no connection callback follows.
		boolean ret = context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
		Log.d("UpdateHelper", "ret = " + ret);
		if(!ret) {
			listener.onState(CONNECT_ERROR, "服务连接失败!");
			return;
		}
	}
	
	public UpdateListener mUpdateListener;
	
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("UpdateHelper", "onServiceDisconnected");
			//更新已完成时断开连接不做错误处理
			if(mState != UPDATE_END){
				mContext.unbindService(mConnection);
				notifyState(CONN_DISCONN);
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
			Log.d("UpdateHelper", "onServiceConnected");
			MasterInterface update = MasterInterface.Stub.asInterface(service);
			Log.d("UpdateHelper", "update = " + update);
			try {
				int ret = update.update(new UpdateStateListener.Stub(){
					@Override
					public void onStateChange(int state) throws RemoteException {
						notifyState(state);
					}
				});
				
				Log.d("UpdateHelper", "ret = " + ret);
				
				// Only 1 counts as accepted; any other return, like a RemoteException, unbinds and
				// reports UNSUPPORT_ERROR.
				if(ret != 1) {
					mContext.unbindService(mConnection);
					notifyState(UNSUPPORT_ERROR);
				}
				
				
			} catch (RemoteException e) {
				mContext.unbindService(mConnection);
				notifyState(UNSUPPORT_ERROR);
			}
		}
	};

	/**
	 * Records the state even without a listener. A state not matched below, such as UPDATE_ERROR
	 * (-1), gets "未知错误". UPDATE_END unbinds before the listener is told.
	 */
	private void notifyState(int state) {
		mState = state;
		if(mUpdateListener != null){
			String msg = "未知错误";
			switch(state){
			case UPDATE_START:
				msg = "开始更新";
				break;
			case UPDATE_END:
				msg = "更新完成";
				if(mConnection != null){
					mContext.unbindService(mConnection);
				}
				break;
			case UNSUPPORT_ERROR:
				msg = "暂不支持此接口";
				break;
			case CONN_DISCONN:
				msg = "连接断开";
				break;
			case CONNECT_ERROR:
				msg = "服务连接失败!";
				break;
			}
			
			mUpdateListener.onState(state, msg);
		}
	}
	
	
}
