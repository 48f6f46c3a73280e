/*
 * Collects a phone number in a custom dialog and reports it through OnDialogListener. Callers set
 * texts, cancelability and an initial number through the constructors and setters, then call show,
 * which builds a new AlertDialog from the current fields each time. The submit button checks the
 * number, dismisses the dialog and passes the number on; the cancel button dismisses and calls the
 * cancel callback.
 */
package cn.lanmeto.assistant.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

public class PhoneInputDialog {

	private AlertDialog mAlertDialog;
	private Context context;
	private String message;
	private OnDialogListener okListener;
	private String okText;
	private String cancelText;
	private String title;
	/**
	 * Passed to the builder; when true the dialog can also be closed with the back key, which
	 * calls neither listener method.
	 */
	private boolean isCancelable = true;
	private String initPhone;
	private boolean isEditEnable = true;

	public PhoneInputDialog(Context context) {
		this.context = context;
	}

	public PhoneInputDialog(Context context, String title, String message, String textOk, String textCancel, OnDialogListener listener) {
		this(context);
		this.message = message;
		this.title = title;
		this.okText = textOk;
		this.cancelText = textCancel;
		this.okListener = listener;
	}

	public void setCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

	public void setInitPhone(boolean isEditEnable, String initPhone) {
		this.isEditEnable = isEditEnable;
		this.initPhone = initPhone;
	}

	/**
	 * Settings changed after this call take effect only on the next show.
	 */
	public void show() {
		mAlertDialog = createDialog();
		mAlertDialog.show();
	}

	/**
	 * Does nothing if show has never been called.
	 */
	public void hide() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	public AlertDialog createDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
		// The context is cast to Activity to reach its inflater, so it must be an Activity.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_phone_input, null);

		final EditText phoneEditText = (EditText) layout.findViewById(R.id.phone_editText);
		TextView tvTitle = (TextView) layout.findViewById(R.id.title);
		TextView tvMessage = (TextView) layout.findViewById(R.id.message);
		TextView okButton = (TextView) layout.findViewById(R.id.submit);
		TextView cancelButton = (TextView) layout.findViewById(R.id.cancel);
		
		// With editing disabled, the preset number can still be submitted as shown.
		phoneEditText.setEnabled(isEditEnable);

		if (!StringUtils.isEmpty(initPhone)) {
			phoneEditText.setText(initPhone);
		}

		builder.setView(layout);
		builder.setCancelable(isCancelable);

		// Each text replaces the layout's default only when it is non-empty.
		if (!StringUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		if (!StringUtils.isEmpty(message)) {
			tvMessage.setText(message);
		}
		if (!StringUtils.isEmpty(okText)) {
			okButton.setText(okText);
		}
		if (!StringUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String phoneNum = phoneEditText.getText().toString();

				if (StringUtils.isEmpty(phoneNum)) {
					ShowMessage.ShowToast(context, "请输入手机号!");
					return;
				}
				// The pattern needs exactly 11 digits beginning with 1; either failed check leaves
				// the dialog open and shows a toast.
				if (phoneNum.length() != 11 || !phoneNum.matches("^1[0-9]\\d{9}$")) {
					ShowMessage.ShowToast(context, "请输入正确格式手机号!");
					return;
				}

				// The dialog is already dismissed when the listener receives the number.
				mAlertDialog.dismiss();
				okListener.onDialogOkClick(phoneNum);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				okListener.onDialogCancelClick();
			}
		});

		return builder.create();
	}

	public interface OnDialogListener {
		public void onDialogOkClick(String phoneNum);

		public void onDialogCancelClick();
	}

}
