/*
 * Wraps an AlertDialog that appears as soon as the object is constructed, showing a fixed prompt
 * and an input field. Typing is watched, and the callback's onInputChanged receives the full field
 * contents whenever newly inserted text contains a line break. The cancel button reports to the
 * callback and then dismisses. The back key cannot close it, so it closes through cancel, through
 * dismiss(), or through the callback using the dialog it is handed.
 */
package cn.lanmeto.assistant.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

public class NFCPaymentDialog {

    private Context mContext;
    private InputCallback mInputCallback;

    private TextView mTitleTextView;
    private EditText mInputEditText;
    private Button mCancelButton;

    private String mBaseText = "请用手机碰一碰支付...";
    private Dialog mDialog;

    public interface InputCallback {
        void onInputChanged(String text, Dialog dialog);
        void onCancelClicked(Dialog dialog);
    }

    public NFCPaymentDialog(Context context, InputCallback callback) {
        mContext = context;
        mInputCallback = callback;

        initDialog();
    }

    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.dialog_nfc_payment, null);

        mTitleTextView = (TextView) layout.findViewById(R.id.tv_title);
        mInputEditText = (EditText) layout.findViewById(R.id.et_input);
        mCancelButton = (Button) layout.findViewById(R.id.btn_cancel);

        mTitleTextView.setText(mBaseText);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        mDialog = alertDialogBuilder.create();
        // With cancelable off, neither the back key nor a touch outside closes the dialog.
        mDialog.setCancelable(false);

        setupInputListener();
        setupCancelButton(mDialog);

        mDialog.show();
        // The layout goes on the window after show() because AlertDialog builds its own content
        // when first shown, which would replace a view set earlier.
        mDialog.getWindow().setContentView(layout);
    }

    private void setupCancelButton(Dialog dialog) {
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInputCallback != null) {
                    mInputCallback.onCancelClicked(mDialog);
                }

                // dialog is the same instance as mDialog, so it closes even when no callback was
                // given.
                dialog.dismiss();
            }
        });
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void setupInputListener() {
        mInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // count is the number of inserted characters, so pure deletions are ignored.
                if (count > 0) {
                    // Only the inserted span is checked: typing "\n" after "123" inserts one
                    // character and reports "123\n", line break included.
                    String str = cs.subSequence(start, start+count).toString();
                    if (str.contains("\n")) {
                        if (mInputCallback != null) {
                            mInputCallback.onInputChanged(cs.toString(), mDialog);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable e) {
            }
        });
    }
}
