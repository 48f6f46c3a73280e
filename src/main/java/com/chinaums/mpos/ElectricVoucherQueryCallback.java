/*
 * Handles the order inquiry for the electric voucher screen, and every outcome first marks the
 * order as loaded. On timeout or failure the user gets a reload-or-cancel dialog: reload
 * re-queries by the transaction's order id, and cancel dispatches a result message. If the
 * activity is already finishing, that message is dispatched directly instead. On success the
 * response replaces the stored pay response and fills in the screen, unless it has two or fewer
 * remarks, in which case the reload dialog is shown.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;
import com.chinaums.mpos.net.action.OrderInquiryAction;
import com.chinaums.mpos.net.base.BaseResponse;

public class ElectricVoucherQueryCallback extends DefaultCallback {

	final ElectricVoucherActivity activity;
	
	public ElectricVoucherQueryCallback(ElectricVoucherActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeout(Context context) {
		DialogUtil.dismissProgressDialog();
		// The order is marked loaded before either branch, so the flag is set whether or not a
		// dialog is shown.
		ElectricVoucherActivity.setOrderLoaded(this.activity, true);
		// No dialog is shown over a finishing activity; the timeout message goes straight back
		// through dispatchResult instead.
		if (!activity.isFinishing()) {
            DialogUtil.showConfirmDialog(this.activity, ElectricVoucherActivity.getResultMessage(this.activity), "重新加载", "取消",
                    new ElectricVoucherRetryRefreshTask(this), new ElectricVoucherTimeoutTask(this));
		} else {
            Bundle bundle = new Bundle();
            bundle.putString("resultInfo", "网络连接超时");
            ElectricVoucherActivity.dispatchResult(this.activity, bundle);
        }

		// The superclass timeout handling runs last, after the dialog or the direct dispatch;
		// onSuccess and onFail do not call their super methods.
		super.onTimeout(context);
	}

	@Override
	public void onSuccess(Context context, BaseResponse response) {
		OrderInquiryAction.OrderInquiryResponse orderResponse = (OrderInquiryAction.OrderInquiryResponse) response;
		ElectricVoucherActivity.setOrderLoaded(this.activity, true);
        try {
            // This keeps a non-empty merchant order id from the earlier pay response, because
            // payResponse is overwritten just below. For example, with a stored id A1 and an
            // inquiry returning B2, the new payResponse carries A1.
            if (ElectricVoucherActivity.getTransactionInfo(this.activity).payResponse != null &&
                    BundleUtil.isNotEmpty(ElectricVoucherActivity.getTransactionInfo(this.activity).payResponse.merOrderId)) {
                orderResponse.merOrderId = ElectricVoucherActivity.getTransactionInfo(this.activity).payResponse.merOrderId;
            }

            ElectricVoucherActivity.getTransactionInfo(this.activity).payResponse = orderResponse;
            ElectricVoucherActivity.getTransactionInfo(this.activity).hasSignPic = orderResponse.hasSignPic;
            ElectricVoucherActivity.getTransactionInfo(this.activity).paperSalesSlipDetails = orderResponse.paperSalesSlipDetails;
            // The amount comes from the just-replaced pay response and is formatted by
            // BundleUtil.formatAmount with argument 1.
            ElectricVoucherActivity.getAccountText(this.activity).setText(BundleUtil.formatAmount(
                    ElectricVoucherActivity.getTransactionInfo(this.activity).payResponse.amount, 1));

            // filterRemarks builds the remark list from the new response, and the size of that
            // list decides which branch follows.
            ElectricVoucherActivity.setRemarkInfos(this.activity, ElectricVoucherActivity.filterRemarks(
                    this.activity, ElectricVoucherActivity.getTransactionInfo(this.activity).payResponse));

            // Two or fewer remarks count as no usable order. A list of size 2 shows the reload
            // dialog, while size 3 reveals the data layout and appends the rows.
            if (ElectricVoucherActivity.getRemarkInfos(this.activity).size() <= 2) {
                if (!activity.isFinishing()) {
                    DialogUtil.showConfirmDialog(this.activity, ElectricVoucherActivity.getResultMessage(this.activity), "重新加载", "取消",
                            new ElectricVoucherRefreshTask(this), new ElectricVoucherNoOrderTask(this));
                }
            } else {
                ElectricVoucherActivity.triggerShowSignButton(this.activity);
                ElectricVoucherActivity.getBasicDataLayout(this.activity).setVisibility(View.VISIBLE);
                ElectricVoucherActivity.appendRemarkRows(this.activity, ElectricVoucherActivity.getRemarkInfos(this.activity));

                // When checkSignatureLess is true, the sign button is relabelled to a
                // get-this-sales-slip text.
                if (ElectricVoucherActivity.checkSignatureLess(this.activity)) {
                    ElectricVoucherActivity.getSignButton(this.activity).setText("获取该签购单");
                }
            }
        } catch (Exception e){
            // Any exception while filling the screen is caught here. A toast appears only in debug
            // mode, and the stack trace is always printed.
            if(ConfigReader.isDebugMode()){
                Toast.makeText(this.activity, "God,接收数据出现问题了吗!", Toast.LENGTH_LONG).show();
            }
            e.printStackTrace();
        }

	}

	@Override
	public void onFail(Context context, String code, String message, BaseResponse response) {
        DialogUtil.dismissProgressDialog();
        ElectricVoucherActivity.setOrderLoaded(this.activity, true);
        // This follows the timeout pattern, but reload uses the on-fail task and cancel carries
        // the server's message; a finishing activity receives that message directly.
        if (!activity.isFinishing()) {
            DialogUtil.showConfirmDialog(this.activity, ElectricVoucherActivity.getResultMessage(this.activity), "重新加载", "取消",
                    new ElectricVoucherRefreshOnFailTask(this), new ElectricVoucherErrorMessageTask(this, message));
		} else {
            Bundle bundle = new Bundle();
            bundle.putString("resultInfo", message);
            ElectricVoucherActivity.dispatchResult(this.activity, bundle);
        }
	}

}
