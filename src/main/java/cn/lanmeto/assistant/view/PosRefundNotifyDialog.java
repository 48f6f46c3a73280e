/*
 * Shows a warning dialog about a refund order's returned state, sized to most of the screen width.
 * The ok button runs the listener passed in. The cancel button either runs its own listener or
 * just dismisses the dialog.
 */
package cn.lanmeto.assistant.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

/**
 * @类描述： 退款订单返回状态警告dialog
 */
public class PosRefundNotifyDialog extends Dialog {
    private Context context;
    private View.OnClickListener  cancelListener,okListener;

    public PosRefundNotifyDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        // Back presses and outside taps are ignored, so only the two buttons can act on the
        // dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }


    public PosRefundNotifyDialog(Context context,
                                 View.OnClickListener okListener) {
        this(context);
        this.context = context;
        this.okListener = okListener;
    }
    public PosRefundNotifyDialog(Context context,View.OnClickListener cancelListener,View.OnClickListener okListener) {
        this(context);
        this.context = context;
        this.cancelListener=cancelListener;
        this.okListener = okListener;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pos_refund);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // context is set by every constructor.
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The width is 90% of the display width in pixels, truncated to an int; for example, a
        // 1080 px display gives 972.
        lp.width = (int) (d.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);

        TextView tvCancelBtn = (TextView) this.findViewById(R.id.tv_cancel_btn);

        TextView tvOkBtn = (TextView) this.findViewById(R.id.tv_ok_btn);
        tvOkBtn.setOnClickListener(okListener);

        // A null cancel listener falls back to a plain dismiss; a given listener replaces that
        // behaviour entirely.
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
