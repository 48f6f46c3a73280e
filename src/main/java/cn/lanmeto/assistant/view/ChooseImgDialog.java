/*
 * Shows a dialog that offers taking a photo, picking from the gallery or cancelling, using a
 * layout inflated from an Activity. Each of the three entries forwards its tap to the
 * OnDialogItemListener given at construction and then closes the dialog through hide(). show()
 * builds a new AlertDialog on every call and keeps only the latest one, so hide() dismisses that
 * one.
 */
package cn.lanmeto.assistant.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

/**
 * 选择图片来源
 */
public class ChooseImgDialog {

    /**
     * Latest dialog built by show(). It stays null until the first show(), so calling hide()
     * before that does nothing.
     */
    private AlertDialog mAlertDialog;
    private boolean isCancelable = true;
    private Context context;
    private OnDialogItemListener mListener;

    public static interface OnDialogItemListener {
        void onTakePhoto();

        void onPickImg();

        void onCancel();
    }

    public ChooseImgDialog(Context context, OnDialogItemListener listener) {
        this.context = context;
        this.mListener = listener;
    }

    public void setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    public void show(){
        // A new dialog is built on every call and replaces the previous reference, so hide() can
        // only reach the most recent dialog.
        mAlertDialog = createDialog();
        mAlertDialog.show();
    }
    public void hide(){
        if (mAlertDialog!=null){
            mAlertDialog.dismiss(); //关闭alertDialog
        }
    }
    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        // The cast requires the context to be an Activity; any other Context type throws
        // ClassCastException here.
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_sheet_image_picker,null);
        TextView tv_take_photo = (TextView) dialogView.findViewById(R.id.take_photo);
        TextView tv_pick_from_gallery = (TextView) dialogView.findViewById(R.id.pick_from_gallery);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.cancel_txt);
        builder.setView(dialogView);
        // The back key and outside taps cannot close this dialog, so it closes only when an
        // entry's handler calls hide().
        builder.setCancelable(false);
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so mListener must be non-null. The callback runs before
                // the dialog is dismissed.
                mListener.onTakePhoto();
                hide();
            }
        });
        tv_pick_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPickImg();
                hide();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancel();
                hide();
            }
        });

        return builder.create();
    }


}
