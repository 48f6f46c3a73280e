/*
 * Client side of the device's remote business-invoke service. registCallback fetches the binder
 * named service_biz_invoke once WeiposImpl is initialized and registers an event stub keyed by
 * this package name. request, isSubscribeService and subscribeService each go through checkSelf,
 * which rebinds when the binder is missing or dead. Remote events are packed into Object arrays
 * and posted to a main-looper Handler, whose handleMessage unpacks them for the
 * OnResponseListener, so listener calls always run on the main thread. destory unregisters the
 * stub by passing null for this package.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.BizServiceInvoker;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.bizInvoke.IBizServiceInvokeManager;
import cn.zenvavan.service.bizInvoke.IEventCallback;
import cn.zenvavan.service.bizInvoke.RequestInvoke;
import cn.zenvavan.service.bizInvoke.RequestResult;

final class BizServiceInvokerImp implements Handler.Callback, BizServiceInvoker {

	static final String SERVICE_NAME = "service_biz_invoke";

	/**
	 * Message what values; handleMessage unpacks msg.obj according to these.
	 */
	private static final int EVENT_RESPONSE = 0;
	private static final int EVENT_SUBSCRIBESERVICE = 1;

	private IBizServiceInvokeManager mIBizServiceInvokeManager;
	/**
	 * Built at field initialization, so it exists before the constructor's registCallback passes
	 * it to the service.
	 */
	private EventCallback mEventCallback = new EventCallback();
	private OnResponseListener mOnResponseListener;
	private Handler mHandler = null;
	private WeiposImpl parent;

	protected BizServiceInvokerImp() {
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()){
			registCallback();
		}
	}

	private void registCallback() {
		// Before WeiposImpl is initialized nothing is bound, and mIBizServiceInvokeManager stays
		// null.
		if (parent.isInit()) {
			IWeiposService service = parent.getWeiposService();
			try {
				IBinder b = service.getService(SERVICE_NAME);
				if (b != null) {
					mIBizServiceInvokeManager = IBizServiceInvokeManager.Stub.asInterface(b);
					// Created before the stub is registered, so events sent right away can be
					// posted.
					mHandler = new Handler(Looper.getMainLooper(), this);
					mIBizServiceInvokeManager.setEventCallback(parent.getPkgName(),mEventCallback);
				} else {
					if (WeiposImpl.isZh(parent.getContext())) {
						parent.sendInitErr(String.format(
								"不支持 %s能力！",
								"BizServiceInvoker"));
					} else {
						parent.sendInitErr(String
								.format(
										"Does not support the ability to %1$s !",
										"BizServiceInvoker"));
					}
				}

			} catch (Exception e) {
				// Any exception, not just RemoteException, is reported as an init error.
				e.printStackTrace();
				parent.sendInitErr(e.getMessage());
			}
		}
	}

	private void checkSelf(){
		if (!parent.checkWeiposService()) return;
		if (mIBizServiceInvokeManager != null) {
			IBinder b = mIBizServiceInvokeManager.asBinder();
			if (b.isBinderAlive() && b.pingBinder()) {
				return;
			}
		}

		// 重试绑定服务
		mIBizServiceInvokeManager = null;
		registCallback();
		if (mIBizServiceInvokeManager == null) {
			parent.logCanNotFoundSubService(this.getClass().getName());
		}
	}

	private class EventCallback extends IEventCallback.Stub {

		public void onResponse(String app, String data,byte[] resultData)
				throws RemoteException {
			if (mHandler != null) {
				Message m = mHandler.obtainMessage(EVENT_RESPONSE);
				// Slots are 0 app, 1 data and 2 result bytes; handleMessage reads them in this
				// order.
				Object[] arr = new Object[3];
				arr[0] = app;
				arr[1] = data;
				arr[2] = resultData;
				m.obj = arr;
				mHandler.sendMessage(m);
			}

		}

		@Override
		public void onFinishSubscribeService(boolean success,
				String appSubService) throws RemoteException {
			if (mHandler != null) {
				Message m = mHandler.obtainMessage(EVENT_SUBSCRIBESERVICE);
				Object[] arr = new Object[2];
				arr[0] = success;
				arr[1] = appSubService;
				m.obj = arr;
				mHandler.sendMessage(m);
			}
		}

	}

	@Override
	public RequestResult request(RequestInvoke requestInvoke) {
		checkSelf();
		if (mIBizServiceInvokeManager != null) {
			try {
				return mIBizServiceInvokeManager.request(requestInvoke);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// A result code of -1 with null fields is returned when there is no service or the remote
		// call fails.
		return new RequestResult(-1, null,null);
	}

	@Override
	public void setOnResponseListener(
			OnResponseListener onResponseListener) {
		mOnResponseListener = onResponseListener;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null || msg.obj == null) {
			return false;
		}
		switch (msg.what) {
		case EVENT_RESPONSE:
			Object[] arr = (Object[]) msg.obj;
			String appName = (String) arr[0];
			String subName = (String) arr[1];
			byte[] resultData = (byte[]) arr[2];
			// Events that arrive before a listener is set are dropped, not queued.
			if (mOnResponseListener != null) {
				mOnResponseListener.onResponse(appName, subName, resultData);
			}
			break;
		case EVENT_SUBSCRIBESERVICE:

			arr = (Object[]) msg.obj;
			// arr[0] was autoboxed from the boolean in onFinishSubscribeService, so the cast back
			// holds.
			boolean flag = (Boolean) arr[0];
			String subService = (String) arr[1];

			if (mOnResponseListener != null) {
				mOnResponseListener.onFinishSubscribeService(flag, subService);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void destory() {
		if (mIBizServiceInvokeManager != null) {
			try {
				mIBizServiceInvokeManager.setEventCallback(parent.getPkgName(),
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isSubscribeService(String subService, String appName) {
		checkSelf();
		if (mIBizServiceInvokeManager != null) {
			try {
				return mIBizServiceInvokeManager.isSubscribeService(subService,
						appName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// False also covers an unavailable service, so it cannot be told apart from "not
		// subscribed".
		return false;
	}

	@Override
	public void subscribeService(String subService, String appName) {
		checkSelf();
		if (mIBizServiceInvokeManager != null) {
			// The caller's package name is passed as the host app, ahead of the two arguments.
			String hostApp = parent.getPkgName();
			try {
				mIBizServiceInvokeManager.subscribeService(hostApp,subService,appName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
