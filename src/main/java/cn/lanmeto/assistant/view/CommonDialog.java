/*
 * Builds a themed AlertDialog with an optional title, message, positive button and negative
 * button, using the texts and listeners stored by the constructors. The constructors only store
 * values; show() builds a new dialog from the current fields each time, so setCancelable must come
 * before show() to take effect. A part is added only when StringUtils.isEmpty reports its text as
 * non-empty. Each button dismisses the dialog before calling its listener, and that listener may
 * be null.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.lanmeto.assistant.R;

import com.melnodex.utils.StringUtils;

public class CommonDialog {

    private AlertDialog mAlertDialog;
    /**
     * Read when the dialog is built; it controls whether the back key can cancel the dialog.
     */
    private boolean isCancelable = true;
    private Context context;
    private String message;
    private String title;
    private String okText;
    private String cancelText;
    /**
     * May be null; the positive button then only dismisses.
     */
    private OnDialogListener okListener;
    private OnDialogListener cancelListener;

    public static interface OnDialogListener {
        public void onDialogClick(DialogInterface dialog, int which);
    }

    public CommonDialog(Context context) {
        this.context = context;
    }

    /**
     * Cancel-only form: okText stays null, so the dialog has no positive button.
     */
    public CommonDialog(Context context, String title, String message,
                        String cancelText, OnDialogListener cancelListener) {
        this(context);
        this.message = message;
        this.title = title;
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
    }

    /**
     * With this form, the negative button still appears when cancelText is non-empty, but it has
     * no listener and only dismisses.
     */
    public CommonDialog(Context context, String title, String message,
                        String okText, String cancelText, OnDialogListener okListener) {
        this(context);
        this.message = message;
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;
        this.okListener = okListener;
    }

    public CommonDialog(Context context, String title, String message,
                        String okText, String cancelText, OnDialogListener okListener,
                        OnDialogListener cancelListener) {
        this(context);
        this.message = message;
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    public void setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    /**
     * Builds a new dialog from the fields as they are now, then shows it.
     */
    public void show(){
        mAlertDialog = createDialog();
        mAlertDialog.show();
    }

    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CommonDialogTheme);
        builder.setCancelable(isCancelable);
        // A null or empty title leaves the dialog without a title area, rather than showing an
        // empty one.
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!StringUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!StringUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissal comes before the listener, so the listener runs while the dialog
                    // is already closing. The value of which here is
                    // DialogInterface.BUTTON_POSITIVE.
                    dialog.dismiss();
                    if (okListener != null) {
                        okListener.onDialogClick(dialog, which);
                    }
                }
            });
        }
        if (!StringUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The value of which here is DialogInterface.BUTTON_NEGATIVE.
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onDialogClick(dialog, which);
                    }
                }
            });
        }

        return builder.create();
    }


}
