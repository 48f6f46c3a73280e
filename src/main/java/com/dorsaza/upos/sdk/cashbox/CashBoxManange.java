/*
 * Opens the cash box through the device service. openCashBox first requires that the
 * DeviceServiceAction singleton exists and reports LOGINED, then that a listener was given, and
 * only then runs an OpenCashBoxAction that reports back through that listener. Either failed check
 * is logged and raised as a bare SdkException. A CallServiceException is printed and rethrown
 * unchanged.
 */
package com.dorsaza.upos.sdk.cashbox;

import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.cashbox.OnCashBoxListenerImpl;
import com.dorsaza.upos.sdk.action.cashbox.OpenCashBoxAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * 钱箱管理类
 */
public class CashBoxManange implements SdkEntity {
    private static final String TAG = "CashBoxManange";

    /**
     * 打开钱箱
     * @param listener 钱箱打开状态监听器
     * @throws SdkException
     * @throws CallServiceException
     */
	public void openCashBox(OnCashBoxListenerImpl listener)
			throws SdkException, CallServiceException {
		try {
			// Since && binds tighter than ||, this throws when the instance is null, or when it is
			// non-null but not LOGINED.
			if (DeviceServiceAction.getInstance() == null
					|| DeviceServiceAction.getInstance() != null
					&& DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
				Log.e(TAG, "main action is "
						+ DeviceServiceAction.getInstance()
						+ " in CashBoxManange openCashBox");
				if (DeviceServiceAction.getInstance() != null) {
					Log.e(TAG, "main action status is "
							+ DeviceServiceAction.getInstance()
									.getLoginState());
				}
				throw new SdkException();
			}
			if (listener == null) {
				Log.e(TAG, "listener is null");
				throw new SdkException();
			}
			new OpenCashBoxAction(listener).execute(null);
		} catch (CallServiceException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
