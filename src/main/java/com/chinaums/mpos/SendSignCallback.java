/*
 * Handles the reply to sending a signed slip from an ElectricSignatureMsgActivity, with behaviour
 * split by OperationType. In PRINT mode, a timeout or failure falls back to connecting the printer
 * and printing, and success queries the order status. In other modes, every outcome deletes the
 * cached signature file and then finishes the activity with a timeout, success or failure result.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;
import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity.OperationType;
import com.chinaums.mpos.net.base.BaseResponse;

public class SendSignCallback extends DefaultCallback {

	final ElectricSignatureMsgActivity activity;
	private final OperationType operationType;

	public SendSignCallback(ElectricSignatureMsgActivity activity, OperationType operationType) {
		this.activity = activity;
		this.operationType = operationType;
	}

	@Override
	public void onTimeout(Context context) {
		if (operationType == OperationType.PRINT) {
			DialogUtil.dismiss();
			activity.connectPrinterAndPrint();
			return;
		}
		BitmapFileCache.getInstance().deleteFile(ElectricSignatureMsgActivity.getTransactionInfo(activity).signFile);
		ElectricSignatureMsgActivity.finishWithTimeoutResult(activity, "发送签购单失败");
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		// The success flag is set in both modes, before the PRINT branch is chosen.
		ElectricSignatureMsgActivity.setSignSuccess(activity, true);
		if (operationType == OperationType.PRINT) {
			// In PRINT mode the signature file is not deleted here; false is passed as
			// queryOrderStatus's second argument.
			activity.queryOrderStatus(ElectricSignatureMsgActivity.getTransactionInfo(activity).orderId, false);
			return;
		}
		BitmapFileCache.getInstance().deleteFile(ElectricSignatureMsgActivity.getTransactionInfo(activity).signFile);
		ElectricSignatureMsgActivity.finishWithSuccess(activity);
	}

	@Override
	public void onFail(Context context, String errorCode, String errorMessage, BaseResponse baseResponse) {
		if (operationType == OperationType.PRINT) {
			DialogUtil.dismiss();
			activity.connectPrinterAndPrint();
			return;
		}
		BitmapFileCache.getInstance().deleteFile(ElectricSignatureMsgActivity.getTransactionInfo(activity).signFile);
		ElectricSignatureMsgActivity.finishWithFailResult(activity, errorMessage);
	}
}
