/*
 * Card reader callbacks for printing the paper slip from an ElectricSignatureMsgActivity. On
 * connect it checks printer support and builds the print text from the activity's slip lines, or
 * from the transaction info when the activity has none, then sends it to the driver. The print
 * result then leads to a delayed failure task, a no-paper finish, or cleanup followed by a sign
 * state update. signatureRequested is false while connected and true after a disconnect.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

import java.util.Hashtable;

public class SwipeDelegate extends UMSSwipeDelegateAdaptor {

	final ElectricSignatureMsgActivity activity;

	public SwipeDelegate(ElectricSignatureMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDeviceConnected() {
		ElectricSignatureMsgActivity.setSignatureRequested(activity, false);
		if (!AppConfig.getInstance().driverSupportPrinter) {
			DialogUtil.dismiss();
			// Without printer support the user chooses between the two tasks: opening the device
			// manager to change device, or clicking the send button.
			DialogUtil.showConfirm(activity, "该设备不支持打印功能", "更换设备", "取消", new StartPrintSignManagerTask(this), new RetryPrintTask(this));
			return;
		}
		DialogUtil.dismiss();
		// runOnUiThread runs the progress task at once if already on the UI thread; otherwise it
		// queues the task there.
		activity.runOnUiThread(new PrintingProgressTask(this));
		StringBuffer printData = new StringBuffer();
		// The activity's own slip lines are preferred. The transaction info's list is copied in
		// only when the activity's list is null or empty.
		if (activity.paperSlipDetails == null || activity.paperSlipDetails.size() <= 0) {
			activity.paperSlipDetails = ElectricSignatureMsgActivity.getTransactionInfo(activity).paperSalesSlipDetails;
		}
		// With no lines from either source, printing is skipped and the send button is clicked
		// instead.
		if (activity.paperSlipDetails == null || activity.paperSlipDetails.size() <= 0) {
			DialogUtil.dismiss();
			DialogUtil.showMessage(activity, "打印异常，请使用电子签购单");
			ElectricSignatureMsgActivity.getSendButton(activity).performClick();
			return;
		}
		for (int i = 0; i < activity.paperSlipDetails.size(); i++) {
			// Each line is followed by a newline and a "*pause 1" line. For example, lines "A" and
			// "B" give "A\n*pause 1\nB\n*pause 1\n\n" once the final newline is added.
			printData.append(activity.paperSlipDetails.get(i) + "\n*pause 1\n");
		}
		printData.append("\n");
		ElectricSignatureMsgActivity.getDriverInfo(activity).driver.printInfo(1, printData.toString());
	}

	@Override
	public void onDeviceDisconnected() {
		ElectricSignatureMsgActivity.setSignatureRequested(activity, true);
		DialogUtil.dismiss();
		ElectricSignatureMsgActivity.showDialogMessage(activity, "易POS蓝牙连接失败");
	}

	@Override
	public void onError(UMSSwipeBasic.ErrorCode errCode, String errMessage) {
		DialogUtil.dismiss();
		DialogUtil.showMessage(activity, errMessage);
	}

	@Override
	public void onReturnKsn(Hashtable<String, String> ksnTable) {
		super.onReturnKsn(ksnTable);
	}

	@Override
	public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult printResult) {
		ElectricSignatureMsgActivity.setNeedConnectPrompt(activity, true);
		DialogUtil.dismiss();
		switch (printResult) {
		case FAIL:
			// FAIL posts SignPrintFailTask to the activity's handler to run 300 ms later instead
			// of acting now.
			ElectricSignatureMsgActivity.getHandler(activity).postDelayed(new SignPrintFailTask(this), 300);
			break;

		case NO_PAPER:
			ElectricSignatureMsgActivity.setPrintStatus(activity, "fail");
			ElectricSignatureMsgActivity.finishWithResultMessage(activity, "易POS缺纸，请补充后再补签签购单");
			break;

		case OK:
			ElectricSignatureMsgActivity.setPrintStatus(activity, "success");
			// On OK the signature file is deleted before the sign state update is requested.
			BitmapFileCache.getInstance().deleteFile(ElectricSignatureMsgActivity.getTransactionInfo(activity).signFile);
			ElectricSignatureMsgActivity.requestSignStateUpdate(activity);
			DialogUtil.showMessage(activity, "打印完毕");
			break;

		default:
			break;
		}
	}

	@Override
	public void onBatteryLow(UMSSwipeBasic.BatteryStatus state) {
		// Only LOW shows the warning; other battery states are ignored.
		if (state != UMSSwipeBasic.BatteryStatus.LOW) {
			return;
		}
		DialogUtil.showMessage(activity, "易POS电量低，请充电");
	}
}
