package com.chinaums.mpos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK's dialogs: one progress message at a time (MessageDialog), messages with an ok button
 * (SimpleMessageDialog) and two-button confirmations (ConfirmDialog). A dialog needs a running
 * activity; with any other context a message becomes a toast and the rest is skipped.
 */
public class DialogUtil {

	/** The progress dialog showing, or null. */
	public static MessageDialog currentDialog;

	private static final List<Dialog> dialogs = new ArrayList<Dialog>();

	private static boolean canShow(Context context) {
		return context instanceof Activity && !((Activity) context).isFinishing();
	}

	private static void open(Context context, Dialog dialog) {
		for (Iterator<Dialog> it = dialogs.iterator(); it.hasNext();) {
			if (!it.next().isShowing()) it.remove();
		}
		dialogs.add(dialog);
		dialog.show();
	}

	public static void showProgress(Context context, String message, boolean cancelable) {
		dismissProgress();
		if (!canShow(context)) return;
		currentDialog = new MessageDialog(context, message, cancelable);
		currentDialog.show();
	}

	public static void showProgressDialog(Context context, String message, boolean cancelable) {
		showProgress(context, message, cancelable);
	}

	public static void showLoading(Context context, String message, boolean cancelable) {
		showProgress(context, message, cancelable);
	}

	public static void showLoadingDialog(Context context, String message, boolean cancelable) {
		showProgress(context, message, cancelable);
	}

	/** Changes the text of the progress dialog that is showing; detail is added on a new line. */
	public static void updateProgress(Context context, String message, String detail) {
		if (currentDialog != null && currentDialog.isShowing() && currentDialog.messageView != null) {
			currentDialog.setMessage(detail == null || detail.length() == 0 ? message : message + "\n" + detail);
		}
	}

	public static void dismissProgress() {
		if (currentDialog != null) {
			if (currentDialog.isShowing()) currentDialog.dismiss();
			currentDialog = null;
		}
	}

	public static void dismissProgressDialog() {
		dismissProgress();
	}

	/** Closes the progress dialog and every other dialog opened here. */
	public static void dismiss() {
		dismissProgress();
		for (Dialog d : dialogs) {
			if (d.isShowing()) d.dismiss();
		}
		dialogs.clear();
	}

	public static void dismissDialog() {
		dismiss();
	}

	public static void dismissDialogs() {
		dismiss();
	}

	public static void showMessage(Context context, String message) {
		showAlert(context, message, null);
	}

	public static void show(Context context, String message) {
		showMessage(context, message);
	}

	public static void showTip(Context context, String message) {
		showMessage(context, message);
	}

	/** A message with an ok button; callback (may be null) runs after ok. */
	public static void showAlert(Context context, String message, Runnable callback) {
		if (!canShow(context)) {
			showToast(context, message);
			return;
		}
		open(context, new SimpleMessageDialog(context, message, callback));
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showConfirm(Context context, String message, String okText, String cancelText,
			Runnable okListener, Runnable cancelListener) {
		if (!canShow(context)) return;
		open(context, new ConfirmDialog(context, message, false, okText, cancelText, okListener, cancelListener));
	}

	public static void showConfirmDialog(Context context, String message, String okText, String cancelText,
			Runnable okListener, Runnable cancelListener) {
		showConfirm(context, message, okText, cancelText, okListener, cancelListener);
	}
}
