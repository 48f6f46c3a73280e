/*
 * Fetches merchant details for a shop terminal through one of two server requests and passes the
 * outcome to a caller-supplied listener. Each public request method stores its listener and
 * registers this object with AppApi as the callback. onSuccess and onError then route by action to
 * a handler that unwraps the business object. A true flag in that object reaches the listener as
 * success with the object itself; any other outcome reaches it as an error string. Only one
 * listener is held at a time, so the listener from the latest call receives the next response.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.PosVerify;
import cn.lanmeto.assistant.bean.ShopMerchantPos;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import com.melnodex.utils.ShowMessage;

public class ShopMerchantModel implements ApiRequestListener {

	/**
	 * Used for resource strings and toasts, and passed to AppApi as the request context.
	 */
	private Context mContext;
	/**
	 * Replaced on every request call. The handlers call it without a null check, so each request
	 * must be given a non-null listener.
	 */
	private OnRequestMerchantListener mListener;
	public ShopMerchantModel(Context context) {
		mContext = context;
	}

	public void getMerchantInfo(long shopId, long terminalId, OnRequestMerchantListener listener) {
		mListener = listener;
		AppApi.getMerchantInfo(mContext, this, shopId, terminalId);
	}

	public void getUPosMerchantInfo(long shopId, long terminalId, OnRequestMerchantListener listener) {
		mListener = listener;
		AppApi.getUPosMerchantInfo(mContext, this, shopId, terminalId);
	}

	@Override
	public void onSuccess(AppApi.Action action, Object resultObj) {
		switch (action) {
			case API_SP_GET_MERCHANT_FORM:
				handleMerchantInfo(resultObj);
				break;
			case API_UPOS_SP_GET_MERCHANT_FORM:
				handleUPosMerchantInfo(resultObj);
				break;
			default:
				break;
		}
	}

	/**
	 * Starts from the resource fallback message and uses the server message only when one is
	 * present. The listener then receives either the ShopMerchantPos object or that string.
	 */
	private void handleUPosMerchantInfo(Object resultObj) {
		String errStr = mContext.getString(R.string.mpos_get_merchant_label);
		BaseResponsePageObj<Object, ShopMerchantPos> responsePageObj = (BaseResponsePageObj<Object, ShopMerchantPos>) resultObj;
		ShopMerchantPos result = responsePageObj.getBusinessObj();
		if (result.isFlag()) {
			mListener.onRequestMerchantResponse(true, result);
		} else {
			if (responsePageObj.getMessage() != null) {
				errStr = responsePageObj.getMessage().getMsg();
			}
			mListener.onRequestMerchantResponse(false, errStr);
		}
	}

	/**
	 * Follows the same flow as the UPOS handler, but for the PosVerify payload returned for
	 * API_SP_GET_MERCHANT_FORM.
	 */
	private void handleMerchantInfo(Object resultObj) {
		String errMsg = mContext.getString(R.string.mpos_get_merchant_label);
		BaseResponsePageObj<Object, PosVerify> responsePageObj = (BaseResponsePageObj<Object, PosVerify>) resultObj;
		PosVerify result = responsePageObj.getBusinessObj();
		if (result.isFlag()) {
			mListener.onRequestMerchantResponse(true, result);
		} else {
			if (responsePageObj.getMessage() != null) {
				errMsg = responsePageObj.getMessage().getMsg();
			}
			mListener.onRequestMerchantResponse(false, errMsg);
		}
	}

	@Override
	public void onError(AppApi.Action action, int code, String errorMsg, Object resultObj) {
		// Both merchant requests report errors to the listener. A network failure
		// shows a toast and leaves the listener uncalled.
		switch (action) {
			case API_SP_GET_MERCHANT_FORM:
			case API_UPOS_SP_GET_MERCHANT_FORM:
				mListener.onRequestMerchantResponse(false, errorMsg);
				break;
			case NETWORK_FAILED:
				ShowMessage.ShowToast(mContext, mContext.getString(R.string.network_error_please_check));
				break;
			default:
				break;
		}
	}

	/**
	 * resultObj is the payload object when isSuccess is true and an error String otherwise.
	 */
	public interface OnRequestMerchantListener {
		public void onRequestMerchantResponse(boolean isSuccess, Object resultObj);
	}
}
