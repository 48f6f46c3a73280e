/*
 * Shows a modal sales-summary confirmation with the shop name from MyApplication, a formatted date
 * and a money text from the caller. Both buttons close it and call the same listener: Cancel
 * passes null and OK passes the clicked view, so the caller tells them apart by the argument.
 */
package cn.lanmeto.assistant.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SaleSummaryConfirmDlg extends Dialog implements View.OnClickListener {

    private Activity activity;
    private TextView tvName;
    private TextView tvToday;
    private TextView tvMondy;

    private View.OnClickListener listener;

    public SaleSummaryConfirmDlg(Activity activity) {
        super(activity, R.style.CustomDialogStyle);
        setContentView(R.layout.dialog_sale_summary_confirm);

        // Outside touches and the back key cannot close it, so only the two buttons dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        this.activity = activity;

        this.tvName = (TextView) this.findViewById(R.id.tv_salesummary_dlg_shopname);
        this.tvToday = (TextView) this.findViewById(R.id.tv_salesummary_dlg_today);
        this.tvMondy = (TextView) this.findViewById(R.id.tv_salesummary_dlg_money);

    }

    /**
     * Open the dialog with this method rather than plain show, since it sets listener. lst must
     * not be null, because onClick calls it for either button.
     */
    public void showDlg(String moneyText, Date date, View.OnClickListener lst) {

        listener = lst;

        tvName.setText(MyApplication.getShopInfo().getShopName());

        // The month and day are not zero-padded.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日");
        String datestr = formatter.format(date);

        tvToday.setText(datestr);
        tvMondy.setText(moneyText);

        this.findViewById(R.id.tv_salesummary_dlg_cancel).setOnClickListener(this);
        this.findViewById(R.id.tv_salesummary_dlg_ok).setOnClickListener(this);

        this.show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_salesummary_dlg_cancel:
                this.dismiss();

                listener.onClick(null);
                break;
            case R.id.tv_salesummary_dlg_ok:
                this.dismiss();

                listener.onClick(view);
                break;
        }
    }
}
