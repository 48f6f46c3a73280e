package com.dorsaza.upos.sdk.externalEquipment;

import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.externalEquipment.ShowSignatureAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

public class ExternalEquipmentManager implements SdkEntity {
	public static final String TAG = "ExternalEquipmentManager";

	public ExternalEquipmentManager() {
	}

	/**
	 * 显示扩展屏幕用户签名
	 *<p>Show the extended screen signature
	 *
	 * @param arg0     配置参数 | Configuration parameters
     *                 arg0:总控设置参数  | Total Control Setting Parameters
     *                 arg1:	背景        | Background
     *                 arg2:	坐标        | The coordinates
     *                 arg3:	宽度，高度    | Width, height
     *                 arg4:  画笔        | Brush
     *                 arg5:  是否有边界提示|if there is a border
     *                 arg6:  超时时间     |timeout period
     *                 arg7:  超时默认返回值|Default return value
     *                 arg8:  是否显示确认按钮  |display the confirmation button
	 *
	 *                 arg0:含模式标志，根据模式标志判断扩展或主屏
	 *
	 * @param listener 执行结果回调 | Execution Result Callback
	 */
	public int showExScreenSignature(Bundle arg0, OnSignListener listener) throws SdkException, CallServiceException {
		// Requires an existing device service action in LOGINED state. Otherwise it logs the
		// instance and state and throws SdkException.
		if ((DeviceServiceAction.getInstance() == null)
				|| ((DeviceServiceAction.getInstance() != null) && (DeviceServiceAction
						.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED))) {
			Log.e(TAG, "main action is " + DeviceServiceAction.getInstance()
					+ " in ExternalEquipmentManager showExScreenSignature");
			if (DeviceServiceAction.getInstance() != null) {
				Log.e(TAG, "main action status is "
						+ DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}

		// A null listener is rejected only after the login check, so a login failure is reported
		// first.
		if(listener != null) {
			// Wraps the listener so onResult reaches the caller on the main thread.
			MainThreadSignListener signListener = new MainThreadSignListener(listener);
			Action action = new ShowSignatureAction(arg0, signListener);
			action.execute(null);
			// The action's result is cast to Integer and unboxed as the return code.
			return (Integer) action.getRet();
		} else {
			throw new SdkException();
		}
	}



}
