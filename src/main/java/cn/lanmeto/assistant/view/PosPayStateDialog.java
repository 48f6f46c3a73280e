/*
 * Builds a cancelable pay-state dialog from the strings and cancel listener given at construction,
 * and fills a fixed layout with them when the dialog is first created. Each text view keeps its
 * layout default unless its matching string is non-empty. The values are read only in onCreate, so
 * they must be set before the dialog is first shown.
 */
package cn.lanmeto.assistant.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

public class PosPayStateDialog extends Dialog {
    private String title, message1, message2, cancelButtonText, okButtonText;
    private View.OnClickListener cancelListener, okListener;
    private Context context;


    public PosPayStateDialog(Context context) {
        super(context, R.style.CustomDialogTheme);

        // The back button and taps outside the window both close the dialog.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }


    public PosPayStateDialog(Context context, String title, String message1, String message2, String cancelButtonText, View.OnClickListener cancelListener) {
        // Chains to the one-argument constructor, so the theme and cancel behaviour are set before
        // the fields are filled.
        this(context);
        this.context = context;

        this.message1 = message1;
        this.message2 = message2;
        this.title = title;
        this.cancelButtonText = cancelButtonText;
        this.cancelListener = cancelListener;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pos_pay_state);

        TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
        TextView tvMsg1 = (TextView) this.findViewById(R.id.tv_msg1);
        TextView tvMsg2 = (TextView) this.findViewById(R.id.tv_msg2);
        TextView tvCancelBtn = (TextView) this.findViewById(R.id.tv_cancel_btn);

        View llOkArea = this.findViewById(R.id.ll_ok_area);
        TextView tvOkBtn = (TextView) this.findViewById(R.id.tv_ok_btn);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message1)) {
            tvMsg1.setText(message1);
        }

        // Visibility is only ever switched on here; when message2 is empty, the layout's own
        // visibility for this line stays.
        if (!TextUtils.isEmpty(message2)) {
            tvMsg2.setVisibility(View.VISIBLE);
            tvMsg2.setText(message2);
        }

        if (!TextUtils.isEmpty(cancelButtonText)) {

            tvCancelBtn.setText(cancelButtonText);
        }

        if (TextUtils.isEmpty(okButtonText)) {
            llOkArea.setVisibility(View.GONE);
        } else {
            tvOkBtn.setText(okButtonText);
            tvOkBtn.setOnClickListener(okListener);
        }

        // With no listener the cancel button just dismisses. A supplied listener replaces that
        // default, so it must dismiss the dialog itself if the dialog should close.
        if (cancelListener != null) {
            tvCancelBtn.setOnClickListener(cancelListener);
        } else {
            tvCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

}
