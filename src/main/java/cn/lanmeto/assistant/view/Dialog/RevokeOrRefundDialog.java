/*
 * Offers a choice between revoking and refunding a transaction and reports it through a listener
 * when the dialog closes. One shared instance holds at most one AlertDialog at a time: showDialog
 * builds it, the single-choice list records the picked row in selectIndex, and the buttons only
 * adjust that index and dismiss. The dismiss handler maps the index to a transaction type, calls
 * the listener, then clears the state so the next call builds a fresh dialog.
 */
package cn.lanmeto.assistant.view.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.pos.utils.TransTypeUtil;

public class RevokeOrRefundDialog {
    private AlertDialog mDialog;
    private static RevokeOrRefundDialog instance;
    private final String[] items = {
            "撤销",
            "退货"
    };
    public interface OnSelectRefundTypeListener {
        void onSelectRefundType(TransTypeUtil.TransType refundType);
    }
    /**
     * Row picked so far; 0 matches the preselected first row and -1 marks cancel.
     */
    private int selectIndex = 0;

    private RevokeOrRefundDialog() {
    }

    public static RevokeOrRefundDialog getInstance() {
        if (instance == null) {
            instance = new RevokeOrRefundDialog();
        }
        return instance;
    }
    public void showDialog(Context context, final OnSelectRefundTypeListener listener) {
        // While a dialog from an earlier call still exists, its context and listener are reused
        // and this call's arguments are ignored.
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
            builder.setCancelable(false);
            builder.setTitle("请选择");
            builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectIndex = which;
                }
            });
            builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which){
                    // -1 makes refundType return null, so the listener learns the user cancelled.
                    selectIndex = -1;
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which){
                    dialog.dismiss();
                }
            });
            mDialog = builder.create();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Every close path ends here; choosing 退货 (which = 1) then 确定 reports REFUND,
                    // and 取消 reports null. Resetting the index and clearing mDialog make the next
                    // showDialog start at the first row with its new listener.
                    listener.onSelectRefundType(refundType(selectIndex));
                    selectIndex = 0;
                    mDialog = null;
                }
            });
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Any position other than 0 or 1, including -1, yields null.
     */
    private TransTypeUtil.TransType refundType(int position) {
        if (position == 0) {
            return TransTypeUtil.TransType.REVOKE;
        } else if (position == 1) {
            return TransTypeUtil.TransType.REFUND;
        } else {
            return null;
        }
    }
}
