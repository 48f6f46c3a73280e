/*
 * Sends a POS device-info string to the server for verification and reports the result through a
 * VerifyPosListener. Each call gets its own anonymous callback, so no state is kept between calls.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.PosVerify;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

public class VerifyPosModel {

	public static void verifyPosDeviceInfo(final Context context, long shopId, String deviceInfo, final VerifyPosListener listener) {
		AppApi.verifyPos(context, 0, shopId, deviceInfo, new ApiRequestListener() {
			@Override
			public void onSuccess(AppApi.Action action, Object resultObj) {
				// Resource fallback message, used when the response carries no server message.
				String errMsg = context.getString(R.string.mpos_verify_error);
				BaseResponsePageObj<Object, PosVerify> responsePageObj = (BaseResponsePageObj<Object, PosVerify>) resultObj;
				PosVerify result = responsePageObj.getBusinessObj();
				// Success passes the PosVerify object and failure passes a String, so a listener
				// must check isSuccess before casting. A null listener makes every branch a no-op.
				if (result.isFlag()) {
					if (listener != null) {
						listener.verifyPosDeviceId(true, result);
					}
				} else {
					if (responsePageObj.getMessage() != null) {
						errMsg = responsePageObj.getMessage().getMsg();
					}
					if (listener != null) {
						listener.verifyPosDeviceId(false, errMsg);
					}
				}
			}
			@Override
			public void onError(AppApi.Action action, int code, String errorMsg, Object resultObj) {
				if (listener != null) {
					listener.verifyPosDeviceId(false, errorMsg);
				}
			}
		});
	}

	public interface VerifyPosListener {
		public void verifyPosDeviceId(boolean isSuccess, Object resultObj);
	}
}
